/*
 * Runs whole user journeys through the group-buy, information, service, nearby, shop,
 * published-service and comment screens against a shop server that is started before each test and
 * stopped after it. The tests open screens through TestShop, wait on the main looper for rows or
 * labels to appear, act through clicks, dialogs and the handler methods that layouts bind, and
 * then check both what the screen shows and what the server now answers through G.api. The private
 * page helper lays out a ViewPager so a tab's list can be found by its position.
 */
package com.evrorex.tp005.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group buys, information, services, nearby, shops and comments, each run from its screen against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	@Before
	public void setUp() throws Exception {
		// Each test needs the server up before any screen loads.
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void groupBuyListPagesAndSearchBar() throws Exception {
		GroupPurchaseListActivity a = TestShop.open(GroupPurchaseListActivity.class, null);
		ListView lv = a.findViewById(R.id.lv);
		// The first page shows 10 rows, and one load-more brings the list to 12.
		G.rows(lv, 10);
		TestShop.more(lv);
		G.rows(lv, 12);
		// Position 0 is the list header, so position 12 is the twelfth and last row.
		G.row(lv, 12).performClick();
		assertEquals("512", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		TestShop.login("1", "zhangsan");
		// Item 512 is made a collection of user 1 first, so the row's collect button then offers
		// to cancel it.
		G.api("jsoncollect&user_id=1&type=2&id=512");
		G.row(lv, 12).findViewById(R.id.collection_tv).performClick();
		TestShop.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The cancel only goes ahead after the dialog's right button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_btn_right).performClick();
		TestShop.idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", ((TextView) G.row(lv, 12).findViewById(R.id.collection_tv)).getText().toString());

		a.goSearch(null);
		EditText et = a.findViewById(R.id.et_keyword);
		et.requestFocus();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		GridView hot = pop.getContentView().findViewById(R.id.hotkey_gv);
		TestShop.idleUntil(() -> hot.getAdapter() != null);
		// The search popup shows 8 hot keywords once its grid is filled.
		assertEquals(8, hot.getAdapter().getCount());
		TextView key = (TextView) hot.getAdapter().getView(1, null, hot);
		// Choosing a hot keyword starts the search screen with cid "search" and that keyword.
		hot.performItemClick(key, 1, 1);
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals("search", search.getStringExtra("cid"));
		assertEquals(key.getText().toString(), search.getStringExtra("key"));

		et.clearFocus();
		a.goSearch(null);
		et.requestFocus();
		ListView history = pop.getContentView().findViewById(R.id.searchHis_lv);
		// Reopening search shows the keyword just used at the top of the history list.
		assertEquals(key.getText(), ((TextView) history.getAdapter().getView(0, null, history)).getText());
		shadowOf(a).setCurrentFocus(et);
		// Submitting an empty keyword from the keyboard is refused with a toast.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupBuyDetailCollectGalleryShareAndJoin() throws Exception {
		TestShop.login("1", "zhangsan");
		// Item 502 is collected beforehand and an address is stored, so the detail screen starts
		// as collected and settlement has an address to show.
		G.api("jsoncollect&user_id=1&id=502&type=2");
		G.api("insert_address&user_id=1&consignee=zs&mobile=13800000000&address=a&province=2&city=3&district=4");
		GroupPurchaseDetailActivity a = TestShop.open(GroupPurchaseDetailActivity.class,
				new Intent().putExtra("id", "502").putExtra("title", "芒果干"));
		TextView collect = a.findViewById(R.id.collectstatus_tv);
		// Both the collect tag and the end date are waited for, so the collect state and the
		// detail text are loaded before they are read.
		TestShop.idleUntil(() -> collect.getTag() != null && ((TextView) a.findViewById(R.id.enddate_tv)).length() > 0);
		// The flattened texts show title, group price, original price and sold count in that
		// order.
		assertTrue(G.texts(a.getWindow().getDecorView()).contains("【团购】三只松鼠 芒果干 200g\n￥15.48\n￥33.54\n已售102"));
		assertEquals("已收藏", collect.getText().toString());
		collect.performClick();
		TestShop.idleUntil(() -> "收藏".equals(collect.getText().toString()));
		// Uncollecting on the screen also empties the server's collection list.
		assertEquals("[]", G.api("CollectionList&user_id=1"));

		a.findViewById(R.id.imgv).performClick();
		TestShop.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		ImagePagerActivity images = TestShop.follow(a, ImagePagerActivity.class);
		assertEquals("1/3", ((TextView) images.findViewById(R.id.indicator_tv)).getText().toString());
		a.share(null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		a.groupPurchase(null);
		// The quantity dialog's view is the EditText itself.
		EditText num = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		num.setText("5");
		G.press(AlertDialog.BUTTON_NEUTRAL);
		// A quantity of 5 is refused with a limit of 3; 2 is accepted, the dialog closes and
		// settlement opens.
		assertEquals("您要购买的数量不能大于3", ShadowToast.getTextOfLatestToast());
		num.setText("2");
		G.press(AlertDialog.BUTTON_NEUTRAL);
		SettlementActivity settle = TestShop.follow(a, SettlementActivity.class);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		TestShop.idleUntil(() -> ((TextView) settle.findViewById(R.id.address_namephone_tv)).length() > 0);
		settle.sendType(collect);
		Intent pick = shadowOf(settle).getNextStartedActivity();
		// The settlement screen's own picker request is opened as the shipping list; row 1 is its
		// first way, since position 0 is the header.
		PublicListActivity ship = TestShop.open(PublicListActivity.class, pick);
		ListView ships = ship.findViewById(R.id.lv);
		G.rows(ships, 3);
		ships.performItemClick(G.row(ships, 1), 1, 1);
		// The picker's result is passed back by hand, as the system would do.
		shadowOf(settle).receiveResult(pick, shadowOf(ship).getResultCode(), shadowOf(ship).getResultIntent());
		settle.nextStep(collect);
		SettlementSureActivity sure = TestShop.follow(settle, SettlementSureActivity.class);
		sure.nextStep(collect);
		TestShop.idleUntil(() -> ((TextView) sure.findViewById(R.id.ordernum_tv)).length() > 0);
		String order = G.api("OrderList&user_id=1");
		// The group order stores 2 items of group 502, and its total is 2 × 15.48 = 30.96 plus a
		// fee of 10 from the picked way, 40.96.
		assertTrue(order, order.contains("\"is_group\":\"2\"") && order.contains("\"group_id\":\"502\"")
				&& order.contains("\"goods_number\":\"2\"") && order.contains("\"total_fee\":\"40.96\""));
	}

	@Test
	public void informationStripListsAndDetail() throws Exception {
		InformationActivity a = TestShop.open(InformationActivity.class, null);
		// Both the tab pager and the banner pager get their adapters only after loading, so each
		// is waited for.
		TestShop.idleUntil(() -> ((ViewPager) a.findViewById(R.id.viewpagerLayout)).getAdapter() != null);
		ViewPager banner = a.findViewById(R.id.vp);
		TestShop.idleUntil(() -> banner.getAdapter() != null);
		JSONArray slides = JSON.parseArray(G.api("GetIndexSlide"));
		// The name label follows the banner's current slide, and the modulo wraps the next slide
		// back to 0 after the last one.
		assertEquals(slides.getJSONObject(banner.getCurrentItem()).getString("name"), TestShop.text(a, R.id.name_tv));
		int next = (banner.getCurrentItem() + 1) % slides.size();
		banner.setCurrentItem(next);
		assertEquals(slides.getJSONObject(next).getString("name"), TestShop.text(a, R.id.name_tv));
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		assertEquals("超市快讯\n优惠活动\n生活百科\n新品推荐\n", G.texts(strip));
		ListView firstTab = page(a.findViewById(R.id.viewpagerLayout), 0);
		TestShop.more(firstTab);
		// The ListView count includes its extra views, three here, so 12 rows make 15.
		TestShop.idleUntil(() -> firstTab.getCount() == 12 + 3);
		// The fourth tab shows cid 88, so its first row must carry the first title from that list.
		String first = JSON.parseArray(G.api("model_list&cid=88")).getJSONObject(0).getString("title");
		strip.getChildAt(3).performClick();
		ListView shown = page(a.findViewById(R.id.viewpagerLayout), 3);
		G.rows(shown, 10);
		assertTrue(G.texts(G.row(shown, 1)).startsWith(first + "\n"));

		G.row(shown, 1).performClick();
		InformationDetailActivity d = TestShop.follow(a, InformationDetailActivity.class);
		assertEquals(first, ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
		TextView count = d.findViewById(R.id.comment_tv);
		// A new article shows zero comments; after posting, the same label reads one without
		// reopening the screen.
		TestShop.idleUntil(() -> "共有0条评论".equals(count.getText().toString()));
		TestShop.login("1", "zhangsan");
		d.goComment(null);
		CommentAcytivity c = TestShop.follow(d, CommentAcytivity.class);
		((EditText) c.findViewById(R.id.editText)).setText("很实用");
		c.goRight(null);
		TestShop.idleUntil(c::isFinishing);
		assertEquals("共有1条评论", count.getText().toString());
	}

	@Test
	public void informationTabsKeepTheirOwnAnswersAndTheBannerStops() throws Exception {
		// The controller is kept so that the activity can be destroyed later.
		ActivityController<InformationActivity> c = Robolectric.buildActivity(InformationActivity.class).setup();
		ViewPager vp = c.get().findViewById(R.id.viewpagerLayout);
		TestShop.idleUntil(() -> vp.getAdapter() != null);
		ViewPager banner = c.get().findViewById(R.id.vp);
		TestShop.idleUntil(() -> banner.getAdapter() != null);
		ViewGroup strip = (ViewGroup) ((ViewGroup) c.get().findViewById(R.id.horizontalScrollView)).getChildAt(0);
		strip.getChildAt(1).performClick();
		ListView first = page(vp, 0), second = page(vp, 1), third = page(vp, 2);
		G.rows(second, 10);
		// With the server down, a tab switch and a load-more fail; once it is back, load-more on
		// the first tab works again.
		TestShop.stop();
		strip.getChildAt(0).performClick();
		TestShop.more(first);
		TestShop.idleFor(300);
		TestShop.start();
		TestShop.more(first);
		TestShop.idleUntil(() -> first.getCount() == 12 + 3);
		// The second tab still holds its own 10 rows after the first tab's failed and repeated
		// loads.
		G.rows(second, 10);
		strip.getChildAt(2).performClick();
		strip.getChildAt(1).performClick();
		G.rows(third, 10);
		for (ListView lv : Arrays.asList(second, third)) {
			// The second and third tabs show cids 86 and 87, each matched against its own server
			// list.
			String cid = lv == second ? "86" : "87";
			assertTrue(G.texts(G.row(lv, 1)).startsWith(JSON.parseArray(G.api("model_list&cid=" + cid)).getJSONObject(0).getString("title")));
		}
		// Once the activity is destroyed, the banner's current item must stay the same for 3.5 s.
		c.destroy();
		TestShop.idleFor(50);
		int shown = banner.getCurrentItem();
		TestShop.idleFor(3500);
		assertEquals(shown, banner.getCurrentItem());
	}

	/** The list of the pager's page item (pages lie side by side, one pager width each). */
	private static ListView page(ViewPager vp, int item) {
		shadowOf(Looper.getMainLooper()).idle();
		vp.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		vp.layout(0, 0, 480, 800);
		for (int i = 0;; i++) {
			if (vp.getChildAt(i).getLeft() == item * vp.getWidth()) {
				return vp.getChildAt(i).findViewById(R.id.lv);
			}
		}
	}

	@Test
	public void servicesByTypeCallCollectAndSearch() throws Exception {
		MoreListActivity m = TestShop.open(MoreListActivity.class, null);
		ListView types = m.findViewById(R.id.lv);
		// The type list has 8 entries; position 1 is the appliance-repair type that opens catid
		// 219.
		TestShop.idleUntil(() -> types.getCount() == 8);
		assertEquals("家电维修", types.getItemAtPosition(1));
		types.performItemClick(null, 1, 1);
		ServiceListActivity list = TestShop.follow(m, ServiceListActivity.class);
		ListView lv = list.findViewById(R.id.lv);
		G.rows(lv, 10);
		// The answer is kept so the call counter can be compared afterwards; row 2 on screen is
		// entry 1 of the answer because of the header.
		String before = G.api("service_list&catid=219");
		G.row(lv, 2).findViewById(R.id.tel_lin).performClick();
		TestShop.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CALL, shadowOf(list).getNextStartedActivity().getAction());
		int telcount = JSON.parseArray(before).getJSONObject(1).getIntValue("telcount");
		// Each call made from a row raises that service's telcount on the server by one.
		assertEquals(telcount + 1, JSON.parseArray(G.api("service_list&catid=219")).getJSONObject(1).getIntValue("telcount"));

		G.row(lv, 2).findViewById(R.id.left_lin).performClick();
		ServiceDetailsActivity d = TestShop.follow(list, ServiceDetailsActivity.class);
		d.collect(null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second collect of the same service is refused with the already-collected toast.
		d.collect(null);
		assertEquals("已收藏过", ShadowToast.getTextOfLatestToast());
		CollectionActivity local = TestShop.open(CollectionActivity.class, null);
		assertTrue(G.texts(local.getWindow().getDecorView()).contains("空调加氟\n￥100\n南山安心家电维修中心"));
		G.row(local.findViewById(R.id.lv), 0).findViewById(R.id.tel_lin).performClick();
		TestShop.idleUntil(() -> shadowOf(local).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CALL, shadowOf(local).getNextStartedActivity().getAction());
		// A call made from the local collection screen counts too, so the counter is now two above
		// the start.
		assertEquals(telcount + 2, JSON.parseArray(G.api("service_list&catid=219")).getJSONObject(1).getIntValue("telcount"));

		Intent search = null;
		// Each of these four screens shows a search title button that starts SearchActivity; only
		// the last intent is kept.
		for (Class<? extends Activity> c : Arrays.asList(AddressListActivity.class, PublicListActivity.class, ShoppingCarActivity.class,
				CollectionListActivity.class)) {
			Activity from = TestShop.open(c, c == PublicListActivity.class ? new Intent().putExtra("type", "pay") : null);
			assertEquals(View.VISIBLE, from.findViewById(R.id.title_right_lin).getVisibility());
			assertEquals("搜索", TestShop.text(from, R.id.title_right_lin_tv));
			// Clearing earlier starts ensures that started() sees the intent from this click.
			shadowOf(from).clearNextStartedActivities();
			from.findViewById(R.id.title_right_lin).performClick();
			search = TestShop.started(from, SearchActivity.class);
		}
		SearchActivity s = TestShop.open(SearchActivity.class, search);
		// The result list stays hidden until a search is made.
		TestShop.idleUntil(() -> s.findViewById(R.id.lv).getVisibility() == View.GONE);
		s.search(lv);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.et_keyword)).setText("牛 奶");
		s.search(lv);
		G.rows(s.findViewById(R.id.lv), 4);
		assertTrue(G.texts(G.row(s.findViewById(R.id.lv), 1)).contains("牛奶"));
	}

	@Test
	public void nearbyKeywordSearches() throws Exception {
		MoreListActivity m = TestShop.open(MoreListActivity.class, null);
		ListView types = m.findViewById(R.id.lv);
		TestShop.idleUntil(() -> types.getCount() == 8);
		// Type 6 opens the nearby screen, whose list has 5 entries.
		types.performItemClick(null, 6, 6);
		NearbyActivity n = TestShop.follow(m, NearbyActivity.class);
		ListView lv = n.findViewById(R.id.lv);
		TestShop.idleUntil(() -> lv.getAdapter() != null);
		assertEquals(5, lv.getCount());
		TextView milk = lv.getAdapter().getView(1, null, lv).findViewById(R.id.neary_tex1);
		assertEquals("牛奶", milk.getText().toString());
		milk.performClick();
		GoodsActivity goods = TestShop.follow(n, GoodsActivity.class);
		// Clicking a nearby keyword stores it in "historykeys" and opens a goods list with 4 rows.
		assertTrue(IApplication.getInstance().getStrValue("historykeys").length() > 0);
		G.rows(goods.findViewById(R.id.lv), 4);
	}

	@Test
	public void shopListPages() throws Exception {
		MoreListActivity m = TestShop.open(MoreListActivity.class, null);
		ListView types = m.findViewById(R.id.lv);
		TestShop.idleUntil(() -> types.getCount() == 8);
		// Type 7 opens the shop list, which pages 10 and then 12 rows; a further load-more gets
		// the no-more-data toast.
		types.performItemClick(null, 7, 7);
		EntityShopListActivity shops = TestShop.follow(m, EntityShopListActivity.class);
		ListView lv = shops.findViewById(R.id.lv);
		G.rows(lv, 10);
		TestShop.more(lv);
		G.rows(lv, 12);
		assertTrue(G.texts(G.row(lv, 12)).startsWith("1小时超市梅林店\n"));
		TestShop.more(lv);
		TestShop.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishedServicesDelete() throws Exception {
		TestShop.open(PublishServiceListActivity.class, null);
		// Without a login, the screen only shows the no-published-services toast.
		TestShop.idleUntil(() -> "您还没有发布服务".equals(ShadowToast.getTextOfLatestToast()));
		TestShop.login("1", "zhangsan");
		PublishServiceListActivity p = TestShop.open(PublishServiceListActivity.class, null);
		ListView lv = p.findViewById(R.id.lv);
		G.rows(lv, 3);
		G.row(lv, 2).findViewById(R.id.left_lin).performLongClick();
		// The negative button keeps the row; the positive one deletes it, leaving 2 rows on screen
		// and 2 on the server.
		G.press(AlertDialog.BUTTON_NEGATIVE);
		G.row(lv, 2).findViewById(R.id.left_lin).performLongClick();
		G.press(AlertDialog.BUTTON_POSITIVE);
		G.rows(lv, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		String left = G.api("publish_list&user_id=1");
		assertEquals(2, JSON.parseArray(left).size());
		assertFalse(left.contains("小区水电上门维修"));
	}

	@Test
	public void commentsPageAndPost() throws Exception {
		CommentListAcytivity list = TestShop.open(CommentListAcytivity.class, new Intent().putExtra("goodsid", "1"));
		ListView lv = list.findViewById(R.id.lv);
		G.rows(lv, 10);
		TestShop.more(lv);
		G.rows(lv, 12);

		GroupPurchaseDetailActivity group = TestShop.open(GroupPurchaseDetailActivity.class, new Intent().putExtra("id", "503"));
		TestShop.idleUntil(() -> ((TextView) group.findViewById(R.id.enddate_tv)).length() > 0);
		group.goComment(null);
		// Commenting without a login opens a dialog asking the user to log in.
		TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt);
		assertEquals("登录之后才能评论哦!", prompt.getText().toString());
		TestShop.login("1", "zhangsan");
		group.goComment(null);
		CommentAcytivity c = TestShop.follow(group, CommentAcytivity.class);
		EditText text = c.findViewById(R.id.editText);
		// Whitespace-only text is refused with a toast, and the screen stays open.
		text.setText("   ");
		c.goRight(null);
		assertEquals("请输入品论内容", ShadowToast.getTextOfLatestToast());
		text.setText("大米很香");
		c.goRight(null);
		TestShop.idleUntil(c::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		group.goCommentList(null);
		CommentListAcytivity mine = TestShop.follow(group, CommentListAcytivity.class);
		G.rows(mine.findViewById(R.id.lv), 1);
		// The new comment is the only row of group 503's list, and it starts with the poster's
		// name.
		assertTrue(G.texts(G.row(mine.findViewById(R.id.lv), 1)).startsWith("zhangsan\n"));

		GoodsDetailActivity goods = TestShop.open(GoodsDetailActivity.class, new Intent().putExtra("id", "2"));
		TestShop.idleUntil(() -> ((TextView) goods.findViewById(R.id.goodsname_tv)).length() > 0);
		goods.goComment(null);
		CommentAcytivity gc = TestShop.follow(goods, CommentAcytivity.class);
		((EditText) gc.findViewById(R.id.editText)).setText("好喝");
		gc.goRight(null);
		TestShop.idleUntil(gc::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}
}
