/*
 * Shared helpers for the group-buy, information and service tests. They click dialog buttons and
 * then drain the main looper, wait for list row counts, build row views straight from an adapter,
 * flatten a view tree into its visible texts for text matching, and fetch raw server answers.
 */
package com.evrorex.tp005.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.TestShop;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helper of the group-buy, information and service tests: screens, rows, paging and the server's state. */
final class G {
	/** Presses a button of the latest AlertDialog and runs what it posts. */
	static void press(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		// Clicks only post work, so the main looper is drained to run it before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list shows n rows (header and footer of the pull-to-refresh list not counted). */
	static void rows(ListView lv, int n) throws InterruptedException {
		TestShop.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 2 == n);
	}

	/** The row view at position p of the list's adapter. */
	static View row(ListView lv, int p) {
		// No recycled view is passed, so the row is built from the adapter's current data each
		// time it is asked for.
		return lv.getAdapter().getView(p, null, lv);
	}

	/** The visible texts under v, one per line. */
	static String texts(View v) {
		// Hidden subtrees, whether GONE or INVISIBLE, add nothing, so labels the row hides never
		// match.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Depth-first: a TextView's own text comes before its children's. A row holding "A" and
		// then "B" yields "A\nB\n". EditTexts and Buttons are TextViews and count too.
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The server's answer to one act (query after "act="), read through the proxy as the app does. */
	static String api(String query) throws Exception {
		// The query is appended unencoded, so callers pass already "&"-joined parameters. The
		// stream is closed by try-with-resources.
		try (InputStream in = new URL("http://www.shop.example/ShopApi.html?act=" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
