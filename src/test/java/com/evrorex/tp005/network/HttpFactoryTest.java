/*
 * Robolectric tests that call HttpFactory's static request methods against the local TestShop
 * server and watch the results through a callback that logs each event as a short string. setUp
 * starts the server before each test, and tearDown puts back the saved default ProxySelector and
 * stops the server. Each test waits with TestShop.idleUntil until the expected number of events
 * has arrived. The parameter test also wraps the ProxySelector to capture every requested URI and
 * compares those URIs with URLs built from SHAPES.
 */
package com.evrorex.tp005.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.TestShop;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpFactoryTest {
	/** method, its query names, the fixed act of a method that takes none */
	private static final String[][] SHAPES = {{"getSlide", ""}, {"getNewVersion", "", "getversion"},
			{"getBEST", "page,pagesize"}, {"getList", "cid,sort,page,pagesize"}, {"getSearch", "keyword,sort,page,pagesize"},
			{"getServeList", "catid,city,page,pagesize"}, {"getAddressList", "parent_id"}, {"getAddressList", "user_id,page,pagesize"},
			{"getCollectList", "user_id,type,page,pagesize"}, {"getCollectStatus", "user_id,id"}, {"getAddCollect", "user_id,id,type"},
			{"getPlAddCollect", "user_id,goods_info"}, {"getCommentList", "goods_id,page,pagesize"}, {"getGuessLike", "cat_id"},
			{"getInfoormationDetails", "modelid,id"}, {"getGroupGallery", "id"}, {"getOrderDetail", "order_id,user_id"},
			{"getPayInfo", "type"}, {"setSubmitOrder", "user_id,address_id,goods_info,pay_id,pay_name,shipping_id,shipping_name,"
					+ "shipping_fee,goods_amount,order_amount,postscript"},
			{"addAddresrr", "address_id,country,consignee,user_id,isdef,zipcode,tel,mobile,address,address_name,sign_building,"
					+ "province,city,district"},
			{"deleteAddress", "user_id,address_id"}, {"changeEmail", "user_id,email", "change_email"},
			{"changePassword", "user_id,old_password,new_password"}, {"feedback", "content,user_id,email,tel"},
			{"forgetPassword", "username,email"}, {"getAuthCode", "mobile,type"}, {"RegisterPhone", "mobile,password,authcode,sendid"},
			{"setComment", "catid,articleid,content,user_id,username"},
			{"setGoodsAssess", "user_id,comment_rank,content,goods_id,order_id"}, {"getNewsClassitems", "catid"}};

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<>();
	/**
	 * Synchronized because ProxySelector.select may run on whichever thread opens a connection
	 * rather than on the test thread.
	 */
	private final List<String> uris = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Captured when the test instance is built, before any test swaps it, so the wrapper can
	 * delegate to it and tearDown can restore it.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();
	private String body;

	private final HttpCallback cb = new HttpCallback() {
		public void onStartRequest(String threadName) {
			events.add("start " + threadName);
		}

		// Keeps only the latest response text; the tests that read it make a single request.
		public void onFinish(boolean ok, String respond, String threadName) {
			events.add(ok + " " + threadName);
			body = respond;
		}

		public void onCancel(String threadName) {
			events.add("cancel");
		}

		public void onScokedTimeOut(boolean timeoutType) {
			events.add("timeout");
		}

		public void onScokedNo(boolean timeoutType) {
			events.add("no network");
		}
	};

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(proxies);
		TestShop.stop();
	}

	@Test
	public void successStartsThenFinishesWithTheBody() throws Exception {
		HttpFactory.getBEST(ctx, cb, HttpType.NEWBEST, "1", "2", "best");
		// One start and one finish event are expected, so the wait ends at two.
		TestShop.idleUntil(() -> events.size() == 2);
		assertEquals(Arrays.asList("start best", "true best"), events);
		// Page size 2 was passed, so a full page holds two rows.
		assertEquals(2, JSON.parseArray(body).size());
	}

	@Test
	public void serverGoneFinishesUnsuccessfully() throws Exception {
		// With the server stopped before the call, the request finds nothing to connect to.
		TestShop.stop();
		HttpFactory.getBEST(ctx, cb, HttpType.NEWBEST, "1", "2", "best");
		TestShop.idleUntil(() -> events.size() == 2);
		assertEquals(Arrays.asList("start best", "false best"), events);
		// A failed request still reports to onFinish, and it hands back an empty string as the
		// body.
		assertEquals("", body);
	}

	@Test
	public void parametersReachTheServerUnderTheirNames() throws Exception {
		// Connections that consult the default ProxySelector pass it their full URI, query
		// included. This wrapper records each URI and then defers to the saved selector.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				uris.add(uri.toString());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
		List<String> want = new ArrayList<>();
		for (String[] row : SHAPES) {
			String[] names = row[1].isEmpty() ? new String[0] : row[1].split(",");
			// Worked case: getBEST has two names and needs an act, so it is looked up with 2 + 4 =
			// 6 parameters: ctx, cb, act, two values and the thread name.
			Method m = Arrays.stream(HttpFactory.class.getMethods()).filter(x -> x.getName().equals(row[0])
					&& x.getParameterCount() == names.length + (row.length > 2 ? 3 : 4)).findFirst().get();
			List<Object> args = new ArrayList<>(Arrays.asList(ctx, cb));
			String act = row.length > 2 ? row[2] : "a" + want.size();
			if (row.length == 2) {
				args.add(act);
			}
			// For getBEST, the third row, this builds HttpType.URL + "act=a2&page=v0&pagesize=v1".
			StringBuilder q = new StringBuilder(HttpType.URL + "act=" + act);
			for (int i = 0; i < names.length; i++) {
				args.add("v" + i);
				q.append('&').append(names[i]).append("=v").append(i);
			}
			// Every call ends with the thread name "t", which the callback echoes in its events.
			args.add("t");
			m.invoke(null, args.toArray());
			want.add(q.toString());
		}
		// The null values leave their parameters out of the query. The cid text, with its space
		// and '&', arrives form-encoded in UTF-8, with the space as '+'.
		HttpFactory.getList(ctx, cb, "nulls", "红 茶&", null, "1", null, "t");
		want.add(HttpType.URL + "act=nulls&cid=%E7%BA%A2+%E8%8C%B6%26&page=1");
		// getCity sends the given address and query joined as they are, with no act added.
		HttpFactory.getCity(ctx, cb, "http://city.example/iplookup/iplookup.php?", "format=json&ip=", "t");
		want.add("http://city.example/iplookup/iplookup.php?format=json&ip=");
		// Each request yields one start and one finish event, so all requests are done at twice
		// the number of expected URLs.
		TestShop.idleUntil(() -> events.size() == 2 * want.size());
		// A request that failed would log "false t"; the assertion message shows the whole event
		// log.
		assertFalse(events.toString(), events.contains("false t"));
		// Only membership is checked, so the order in which requests reach the selector does not
		// matter.
		for (String w : want) {
			assertTrue(w + " not among " + uris, uris.contains(w));
		}
	}
}
