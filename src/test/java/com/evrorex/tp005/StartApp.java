/*
 * Runs the app end to end against the in-process shop server, then draws the result to a PNG. It
 * goes through the splash activity, the guide it starts and the main tab host, waiting until the
 * home tab's lists and slide pager have adapters. The static helpers chain Robolectric activities
 * by building each screen's last started intent with its class. They also find views by their
 * text, so screen tests can act as a user does.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.activity.MainActivity;
import com.evrorex.tp005.activity.MainpageActivity;
import com.evrorex.tp005.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the shop server, then the app from its launcher as on a first launch, up to the home
 * tab loaded from the server; saves target/start.png. Its name keeps it out of `mvn test`; its helpers
 * serve the screen tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-hdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		// The server must be up before launch, because home waits on its answers; finally stops it
		// even when a step fails.
		TestShop.start();
		try {
			Activity guide = launch();
			click(guide, "立即体验");
			MainActivity main = (MainActivity) started(guide);
			home(main);
			View decor = main.getWindow().getDecorView();
			// Native graphics mode makes draw produce real pixels, and the decor's size follows
			// the @Config qualifiers.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("The app's home tab: " + png);
		} finally {
			TestShop.stop();
		}
	}

	/** Runs the launcher until its 1.5 s wait is over; returns the screen it starts. */
	public static Activity launch() throws Exception {
		Activity splash = open(SplashActivity.class, null);
		// The splash finishes itself once it has started the next screen, so isFinishing marks the
		// end of its wait.
		TestShop.idleUntil(splash::isFinishing);
		return started(splash);
	}

	/** Creates and shows a screen. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// The intent is given to the builder, so its extras are there in onCreate.
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Opens the screen that from has started. */
	@SuppressWarnings("unchecked")
	public static Activity started(Activity from) throws Exception {
		// This consumes the intent, so a second call returns the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The home tab once the server's slides, tools, brands and goods lists are set. */
	public static MainpageActivity home(MainActivity main) throws Exception {
		// "首页" is the id of the home tab's activity in MainActivity's LocalActivityManager.
		MainpageActivity home = (MainpageActivity) main.getLocalActivityManager().getActivity("首页");
		int[] ids = { R.id.pp_lv, R.id.lv, R.id.std_lv, R.id.xs_lv, R.id.tools_gv };
		// Each of the five adapters and the pager's adapter is set only after a server answer, so
		// all of them are waited for.
		TestShop.idleUntil(() -> {
			for (int id : ids)
				if (((AdapterView<?>) home.findViewById(id)).getAdapter() == null)
					return false;
			return ((ViewPager) home.findViewById(R.id.vp)).getAdapter() != null;
		});
		return home;
	}

	/** Clicks the last view reading text (titles come first), as a tap: its own click, its row's or its parent's. */
	public static void click(Activity a, String text) {
		List<TextView> found = new ArrayList<TextView>();
		find(a.getWindow().getDecorView(), text, found);
		assertFalse("no view reads " + text, found.isEmpty());
		// Climbs from the text view through its ancestors. The first clickable one gets the click.
		// Inside an AdapterView the row is clicked as an item, so OnItemClickListener gets its
		// position.
		for (View v = found.get(found.size() - 1); ; v = (View) v.getParent()) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				list.performItemClick(v, list.getPositionForView(v), 0);
				return;
			}
		}
	}

	private static void find(View v, String text, List<TextView> found) {
		// A null text collects every TextView, depth first.
		if (v instanceof TextView && (text == null || text.equals(((TextView) v).getText().toString())))
			found.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), text, found);
	}

	/** The texts shown in a screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<TextView> all = new ArrayList<TextView>();
		find(a.getWindow().getDecorView(), null, all);
		List<String> out = new ArrayList<String>();
		for (TextView v : all)
			if (v.isShown())
				out.add(v.getText().toString());
		return out;
	}

	/** Idles until text is the latest toast. */
	public static void toast(String text) throws Exception {
		// Waits because the toast may follow a server answer; ShadowToast keeps the latest toast's
		// text.
		TestShop.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
