/*
 * Checks start-up through StartApp.launch. The first launch shows the SplashActivity1 guide, and a
 * later launch in the same test goes straight to MainActivity. After the guide, the home tab's
 * pager and texts are read from the server's data. Each of the five tabs is then selected to check
 * which activity it hosts.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.StartApp.click;
import static com.evrorex.tp005.StartApp.launch;
import static com.evrorex.tp005.StartApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.StartApp;
import com.evrorex.tp005.TestShop;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher, the guide on a first launch, the five tabs and the home tab's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheTabsWithTheServersData() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof SplashActivity1);
		click(guide, "立即体验");
		MainActivity main = (MainActivity) started(guide);
		assertTrue(guide.isFinishing());
		// IApplication.getCn holds the running MainActivity once it has started.
		assertEquals(main, IApplication.getCn());

		MainpageActivity home = StartApp.home(main);
		assertEquals(4, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
		List<String> shown = StartApp.texts(home);
		// The collected texts are the failure message, so a missing item shows what was on screen
		// instead.
		assertTrue(shown.toString(), shown.containsAll(List.of("深圳", "快递查询", "亨氏 酸奶溶豆 三盒装", "海天 上等蚝油 500ml")));

		String[] tabs = { "首页", "分类", "团购", "资讯", "我的" };
		Class<?>[] screens = { MainpageActivity.class, ClassifyListActivity.class, GroupPurchaseListActivity.class,
				InformationActivity.class, UserCenterActivity.class };
		assertEquals(5, main.getTabWidget().getTabCount());
		for (int i = 0; i < 5; i++) {
			// A tab's activity is started when its tab is first selected, so each tab is selected
			// before being looked up by its tag.
			main.getTabHost().setCurrentTab(i);
			assertEquals(screens[i], main.getLocalActivityManager().getActivity(tabs[i]).getClass());
		}
	}

	@Test
	public void laterLaunchGoesStraightToTheTabs() throws Exception {
		assertTrue(launch() instanceof SplashActivity1);
		// Only the first launch in a test shows the guide; the second one, with nothing else in
		// between, opens the tabs.
		assertTrue(launch() instanceof MainActivity);
	}
}
