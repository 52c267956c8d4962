/*
 * Robolectric tests of core pieces. They cover IApplication's stored key/value settings and their
 * defaults, and MCResource's lookup of resources by name. They also check that the pull-to-refresh
 * list puts its header before the adapter's rows and routes a tap to the right position.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	@Test
	public void storedValuesAndDefaults() {
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		// Unset keys read as "" and false before anything is saved.
		assertEquals("", app.getStrValue("userid"));
		assertFalse(app.getBooleanValue("isLogion"));
		app.saveValue("userid", "42");
		app.saveValue("isLogion", true);
		// The value saved through the instance is read back through the static getInstance, so
		// both reach the same store.
		assertEquals("42", IApplication.getInstance().getStrValue("userid"));
		assertTrue(app.getBooleanValue("isLogion"));
		app.saveValue("logo", "a.png");
		// Saving null for a key must read back as "", like an unset key.
		app.saveValue("logo", null);
		assertEquals("", app.getStrValue("logo"));
	}

	@Test
	public void resourcesByName() {
		MCResource res = MCResource.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("http://www.shop.example/", res.getString("site"));
		assertEquals(R.string.app_name, res.getStringId("app_name"));
		assertNotEquals(0, res.getDrawableId("ic_launcher"));
		// An unknown name gives 0 instead of throwing.
		assertEquals(0, res.getViewId("no_such_view"));
	}

	@Test
	public void refreshHeaderComesFirstAndIsNotClickable() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LikeNeteasePull2RefreshListView lv = new LikeNeteasePull2RefreshListView(activity, null);
		// Completion calls with nothing in progress must be harmless, even when repeated.
		lv.onRefreshComplete();
		lv.onRefreshComplete();
		lv.onLoadMoreComplete();
		lv.onLoadMoreComplete();
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		final List<Integer> clicked = new ArrayList<Integer>();
		lv.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		activity.setContentView(lv);
		// Runs the pending layout so the list has rows to hit.
		shadowOf(Looper.getMainLooper()).idle();

		// Position 0 is the header, so the adapter's first string sits at 1.
		assertEquals("a", lv.getItemAtPosition(1));
		assertFalse(lv.getAdapter().isEnabled(0));
		long now = SystemClock.uptimeMillis();
		// A tap at y 5 lands on row "a", because the header has zero height.
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 5, 0));
		// Lets the click, which the list posts after the up event, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList(1), clicked);
	}
}
