/*
 * Drives the home tab, goods lists, category popup and goods detail screens under Robolectric
 * against a shop server that up starts and down stops around every test. Each test opens a screen
 * and waits with TestShop.idleUntil or waitRows until the server's answers have filled it. It then
 * clicks views or rows and checks the Intent the click started or the text the screen shows. tab
 * and home share one path: home builds on tab and also waits for every home section. Some tests
 * stop and restart the server partway through to see how a screen handles a request that fails.
 */
package com.evrorex.tp005.home;

import static com.evrorex.tp005.TestShop.*;
import static com.evrorex.tp005.home.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.activity.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home, goods list, category and goods detail screens, run against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	@Before
	public void up() throws Exception {
		// Every screen here loads its content from the server, so each test starts with it
		// running.
		TestShop.start();
	}

	@After
	public void down() {
		// Tests that stop the server partway through start it again before they end, so this stop
		// always pairs with a running server.
		TestShop.stop();
	}

	/** The home tab, as the app starts it inside MainActivity. */
	private static MainpageActivity tab() {
		// The home tab lives inside MainActivity's LocalActivityManager, so it is reached through
		// that host rather than built alone.
		MainActivity m = open(MainActivity.class, new Intent());
		// Draining the main looper runs the host's posted setup before the tab is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// "首页" is the id the host registers the tab under; the cast assumes that tab is a
		// MainpageActivity.
		return (MainpageActivity) m.getLocalActivityManager().getActivity("首页");
	}

	/**
	 * Returns the tab only after all five list sections hold a row and the banner dots exist, so
	 * callers can read every section without waiting again.
	 */
	private MainpageActivity home() throws InterruptedException {
		MainpageActivity a = tab();
		// Each section is awaited in turn, and a single row is enough; final counts are checked by
		// the tests themselves.
		for (int id : new int[] { R.id.tools_gv, R.id.std_lv, R.id.pp_lv, R.id.lv, R.id.xs_lv }) {
			waitRows((AbsListView) a.findViewById(id), 1);
		}
		// The banner dots appear only once the pager has pages, so they are awaited separately
		// from the lists.
		TestShop.idleUntil(() -> ((ViewGroup) a.findViewById(R.id.ll_points)).getChildCount() > 0);
		return a;
	}

	/**
	 * Sorts in place and returns the same list, so a check does not depend on the order in which
	 * the history shows its keywords.
	 */
	private static List<String> sorted(List<String> l) {
		Collections.sort(l);
		return l;
	}

	@Test
	public void homeSectionsRefreshAndItems() throws Exception {
		MainpageActivity a = home();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.ll_points);
		AbsListView tools = (AbsListView) a.findViewById(R.id.tools_gv), hot = (AbsListView) a.findViewById(R.id.lv);
		// There is one dot per banner page: four pages give four dots.
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertEquals("快递查询", column(tools, R.id.title_tv).get(0));
		assertEquals(8, rows(tools));
		assertEquals(Arrays.asList("海天 上等蚝油 500ml", "伊利 安慕希酸奶 250ml×24盒"), column(hot, R.id.title1).subList(0, 2));
		assertEquals(2, rows((AbsListView) a.findViewById(R.id.std_lv)));
		assertEquals(Arrays.asList("伊利", "三只松鼠"), column((AbsListView) a.findViewById(R.id.xs_lv), R.id.title_tv));
		// The banner advances on its own from page 0 to 1, and after that the dot for page 1 is
		// the only one of the first two that is enabled.
		TestShop.idleUntil(() -> vp.getCurrentItem() == 1);
		assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());

		// The tools adapter is cleared first, so the wait for 8 rows proves that the pull refresh
		// reloaded the grid.
		tools.setAdapter(null);
		pull(a.findViewById(R.id.refresh_lv));
		waitRows(tools, 8);
		// Reloading rebuilds the dots without adding to them, so there are still four, not eight.
		assertEquals(4, dots.getChildCount());
		// With the server down the refresh fails; after 300 ms the banner keeps its four dots and
		// still moves its enabled dot to page 2.
		TestShop.stop();
		pull(a.findViewById(R.id.refresh_lv));
		TestShop.idleFor(300);
		assertEquals(4, dots.getChildCount());
		vp.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).isEnabled());
		TestShop.start();
		tools.setAdapter(null);
		pull(a.findViewById(R.id.refresh_lv));
		waitRows(tools, 8);
		// Binding item 1 into the view made for item 0 acts like a recycled row: price2 and
		// discount end up empty and collection_tv stays visible for that item.
		View row = data(hot).getView(0, null, hot);
		data(hot).getView(1, row, hot);
		assertEquals(Arrays.asList("", ""), Arrays.asList(((TextView) row.findViewById(R.id.price2)).getText().toString(),
				((TextView) row.findViewById(R.id.discount)).getText().toString()));
		assertEquals(View.VISIBLE, row.findViewById(R.id.collection_tv).getVisibility());

		// After returning to page 0, the pager's first child is clicked, and it opens the detail
		// screen for goods id "1".
		vp.setCurrentItem(0);
		vp.getChildAt(0).performClick();
		assertEquals("1", started(a, GoodsDetailActivity.class).getStringExtra("id"));
		click(hot, 0);
		assertEquals("海天 上等蚝油 500ml", started(a, GoodsDetailActivity.class).getStringExtra("title"));
		// The tools cell at position 1 opens the web screen with the url tools.php?id=2.
		click(tools, 1);
		assertEquals("http://www.shop.example/tools.php?id=2", started(a, UrlWebActivity.class).getStringExtra("url"));
		a.findViewById(R.id.lil2).performClick();
		assertEquals("亨氏", started(a, GoodsMainActivity.class).getStringExtra("title"));
		// follow opens the brand page the click started, so its title view can be read and not
		// just the Intent.
		click((AbsListView) a.findViewById(R.id.xs_lv), 1);
		GoodsMainActivity brand = follow(a, GoodsMainActivity.class);
		assertEquals("三只松鼠", ((TextView) brand.findViewById(R.id.title_name_tv)).getText().toString());
	}

	@Test
	public void cityLookUpAndSwitch() throws Exception {
		// The city label changes to 深圳 only after the lookup answers, so it is awaited before the
		// list is opened.
		MainpageActivity a = tab();
		TestShop.idleUntil(() -> "深圳".equals(text(a, R.id.city_tv)));
		tap(a, R.id.title_lef_city);
		CityListActivity list = follow(a, CityListActivity.class);
		assertEquals("切换城市", text(list, R.id.title_name_tv));
		// Picking the row at position 4 sets both the label and Constant.city to 杭州 and finishes
		// the city list; position 0 later gives 北京.
		click((AbsListView) list.findViewById(R.id.lv), 4);
		assertEquals("杭州", text(a, R.id.city_tv));
		assertEquals("杭州", Constant.city);
		assertTrue(list.isFinishing());
		tap(a, R.id.title_lef_city);
		click((AbsListView) follow(a, CityListActivity.class).findViewById(R.id.lv), 0);
		assertEquals("北京", text(a, R.id.city_tv));
	}

	@Test
	public void searchHotKeywordsAndHistory() throws Exception {
		MainpageActivity a = tab();
		EditText et = (EditText) a.findViewById(R.id.et_keyword);
		// Tapping the search area shows the search title bar; focusing the keyword field then
		// opens the popup with the hot keyword grid.
		tap(a, R.id.title_search_lin);
		assertEquals(View.VISIBLE, a.findViewById(R.id.inc_serch_title).getVisibility());
		et.requestFocus();
		AbsListView hot = (AbsListView) popup().findViewById(R.id.hotkey_gv);
		waitRows(hot, 8);
		assertEquals("奶粉", column(hot, R.id.historykey_tv).get(0));
		// Makes et the activity's current focus before the IME search action is fired on it.
		shadowOf(a).setCurrentFocus(et);
		// The input has spaces around and inside the word, yet every result title contains "牛奶"
		// and the history later lists "牛奶", so the keyword is used with its spaces removed.
		et.setText(" 牛 奶 ");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = started(a, GoodsActivity.class);
		assertEquals("search", i.getStringExtra("cid"));
		GoodsActivity g = open(GoodsActivity.class, i);
		AbsListView lv = (AbsListView) g.findViewById(R.id.lv);
		waitRows(lv, 1);
		for (String t : column(lv, R.id.title)) {
			assertTrue(t, t.contains("牛奶"));
		}
		tap(a, R.id.title_search_lin);
		et.requestFocus();
		AbsListView hot2 = (AbsListView) popup().findViewById(R.id.hotkey_gv);
		// After the search, "牛奶" is the grid's first keyword and "奶粉" moves from position 0 to
		// position 1, which is why clicking position 1 searches "奶粉".
		TestShop.idleUntil(() -> rows(hot2) == 8 && column(hot2, R.id.historykey_tv).get(0).equals("牛奶"));
		click(hot2, 1);
		assertEquals("奶粉", started(a, GoodsActivity.class).getStringExtra("key"));

		// Blank input only shows a toast, and nothing is started.
		et.setText("  ");
		a.search(et);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Clearing focus and then requesting it again shows a fresh popup, which is read anew
		// through popup().
		et.clearFocus();
		et.requestFocus();
		AbsListView his = (AbsListView) popup().findViewById(R.id.searchHis_lv);
		// Both searched keywords are in the history; sorting makes the check ignore their order.
		assertEquals(Arrays.asList("奶粉", "牛奶"), sorted(column(his, R.id.historykey_tv)));
		click(his, 0);
		// Clicking a history row searches that row's own keyword.
		assertEquals(column(his, R.id.historykey_tv).get(0), started(a, GoodsActivity.class).getStringExtra("key"));
		et.clearFocus();
		et.requestFocus();
		his = (AbsListView) popup().findViewById(R.id.searchHis_lv);
		popup().findViewById(R.id.clear_tv).performClick();
		// his is the list from before the click, so the check shows that clearing empties that
		// same list in place.
		assertEquals(0, rows(his));
		et.setText("大米");
		a.search(et);
		et.clearFocus();
		et.requestFocus();
		// After clearing, a single new search leaves exactly one history entry.
		assertEquals(Arrays.asList("大米"), column((AbsListView) popup().findViewById(R.id.searchHis_lv), R.id.historykey_tv));
	}

	@Test
	public void homeShortcuts() throws Exception {
		MainpageActivity a = home();
		// The "更多 ›" links come in layout order. Index 0 opens new goods, 1 the brand list, 2 the
		// hot list and 3 the limited-time list. They are clicked out of order so that the hot
		// list, opened last, can be followed.
		List<View> more = withText(a.findViewById(R.id.refresh_lv), "更多 ›");
		more.get(0).performClick();
		assertEquals("new", started(a, GoodsActivity.class).getStringExtra("cid"));
		more.get(1).performClick();
		started(a, PptmListActivity.class);
		more.get(3).performClick();
		started(a, LimitTimeListActivity.class);
		more.get(2).performClick();
		GoodsActivity hot = follow(a, GoodsActivity.class);
		assertEquals("热门推荐", text(hot, R.id.title_name_tv));
		// The hot list's first page has 10 rows, led by the same item as the home hot section.
		waitRows((AbsListView) hot.findViewById(R.id.lv), 10);
		assertEquals("海天 上等蚝油 500ml", column((AbsListView) hot.findViewById(R.id.lv), R.id.title).get(0));

		shortcut(a, "家政");
		ServiceListActivity s = follow(a, ServiceListActivity.class);
		assertEquals("家政", text(s, R.id.title_name_tv));
		waitRows((AbsListView) s.findViewById(R.id.lv), 10);
		assertEquals("日常保洁2小时", column((AbsListView) s.findViewById(R.id.lv), R.id.title_tv).get(0));
		shortcut(a, "家电维修");
		// Each service shortcut passes its own category as catid, for example 家电维修 passes "219"
		// and 维修护理 passes "220".
		assertEquals("219", started(a, ServiceListActivity.class).getStringExtra("catid"));
		shortcut(a, "维修护理");
		assertEquals("220", started(a, ServiceListActivity.class).getStringExtra("catid"));
		shortcut(a, "更多");
		started(a, MoreListActivity.class);
		shortcut(a, "快递查询");
		assertEquals("快递查询", started(a, UrlWebActivity.class).getStringExtra("title"));
		shortcut(a, "机票预订");
		assertEquals("机票预订", started(a, UrlWebActivity.class).getStringExtra("title"));
		shortcut(a, "浏览记录");
		started(a, HistoryActivity.class);
		shortcut(a, "关于");
		started(a, AboutUs.class);
		shortcut(a, "吐槽");
		started(a, AdviceFedback.class);
	}

	/**
	 * If a label appears more than once under refresh_lv, the last match in layout order is
	 * clicked; if it is absent, get throws IndexOutOfBoundsException.
	 */
	private static void shortcut(MainpageActivity a, String text) {
		List<View> views = withText(a.findViewById(R.id.refresh_lv), text);
		views.get(views.size() - 1).performClick();
	}

	@Test
	public void goodsListSortAndMore() throws Exception {
		Intent i = new Intent().putExtra("cid", "2").putExtra("title", "粮油调味");
		GoodsActivity g = open(GoodsActivity.class, i);
		AbsListView lv = (AbsListView) g.findViewById(R.id.lv);
		// Pages hold 10 rows: the first load shows 10, and scrolling to the end adds a second
		// page, giving 20.
		waitRows(lv, 10);
		assertEquals("十月稻田 五常大米 2.5kg", column(lv, R.id.title).get(0));
		scrollToEnd(lv);
		waitRows(lv, 20);
		// Sorting by price reloads from the first page, so the 20 rows drop back to 10 in
		// ascending order, cheapest 9.3.
		tap(g, R.id.btn1);
		TestShop.idleUntil(() -> rows(lv) == 10 && prices(lv).get(0) == 9.3);
		List<Double> p = prices(lv);
		assertTrue(p.toString(), p.get(0) <= p.get(1) && p.get(8) <= p.get(9));
		// A second tap on btn1 flips the order to descending, starting at 119.3.
		tap(g, R.id.btn1);
		TestShop.idleUntil(() -> prices(lv).get(0) == 119.3);
		assertTrue(prices(lv).get(1) >= prices(lv).get(9));
		// btn brings back the default order, again led by the 2.5kg rice.
		tap(g, R.id.btn);
		TestShop.idleUntil(() -> column(lv, R.id.title).get(0).equals("十月稻田 五常大米 2.5kg"));
		// After three scrolls the total goes 20, 30, 36: the last page is partial, with 6 rows,
		// and no fourth scroll is needed.
		for (int n : new int[] { 20, 30, 36 }) {
			scrollToEnd(lv);
			waitRows(lv, n);
		}
		assertEquals(36, rows(lv));

		// Once logged in, opening a goods detail records it in the browsing history. Position 2 is
		// the second goods row, because this list's first row is at position 1.
		login("1", "zhangsan");
		click(lv, 2);
		Intent d = started(g, GoodsDetailActivity.class);
		assertEquals("十月稻田 五常大米 5kg", d.getStringExtra("title"));
		assertEquals("十月稻田 五常大米 5kg", new HistoryDao(g).selectHistory().get(0).getGoods_name());
		for (String cid : new String[] { "new", "hot" }) {
			// The "new" and "hot" cids use other requests, and each must still fill a first page
			// of 10.
			AbsListView l = (AbsListView) open(GoodsActivity.class, new Intent().putExtra("cid", cid)).findViewById(R.id.lv);
			waitRows(l, 10);
		}
	}

	@Test
	public void brandAndLimitedListsToBrandPage() throws Exception {
		PptmListActivity p = open(PptmListActivity.class, new Intent());
		AbsListView lv = (AbsListView) p.findViewById(R.id.lv);
		waitRows(lv, 10);
		scrollToEnd(lv);
		// The brand list has 18 brands in all: 10 on the first page and 8 on the second.
		waitRows(lv, 18);
		click(lv, 3);
		GoodsMainActivity b = follow(p, GoodsMainActivity.class);
		assertEquals("康师傅", text(b, R.id.title_name_tv));
		AbsListView goods = (AbsListView) b.findViewById(R.id.lv);
		waitRows(goods, 10);
		scrollToEnd(goods);
		// The brand page lists only that brand's goods: 12 over two pages, each title starting
		// with the brand name.
		waitRows(goods, 12);
		for (String t : column(goods, R.id.title)) {
			assertTrue(t, t.startsWith("康师傅"));
		}
		// Because of the one-row offset, position 12 is the row at data index 11.
		click(goods, 12);
		assertEquals(column(goods, R.id.title).get(11), started(b, GoodsDetailActivity.class).getStringExtra("title"));
		LimitTimeListActivity l = open(LimitTimeListActivity.class, new Intent());
		AbsListView ll = (AbsListView) l.findViewById(R.id.lv);
		waitRows(ll, 10);
		// Limited-time rows show their discount as text, here "5折".
		assertEquals("5折", column(ll, R.id.discount_tv).get(0));
		scrollToEnd(ll);
		waitRows(ll, 13);
		click(ll, 2);
		assertEquals("三只松鼠", text(follow(l, GoodsMainActivity.class), R.id.title_name_tv));
	}

	@Test
	public void categoriesAndSubCategoryPopup() throws Exception {
		ClassifyListActivity c = open(ClassifyListActivity.class, new Intent());
		AbsListView lv = (AbsListView) c.findViewById(R.id.lv);
		waitRows(lv, 6);
		// A category row joins its sub-category names with " | " and leaves a trailing separator.
		assertEquals("牛奶乳品 | 休闲零食 | 饮料冲调 | ", column(lv, R.id.content).get(0));
		click(lv, 2);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		AbsListView two = (AbsListView) popup().findViewById(R.id.classifytwo_lv);
		assertEquals(Arrays.asList("米面杂粮", "食用油", "调味品"), column(two, R.id.name_tv));
		// The popup list has no offset: position 1 is its second entry, 食用油, which opens goods cid
		// "22" with that name as the title.
		click(two, 1);
		Intent i = started(c, GoodsActivity.class);
		assertEquals("22", i.getStringExtra("cid"));
		GoodsActivity g = open(GoodsActivity.class, i);
		assertEquals("食用油", text(g, R.id.title_name_tv));
		waitRows((AbsListView) g.findViewById(R.id.lv), 10);
		// two is the popup list read earlier; clicking another category refills that same list
		// with the new sub-categories.
		click(lv, 6);
		assertEquals(Arrays.asList("奶粉", "纸尿裤", "婴儿辅食"), column(two, R.id.name_tv));
	}

	/**
	 * Waits until the collect status has a tag, the price begins with ￥ and the comment count is
	 * shown, since each of these parts of the screen fills separately.
	 */
	private GoodsDetailActivity detail(String id) throws InterruptedException {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("id", id).putExtra("title", "详情"));
		TestShop.idleUntil(() -> d.findViewById(R.id.collectstatus_tv).getTag() != null && text(d, R.id.new_price).startsWith("￥")
				&& text(d, R.id.comment_tv).startsWith("共有"));
		return d;
	}

	@Test
	public void goodsDetail() throws Exception {
		GoodsDetailActivity d = detail("1");
		assertEquals("伊利 纯牛奶 250ml×12盒", text(d, R.id.goodsname_tv));
		// Prices are shown with two decimals: 33.4 becomes "￥33.40".
		assertEquals("￥33.40", text(d, R.id.new_price));
		assertEquals("￥38.41", text(d, R.id.old_price));
		assertEquals("已售410", text(d, R.id.clickcount_tv));
		assertTrue(text(d, R.id.enddate_tv).startsWith("活动截止时间:2035-12-"));
		assertEquals("共有12条评论", text(d, R.id.comment_tv));
		tap(d, R.id.imgv);
		ImagePagerActivity pager = follow(d, ImagePagerActivity.class);
		// "1/1" means the image pager holds this goods' only image.
		assertEquals("1/1", text(pager, R.id.indicator_tv));
		tap(d, R.id.goodsdetaile_tv);
		assertEquals("http://www.shop.example/goods.php?id=1", started(d, UrlWebActivity.class).getStringExtra("url"));
		tap(d, R.id.comment_tv);
		AbsListView comments = (AbsListView) follow(d, CommentListAcytivity.class).findViewById(R.id.lv);
		waitRows(comments, 10);
		AbsListView guess = (AbsListView) d.findViewById(R.id.guesslove_gv);
		waitRows(guess, 6);
		assertEquals("伊利 QQ星儿童奶 250ml×24盒", column(guess, R.id.title1).get(0));
		// Clicking a guess item opens its detail screen and finishes the current one.
		click(guess, 0);
		assertEquals("伊利 QQ星儿童奶 250ml×24盒", started(d, GoodsDetailActivity.class).getStringExtra("title"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void addToCartAndBuyNow() throws Exception {
		GoodsDetailActivity d = detail("1");
		withText(d.getWindow().getDecorView(), "加入购物车").get(0).performClick();
		// When logged out, adding to the cart only asks for a login, and the dialog's single
		// button opens the login screen.
		assertEquals("登录之后才能加入购物车哦!", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn).performClick();
		started(d, LoginActivity.class);

		login("1", "zhangsan");
		withText(d.getWindow().getDecorView(), "加入购物车").get(0).performClick();
		assertEquals("成功加入购物车!", dialogText());
		// After login, adding succeeds, and the dialog's right button opens the cart.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_right).performClick();
		started(d, ShoppingCarActivity.class);
		GoodsDetailActivity d2 = detail("2");
		withText(d2.getWindow().getDecorView(), "立即购买").get(0).performClick();
		started(d2, ShoppingCarActivity.class);
		// Item 2's buy-now also goes into the cart, making 2 entries. The first holds item 1 at
		// its new price, 33.4 as a float, with a count of 1.
		List<GoodsBean> cart = new ShopCarDao(d).selectShopCar();
		assertEquals(2, cart.size());
		assertEquals(33.4f, cart.get(0).getGoods_price(), 0.001);
		assertEquals(1, cart.get(0).getShop_num());
	}

	@Test
	public void collectAndUncollect() throws Exception {
		GoodsDetailActivity out = detail("3");
		tap(out, R.id.collectstatus_tv);
		assertEquals("登录之后才能操作收藏哦!", dialogText());

		login("1", "zhangsan");
		GoodsDetailActivity d = detail("3");
		assertEquals("收藏", text(d, R.id.collectstatus_tv));
		tap(d, R.id.collectstatus_tv);
		TestShop.idleUntil(() -> "已收藏".equals(text(d, R.id.collectstatus_tv)));
		// A freshly opened detail shows the same status, so the collect state is kept by the
		// server and not only by this screen.
		assertEquals("已收藏", text(detail("3"), R.id.collectstatus_tv));
		tap(d, R.id.collectstatus_tv);
		TestShop.idleUntil(() -> "收藏".equals(text(d, R.id.collectstatus_tv)));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", text(detail("3"), R.id.collectstatus_tv));
		AbsListView guess = (AbsListView) d.findViewById(R.id.guesslove_gv);
		View cell = data(guess).getView(0, null, guess);
		TextView first = (TextView) cell.findViewById(R.id.collection_tv);
		// A guess cell's collect button first asks for confirmation and turns to 已收藏 only after
		// the right button is pressed.
		first.performClick();
		TestShop.idleUntil(() -> "您还没有收藏该商品".equals(dialogText()));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_right).performClick();
		TestShop.idleUntil(() -> "已收藏".equals(first.getText().toString()));
		// Binding item 1 into the cell shows 收藏 and binding item 0 again shows 已收藏, so the adapter
		// keeps the state per item, not per view.
		data(guess).getView(1, cell, guess);
		assertEquals("收藏", first.getText().toString());
		data(guess).getView(0, cell, guess);
		assertEquals("已收藏", first.getText().toString());

		GoodsActivity g = open(GoodsActivity.class, new Intent().putExtra("cid", "hot"));
		AbsListView lv = (AbsListView) g.findViewById(R.id.lv);
		waitRows(lv, 10);
		View row = data(lv).getView(1, null, lv);
		TextView collect = (TextView) row.findViewById(R.id.collection_tv);
		// Resetting the recorded dialogs makes the wait see only a dialog raised by this click.
		ShadowAlertDialog.reset();
		collect.performClick();
		TestShop.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您还没有收藏该商品".equals(dialogText()));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_right).performClick();
		TestShop.idleUntil(() -> "已收藏".equals(collect.getText().toString()));
		// Clicking an already collected row asks whether to remove it, and confirming turns it
		// back to 收藏.
		collect.performClick();
		TestShop.idleUntil(() -> "您已收藏该商品".equals(dialogText()));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_right).performClick();
		TestShop.idleUntil(() -> "收藏".equals(collect.getText().toString()));
		data(lv).getView(1, row, lv);
		assertEquals("收藏", collect.getText().toString());
	}

	@Test
	public void share() throws Exception {
		GoodsDetailActivity d = detail("1");
		withText(d.getWindow().getDecorView(), "分享").get(0).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("1小时超市", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the goods name, its discount, the goods url and the source, followed
		// on a new line by the goods image url.
		assertEquals("伊利 纯牛奶 250ml×12盒: 8.5折扣http://www.shop.example/goods.php?id=1 -- 来自: 1小时超市\n"
				+ "http://www.shop.example/images/201501/goods_img/1_G.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
