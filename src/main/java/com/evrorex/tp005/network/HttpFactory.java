/*
 * Builds the GET address for each server call and starts it as an HttpRequest. Every public method
 * passes its act and parameters to url, which appends them to HttpType.URL as act=... followed by
 * &name=value pairs with each value URL-encoded. The address then goes to start, which creates the
 * request, starts it and returns it, so anything set on the returned object afterwards, such as
 * setDebug, comes after the network check and the thread launch. No state is kept between calls.
 */
package com.evrorex.tp005.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口请求工厂: 每个方法拼出GET地址 (HttpType.URL + "act=" + act + "&名=值"...), 开始请求并返回它
 */
public class HttpFactory {

	/**
	 * Calls start before returning, so the caller never receives an unstarted request; results
	 * arrive through cb as HttpRequest posts them.
	 */
	private static HttpRequest start(Context ctx, HttpCallback cb, String url, String threadName) {
		HttpRequest request = new HttpRequest(ctx, cb, url, threadName);
		request.start();
		return request;
	}

	/** names: the query names, comma separated, one per value; a null value is left out */
	private static String url(String act, String names, String... values) {
		// The act= prefix is skipped when act already begins with it, so it is never doubled:
		// "goods_list" and "act=goods_list" both give HttpType.URL followed by act=goods_list. act
		// itself is appended unencoded.
		StringBuilder url = new StringBuilder(HttpType.URL).append(act.startsWith("act=") ? "" : "act=").append(act);
		// Names are split on commas, so there must be at least as many names as values, or n[i]
		// throws ArrayIndexOutOfBoundsException; with no values, "" splits to one empty name that
		// is never read.
		String[] n = names.split(",");
		try {
			// Names are paired with values by position, so the order in the names string must
			// match the order of the arguments.
			for (int i = 0; i < values.length; i++) {
				// A null value drops its pair entirely, while an empty string still adds name=
				// with nothing after it; for example, names "page,pagesize" with values "2" and
				// null yield only &page=2.
				if (values[i] != null) {
					// Values are encoded as UTF-8 form data, so "a b&c" is sent as a+b%26c; names
					// are appended raw and must already be safe in a query.
					url.append('&').append(n[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, an unchecked error would be thrown instead of returning a bad address.
			throw new AssertionError(e);
		}
		return url.toString();
	}

	/** Query: act only. */
	public static HttpRequest getSlide(Context ctx, HttpCallback cb, String act, String threadName) {
		// No values are passed, so the address is just HttpType.URL plus the act part; the same
		// holds for the next three methods.
		return start(ctx, cb, url(act, ""), threadName);
	}

	/** Query: act only. */
	public static HttpRequest getPPTM(Context ctx, HttpCallback cb, String act, String threadName) {
		return start(ctx, cb, url(act, ""), threadName);
	}

	/** Query: act only. */
	public static HttpRequest getProductClassitems(Context ctx, HttpCallback cb, String act, String threadName) {
		return start(ctx, cb, url(act, ""), threadName);
	}

	/** Query: act only. */
	public static HttpRequest getTel(Context ctx, HttpCallback cb, String act, String threadName) {
		return start(ctx, cb, url(act, ""), threadName);
	}

	/** Query: act=getversion. */
	public static HttpRequest getNewVersion(Context ctx, HttpCallback cb, String threadName) {
		return start(ctx, cb, url(HttpType.VERSION, ""), threadName);
	}

	/** Query: page, pagesize. */
	public static HttpRequest getBEST(Context ctx, HttpCallback cb, String act, String page, String pagesize, String threadName) {
		return start(ctx, cb, url(act, "page,pagesize", page, pagesize), threadName);
	}

	/** Query: cid, sort, page, pagesize. */
	public static HttpRequest getList(Context ctx, HttpCallback cb, String act, String cid, String sort, String page, String pagesize, String threadName) {
		// With a null sort, for example, the query carries only cid, page and pagesize; each value
		// is encoded on its own.
		return start(ctx, cb, url(act, "cid,sort,page,pagesize", cid, sort, page, pagesize), threadName);
	}

	/** Query: keyword, sort, page, pagesize. */
	public static HttpRequest getSearch(Context ctx, HttpCallback cb, String act, String keyword, String sort, String page, String pagesize, String threadName) {
		// keyword is encoded, so search text with spaces or symbols arrives as one value; for
		// example, "red shoes" becomes red+shoes.
		return start(ctx, cb, url(act, "keyword,sort,page,pagesize", keyword, sort, page, pagesize), threadName);
	}

	/** Query: catid, city, page, pagesize. */
	public static HttpRequest getServeList(Context ctx, HttpCallback cb, String act, String catid, String city, String page, String pagesize, String threadName) {
		return start(ctx, cb, url(act, "catid,city,page,pagesize", catid, city, page, pagesize), threadName);
	}

	/** Query: parent_id (a region id or name). */
	public static HttpRequest getAddressList(Context ctx, HttpCallback cb, String act, String parent_id, String threadName) {
		// This overload takes one parameter after act, which is how Java tells it apart from the
		// three-parameter getAddressList below.
		return start(ctx, cb, url(act, "parent_id", parent_id), threadName);
	}

	/** Query: user_id, page, pagesize. */
	public static HttpRequest getAddressList(Context ctx, HttpCallback cb, String act, String user_id, String page, String pagesize, String threadName) {
		// Same method name as above but with three values; the two send different query names, so
		// picking the wrong overload sends the wrong keys.
		return start(ctx, cb, url(act, "user_id,page,pagesize", user_id, page, pagesize), threadName);
	}

	/** Query: user_id, type, page, pagesize. */
	public static HttpRequest getCollectList(Context ctx, HttpCallback cb, String act, String user_id, String type, String page, String pagesize, String threadName) {
		return start(ctx, cb, url(act, "user_id,type,page,pagesize", user_id, type, page, pagesize), threadName);
	}

	/** Query: user_id, type, page, pagesize. */
	public static HttpRequest getOrderList(Context ctx, HttpCallback cb, String act, String user_id, String type, String page, String pagesize, String threadName) {
		// Uses the same query names and order as getCollectList; only the act passed in tells the
		// two calls apart.
		return start(ctx, cb, url(act, "user_id,type,page,pagesize", user_id, type, page, pagesize), threadName);
	}

	/** Query: user_id, id. */
	public static HttpRequest getCollectStatus(Context ctx, HttpCallback cb, String act, String user_id, String id, String threadName) {
		return start(ctx, cb, url(act, "user_id,id", user_id, id), threadName);
	}

	/** Query: user_id, id, type. */
	public static HttpRequest getAddCollect(Context ctx, HttpCallback cb, String act, String user_id, String id, String type, String threadName) {
		return start(ctx, cb, url(act, "user_id,id,type", user_id, id, type), threadName);
	}

	/** Query: user_id, goods_info. */
	public static HttpRequest getPlAddCollect(Context ctx, HttpCallback cb, String act, String user_id, String goods_info, String threadName) {
		// goods_info is sent as one encoded value, so commas or other separators inside it are
		// percent-escaped within that single parameter.
		return start(ctx, cb, url(act, "user_id,goods_info", user_id, goods_info), threadName);
	}

	/** Query: goods_id, page, pagesize. */
	public static HttpRequest getCommentList(Context ctx, HttpCallback cb, String act, String goods_id, String page, String pagesize, String threadName) {
		return start(ctx, cb, url(act, "goods_id,page,pagesize", goods_id, page, pagesize), threadName);
	}

	/** Query: cat_id. */
	public static HttpRequest getGuessLike(Context ctx, HttpCallback cb, String act, String cat_id, String threadName) {
		return start(ctx, cb, url(act, "cat_id", cat_id), threadName);
	}

	/** Query: modelid, id. */
	public static HttpRequest getInfoormationDetails(Context ctx, HttpCallback cb, String act, String modelid, String id, String threadName) {
		return start(ctx, cb, url(act, "modelid,id", modelid, id), threadName);
	}

	/** Query: id. */
	public static HttpRequest getGroupGallery(Context ctx, HttpCallback cb, String act, String id, String threadName) {
		return start(ctx, cb, url(act, "id", id), threadName);
	}

	/** Query: order_id, user_id. */
	public static HttpRequest getOrderDetail(Context ctx, HttpCallback cb, String act, String order_id, String user_id, String threadName) {
		return start(ctx, cb, url(act, "order_id,user_id", order_id, user_id), threadName);
	}

	/** Query: order_id, user_id. */
	public static HttpRequest UpOrderStatus(Context ctx, HttpCallback cb, String act, String order_id, String user_id, String threadName) {
		// Builds the same query as getOrderDetail and differs only by the act the caller passes.
		return start(ctx, cb, url(act, "order_id,user_id", order_id, user_id), threadName);
	}

	/** Query: type. */
	public static HttpRequest getPayInfo(Context ctx, HttpCallback cb, String act, String type, String threadName) {
		return start(ctx, cb, url(act, "type", type), threadName);
	}

	/** Query: user_id, address_id, goods_info, pay_id, pay_name, shipping_id, shipping_name, shipping_fee, goods_amount, order_amount, postscript. */
	public static HttpRequest setSubmitOrder(Context ctx, HttpCallback cb, String act, String user_id, String address_id, String goods_info, String pay_id, String pay_name,
			String shipping_id, String shipping_name, String shipping_fee, String goods_amount, String order_amount, String postscript, String threadName) {
		// Eleven names and eleven values, matched by position; a new field must go into both lists
		// at the same place, and a null one such as a missing postscript is left out.
		return start(ctx, cb, url(act, "user_id,address_id,goods_info,pay_id,pay_name,shipping_id,shipping_name,shipping_fee,goods_amount,order_amount,postscript",
				user_id, address_id, goods_info, pay_id, pay_name, shipping_id, shipping_name, shipping_fee, goods_amount, order_amount, postscript), threadName);
	}

	/** Query: address_id, country, consignee, user_id, isdef, zipcode, tel, mobile, address, address_name, sign_building, province, city, district (region ids). */
	public static HttpRequest addAddresrr(Context ctx, HttpCallback cb, String act, String address_id, String country, String consignee, String user_id, String isdef, String zipcode,
			String tel, String mobile, String address, String address_name, String sign_building, String province, String city, String district, String threadName) {
		// Fourteen names and values, matched by position; a null address_id drops that pair, and
		// text such as consignee or address is UTF-8 encoded.
		return start(ctx, cb, url(act, "address_id,country,consignee,user_id,isdef,zipcode,tel,mobile,address,address_name,sign_building,province,city,district",
				address_id, country, consignee, user_id, isdef, zipcode, tel, mobile, address, address_name, sign_building, province, city, district), threadName);
	}

	/** Query: user_id, address_id. */
	public static HttpRequest deleteAddress(Context ctx, HttpCallback cb, String act, String user_id, String address_id, String threadName) {
		return start(ctx, cb, url(act, "user_id,address_id", user_id, address_id), threadName);
	}

	/** Query: id. */
	public static HttpRequest addTelCount(Context ctx, HttpCallback cb, String act, String id, String threadName) {
		return start(ctx, cb, url(act, "id", id), threadName);
	}

	/** Query: act=change_email, user_id, email. */
	public static HttpRequest changeEmail(Context ctx, HttpCallback cb, String user_id, String email, String threadName) {
		// The email is encoded, so its @ is sent as %40.
		return start(ctx, cb, url(HttpType.CHANGE_EMAIL, "user_id,email", user_id, email), threadName);
	}

	/** Query: act=AppLogin, username, password. */
	public static HttpRequest login(Context ctx, HttpCallback cb, String username, String password, String threadName) {
		// Both values are URL-encoded like any other, so a password p&1 is sent as p%261.
		return start(ctx, cb, url(HttpType.LOGIN, "username,password", username, password), threadName);
	}

	/** Query: act=AppRegister, username, email, password (the e-mail form). */
	public static HttpRequest register(Context ctx, HttpCallback cb, String username, String email, String password, String threadName) {
		return start(ctx, cb, url(HttpType.REGISTER, "username,email,password", username, email, password), threadName);
	}

	/** Query: act=change_nickname, user_id, username. */
	public static HttpRequest changeNickname(Context ctx, HttpCallback cb, String user_id, String username, String threadName) {
		return start(ctx, cb, url(HttpType.CHANGE_NICKNAME, "user_id,username", user_id, username), threadName);
	}

	/** Query: user_id, old_password, new_password. */
	public static HttpRequest changePassword(Context ctx, HttpCallback cb, String act, String user_id, String old_password, String new_password, String threadName) {
		return start(ctx, cb, url(act, "user_id,old_password,new_password", user_id, old_password, new_password), threadName);
	}

	/** Query: content, user_id, email, tel. */
	public static HttpRequest feedback(Context ctx, HttpCallback cb, String act, String content, String user_id, String email, String tel, String threadName) {
		// content is free text and is encoded, so line breaks become %0A and spaces +.
		return start(ctx, cb, url(act, "content,user_id,email,tel", content, user_id, email, tel), threadName);
	}

	/** Query: username, email. */
	public static HttpRequest forgetPassword(Context ctx, HttpCallback cb, String act, String username, String email, String threadName) {
		return start(ctx, cb, url(act, "username,email", username, email), threadName);
	}

	/** Query: mobile, type. */
	public static HttpRequest getAuthCode(Context ctx, HttpCallback cb, String act, String mobile, String type, String threadName) {
		return start(ctx, cb, url(act, "mobile,type", mobile, type), threadName);
	}

	/** Query: mobile, password, authcode, sendid. */
	public static HttpRequest RegisterPhone(Context ctx, HttpCallback cb, String act, String mobile, String password, String authcode, String sendid, String threadName) {
		// authcode and sendid are encoded and sent as given; nothing here checks that they came
		// from an earlier getAuthCode call.
		return start(ctx, cb, url(act, "mobile,password,authcode,sendid", mobile, password, authcode, sendid), threadName);
	}

	/** Query: catid, articleid, content, user_id, username. */
	public static HttpRequest setComment(Context ctx, HttpCallback cb, String act, String catid, String articleid, String content, String user_id, String username, String threadName) {
		// All five parameters are Strings, so swapping two arguments still compiles but sends the
		// values under the wrong names.
		return start(ctx, cb, url(act, "catid,articleid,content,user_id,username", catid, articleid, content, user_id, username), threadName);
	}

	/** Query: user_id, comment_rank, content, goods_id, order_id. */
	public static HttpRequest setGoodsAssess(Context ctx, HttpCallback cb, String act, String user_id, String comment_rank, String content, String goods_id, String order_id, String threadName) {
		return start(ctx, cb, url(act, "user_id,comment_rank,content,goods_id,order_id", user_id, comment_rank, content, goods_id, order_id), threadName);
	}

	/** Query: catid. */
	public static HttpRequest getNewsClassitems(Context ctx, HttpCallback cb, String act, String catid, String threadName) {
		return start(ctx, cb, url(act, "catid", catid), threadName);
	}

	/** URL = url + query, as given (no site prefix, no act). */
	public static HttpRequest getCity(Context ctx, HttpCallback cb, String url, String query, String threadName) {
		// Unlike every other method, url and query are joined raw, with no HttpType.URL prefix, no
		// act and no encoding, so query must already be a valid, escaped query string.
		return start(ctx, cb, url + query, threadName);
	}
}
