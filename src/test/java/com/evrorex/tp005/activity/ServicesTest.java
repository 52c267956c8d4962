/*
 * Exercises the 更多 list, the nearby keyword screen, the user's published services and the news
 * detail, each opened through StartApp.open and awaited with TestShop.idleUntil. Results are read
 * from list items, visible texts, started Intents, toasts and what the server and the application
 * then store. Logging in through TestShop.login decides which data a screen receives. One test
 * stops the server midway to check what the list keeps when no answer comes.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.StartApp.click;
import static com.evrorex.tp005.StartApp.open;
import static com.evrorex.tp005.StartApp.started;
import static com.evrorex.tp005.StartApp.texts;
import static com.evrorex.tp005.StartApp.toast;
import static com.evrorex.tp005.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.util.ObjectMutualString;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 更多, 附近, the user's published services with their detail, and the news detail, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Application instance, read for the keyword history that the nearby screen saves.
	 */
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void moreListsTheServiceTypesThenNearbyAndShops() throws Exception {
		Activity more = open(MoreListActivity.class, null);
		ListView lv = more.findViewById(R.id.lv);
		// The count is polled because the list fills only after the server answers.
		TestShop.idleUntil(() -> lv.getCount() == 8);
		assertEquals("家政", lv.getItemAtPosition(0));
		assertEquals("实体店", lv.getItemAtPosition(7));
		click(more, "搬家");
		Intent list = shadowOf(more).getNextStartedActivity();
		assertEquals(ServiceListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("221", list.getStringExtra("catid"));
		assertEquals("搬家", list.getStringExtra("title"));
		// 附近 opens the nearby screen itself rather than a service list with a catid.
		click(more, "附近");
		assertEquals(NearbyActivity.class, started(more).getClass());

		// Stopping the server mid-test makes the next load fail; the list is checked only once the
		// loading dialog has closed, and then holds two entries.
		TestShop.stop();
		Activity offline = open(MoreListActivity.class, null);
		TestShop.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ((ListView) offline.findViewById(R.id.lv)).getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nearbyKeywordIsRecordedAndSearched() throws Exception {
		Activity nearby = open(NearbyActivity.class, null);
		// Keywords arrive from the server, so the test waits for 火锅 before clicking it.
		TestShop.idleUntil(() -> texts(nearby).contains("火锅"));
		assertTrue(texts(nearby).contains("美食:"));
		click(nearby, "火锅");
		Intent search = shadowOf(nearby).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("火锅", search.getStringExtra("key"));
		// Tapping a keyword both starts the goods search with cid search and records the word; the
		// history is stored as a string that ObjectMutualString turns back into a Set.
		assertEquals("search", search.getStringExtra("cid"));
		assertTrue(((Set<String>) ObjectMutualString.string2object(app.getStrValue("historykeys"))).contains("火锅"));
	}

	@Test
	public void publishedServicesAreListedCalledAndDeleted() throws Exception {
		// Before login the list has nothing to show and says so by toast.
		open(PublishServiceListActivity.class, null);
		toast("您还没有发布服务");

		TestShop.login("1", "zhangsan");
		Activity mine = open(PublishServiceListActivity.class, null);
		TestShop.idleUntil(() -> texts(mine).containsAll(List.of("周末钟点保洁", "小区水电上门维修", "面包车小搬家")));
		click(mine, "周末钟点保洁");
		Activity detail = started(mine);
		assertTrue(texts(detail).containsAll(List.of("周末钟点保洁", "个人服务", "￥40", "13800138000", "0次")));
		click(detail, "拨打电话");
		// The call Intent is started only after the detail screen has handled the click, so the
		// test polls for it.
		TestShop.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());

		// findViewById returns the first row's title_tv, so the long click on left_lin below
		// targets 周末钟点保洁 as well.
		assertEquals("周末钟点保洁", text(mine, R.id.title_tv));
		mine.findViewById(R.id.left_lin).performLongClick();
		// Confirming the dialog deletes the service; the list reloads without it while the other
		// services stay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		TestShop.idleUntil(() -> !texts(mine).contains("周末钟点保洁"));
		assertTrue(texts(mine).contains("面包车小搬家"));
		// The detail screen opened before the deletion is still open, and calling from it now ends
		// in the failure toast.
		click(detail, "拨打电话");
		toast("拨打失败,请重试");
	}

	@Test
	public void newsDetailShowsTheArticleAndCountsAComment() throws Exception {
		TestShop.login("1", "zhangsan");
		// The detail screen shows the title from this bean before any answer arrives, as the
		// assertion after opening it shows.
		CommonListBean cb = new CommonListBean();
		cb.setId("2001");
		cb.setModelid("1");
		cb.setTitle("1小时超市福田店开业");
		cb.setInputtime("2015-01-04");
		Activity detail = open(InformationDetailActivity.class, new Intent().putExtra("cb", cb));
		assertEquals("1小时超市福田店开业", text(detail, R.id.title_tv));
		// The loading dialog closing marks the article's answer as handled.
		TestShop.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(detail, "评论");
		Activity comment = started(detail);
		((EditText) comment.findViewById(R.id.editText)).setText("开业快乐");
		click(comment, "发表");
		toast("评论成功");
		// The still-open detail counts 1 comment after posting; reopening shows 1 again, so the
		// count comes from the server and not from the screen.
		assertEquals("共有1条评论", text(detail, R.id.comment_tv));

		Activity again = open(InformationDetailActivity.class, new Intent().putExtra("cb", cb));
		TestShop.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("共有1条评论", text(again, R.id.comment_tv));
	}
}
