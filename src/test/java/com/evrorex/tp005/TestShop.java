/*
 * Runs ShopServer's HttpServer in the test JVM and sets http.proxyHost and http.proxyPort so the
 * app's HTTP requests reach it, whatever host they name. Answers come back on other threads and
 * post to the main looper, so idleUntil alternates idling it with short sleeps until a condition
 * holds. The other helpers open activities, follow started intents, and drive the pull-to-refresh
 * list by touch and scroll calls.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/**
 * Test helper: the shop server replacement in-process on a free port, the app pointed at it
 * through the JVM's HTTP proxy, and the main looper idled until the answers have arrived; also
 * the steps every area's tests share (a stored session, opening and following screens, reading them).
 */
public final class TestShop {
	/**
	 * The one running server; start replaces it and stop clears it.
	 */
	private static HttpServer server;

	/** Starts a fresh server (fresh state) and points http.proxyHost/http.proxyPort at it. */
	public static void start() throws Exception {
		// Stopping first drops any server a failed test left running.
		stop();
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static void stop() {
		if (server != null) {
			// Delay 0 stops at once, without waiting for open exchanges.
			server.stop(0);
			server = null;
		}
	}

	/** Idles the main looper until done holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The limit is 10,000 ms of real time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's answer");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives request threads time to answer before the next idle.
			Thread.sleep(10);
		}
	}

	/** Idles the main looper for ms milliseconds, so that answers still on their way land first. */
	public static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// For example, idleFor(300) idles for about 300 ms, for cases where no condition shows a
		// request has ended.
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Stores a session as LoginActivity does. */
	public static void login(String userid, String username) {
		IApplication app = IApplication.getInstance();
		app.saveValue("isLogion", true);
		app.saveValue("userid", userid);
		app.saveValue("username", username);
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		// Unlike StartApp.open, this does not call visible().
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen that from started last: asserts its class and returns its intent. */
	public static Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds the screen that from started last, checking it is c. */
	public static <T extends Activity> T follow(Activity from, Class<T> c) {
		return open(c, started(from, c));
	}

	private static void scrollTo(ListView lv, int position) {
		lv.setSelection(position);
		// Both measure specs are 0 (UNSPECIFIED), and a 100000 px tall layout gives room for every
		// row, so the last visible position can reach the end.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 100000);
	}

	/** Scrolls to the end and lets the list ask for its next page. */
	public static void more(ListView lv) {
		// Calls onScrollStateChanged directly because no real scroll happens. The cast needs a
		// list that implements OnScrollListener, as LikeNeteasePull2RefreshListView does.
		scrollTo(lv, lv.getCount() - 1);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the top, pulls the list down past its threshold and lets go: a refresh. */
	public static void pull(ListView lv) {
		scrollTo(lv, 0);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// A 400 px drag from y 0 makes a 200 px header, which passes the 60 dp threshold while
		// density is below 10/3.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Whether the pull-to-refresh list still shows its refreshing header or its loading footer. */
	public static boolean busy(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// TextView.setHeight also sets the maximum height, so the header's getMaxHeight is its
		// height. Position 0 is the header and the last position is the footer.
		return ((TextView) a.getView(0, null, lv)).getMaxHeight() > 0 || "正在加载...".equals(((TextView) a.getView(a.getCount() - 1, null, lv)).getText());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's dialog shown last. */
	public static String dialogText() {
		// The dialog's content holds the message in a TextView with the id dialog_txt.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_txt)).getText().toString();
	}
}
