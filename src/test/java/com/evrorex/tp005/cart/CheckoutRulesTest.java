/*
 * Drives the cart, settlement, address and order-detail screens under Robolectric and checks cart
 * totals, freight, refused form input and payment state. Each test logs in first, then either
 * fills the cart or builds an intent, opens the screen, clicks its views or calls its handler
 * methods, and reads the result back from text views, toasts or the server's answers. Money is
 * read through the static money helper, which turns a currency-prefixed label into a float, so
 * every total is compared within 0.01 rather than as text.
 */
package com.evrorex.tp005.cart;

import static com.evrorex.tp005.TestShop.follow;
import static com.evrorex.tp005.TestShop.login;
import static com.evrorex.tp005.TestShop.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.AddAddressActivity;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.OrderDetail;
import com.evrorex.tp005.activity.SettlementActivity;
import com.evrorex.tp005.activity.SettlementSureActivity;
import com.evrorex.tp005.activity.ShoppingCarActivity;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.db.ShopCarDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the checkout screens rest on: cart total, freight, required fields, unpaid versus paid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest extends Buyer {
	@Test
	public void cartTotalCountsTheTickedRowsTimesTheirQuantities() throws Exception {
		// Every later step reads the cart of user "1", so the login must come before the cart is
		// filled.
		login("1", "zhangsan");
		cart("1", 3);
		cart("2", 1);
		ShoppingCarActivity car = open(ShoppingCarActivity.class, null);
		// Goods 1 is stored with quantity 3 and goods 2 with quantity 1, and both rows start
		// ticked, so the label shows 33.4 × 3 + 87.2 = 187.4.
		assertEquals(33.4 * 3 + 87.2, money(car, R.id.summoney_tv), 0.01);
		ListView lv = car.findViewById(R.id.lv);
		// Unticking the second row drops its 87.2, leaving 100.2.
		row(lv, 1).findViewById(R.id.item_cb).performClick();
		assertEquals(33.4 * 3, money(car, R.id.summoney_tv), 0.01);
		row(lv, 0).findViewById(R.id.allsum_tv).performClick();
		// Three minus clicks from quantity 3 would reach 0, yet the expected total after
		// confirming is 33.4, so the quantity stops at 1.
		for (int i = 0; i < 3; i++) {
			row(lv, 0).findViewById(R.id.minus_btn).performClick();
		}
		row(lv, 0).findViewById(R.id.editok_btn).performClick();
		assertEquals(33.4, money(car, R.id.summoney_tv), 0.01);
		// Select-all ticks both rows again: 33.4 + 87.2 = 120.6.
		car.findViewById(R.id.allselect_cb).performClick();
		assertEquals(33.4 + 87.2, money(car, R.id.summoney_tv), 0.01);
		// The DAO's own total matches the label, which shows the edited quantity was written to
		// the database and not only to the screen.
		assertEquals(33.4 + 87.2, new ShopCarDao(IApplication.getInstance()).shopCarAllMoney(), 0.01);
	}

	/**
	 * Drops the first character (the currency sign) and parses the rest; an empty label makes
	 * substring throw, and any other non-numeric text makes parseFloat throw.
	 */
	static float money(android.app.Activity a, int id) {
		return Float.parseFloat(((TextView) a.findViewById(id)).getText().toString().substring(1));
	}

	@Test
	public void freightIsAddedBelowTheFreeShippingSumOnly() throws Exception {
		login("1", "zhangsan");
		List<PayAndTypeBean> ways = JSON.parseArray(api("ShippingInfo"), PayAndTypeBean.class);
		// Each case is price, quantity, index of the shipping way in the server's list, and
		// expected total. Way 0 adds 10 at 48.1 but nothing at 144.3, way 1 adds 6 at 48.1 but
		// nothing at 79, and way 2 never adds anything.
		float[][] cases = { { 48.1f, 1, 0, 58.1f }, { 48.1f, 3, 0, 144.3f }, { 48.1f, 1, 1, 54.1f }, { 79f, 1, 1, 79f },
				{ 48.1f, 1, 2, 48.1f } };
		for (float[] c : cases) {
			GoodsBean goods = new GoodsBean();
			goods.setGoods_price(c[0]);
			goods.setShop_num((int) c[1]);
			goods.setGoods_thumb("http://www.shop.example/images/201501/goods_img/3_G.jpg");
			ArrayList<GoodsBean> buy = new ArrayList<GoodsBean>();
			buy.add(goods);
			SettlementActivity st = open(SettlementActivity.class, new Intent().putExtra("type", "single").putExtra("buyShop", buy));
			// sendType starts the picker for a result; the test takes that request and answers it
			// directly instead of opening the picker.
			st.sendType(st.findViewById(R.id.lv));
			Intent send = shadowOf(st).getNextStartedActivityForResult().intent;
			// The chosen way comes back as the "bean" extra, and the total is recomputed from it
			// on the settlement screen.
			shadowOf(st).receiveResult(send, 11, new Intent().putExtra("bean", ways.get((int) c[2])));
			assertEquals(c[3], money(st, R.id.summoney_tv), 0.01);
		}
	}

	/**
	 * Checks that an empty thumbnail and an empty shipping fee neither break the screens nor
	 * change the sum: 19.9 × 3 = 59.7 is shown with two decimals.
	 */
	@Test
	public void totalsShowWholeCentsForAGoodsWithoutPictureOrFee() throws Exception {
		login("1", "zhangsan");
		GoodsBean goods = new GoodsBean();
		goods.setGoods_id("1");
		goods.setGoods_name("散装大米");
		goods.setGoods_price(19.9f);
		goods.setShop_num(3);
		goods.setGoods_thumb("");
		new ShopCarDao(IApplication.getInstance()).saveShopCar(goods);
		ShoppingCarActivity car = open(ShoppingCarActivity.class, null);
		see(car, "全选|￥59.70|");
		// sumMoney moves on from the cart to settlement, and follow opens the screen it started.
		car.sumMoney(car.findViewById(R.id.lv));
		SettlementActivity st = follow(car, SettlementActivity.class);
		// Way 2 is the one that added no fee in the freight test, so the settlement total stays
		// 59.70.
		PayAndTypeBean way = JSON.parseArray(api("ShippingInfo"), PayAndTypeBean.class).get(2);
		st.sendType(st.findViewById(R.id.lv));
		shadowOf(st).receiveResult(shadowOf(st).getNextStartedActivityForResult().intent, 11, new Intent().putExtra("bean", way));
		assertEquals("￥59.70", TestShop.text(st, R.id.summoney_tv));
		// An empty fee string must be treated as no fee on the confirm screen, not as a parse
		// error.
		way.setShipping_fee("");
		SettlementSureActivity sure = open(SettlementSureActivity.class, new Intent().putExtra("addressBean", new AddressBean())
				.putExtra("payAndTypeBean", way).putExtra("buyShop", new ArrayList<GoodsBean>(List.of(goods))).putExtra("type", "single"));
		assertEquals("￥59.70", TestShop.text(sure, R.id.summoney_tv));
	}

	@Test
	public void addressAndSettlementRefuseMissingFields() throws Exception {
		login("2", "lisi");
		SettlementActivity st = open(SettlementActivity.class, new Intent().putExtra("type", "single")
				.putExtra("buyShop", new ArrayList<GoodsBean>()));
		// With no address chosen, nextStep refuses with a toast and goes no further.
		st.nextStep(null);
		toast("请选择收货地址");

		AddAddressActivity add = open(AddAddressActivity.class, new Intent().putExtra("type", "add"));
		see(add, "北京|北京|东城区|");
		// Each form is wrong in exactly one field: a 10-digit phone, an empty name, a blank
		// postcode, then a blank detail. So each refusal names that field, and whitespace-only
		// input counts as missing.
		String[][] forms = { { "李四", "1390013900", "518000", "科技园" }, { "", "13900139000", "518000", "科技园" },
				{ "李四", "13900139000", " ", "科技园" }, { "李四", "13900139000", "518000", "  " } };
		String[] refusals = { "手机号码格式不正确", "请输入收货人名称", "请输入邮政编码", "请输入详细地址" };
		for (int i = 0; i < forms.length; i++) {
			setText(add, R.id.address_name, forms[i][0]);
			setText(add, R.id.address_phone, forms[i][1]);
			setText(add, R.id.address_yzbm, forms[i][2]);
			setText(add, R.id.address_detail, forms[i][3]);
			add.goRight(null);
			toast(refusals[i]);
		}
		// None of the refused forms reached the server, so user 2 still has no address.
		assertEquals("[]", api("AddressList", "user_id", "2"));
	}

	@Test
	public void anOrderIsPaidOnlyWhenThePayAnswerSaysSo() throws Exception {
		login("1", "zhangsan");
		// A fresh order for user 1 starts unpaid, which the detail screen shows.
		String oid = order("1", address("1", "张三", "2", "3", "4"), "1-1");
		OrderDetail detail = open(OrderDetail.class, new Intent().putExtra("orderid", oid));
		see(detail, "未付款");
		// A null answer and status 4000 both count as failure, and 8000 as still being confirmed.
		// In all three cases pay_status on the server must stay "0".
		String[] answers = { null, "resultStatus={8000};memo={};result={}", "resultStatus={4000};memo={};result={}" };
		String[] toasts = { "支付失败", "支付结果确认中", "支付失败" };
		for (int i = 0; i < answers.length; i++) {
			PayTask.setPayResult(answers[i]);
			detail.btnCli(detail.findViewById(R.id.bottombtn2));
			toast(toasts[i]);
			assertEquals("0", serverOrder("1", oid).getString("pay_status"));
		}
		// Only status 9000 marks the order paid, sends the user home and moves the order out of
		// the type-1 list.
		PayTask.setPayResult("resultStatus={9000};memo={};result={}");
		detail.btnCli(detail.findViewById(R.id.bottombtn2));
		toast("支付成功");
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, () -> "home not started");
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("已付款,配送中", serverOrder("1", oid).getString("pay_status_t"));
		assertEquals("[]", api("OrderList", "user_id", "1", "type", "1"));
	}
}
