/*
 * Checks the rules the list and comment screens rely on, against the shop server, which is started
 * before each test and stopped after it. Paging must append, a refresh must start again at page
 * one, paging must stop quietly at the end, and requests that failed while the server was stopped
 * must succeed when repeated. The tests also check that recycled rows keep no stale fields, that
 * the local collection keeps each service once, and that the comment count changes only after a
 * successful post.
 */
package com.evrorex.tp005.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.*;
import com.evrorex.tp005.adapter.NearyAdapter;
import com.evrorex.tp005.adapter.TimeShopAdapter;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.util.AddToCollection;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules these screens rest on: paging, the local collection list, the comment count. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		TestShop.stop();
	}

	@Test
	public void pagingAppendsRefreshStartsAgainAndStopsAtTheEnd() throws Exception {
		ListView lv = TestShop.open(CommentListAcytivity.class, new Intent().putExtra("goodsid", "1")).findViewById(R.id.lv);
		// The first page is 10 rows, and load-more adds 2.
		G.rows(lv, 10);
		String first = G.texts(G.row(lv, 1));
		TestShop.more(lv);
		G.rows(lv, 12);
		// A pull refresh goes back to 10 rows with the same first row, so it replaces the list
		// instead of appending to it.
		TestShop.pull(lv);
		G.rows(lv, 10);
		assertEquals(first, G.texts(G.row(lv, 1)));
		TestShop.more(lv);
		G.rows(lv, 12);
		TestShop.more(lv);
		// Past the last page, load-more shows the no-more-data toast.
		TestShop.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// After that, a further load-more makes no request and shows no toast. The sleep gives any
		// background work time to post before the looper is drained.
		TestShop.more(lv);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void listsPageAndRefreshAgainAfterFailedRequests() throws Exception {
		pagesAgain(TestShop.open(GroupPurchaseListActivity.class, null));
		pagesAgain(TestShop.open(ServiceListActivity.class, new Intent().putExtra("catid", "219")));
		pagesAgain(TestShop.open(EntityShopListActivity.class, null));
		pagesAgain(TestShop.open(SearchActivity.class, new Intent().putExtra("key", "g")));
	}

	/** A load-more and a refresh made while the server is down are made again; a refresh shows the first page. */
	private static void pagesAgain(Activity a) throws Exception {
		ListView lv = a.findViewById(R.id.lv);
		G.rows(lv, 10);
		String first = G.texts(G.row(lv, 1));
		TestShop.stop();
		// A load-more made while the server is down fails; the test then waits, restarts the
		// server and repeats it.
		TestShop.more(lv);
		TestShop.idleFor(300);
		TestShop.start();
		TestShop.more(lv);
		// Ten rows give a count of 12 once the two extra views are added, so a count above 12
		// shows the second page arrived.
		TestShop.idleUntil(() -> lv.getCount() > 12);
		TestShop.stop();
		TestShop.pull(lv);
		TestShop.idleFor(300);
		TestShop.start();
		TestShop.pull(lv);
		G.rows(lv, 10);
		// The refresh repeated after a failure still brings back page one.
		assertEquals(first, G.texts(G.row(lv, 1)));
	}

	@Test
	public void rowsShowOnlyTheirOwnItem() {
		Context ctx = RuntimeEnvironment.getApplication();
		GroupPBean sale = new GroupPBean();
		sale.setPromote_price("9.90");
		sale.setDiscount("5");
		TimeShopAdapter time = new TimeShopAdapter(Arrays.asList(sale, new GroupPBean()), ctx);
		// Row 1 is built into row 0's recycled view, so a bean without a promote price or discount
		// must not keep row 0's 9.90 and discount text.
		String plain = G.texts(time.getView(1, time.getView(0, null, null), null));
		assertFalse(plain, plain.contains("9.90") || plain.contains("5折"));
		NearyBean none = new NearyBean();
		none.setName("美食");
		none.setSub("");
		// An empty sub still shows the name followed by a colon.
		assertTrue(G.texts(new NearyAdapter(Arrays.asList(none), ctx).getView(0, null, null)).startsWith("美食:"));
	}

	@Test
	public void localCollectionKeepsEachServiceOnce() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		List<ServiceBean> services = JSON.parseArray(G.api("service_list&catid=218"), ServiceBean.class);
		AddToCollection local = AddToCollection.getInstance();
		// add returns 1 for a new service and -1 for one already kept. Entries stay in the order
		// they were added, under the "history" value.
		assertEquals(1, local.add(ctx, services.get(0)));
		assertEquals(1, local.add(ctx, services.get(1)));
		assertEquals(-1, local.add(ctx, services.get(0)));
		List<ServiceBean> kept = CollectionActivity.string2List(IApplication.getInstance().getStrValue("history"));
		assertEquals(2, kept.size());
		assertEquals(services.get(1).getTitle(), kept.get(1).getTitle());
		IApplication.getInstance().saveValue("history", "not a list");
		// When the stored text is not a list, add returns 0.
		assertEquals(0, local.add(ctx, services.get(2)));
	}

	@Test
	public void commentCountFollowsPostsNotRefusals() throws Exception {
		// A comment from user 2 already exists, so the detail screen starts at a count of one.
		G.api("comment_add&articleid=1001&content=ok&user_id=2");
		ServiceBean sb = JSON.parseArray(G.api("service_list&catid=218"), ServiceBean.class).get(0);
		ServiceDetailsActivity d = TestShop.open(ServiceDetailsActivity.class, new Intent().putExtra("sb", sb));
		TextView count = d.findViewById(R.id.comment_tv);
		TestShop.idleUntil(() -> "共有1条评论".equals(count.getText().toString()));
		TestShop.login("1", "zhangsan");
		d.goComment(null);
		CommentAcytivity c = TestShop.follow(d, CommentAcytivity.class);
		// Posting empty text is refused and the count stays at one.
		c.goRight(null);
		assertEquals("共有1条评论", count.getText().toString());
		EditText et = c.findViewById(R.id.editText);
		// The field holds at most 200 characters. Setting 250 keeps 200, deleting 190–200 leaves
		// 190, and inserting 30 at 100 fits only 10, so the text is back to 200 and the cursor
		// sits at 110.
		et.setText("长".repeat(250));
		et.getText().delete(190, 200);
		et.setSelection(100);
		et.getText().insert(100, "好".repeat(30));
		assertEquals("长".repeat(100) + "好".repeat(10) + "长".repeat(90), et.getText().toString());
		assertEquals(110, et.getSelectionStart());
		TestShop.stop();
		// With the server down the post fails and the comment screen stays open, so no count is
		// added.
		c.goRight(null);
		TestShop.idleFor(300);
		assertFalse(c.isFinishing());
		TestShop.start();
		((EditText) c.findViewById(R.id.editText)).setText("准时上门");
		c.goRight(null);
		TestShop.idleUntil(c::isFinishing);
		// Only the successful post raises the count to two, and the server's comment list now
		// contains it.
		assertEquals("共有2条评论", count.getText().toString());
		assertTrue(G.api("Getcomments&goods_id=1001").contains("准时上门"));
	}
}
