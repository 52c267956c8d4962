/*
 * Exercises the logged-in personal screens against TestShop's server: the more and settings
 * screens, the help list, the about page and feedback. It also covers the 200-character text
 * limit, browsing history, both collection lists, and paged lists after failed or empty answers.
 * Each test starts the server and logs in as user 2. Many steps then idle the main looper through
 * TestShop.idleUntil until a network answer has changed a view, an adapter or the toast count, so
 * assertions only read settled state.
 */
package com.evrorex.tp005.account;

import static com.evrorex.tp005.TestShop.*;
import static com.evrorex.tp005.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;
import com.evrorex.tp005.db.HistoryDao;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** More, settings, help, about, feedback, history and collections, against the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		// Every test runs as user 2, the same user that seed writes server rows for.
		login("2", "lisi");
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void moreCachePhoneVersionAndRows() throws Exception {
		File cached = new File(app.getCacheDir(), "page.bin");
		// 5000 bytes shows as 4.88KB: 5000 / 1024 = 4.8828…, shown with two decimals.
		Files.write(cached.toPath(), new byte[5000]);
		UserMoreActivity more = open(UserMoreActivity.class);
		assertEquals("lisi", text(more, "user_name_text"));
		assertEquals(View.GONE, view(more, "login_lin").getVisibility());
		assertEquals("4.88KB", text(more, "cacheSize_tv"));
		more.clearCache(null);
		assertEquals("是否清除缓存大小:4.88KB ?", dialogText());
		// The right button confirms. Only then is the cache emptied and the size label reset to
		// 0KB.
		dialogClick(R.id.dialog_btn_right);
		assertEquals("0KB", text(more, "cacheSize_tv"));
		assertFalse(cached.exists());

		assertEquals("当前版本已经是最新版本", toast(() -> more.update(null)));
		// Clearing the cached number makes the wait below end only after the phone number has come
		// back from the server.
		Constant.tel = null;
		more.lxkf(null);
		TestShop.idleUntil(() -> Constant.tel != null);
		assertEquals("联系电话:400-800-1234", dialogText());
		dialogClick(R.id.dialog_btn);
		// The dialog's button places the call, which shows up as a call action with a tel: URI.
		assertEquals("android.intent.action.CALL tel:400-800-1234", started(more));
		more.goAbout(null);
		assertEquals("http://www.shop.example/ShopApi.html?act=About", shadowOf(more).getNextStartedActivity().getStringExtra("url"));
		more.helpCenter(view(more, "cacheSize_tv"));
		assertEquals(HelpCenterListActivity.class.getName(), started(more));
		more.feedbackAdvise(null);
		assertEquals(AdviceFedback.class.getName(), started(more));
		more.userchange(null);
		assertEquals("lisi", text(follow(more, UserChangeActivity.class), "tv_username"));
		more.publishServiceList(null);
		assertEquals(PublishServiceListActivity.class.getName(), started(more));
	}

	@Test
	public void settingsRowsAndLogout() throws Exception {
		// The settings screen is reached from the 我的 tab of the main screen, so the logout at the
		// end can be checked on that tab's own screen.
		UserCenterActivity mine = mine();
		mine.set(null);
		SetActivity set = follow(mine, SetActivity.class);
		assertEquals("退出登录", text(set, "tv_log"));
		File cached = new File(app.getCacheDir(), "page.bin");
		Files.write(cached.toPath(), new byte[5000]);
		// Unlike the more screen, settings clears the cache at once, without a confirmation
		// dialog, and only reports it in a toast.
		set.clearCache(null);
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		Constant.tel = null;
		set.phone(null);
		TestShop.idleUntil(() -> Constant.tel != null);
		// Here the call prompt is a standard AlertDialog, so its message and positive button are
		// read through the shadow.
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打:400-800-1234", shadowOf(call).getMessage());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.intent.action.CALL tel:400-800-1234", started(set));

		assertEquals("已是最新版本", toast(() -> set.update(null)));
		// Lowering the installed version name to 0.9 makes the server's 1.0 newer, so the second
		// check offers an update instead of the toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		set.update(null);
		// The offer is recognised as the first alert dialog that is not the earlier call prompt.
		TestShop.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != call);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本:v1.0是否更新?", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer opens the download link with a view action.
		assertEquals("android.intent.action.VIEW http://www.shop.example/download/sunshop-1.0.apk", started(set));
		set.feedbackAdvise(null);
		assertEquals(AdviceFedback.class.getName(), started(set));
		set.goAbout(null);
		assertEquals(AboutUs.class.getName(), started(set));
		set.logout(null);
		// Logout finishes the settings screen, and the already created 我的 tab screen shows its
		// logged-out label again.
		assertTrue(set.isFinishing());
		assertFalse(app.getBooleanValue("isLogion"));
		assertEquals("未登录", text(mine, "user_name_text"));
	}

	@Test
	public void helpClassesAndAnArticle() throws Exception {
		HelpCenterListActivity help = open(HelpCenterListActivity.class);
		ExpandableListView elv = (ExpandableListView) view(help, "elv");
		// The adapter is only set once the help classes arrive from the server, so the wait keys
		// on it.
		TestShop.idleUntil(() -> elv.getExpandableListAdapter() != null);
		ExpandableListAdapter classes = elv.getExpandableListAdapter();
		assertEquals(4, classes.getGroupCount());
		assertEquals("新手上路", classes.getGroup(0));
		assertEquals(3, classes.getChildrenCount(0));
		// Clicking the second child of the first group opens that article in UrlWebActivity. Its
		// title and a help URL with its id are passed as extras.
		classes.getChildView(0, 1, false, null, elv).performClick();
		Intent article = shadowOf(help).getNextStartedActivity();
		assertEquals(UrlWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("会员注册", article.getStringExtra("title"));
		assertEquals("http://www.shop.example/help.php?id=2", article.getStringExtra("url"));
	}

	@Test
	public void aboutUsLoadsTheServersAboutPage() throws Exception {
		SetActivity set = open(SetActivity.class);
		set.goAbout(null);
		AboutUs about = follow(set, AboutUs.class);
		// The WebView's last loaded URL is read, then fetched directly from the same server to
		// check what the page contains.
		String url = shadowOf((WebView) view(about, "webview")).getLastLoadedUrl();
		assertEquals("http://www.shop.example/api/teaapi.php?act=about&siteid=1", url);
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<h3>1小时超市</h3>") && page.contains("客服电话: 400-800-1234"));
	}

	@Test
	public void feedbackNeedsTextAndPhone() throws Exception {
		AdviceFedback fb = open(AdviceFedback.class);
		assertEquals("请输入您的宝贵意见", toast(() -> fb.goRight(null)));
		type(fb, "et_advice", "送货很快");
		// The counter shows the typed length out of 200; the text typed here is 4 characters long.
		assertEquals("4/200", text(fb, "comment_tv"));
		assertEquals("请输入您的手机号码", toast(() -> fb.goRight(null)));
		type(fb, "phone_edit", "13800000000");
		// Feedback is sent only when both the text and the phone are filled, and success closes
		// the screen.
		assertEquals("您的建议已提交，谢谢您提交的宝贵建议！", toast(() -> fb.goRight(null)));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void textsStopAt200AndAnAddressNeedsItsRegions() throws Exception {
		AdviceFedback fb = open(AdviceFedback.class);
		// The server is stopped after the feedback screen opens, so the address screen opens
		// without it.
		TestShop.stop();
		AddAddressActivity add = TestShop.open(AddAddressActivity.class, new Intent().putExtra("type", "add"));
		for (EditText et : new EditText[] { (EditText) view(fb, "et_advice"), (EditText) view(add, "address_detail") }) {
			// Appending a 201st character is dropped, and the cursor stays at 200.
			et.setText("x".repeat(200));
			et.setSelection(200);
			et.getText().append("y");
			assertEquals("x".repeat(200) + " 200", et.getText() + " " + et.getSelectionStart());
			et.setText("x".repeat(195));
			et.setSelection(50);
			// With 195 characters, only 5 of the 10 inserted fit. That gives 50 x's, then 01234,
			// then the remaining 145 x's, 200 in all, with the cursor after the kept part at 55.
			et.getText().insert(50, "0123456789");
			assertEquals("x".repeat(50) + "01234" + "x".repeat(145) + " 55", et.getText() + " " + et.getSelectionStart());
		}
		type(add, "address_name", "李四");
		type(add, "address_phone", "13900139000");
		type(add, "address_yzbm", "518000");
		// The typed fields are filled but no region was chosen, so saving is refused with the
		// region toast.
		assertEquals("请选择所在地区", toast(() -> add.goRight(null)));
	}

	@Test
	public void historyOfTwoViewedGoodsThenClear() throws Exception {
		GoodsActivity hot = Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("title", "热卖").putExtra("cid", "hot")).setup().get();
		ListView list = (ListView) view(hot, "lv");
		// More than three rows are awaited so that rows 1 and 2 both exist.
		TestShop.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		String first = rowText(list, 1), second = rowText(list, 2);
		// Clicking a row opens that good and records it in the viewing history.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		UserCenterActivity mine = open(UserCenterActivity.class);
		mine.history(null);
		HistoryActivity history = follow(mine, HistoryActivity.class);
		ListView lv = (ListView) view(history, "lv");
		assertEquals(2, lv.getAdapter().getCount());
		// The order of history rows is not asserted, only that their two titles match the two
		// clicked rows.
		assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(Arrays.asList(rowText(lv, 0), rowText(lv, 1))));
		lv.performItemClick(null, 1, 1);
		// Opening a history row passes its title to the screen it starts.
		assertEquals(rowText(lv, 1), shadowOf(history).getNextStartedActivity().getStringExtra("title"));
		history.clearAll(null);
		// After clearAll, the empty-view layout shows and the history table holds no rows.
		assertEquals(View.VISIBLE, view(history, "lin").getVisibility());
		assertEquals(0, new HistoryDao(history).selectHistory().size());
	}

	@Test
	public void collectedGoodsOnTheServerAndLocalServices() throws Exception {
		for (String id : new String[] { "1", "2" }) {
			GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
			// Each click waits until the collect label carries a tag. The label is then awaited
			// until it reads as collected.
			TestShop.idleUntil(() -> view(d, "collectstatus_tv").getTag() != null);
			view(d, "collectstatus_tv").performClick();
			TestShop.idleUntil(() -> text(d, "collectstatus_tv").equals("已收藏"));
		}
		CollectionListActivity server = open(CollectionListActivity.class);
		GridView gv = (GridView) view(server, "gv");
		TestShop.idleUntil(() -> gv.getAdapter() != null);
		assertEquals(2, gv.getAdapter().getCount());
		View row = gv.getAdapter().getView(0, null, gv);
		// The row view is built straight from the adapter. Its collect label uncollects that good
		// on the server, shows a toast and relabels itself.
		assertEquals("已取消收藏", toast(() -> row.findViewById(R.id.collection_tv).performClick()));
		assertEquals("已取消", ((TextView) row.findViewById(R.id.collection_tv)).getText());
		assertEquals("没有数据", toast(() -> server.bybtn2(null)));

		ServiceListActivity housework = Robolectric.buildActivity(ServiceListActivity.class, new Intent().putExtra("catid", "218")).setup().get();
		ListView services = (ListView) view(housework, "lv");
		TestShop.idleUntil(() -> services.getAdapter() != null && services.getAdapter().getCount() > 3);
		for (int i = 1; i <= 2; i++) {
			// Rows 1 and 2 are opened through their left part, and each service is collected
			// locally with a success toast.
			services.getAdapter().getView(i, null, services).findViewById(R.id.left_lin).performClick();
			ServiceDetailsActivity sd = follow(housework, ServiceDetailsActivity.class);
			sd.collect(null);
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		}
		UserMoreActivity more = open(UserMoreActivity.class);
		more.collection(null);
		CollectionActivity local = follow(more, CollectionActivity.class);
		ListView lv = (ListView) view(local, "lv");
		assertEquals(2, lv.getAdapter().getCount());
		local.goRight(null);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.choose).performClick();
		local.delChoosedItem(null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Local service collections are kept as a list string under the stored key history, which
		// string2List parses. Deleting one chosen row leaves 1 entry, and deleting all leaves 0
		// and hides the list.
		assertEquals(1, CollectionActivity.string2List(app.getStrValue("history")).size());
		local.chooseAll(null);
		local.delChoosedItem(null);
		assertEquals(0, CollectionActivity.string2List(app.getStrValue("history")).size());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void listsEndTheirRefreshAndPagingOnFailedOrEmptyAnswers() throws Exception {
		CollectionListActivity c = open(CollectionListActivity.class);
		ListView clv = (ListView) view(c, "refresh_lv");
		// User 2 has no collected goods yet, so the first load ends in a toast, and a refresh
		// repeats the no-data answer.
		TestShop.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("没有数据", toast(() -> TestShop.pull(clv)));
		// seed(12) adds 12 addresses and 12 collected goods for user 2.
		seed(12);
		ListView lv = (ListView) view(open(AddressListActivity.class), "lv");
		TestShop.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		// With the server stopped, a refresh and two page loads fail. After idling, neither list
		// may still report itself busy.
		TestShop.stop();
		TestShop.pull(clv);
		TestShop.more(lv);
		TestShop.idleFor(300);
		TestShop.more(clv);
		TestShop.idleFor(300);
		assertFalse(TestShop.busy(clv) || TestShop.busy(lv));
		TestShop.start();
		seed(12);
		// Another 12 rows are seeded, and one more page takes the address list from 12 rows to 14.
		TestShop.more(lv);
		TestShop.idleUntil(() -> lv.getAdapter().getCount() == 14);
		TestShop.stop();
		// A refresh fails with the server off. Once the server is back, a second refresh answers
		// no data, leaving 2 rows and no list busy.
		TestShop.pull(lv);
		TestShop.idleFor(300);
		TestShop.start();
		assertEquals("没有数据", toast(() -> TestShop.pull(lv)));
		assertFalse(TestShop.busy(clv) || TestShop.busy(lv));
		assertEquals(2, lv.getAdapter().getCount());
		TestShop.stop();
		// Freshly opened lists are refreshed with the server off, then paged once it is up again.
		// This step asserts nothing and passes as long as idling raises no error.
		ListView[] off = { (ListView) view(open(AddressListActivity.class), "lv"), (ListView) view(open(CollectionListActivity.class), "refresh_lv") };
		for (ListView l : off) {
			TestShop.pull(l);
		}
		TestShop.idleFor(300);
		TestShop.start();
		seed(12);
		for (ListView l : off) {
			TestShop.more(l);
		}
		TestShop.idleFor(500);
	}

	private static String rowText(ListView lv, int position) {
		// Builds the row view from the adapter and reads its title label, so it also works for
		// rows not laid out on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.title)).getText().toString();
	}
}
