/*
 * Shared helpers for the home-area tests that read, wait on and drive lists and views under
 * Robolectric. Rows are read through data, which leaves out header and footer views, so rows,
 * column and prices count only the adapter's own items. click, by contrast, uses the list's full
 * adapter positions. Waits go through TestShop.idleUntil, while tap and click drain the main
 * looper so that a click's effect can be checked right after it.
 */
package com.evrorex.tp005.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.TestShop;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the home-area tests: read and click list rows, find views by their text. */
final class Screens {
	/** The adapter's own rows (headers and footers left out). */
	static ListAdapter data(AbsListView lv) {
		ListAdapter a = lv.getAdapter();
		// Pull lists wrap their adapter to add header and footer views, so the wrapped adapter is
		// unwrapped first.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(AbsListView lv) {
		// A list with no adapter counts as empty, so a test can clear the adapter and then wait
		// for a reload.
		return data(lv) == null ? 0 : data(lv).getCount();
	}

	static void waitRows(AbsListView lv, int n) throws InterruptedException {
		// Passes once the list has at least n rows, so a list that has grown past n also passes.
		TestShop.idleUntil(() -> rows(lv) >= n);
	}

	/** The text of view id in each row, as the row shows it. */
	static List<String> column(AbsListView lv, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			// Each row is built fresh with a null convertView, so the text comes from binding that
			// item and not from a view on screen; the view found must be a TextView.
			l.add(((TextView) data(lv).getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return l;
	}

	/** The prices a goods list shows ("￥12.5" read as 12.5). */
	static List<Double> prices(AbsListView lv) {
		List<Double> l = new ArrayList<Double>();
		for (String p : column(lv, R.id.content)) {
			// Drops the one-character currency sign, so "￥9.3" becomes 9.3.
			l.add(Double.valueOf(p.substring(1)));
		}
		return l;
	}

	/** A tap on the row at the list's own position (a pull list's first row is 1). */
	static void click(AbsListView lv, int position) {
		ListAdapter a = lv.getAdapter();
		// Uses the full adapter, so a header row shifts every position by one.
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the last row (the footer comes in view) and lets the list settle, as a user's fling does. */
	static void scrollToEnd(AbsListView lv) {
		lv.setSelection(lv.getCount() - 2);
		// Waits 100 ms, then tells the list directly that scrolling went idle, which requires the
		// list itself to implement OnScrollListener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top and lets go. */
	static void pull(View lv) {
		long t = SystemClock.uptimeMillis();
		// Presses at y=5 and then moves down in 50 px steps from 55 to 505, ten moves in all,
		// before letting go at 505 600 ms after the press.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 55; y <= 505; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 505, 0));
	}

	/** The views under root that show text, in layout order. */
	static List<View> withText(View root, String text) {
		List<View> l = new ArrayList<View>();
		// Only an exact match of the full text counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			l.add(root);
		}
		// A parent is checked before its children, depth first, which gives layout order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			l.addAll(withText(((ViewGroup) root).getChildAt(i), text));
		}
		return l;
	}

	/** The content of the popup shown last. */
	static View popup() {
		// Reads the last popup the application recorded, so it must be called after the popup
		// being checked is shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Drains the main looper so work the click posted has already run when the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
