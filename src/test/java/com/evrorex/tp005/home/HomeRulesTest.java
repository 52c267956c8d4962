/*
 * Checks the rules the home-area screens keep at their edges, against the same shop server started
 * and stopped around each test. An answer with no goods shows "没有数据", and paging after a sort
 * keeps the order. A list stops with "没有更多数据" at its end. Failed loads leave a list as it was, so
 * later scrolls resume where it stopped. The banner stops moving once its screen is destroyed, and
 * logged-out taps ask for a login instead of acting.
 */
package com.evrorex.tp005.home;

import static com.evrorex.tp005.TestShop.*;
import static com.evrorex.tp005.home.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.db.ShopCarDao;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the home-area jobs rest on: the "no data" rule, paging and sort, the logged-out branches. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	@Before
	public void up() throws Exception {
		TestShop.start();
	}

	@After
	public void down() {
		TestShop.stop();
	}

	@Test
	public void shortAnswersCountAsNoData() throws Exception {
		// A search with no matches shows the no-data toast and leaves the list empty; the toast is
		// reset so the brand check must raise a new one.
		GoodsActivity g = open(GoodsActivity.class, new Intent().putExtra("cid", "search").putExtra("key", "不存在的商品"));
		TestShop.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((AbsListView) g.findViewById(R.id.lv)));
		ShadowToast.reset();
		open(GoodsMainActivity.class, new Intent().putExtra("bid", "99").putExtra("title", "无此品牌"));
		TestShop.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));

		// Logged in, so the empty results below cannot come from the login branch. For unknown
		// goods, adding to the cart and sharing show no dialog, start nothing and leave the cart
		// empty.
		login("1", "zhangsan");
		GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("id", "9999").putExtra("title", "无此商品"));
		TestShop.idleUntil(() -> "共有0条评论".equals(text(d, R.id.comment_tv)));
		assertEquals("", text(d, R.id.goodsname_tv));
		ShadowAlertDialog.reset();
		withText(d.getWindow().getDecorView(), "加入购物车").get(0).performClick();
		withText(d.getWindow().getDecorView(), "分享").get(0).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, new ShopCarDao(d).selectShopCar().size());
	}

	@Test
	public void pagingKeepsTheSortAndStopsAtTheEnd() throws Exception {
		GoodsActivity g = open(GoodsActivity.class, new Intent().putExtra("cid", "search").putExtra("key", "伊利"));
		AbsListView lv = (AbsListView) g.findViewById(R.id.lv);
		waitRows(lv, 10);
		// Sorting by price and then paging keeps the ascending order across the page boundary for
		// all 12 rows.
		tap(g, R.id.btn1);
		TestShop.idleUntil(() -> prices(lv).get(0) == 26.4);
		scrollToEnd(lv);
		waitRows(lv, 12);
		List<Double> p = prices(lv);
		for (int i = 1; i < p.size(); i++) {
			assertTrue(p.toString(), p.get(i - 1) <= p.get(i));
		}

		PptmListActivity b = open(PptmListActivity.class, new Intent());
		AbsListView brands = (AbsListView) b.findViewById(R.id.lv);
		waitRows(brands, 10);
		scrollToEnd(brands);
		waitRows(brands, 18);
		// Scrolling past the 18th brand only shows the end toast; the row count stays at 18.
		scrollToEnd(brands);
		TestShop.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(18, rows(brands));
	}

	@Test
	public void failedOrEmptyAnswersEndTheRefreshAndKeepThePage() throws Exception {
		GoodsActivity none = open(GoodsActivity.class, new Intent().putExtra("cid", "search").putExtra("key", "不存在的商品"));
		// Each pull on the empty search must raise its own toast, which is why the toast is reset
		// each time.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			pull(none.findViewById(R.id.lv));
			TestShop.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		}
		AbsListView goods = (AbsListView) open(GoodsActivity.class, new Intent().putExtra("cid", "2")).findViewById(R.id.lv);
		AbsListView sales = (AbsListView) open(LimitTimeListActivity.class, new Intent()).findViewById(R.id.lv);
		AbsListView cats = (AbsListView) open(ClassifyListActivity.class, new Intent()).findViewById(R.id.lv);
		waitRows(goods, 10);
		waitRows(sales, 10);
		// With the server down, the next page and the refresh both fail. After restarting, the
		// goods still grow 20, 30, 36, so the failed page was not counted as loaded.
		TestShop.stop();
		scrollToEnd(goods);
		scrollToEnd(sales);
		pull(cats);
		TestShop.idleFor(300);
		TestShop.start();
		for (int n : new int[] { 20, 30, 36 }) {
			scrollToEnd(goods);
			waitRows(goods, n);
		}
		scrollToEnd(sales);
		waitRows(sales, 13);
		// The adapter is cleared so that waiting for 6 rows proves the retried refresh reloaded
		// the categories.
		cats.setAdapter(null);
		pull(cats);
		waitRows(cats, 6);

		// The activity is built directly, without the MainActivity host, so that its lifecycle can
		// be ended here.
		ActivityController<MainpageActivity> c = Robolectric.buildActivity(MainpageActivity.class, new Intent()).setup();
		ViewPager vp = (ViewPager) c.get().findViewById(R.id.vp);
		TestShop.idleUntil(() -> vp.getCurrentItem() == 1);
		c.destroy();
		// 3500 ms after destroy the banner is still on page 1, so the automatic paging stops with
		// the activity.
		TestShop.idleFor(3500);
		assertEquals(1, vp.getCurrentItem());
	}

	@Test
	public void loggedOutAsksToLogIn() throws Exception {
		MainpageActivity home = open(MainpageActivity.class, new Intent());
		tap(home, R.id.title_right_lin);
		// The cart button asks for a login on both the home and category screens when logged out.
		assertEquals("登录之后才能查看购物车哦!", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn).performClick();
		started(home, LoginActivity.class);
		ClassifyListActivity c = open(ClassifyListActivity.class, new Intent());
		tap(c, R.id.title_right_lin);
		assertEquals("登录之后才能查看购物车哦!", dialogText());

		GoodsActivity g = open(GoodsActivity.class, new Intent().putExtra("cid", "new"));
		AbsListView lv = (AbsListView) g.findViewById(R.id.lv);
		waitRows(lv, 10);
		data(lv).getView(0, null, lv).findViewById(R.id.collection_tv).performClick();
		assertEquals("登录之后才能操作收藏哦!", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_right).performClick();
		started(g, LoginActivity.class);
		// When logged out, opening a goods detail from a list does not add to the browsing
		// history.
		click(lv, 1);
		started(g, GoodsDetailActivity.class);
		assertEquals(0, new HistoryDao(g).selectHistory().size());

		GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("id", "5"));
		TestShop.idleUntil(() -> text(d, R.id.new_price).startsWith("￥"));
		// Buy-now when logged out shows only the login dialog; nothing is started and the cart
		// stays empty.
		withText(d.getWindow().getDecorView(), "立即购买").get(0).performClick();
		assertEquals("登录之后才能加入购物车哦!", dialogText());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, new ShopCarDao(d).selectShopCar().size());

		// After login, the same home instance opens the cart directly.
		login("1", "zhangsan");
		tap(home, R.id.title_right_lin);
		started(home, ShoppingCarActivity.class);
	}
}
