/*
 * Drives four browsing screens in Robolectric and checks what each shows and starts. Each screen
 * is opened through StartApp.open with an Intent of extras, or with null. Every test runs between
 * TestShop.start and TestShop.stop, so screens that load data receive it during the idleUntil
 * waits. The web page is checked through its ShadowWebView and the pager through its indicator
 * text. The brand page is checked through the adapter wrapped by its list's header and footer, and
 * the city list through the home tab it changes.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.StartApp.click;
import static com.evrorex.tp005.StartApp.open;
import static com.evrorex.tp005.StartApp.started;
import static com.evrorex.tp005.StartApp.toast;
import static com.evrorex.tp005.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.TestShop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web page, the image pager, the brand page and the city list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void webPageLoadsItsUrlAndFollowsLinksInPlace() {
		String url = "http://www.shop.example/tools.php?id=1";
		Activity web = open(UrlWebActivity.class, new Intent().putExtra("url", url).putExtra("title", "快递查询"));
		assertEquals("快递查询", text(web, R.id.title_name_tv));
		WebView view = web.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(url, shadow.getLastLoadedUrl());
		// Returning true means the client handled the link itself, and the next assertion shows it
		// loaded the link into the same view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/help.php?id=1"));
		assertEquals("http://www.shop.example/help.php?id=1", shadow.getLastLoadedUrl());

		// With no Intent there is no url extra, so nothing is ever loaded.
		web = open(UrlWebActivity.class, null);
		assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void imagePagerClampsItsIndexAndCloses() {
		Activity none = open(ImagePagerActivity.class, null);
		assertEquals("0/0", text(none, R.id.indicator_tv));
		String[] urls = { "http://www.shop.example/a.jpg", "http://www.shop.example/b.jpg", "http://www.shop.example/c.jpg" };
		// Index 7 is past the three urls, yet the indicator reads 3/3, so the index is clamped to
		// the last page and counted from 1.
		Activity pager = open(ImagePagerActivity.class, new Intent().putExtra("image_urls", urls).putExtra("image_index", 7));
		assertEquals("3/3", text(pager, R.id.indicator_tv));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals("1/3", text(pager, R.id.indicator_tv));
		pager.findViewById(R.id.image_pager_root).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void brandPageListsTheBrandsGoodsAndLoadsMore() throws Exception {
		Activity brand = open(GoodsMainActivity.class, new Intent().putExtra("title", "伊利").putExtra("bid", "1"));
		ListView lv = brand.findViewById(R.id.lv);
		TestShop.idleUntil(() -> lv.getAdapter() != null);
		// The first answer fills ten rows; getWrappedAdapter counts only those, while the list's
		// own getCount also includes the header and footer rows.
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		click(brand, "伊利 纯牛奶 250ml×12盒");
		Intent detail = shadowOf(brand).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("伊利 纯牛奶 250ml×12盒", detail.getStringExtra("title"));
		// Moving near the end, idling until the last row is visible and then reporting an idle
		// scroll loads the next page, which brings the count from 10 to 12.
		lv.setSelection(lv.getCount() - 2);
		TestShop.idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestShop.idleUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 12);

		Activity unknown = open(GoodsMainActivity.class, new Intent().putExtra("title", "无").putExtra("bid", "99"));
		toast("没有数据");
		// An unknown brand id gets the no-data toast and leaves the adapter present but empty.
		assertEquals(0, ((HeaderViewListAdapter) ((ListView) unknown.findViewById(R.id.lv)).getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void cityChosenFromTheHomeTitle() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		// Tab activities are looked up by their tab tag, and the city text appears only after the
		// home tab's data arrives, hence the wait.
		Activity home = main.getLocalActivityManager().getActivity("首页");
		TestShop.idleUntil(() -> "深圳".equals(text(home, R.id.city_tv)));
		click(home, "深圳");
		Activity cities = started(home);
		click(cities, "杭州");
		// Picking a city finishes the list and writes the choice both to Constant.city and back
		// into the home title.
		assertTrue(cities.isFinishing());
		assertEquals("杭州", Constant.city);
		assertEquals("杭州", text(home, R.id.city_tv));
	}
}
