/*
 * Shared helpers for the account tests. They build activities through Robolectric, find views by
 * their resource id name, and wait on the main looper through TestShop.idleUntil for toasts. seed
 * writes rows straight to TestShop's server with plain HTTP requests.
 */
package com.evrorex.tp005.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.UserCenterActivity;

import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper of the account screens: open, type, click and read, against TestShop's server. */
final class Screens {
	static <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The screen (or the intent's action) that from started last. */
	static String started(Activity from) {
		// An intent without a component is an implicit one, such as a call or a view, so its
		// action and data URI stand for it.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	static View view(Activity a, String id) {
		// Ids are resolved by name in the app's package. An unknown name gives id 0, which matches
		// no view.
		return a.findViewById(IApplication.getInstance().getResources().getIdentifier(id, "id", "com.evrorex.sunshop"));
	}

	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** Runs the click, idles until a new toast shows and returns its text. */
	static String toast(Runnable click) throws InterruptedException {
		// The count is taken before the click so that a toast shown earlier cannot end the wait.
		int n = ShadowToast.shownToastCount();
		click.run();
		TestShop.idleUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	static void dialogClick(int id) {
		// Clicks a view by id inside the latest alert dialog, because the app's dialogs carry
		// their own button views.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
	}

	/** Types name and password into the login screen, logs in and returns the answer shown. */
	static String logInAs(LoginActivity l, String name, String password) throws InterruptedException {
		type(l, "et_login_username", name);
		type(l, "et_login_password", password);
		return toast(() -> l.login(null));
	}

	/** The main screen with its 我的 tab shown, and that tab's screen. */
	static UserCenterActivity mine() {
		MainActivity main = open(MainActivity.class);
		// Tab 4 is the 我的 tab. Idling lets the tab host create its activity before it is looked up
		// by that tag.
		main.getTabHost().setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		return (UserCenterActivity) main.getLocalActivityManager().getActivity("我的");
	}

	/** Adds n addresses (广东 深圳 南山区) and n collected goods (ids 1 to n) of user 2 on the server. */
	static void seed(int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			// Each index makes two server calls: one address with fixed region codes, and one
			// collected good with id i.
			for (String q : new String[] { "insert_address&consignee=a&mobile=13800138000&address=b&province=13&city=18&district=20", "jsoncollect&type=1&id=" + i }) {
				new URL("http://www.shop.example/ShopApi.html?user_id=2&act=" + q).openStream().close();
			}
		}
	}
}
