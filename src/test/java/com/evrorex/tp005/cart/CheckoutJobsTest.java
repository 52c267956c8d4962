/*
 * Runs the cart, settlement, payment, order, address and assessment screens against the shop
 * server. Data is seeded through Buyer's api, address, order and cart helpers, and users log in
 * through TestShop.login. Screens are followed through the Intents they start, and the results of
 * screens started for a result are handed back by hand with receiveResult. Assertions compare
 * visible texts, toasts and started Intents with what the server and ShopCarDao then hold. In the
 * checks below, 普通快递 adds 6.00 to goods of 48.10, 53.40 and 74.80 and nothing to 87.20 or 222.50.
 */
package com.evrorex.tp005.cart;

import static com.evrorex.tp005.TestShop.follow;
import static com.evrorex.tp005.TestShop.login;
import static com.evrorex.tp005.TestShop.open;
import static com.evrorex.tp005.TestShop.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.TestShop;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.AddAddressActivity;
import com.evrorex.tp005.activity.AddressListActivity;
import com.evrorex.tp005.activity.AssessGoodsListActivity;
import com.evrorex.tp005.activity.EditAssessActivity;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.OrderDetail;
import com.evrorex.tp005.activity.OrderListActivity;
import com.evrorex.tp005.activity.PublicListActivity;
import com.evrorex.tp005.activity.SettlementActivity;
import com.evrorex.tp005.activity.SettlementSureActivity;
import com.evrorex.tp005.activity.ShoppingCarActivity;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cart, settlement, payment, orders, addresses and assessment, each run from its screen against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends Buyer {
	/**
	 * Reads the same cart store that cart() fills, so assertions see what the screens saved or
	 * deleted.
	 */
	private final ShopCarDao dao = new ShopCarDao(IApplication.getInstance());

	@Test
	public void cartScreen() throws Exception {
		login("1", "zhangsan");
		cart("2", 1);
		cart("3", 1);
		ShoppingCarActivity car = open(ShoppingCarActivity.class, null);
		// Goods 2 and 3 cost 87.2 and 48.1, so the total with both selected is 135.30.
		see(car, "伊利 纯牛奶 250ml×24盒|87.2|");
		see(car, "伊利 低脂高钙奶 250ml×12盒|48.1|");
		see(car, "全选|￥135.30|");
		ListView lv = car.findViewById(R.id.lv);
		// The summary is the adapter's last item; building its view directly gives the footer text
		// without scrolling.
		String foot = ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.foot_tv)).getText().toString();
		assertTrue(foot, foot.endsWith("总计: ￥135.30"));
		// Position 1 is used because the list's header sits at 0; the goods detail opens with
		// goods id 2.
		lv.performItemClick(row(lv, 0), 1, 0);
		assertEquals("2", shadowOf(car).getNextStartedActivity().getStringExtra("id"));
		// Scrolling far down puts the summary row last among the visible children.
		lv.scrollListBy(1000);
		View sum = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals(foot, ((TextView) sum.findViewById(R.id.foot_tv)).getText().toString());
		touch(lv, sum.getTop() + 1, sum.getTop() + 1); // the summary row is no goods
		assertNull(shadowOf(car).getNextStartedActivity());
		lv.scrollListBy(-1000);
		CheckBox all = car.findViewById(R.id.allselect_cb);
		all.performClick();
		see(car, "全选|￥0.00|");
		// Unchecking 全选 clears each row's tick; settling with nothing ticked only toasts and
		// starts nothing.
		ticked(lv, 0, false);
		car.sumMoney(lv);
		toast("请先选择商品");
		assertNull(shadowOf(car).getNextStartedActivity());
		all.performClick();
		see(car, "全选|￥135.30|");

		// Tapping the row's sum enters its edit state, add raises goods 3 from 1 to 2 and editok
		// saves it, so the total is 87.2 + 2 × 48.1 = 183.40 and the dao holds 2.
		row(lv, 1).findViewById(R.id.allsum_tv).performClick();
		row(lv, 1).findViewById(R.id.add_btn).performClick();
		row(lv, 1).findViewById(R.id.editok_btn).performClick();
		see(car, "x2");
		assertEquals(2, dao.findShopCarbyId("3").getShop_num());
		assertEquals("￥183.40", TestShop.text(car, R.id.summoney_tv));

		// goRight switches the cart into edit mode, which has its own select-all box; clearing
		// that box also clears 全选 and the total.
		car.goRight(null);
		CheckBox editAll = car.findViewById(R.id.cartallselect_cb);
		editAll.performClick();
		assertEquals("￥0.00", TestShop.text(car, R.id.summoney_tv));
		assertFalse(all.isChecked());
		editAll.performClick();
		ticked(lv, 1, true);
		// With all rows ticked again, unticking row 1 leaves only goods 2 selected, and editDelete
		// removes it from the screen and from the dao.
		row(lv, 1).findViewById(R.id.item_cb).performClick();
		car.editDelete(null);
		waitFor(() -> !screen(car).contains("250ml×24盒"), () -> "row not deleted");
		assertNull(dao.findShopCarbyId("2"));
		// Back out of edit mode only goods 3 is left, two of it, so 全选 gives 96.20.
		car.goRight(null);
		car.findViewById(R.id.allselect_cb).performClick();
		assertEquals(48.1 * 2, total(car), 0.01);
		car.sumMoney(lv);
		Intent settle = shadowOf(car).getNextStartedActivity();
		assertEquals("single", settle.getStringExtra("type"));
		assertEquals("3", ((List<GoodsBean>) settle.getSerializableExtra("buyShop")).get(0).getGoods_id());

		// An empty cart toasts and sends the user to MainActivity, and select-all and delete on it
		// keep the total at ￥0.00.
		dao.clearShopCar();
		ShoppingCarActivity empty = open(ShoppingCarActivity.class, null);
		toast("对不起,您的购物车没有物品");
		assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
		empty.findViewById(R.id.allselect_cb).performClick();
		empty.editDelete(null);
		assertEquals("￥0.00", TestShop.text(empty, R.id.summoney_tv));
	}

	/** Idles until cart row i shows its tick as on. */
	static void ticked(ListView lv, int i, boolean on) throws InterruptedException {
		// Looks the row up afresh on each poll and fails with a message naming the row and the
		// expected state.
		waitFor(() -> ((CheckBox) row(lv, i).findViewById(R.id.item_cb)).isChecked() == on, () -> "row " + i + " not ticked " + on);
	}

	static float total(ShoppingCarActivity car) {
		// substring(1) drops the leading ￥ before parsing, so ￥96.20 gives 96.2.
		return Float.parseFloat(((TextView) car.findViewById(R.id.summoney_tv)).getText().toString().substring(1));
	}

	@Test
	public void settlementScreens() throws Exception {
		login("2", "lisi");
		// 李四, the first address seeded, is the one the settlement screen shows first.
		address("2", "李四", "2", "3", "4");
		address("2", "王五", "13", "14", "15");
		cart("3", 1);
		cart("5", 1);
		ShoppingCarActivity car = open(ShoppingCarActivity.class, null);
		car.sumMoney(car.findViewById(R.id.lv));
		SettlementActivity st = follow(car, SettlementActivity.class);
		see(st, "李四  13800138000");

		st.findViewById(R.id.addressDetail_ll).performClick();
		// The address list is opened by hand with the Intent that settlement started for a result,
		// and its result is passed back with receiveResult.
		Intent pick = shadowOf(st).getNextStartedActivityForResult().intent;
		AddressListActivity list = open(AddressListActivity.class, pick);
		see(list, "王五");
		ListView lv = list.findViewById(R.id.lv);
		// Item position 2 is the second address, 王五, since the header takes position 0.
		lv.performItemClick(row(lv, 1), 2, 1);
		shadowOf(st).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		see(st, "王五  13800138000");
		st.nextStep(lv);
		// With no delivery way chosen, nextStep only toasts.
		toast("请选择支付或配送方式");

		st.sendType(lv);
		Intent send = shadowOf(st).getNextStartedActivityForResult().intent;
		PublicListActivity ways = open(PublicListActivity.class, send);
		see(ways, "普通快递|运费￥6.00,满￥79免运费");
		lv = ways.findViewById(R.id.lv);
		lv.performItemClick(row(lv, 1), 2, 1);
		shadowOf(st).receiveResult(send, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
		see(st, "普通快递  6.00");
		// Goods 3 and 5 cost 48.1 and 26.7, 74.80 in all, and 普通快递 adds 6.00, giving 80.80.
		assertEquals(48.1 + 26.7 + 6, Float.parseFloat(((TextView) st.findViewById(R.id.summoney_tv)).getText().toString().substring(1)), 0.01);
		st.nextStep(lv);
		// Before a payment way is picked, the next screen receives 货到付款.
		assertEquals("货到付款", ((PayAndTypeBean) started(st, SettlementSureActivity.class).getSerializableExtra("payAndTypeBean")).getPay_name());

		st.paymentType(lv);
		Intent pay = shadowOf(st).getNextStartedActivityForResult().intent;
		PublicListActivity pays = open(PublicListActivity.class, pay);
		see(pays, "支付方式|");
		see(pays, "货到付款|支付宝|");
		lv = pays.findViewById(R.id.lv);
		lv.performItemClick(row(lv, 1), 2, 1);
		shadowOf(st).receiveResult(pay, shadowOf(pays).getResultCode(), shadowOf(pays).getResultIntent());
		see(st, "支付方式|支付宝|");
		setText(st, R.id.message_et, "下午送");
		st.nextStep(lv);

		SettlementSureActivity sure = follow(st, SettlementSureActivity.class);
		see(sure, "王五  13800138000|广东|王五的家|");
		// Submitting places the order on the server with the chosen address, message, delivery and
		// payment, and empties the local cart, all of which is checked below.
		sure.nextStep(lv);
		see(sure, "订单提交成功,应付金额￥80.80");
		// This user has no other orders, so the first one listed is the order just placed.
		JSONObject order = JSON.parseArray(api("OrderList", "user_id", "2")).getJSONObject(0);
		assertEquals("80.80", order.getString("total_fee"));
		JSONObject detail = JSON.parseObject(api("OrderDetail", "order_id", order.getString("order_id"), "user_id", "2")).getJSONObject("order");
		assertEquals("王五 下午送 普通快递 支付宝", detail.get("consignee") + " " + detail.get("postscript") + " " + detail.get("shipping_name") + " " + detail.get("pay_name"));
		assertTrue(screen(sure).contains("订单号:" + order.getString("order_sn")));
		assertTrue(dao.selectShopCar().isEmpty());
	}

	@Test
	public void payment() throws Exception {
		login("1", "zhangsan");
		address("1", "张三", "2", "3", "4");
		// The screen is opened directly with beans built from the server's own address and
		// delivery data, with the payment set to 货到付款.
		AddressBean address = JSON.parseArray(api("AddressList", "user_id", "1"), AddressBean.class).get(0);
		PayAndTypeBean way = JSON.parseArray(api("ShippingInfo"), PayAndTypeBean.class).get(0);
		way.setPay_id("2");
		way.setPay_name("货到付款");
		GoodsBean goods = new GoodsBean();
		goods.setGoods_id("1");
		goods.setGoods_price(33.4f);
		goods.setShop_num(1);
		goods.setGoods_thumb("http://www.shop.example/images/201501/goods_img/1_G.jpg");
		ArrayList<GoodsBean> buy = new ArrayList<GoodsBean>();
		buy.add(goods);
		SettlementSureActivity sure = open(SettlementSureActivity.class, new Intent().putExtra("addressBean", address)
				.putExtra("payAndTypeBean", way).putExtra("buyShop", buy).putExtra("message", "无").putExtra("type", "single"));
		sure.nextStep(null);
		see(sure, "订单提交成功,应付金额￥43.40");
		String oid = JSON.parseArray(api("OrderList", "user_id", "1")).getJSONObject(0).getString("order_id");

		// With no PayTask result set, paying fails, the order stays unpaid and no screen is
		// started.
		sure.immediatelyPay(null);
		toast("支付失败");
		assertEquals("未付款", serverOrder("1", oid).getString("pay_status_t"));
		assertNull(shadowOf(sure).getNextStartedActivity());

		// With this result string set the payment succeeds; the server's pay_status becomes 2 and
		// MainActivity starts, both after some idling, hence the polls.
		PayTask.setPayResult("resultStatus={9000};memo={};result={}");
		sure.immediatelyPay(null);
		toast("支付成功");
		waitFor(() -> "2".equals(serverOrder("1", oid).getString("pay_status")), () -> "order not paid");
		waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null, () -> "home not started");
		assertEquals(MainActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderScreens() throws Exception {
		login("1", "zhangsan");
		String aid = address("1", "张三", "2", "3", "4");
		// Ten single orders of goods 5 plus two more make twelve, while the first page shows only
		// ten.
		for (int i = 0; i < 10; i++) {
			order("1", aid, "5-1");
		}
		String paid = order("1", aid, "5-2");
		// The last order comes to 2 × 87.2 + 48.1 = 222.50 with no delivery fee, and it is listed
		// first.
		String last = order("1", aid, "2-2,3-1");
		OrderListActivity ol = open(OrderListActivity.class, null);
		LikeNeteasePull2RefreshListView lv = ol.findViewById(R.id.lv);
		see(ol, "未付款|￥222.50|取消订单|去支付");
		// Two of the list's rows are not orders, and subtracting 2 removes them from the count.
		assertEquals(10, lv.getCount() - 2);
		row(lv, 0).performClick();
		OrderDetail detail = follow(ol, OrderDetail.class);
		see(detail, "未付款|订单号:" + serverOrder("1", last).getString("order_sn"));
		see(detail, "张三|13800138000|北京东城区张三的家|");
		see(detail, "伊利 纯牛奶 250ml×24盒|数量:2|");
		see(detail, "货到付款|普通快递|请放门口|￥222.50|￥0.00|￥222.50|");
		// Cancelling from the detail finishes that screen and removes the order from the server's
		// list, leaving eleven orders.
		detail.btnCli(detail.findViewById(R.id.bottombtn1));
		toast("订单已取消");
		assertTrue(detail.isFinishing());
		assertNull(serverOrder("1", last));
		// Scrolling until the last row shows and then reporting an idle scroll loads the second
		// page, bringing the list to eleven orders.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			lv.scrollListBy(500);
		}
		lv.onScrollStateChanged(lv, 0);
		waitFor(() -> lv.getCount() - 2 == 11, () -> "no second page");

		// Marks the order paid on the server; the paid list then shows it as being delivered, 2 ×
		// 26.70 = 53.40 plus 6.00 delivery, 59.40 in all.
		api("UpOrderStatus", "order_id", paid, "user_id", "1");
		ol.displayPaidFOrder(null);
		see(ol, "已付款,配送中|伊利 安慕希酸奶 250ml×12盒|￥26.70|￥59.40|订单跟踪|确认收货");
		row(lv, 0).findViewById(R.id.orderitem_bt1).performClick();
		waitFor(() -> shadowOf(ol).peekNextStartedActivity() != null, () -> "no tracking");
		// Tracking opens a web page whose url carries the order id.
		assertEquals("http://www.shop.example/mobile/flow.php?order_id=" + paid, shadowOf(ol).getNextStartedActivity().getStringExtra("url"));
		row(lv, 0).findViewById(R.id.orderitem_bt2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_btn_right).performClick();
		toast("已确认收货");
		assertEquals("已完成", serverOrder("1", paid).getString("pay_status_t"));

		ol.displayPaidFOrder(null);
		see(ol, "已完成|伊利 安慕希酸奶 250ml×12盒|￥26.70|￥59.40|再次购买|去评价");
		// 再次购买 puts the order's goods back into the cart, two of goods 5, and opens the cart.
		row(lv, 0).findViewById(R.id.orderitem_bt1).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(ol).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, dao.findShopCarbyId("5").getShop_num());
	}

	@Test
	public void pullRefreshesAndEndsWhenTheServerIsGone() throws Exception {
		login("1", "zhangsan");
		String aid = address("1", "张三", "2", "3", "4");
		// Goods 2 costs 87.20 with no delivery fee; the second order, 48.10 plus 6.00, appears
		// only after a pull refreshes the list.
		String oid = order("1", aid, "2-1");
		OrderListActivity ol = open(OrderListActivity.class, null);
		see(ol, "￥87.20");
		order("1", aid, "3-1");
		TestShop.pull(ol.findViewById(R.id.lv));
		see(ol, "￥54.10");
		AssessGoodsListActivity goods = open(AssessGoodsListActivity.class, new Intent().putExtra("orderid", oid));
		see(goods, "伊利 纯牛奶 250ml×24盒");
		PublicListActivity ways = open(PublicListActivity.class, new Intent().putExtra("title", "配送方式").putExtra("type", "distribution"));
		see(ways, "普通快递");
		// With the server stopped, each list's pull must still end its refresh rather than stay
		// busy.
		TestShop.stop();
		for (android.app.Activity a : new android.app.Activity[] { ol, goods, ways }) {
			LikeNeteasePull2RefreshListView lv = a.findViewById(R.id.lv);
			TestShop.pull(lv);
			waitFor(() -> !TestShop.busy(lv), () -> a.getLocalClassName() + " still refreshing");
		}
	}

	@Test
	public void addressScreens() throws Exception {
		login("2", "lisi");
		AddressListActivity list = open(AddressListActivity.class, null);
		toast("没有数据");
		list.addAddress(list.findViewById(R.id.lv));
		AddAddressActivity add = follow(list, AddAddressActivity.class);
		see(add, "北京|北京|东城区|");
		setText(add, R.id.address_phone, "13900139000");
		setText(add, R.id.address_yzbm, "518000");
		setText(add, R.id.address_detail, "科技园1栋");
		// Saving with the name left empty only toasts.
		add.goRight(null);
		toast("请输入收货人名称");
		setText(add, R.id.address_name, "李四");
		// Each choice refills the spinners below it: 广东 resets city and district to 广州 and 天河区,
		// and 深圳 resets the district to 福田区.
		choose(add, R.id.spinner_1, "广东");
		see(add, "广东|广州|天河区|");
		choose(add, R.id.spinner_2, "深圳");
		see(add, "广东|深圳|福田区|");
		choose(add, R.id.spinner_3, "南山区");
		add.goRight(null);
		toast("地址添加成功");
		assertTrue(add.isFinishing());
		JSONObject saved = JSON.parseArray(api("AddressList", "user_id", "2")).getJSONObject(0);
		// The server stores the names chosen in the spinners.
		assertEquals("李四 13900139000 518000 广东 深圳 南山区 科技园1栋", String.join(" ", saved.getString("consignee"), saved.getString("mobile"),
				saved.getString("zipcode"), saved.getString("province"), saved.getString("city"), saved.getString("district"), saved.getString("address")));

		list = open(AddressListActivity.class, null);
		// The list adds 省 and 市 to the stored province and city names.
		see(list, "李四|13900139000|广东省 深圳市 南山区|科技园1栋|");
		ListView lv = list.findViewById(R.id.lv);
		// Tapping an address starts the edit screen, which the test then opens itself with the
		// same Intent.
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		AddAddressActivity upd = open(AddAddressActivity.class, edit);
		see(upd, "修改收货地址");
		see(upd, "李四|13900139000|518000|广东|深圳|南山区|科技园1栋|");
		setText(upd, R.id.address_detail, "科技园2栋");
		upd.goRight(null);
		toast("地址修改成功");
		assertTrue(api("AddressList", "user_id", "2").contains("科技园2栋"));

		// The same Intent opens the screen again for deletion, after which the server's list is an
		// empty JSON array.
		upd = open(AddAddressActivity.class, edit);
		upd.deleteAddress(null);
		toast("地址已删除");
		assertEquals("[]", api("AddressList", "user_id", "2"));
		address("2", "王五", "2", "3", "4");
		see(open(AddressListActivity.class, null), "王五|13800138000|北京市 东城区|王五的家|");
	}

	static void choose(AddAddressActivity a, int spinner, String name) throws InterruptedException {
		// Waits 300 ms so that a spinner refilled by the previous choice holds its new items
		// before they are searched.
		TestShop.idleFor(300);
		Spinner s = a.findViewById(spinner);
		// If no item matches, nothing is selected; if several match, the last one is.
		for (int i = 0; i < s.getCount(); i++) {
			if (name.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
	}

	@Test
	public void assessScreens() throws Exception {
		login("1", "zhangsan");
		String oid = order("1", address("1", "张三", "2", "3", "4"), "2-1,3-1");
		// Marking the order paid and then received on the server makes it 已完成, the state in which
		// assessment is offered.
		api("UpOrderStatus", "order_id", oid, "user_id", "1");
		api("AffirmReceived", "order_id", oid, "user_id", "1");
		OrderDetail detail = open(OrderDetail.class, new Intent().putExtra("orderid", oid));
		see(detail, "已完成");
		ListView rows = detail.findViewById(R.id.lv);
		// A row's assess button starts a screen with the order id, and the bottom button starts
		// the assessment list.
		row(rows, 0).findViewById(R.id.assess_bt).performClick();
		assertEquals(oid, shadowOf(detail).getNextStartedActivity().getStringExtra("order_id"));
		detail.btnCli(detail.findViewById(R.id.bottombtn2));
		Intent assess = shadowOf(detail).getNextStartedActivity();
		AssessGoodsListActivity goods = open(AssessGoodsListActivity.class, assess);
		see(goods, "已完成|");
		see(goods, "伊利 纯牛奶 250ml×24盒|￥87.2|评价|伊利 低脂高钙奶 250ml×12盒|￥48.1|评价|");
		ListView lv = goods.findViewById(R.id.lv);
		row(lv, 0).findViewById(R.id.assess_bt).performClick();

		EditAssessActivity edit = follow(goods, EditAssessActivity.class);
		// Saving without text only toasts; with a rating of 4 and some text, the comment reaches
		// the server's comments for goods 2.
		edit.goRight(null);
		toast("请输入您的评价");
		((RatingBar) edit.findViewById(R.id.rb)).setRating(4);
		setText(edit, R.id.et, "奶香浓郁");
		edit.goRight(null);
		toast("评价成功");
		assertTrue(edit.isFinishing());
		assertTrue(api("Getcomments", "goods_id", "2").contains("奶香浓郁"));

		goods = open(AssessGoodsListActivity.class, assess);
		// Reopened, the assessed goods shows 已评价 and its price with two decimals, while the other
		// goods still offers 评价.
		see(goods, "伊利 纯牛奶 250ml×24盒|￥87.20|已评价|伊利 低脂高钙奶 250ml×12盒|￥48.1|评价|");
		// Touching 已评价 starts nothing.
		touch(row(goods.findViewById(R.id.lv), 0).findViewById(R.id.assess_bt), 1, 1);
		assertNull(shadowOf(goods).getNextStartedActivity());
	}
}
