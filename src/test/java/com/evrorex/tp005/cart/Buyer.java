/*
 * Brackets each cart test with TestShop.start and TestShop.stop, clearing the PayTask result on
 * the way out so one test's result never reaches the next. Helpers call the shop's ShopApi over
 * HTTP to seed addresses and orders and to read back what the screens stored. cart writes goods
 * straight into the ShopCarDao that the cart screen reads. Screen texts are collected from the
 * visible view tree, and the waits on them go through waitFor, which turns a timeout into a
 * message naming what was shown.
 */
package com.evrorex.tp005.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.TestShop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.ShopCarDao;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the cart, order and address tests: a fresh server, goods in the cart, the
 * server's answers, and the screens with what they show.
 */
abstract class Buyer {
	@Before
	public void up() throws Exception {
		TestShop.start();
	}

	@After
	public void down() {
		PayTask.setPayResult(null);
		TestShop.stop();
	}

	/** The server's answer to act with the name/value pairs kv. */
	static String api(String act, String... kv) {
		StringBuilder url = new StringBuilder("http://www.shop.example/ShopApi.html?act=" + act);
		try {
			// kv is read in pairs, so its length must be even; an odd length fails on the missing
			// value and, like any network error, surfaces as a RuntimeException.
			for (int i = 0; i < kv.length; i += 2) {
				// Values may hold Chinese text, so they are URL-encoded as UTF-8, while keys are
				// appended as given.
				url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			try (InputStream in = new URL(url.toString()).openStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds an address on the server (region ids) and returns its address_id. */
	static String address(String uid, String consignee, String province, String city, String district) {
		// The mobile number, zipcode and address text are fixed, so every seeded address shows
		// 13800138000 and its consignee followed by 的家.
		api("insert_address", "user_id", uid, "consignee", consignee, "mobile", "13800138000", "zipcode", "100000",
				"address", consignee + "的家", "province", province, "city", city, "district", district, "isdef", "0");
		JSONArray all = JSON.parseArray(api("AddressList", "user_id", uid));
		// The new address is taken to be the last entry that AddressList returns.
		return all.getJSONObject(all.size() - 1).getString("address_id");
	}

	/** Places an order of goods_info ("id-num,...") by 普通快递 and returns its order_id. */
	static String order(String uid, String aid, String goods) {
		return JSON.parseObject(api("AddOrder", "user_id", uid, "address_id", aid, "goods_info", goods, "pay_id", "2",
				"shipping_id", "2", "postscript", "请放门口")).getString("order_id");
	}

	/** The order as the server lists it to its owner (all states but cancelled), or null. */
	static JSONObject serverOrder(String uid, String oid) {
		// A page size of 99 fetches every listed order in one answer, so no page is missed.
		for (Object o : JSON.parseArray(api("OrderList", "user_id", uid, "pagesize", "99"))) {
			if (((JSONObject) o).getString("order_id").equals(oid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Puts num of the server's goods id into the cart, as the goods detail's add-to-cart does. */
	static void cart(String id, int num) {
		JSONObject g = JSON.parseObject(api("goods_info", "id", id));
		GoodsBean b = new GoodsBean();
		b.setGoods_id(id);
		b.setGoods_name(g.getString("goods_name"));
		// shop_price is read as a float, the type in which GoodsBean keeps prices.
		b.setGoods_price(g.getFloatValue("shop_price"));
		b.setGoods_thumb(g.getString("goods_img"));
		b.setShop_num(num);
		new ShopCarDao(IApplication.getInstance()).saveShopCar(b);
	}

	/** The visible texts of the screen, joined by "|". */
	static String screen(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// An invisible or gone view is skipped together with all its children, so hidden rows
		// never reach the text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and check boxes are TextViews too, so their labels appear, giving strings such
		// as 全选|￥135.30|.
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), b);
		}
	}

	/** Idles until the screen shows text (answers arrive meanwhile); fails with what it shows. */
	static void see(Activity a, String text) throws InterruptedException {
		waitFor(() -> screen(a).contains(text), () -> "not shown: " + text + " in " + screen(a));
	}

	static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), () -> "toast " + ShadowToast.getTextOfLatestToast() + ", not " + text);
	}

	static void waitFor(BooleanSupplier done, Supplier<String> failure) throws InterruptedException {
		try {
			TestShop.idleUntil(done);
		} catch (AssertionError e) {
			// The supplier is called only on failure, so the message describes the screen at the
			// moment of the timeout.
			throw new AssertionError(failure.get());
		}
	}

	/** The row view of list item i (the refresh list's header comes first). */
	static View row(ListView lv, int i) {
		// With one header, first visible position 0 and i 0, this takes child 1; after a scroll,
		// the first visible position moves the index back.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** A finger's touch on v: down at y, moved to toY, lifted; then the tap's delay passes. */
	static void touch(View v, int y, int toY) {
		// Three events at 0, 10 and 20 ms, all at x 10; when y equals toY the gesture is a tap.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
		// Idling the main looper for 500 ms lets delayed tap handling run before the caller checks
		// for started activities.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
