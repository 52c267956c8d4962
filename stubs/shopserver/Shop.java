// Stands in for the shop server's data and logic behind ShopApi.html: the catalogue of shop-data.json plus the
// users, addresses, orders, collections, comments, feedback, published services and counts held in memory.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Shop {
	static final String SITE = "http://www.shop.example/";
	static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	final JSONObject d;
	final List<JSONObject> goods, groups, brands, cats, articles, services, users, comments, shippings, payments;
	final List<JSONObject> addresses = new ArrayList<>(), orders = new ArrayList<>(), collects = new ArrayList<>(),
			feedback = new ArrayList<>();
	final List<String[]> regions = new ArrayList<>();
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, Integer> searches = new LinkedHashMap<>();
	final String privateKey, publicKey;
	final SecureRandom random = new SecureRandom();
	int next = 1, sendid = 100;

	Shop() throws Exception {
		try (InputStream in = Shop.class.getResourceAsStream("/shopserver/shop-data.json")) {
			d = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		goods = rows("goods");
		groups = rows("groups");
		brands = rows("brands");
		cats = rows("categories");
		articles = rows("articles");
		services = rows("services");
		users = rows("users");
		comments = rows("comments");
		shippings = rows("shippings");
		payments = rows("payments");
		for (Object r : d.getJSONArray("regions")) {
			regions.add(((JSONArray) r).toArray(new String[0]));
		}
		for (JSONObject c : comments) {
			c.put("id", String.valueOf(next++));
		}
		for (Object k : d.getJSONArray("hotkeywords")) {
			searches.put((String) k, 0);
		}
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair kp = gen.generateKeyPair();
		privateKey = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
		publicKey = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
	}

	/** Answers one act of ShopApi.html. */
	String api(Map<String, String> q) {
		String act = q.getOrDefault("act", "");
		try {
			return act(act, q);
		} catch (NumberFormatException e) {
			return "[]";
		}
	}

	private String act(String act, Map<String, String> q) {
		String uid = q.getOrDefault("user_id", ""), id = q.get("id"), cid = q.get("cid");
		return switch (act) {
		case "GetIndexSlide" -> d.getString("slides");
		case "GetTools" -> json(map(rows("tools"), t -> pick(t, "id", "toolsname", "toolsurl", "toolsicon", "isopen")));
		case "HotSearch" -> json(searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.limit(10).map(e -> o("keyword", e.getKey())).collect(Collectors.toList()));
		case "getindexbrand" -> json(topBrands());
		case "HelpCenter" -> json(map(rows("help"), h -> o("cat_name", h.get("cat_name"), "image", h.get("image"), "article",
				map(rows(h.getJSONArray("articles")), a -> o("title", a.get("title"), "url", SITE + "help.php?id=" + a.get("id"))))));
		case "getcattree" -> json(map(filter(cats, c -> "0".equals(c.getString("parent"))), c -> o("name", c.get("name"),
				"cat_tubiao", c.get("cat_tubiao"), "cat_id", map(filter(cats, s -> c.getString("id").equals(s.getString("parent"))),
						s -> o("id", s.get("id"), "name", s.get("name"))))));
		case "tel" -> o("tel", d.get("tel")).toJSONString();
		case "getversion" -> d.getString("version");
		case "NewBest", "hot_best", "category_goods_list", "getbrandgoodslist", "search" -> goodsList(act, q);
		case "shan" -> pg(shan(), q);
		case "getbrandlist" -> pg(map(brands, b -> pick(b, "brand_id", "brand_name", "brand_logo")), q);
		case "ShopList" -> pg(rows("shops"), q);
		case "group_buy_list" -> {
			List<JSONObject> l = filter(groups, g -> running(g) && (cid == null || cid.isEmpty() || inCat(g, cid)));
			sort(l, q.get("sort"), "group_price", "already_orders");
			yield pg(map(l, this::groupRow), q);
		}
		case "GroupTimeList" -> {
			List<JSONObject> l = filter(groups, this::running);
			l.sort(Comparator.comparing(g -> g.getString("cat_id").equals(q.get("cat_id")) ? 0 : 1));
			yield json(map(l.subList(0, Math.min(6, l.size())), this::groupRow));
		}
		case "model_list" -> pg(map(filter(articles, a -> a.getString("catid").equals(cid)).stream()
				.sorted(Comparator.comparing((JSONObject a) -> a.getString("inputtime")).reversed()).collect(Collectors.toList()),
				a -> pick(a, "id", "thumb", "title", "description", "modelid", "jg", "danwei", "inputtime")), q);
		case "top_menu" -> json(map(filter(rows("articlecats"), c -> c.getString("parentid").equals(q.get("catid"))),
				c -> pick(c, "catid", "catname", "modelid")));
		case "select_fw_type" -> d.getString("servicetypes");
		case "nearby_class" -> json(map(rows("nearby"), n -> o("name", n.get("name"), "sub",
				n.getJSONArray("sub").stream().map(s -> o("name", s)).collect(Collectors.toList()))));
		case "service_list" -> pg(map(filter(services, s -> s.getString("catid").equals(q.get("catid"))
				&& (q.getOrDefault("city", "").isEmpty() || s.getString("city").equals(q.get("city")))), this::serviceRow), q);
		case "publish_list" -> pg(map(filter(services, s -> user(uid) != null && s.getString("user").equals(uid)), this::serviceRow), q);
		case "publish_del" -> {
			JSONObject s = one(services, x -> user(uid) != null && x.getString("user").equals(uid) && x.getString("id").equals(id));
			yield s != null && services.remove(s) ? res(1, "删除成功") : res(0, "删除失败,服务不存在");
		}
		case "addtelnum" -> count(find(services, "id", id), "telcount") ? "1" : "0";
		case "getaddresslist" -> areas(q.get("parent_id"));
		case "AddressList" -> pg(map(filter(addresses, a -> a.getString("user_id").equals(uid)), this::addressRow), q);
		case "insert_address", "UpAddress" -> saveAddress(act.equals("UpAddress"), q);
		case "DropConsignee" -> dropAddress(address(uid, q.get("address_id")));
		case "CollectionList" -> {
			String type = q.getOrDefault("type", "");
			List<JSONObject> l = filter(collects, c -> c.getString("user_id").equals(uid) && (type.isEmpty() || c.getString("type").equals(type)));
			yield pg(map(reversed(l), this::collectRow), q);
		}
		case "collectstatus" -> {
			JSONObject c = one(collects, x -> x.getString("user_id").equals(uid) && x.getString("id").equals(id));
			yield c == null ? o("status", 0, "error", 0, "message", "您还没有收藏该商品").toJSONString()
					: o("status", c.getIntValue("rec_id"), "error", 0, "message", "您已收藏该商品").toJSONString();
		}
		case "jsoncollect" -> collect(uid, id, q.getOrDefault("type", ""));
		case "delcollect" -> {
			JSONObject c = one(collects, x -> x.getString("user_id").equals(uid) && x.getString("rec_id").equals(id));
			yield c != null && collects.remove(c) ? o("status", 1, "error", 0, "message", "已取消收藏").toJSONString()
					: o("status", 0, "error", 1, "message", "收藏记录不存在").toJSONString();
		}
		case "PlJoincollect" -> {
			int n = 0;
			for (String part : q.getOrDefault("goods_info", "").split(",")) {
				String gid = part.split("-")[0];
				if (user(uid) != null && find(goods, "goods_id", gid) != null && collected(uid, gid) == null) {
					addCollect(uid, gid, "1");
					n++;
				}
			}
			yield user(uid) == null ? o("status", 0, "error", 1, "message", "请先登录").toJSONString()
					: o("status", n, "error", 0, "message", n > 0 ? "成功收藏" + n + "件商品" : "商品已在收藏夹中").toJSONString();
		}
		case "Getcomments" -> pg(map(reversed(filter(comments, c -> c.getString("goods_id").equals(q.get("goods_id")))),
				c -> o("user_name", name(c), "add_time", c.get("add_time"), "content", c.get("content"), "userhead", head(c))), q);
		case "comment_add" -> addComment(q);
		case "GoodsComment" -> assess(q);
		case "GuessLike" -> json(map(filter(goods, g -> g.getString("cat_id").equals(q.get("cat_id"))).stream()
				.sorted(Comparator.comparingInt((JSONObject g) -> g.getIntValue("click_count")).reversed()).limit(6)
				.collect(Collectors.toList()), this::goodsRow));
		case "goods_info" -> goodsInfo(find(goods, "goods_id", id));
		case "GroupGoodsInfo" -> groupInfo(find(groups, "group_id", id));
		case "GroupGallery" -> {
			JSONObject g = find(groups, "group_id", id);
			yield g == null ? "[]" : json(map(g.getJSONArray("gallery"), i -> o("group_id", id, "img_url", i)));
		}
		case "OrderList" -> {
			String type = q.getOrDefault("type", "");
			yield pg(map(reversed(filter(orders, o -> o.getString("user_id").equals(uid) && !cancelled(o)
					&& (type.equals("1") ? o.getString("pay_status").equals("0") : !type.equals("2") || o.getString("pay_status").equals("2")))),
					this::orderRow), q);
		}
		case "OrderGoodsList" -> {
			JSONObject o = order(q.get("order_id"), null);
			yield o == null ? "[]" : json(items(o));
		}
		case "OrderDetail" -> orderDetail(order(q.get("order_id"), uid));
		case "CancelOrder", "AffirmReceived", "UpOrderStatus" -> orderState(act, order(q.get("order_id"), uid));
		case "OrderFlow" -> order(q.get("order_id"), null) == null ? "0"
				: o("order_flow", "mobile/flow.php?order_id=" + q.get("order_id")).toJSONString();
		case "PayInfo" -> o("DEFAULT_PARTNER", d.get("partner"), "DEFAULT_SELLER", d.get("seller"), "PRIVATE", privateKey, "PUBLIC",
				publicKey).toJSONString();
		case "PaymentInfo" -> json(payments);
		case "ShippingInfo" -> json(shippings);
		case "AddOrder", "AddGroupOrder" -> addOrder(act.equals("AddGroupOrder"), q);
		case "AppLogin" -> login(q);
		case "AppRegister" -> q.containsKey("mobile") ? phone(true, q) : register(q);
		case "AppGetPassword" -> q.containsKey("mobile") ? phone(false, q) : forget(q);
		case "SendMsg" -> sendMsg(q);
		case "change_email", "change_nickname" -> change(act, user(uid), q);
		case "editpassword" -> {
			JSONObject u = user(uid);
			String pw = q.getOrDefault("new_password", "");
			if (u == null || pw.isEmpty()) {
				yield "-3";
			} else if (!u.getString("password").equals(q.get("old_password"))) {
				yield "-1";
			}
			u.put("password", pw);
			yield res(1, "密码修改成功,请重新登录");
		}
		case "AddMessage" -> {
			String content = q.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				yield res(0, "请填写反馈内容");
			}
			feedback.add(o("id", next++, "user_id", uid, "content", content, "email", q.get("email"), "tel", q.get("tel"), "time", now()));
			yield res(1, "感谢您的反馈,我们会尽快处理");
		}
		default -> "0";
		};
	}

	/** The HTML pages and the city look-up; null when the path names nothing. */
	String web(String path, Map<String, String> q, String caller) {
		String id = q.get("id");
		switch (path) {
		case "/ShopApi.html", "/api/teaapi.php":
			if (!"about".equalsIgnoreCase(q.get("act"))) {
				return null;
			}
			JSONObject a = d.getJSONObject("about");
			return html("关于我们", "<h3>" + a.get("name") + "</h3><p>" + a.get("description") + "</p><p>客服电话: " + a.get("tel")
					+ "</p><p>传真: " + a.get("fax") + "</p><p>邮箱: " + a.get("email") + "</p><p>地址: " + a.get("addr") + "</p><p>"
					+ a.get("icp") + " " + a.get("copyright") + "</p>");
		case "/api/app.php":
			return "privacy".equals(q.get("act")) ? html("用户协议", d.getString("privacy")) : null;
		case "/mobile/flow.php":
			return flowPage(order(q.get("order_id"), null));
		case "/iplookup/iplookup.php":
			return city(q.getOrDefault("ip", "").isEmpty() ? caller : q.get("ip"));
		case "/goods.php":
			JSONObject g = find(goods, "goods_id", id);
			return g == null ? null : html(g.getString("goods_name"), "<h3>" + g.get("goods_name") + "</h3><img src=\""
					+ g.get("goods_img") + "\" width=\"100%\"><p>本店价: ￥" + g.get("shop_price") + "</p><p>市场价: ￥"
					+ g.get("market_price") + "</p><p>品牌: " + find(brands, "brand_id", g.getString("brand_id")).get("brand_name")
					+ "</p><p>分类: " + find(cats, "id", g.getString("cat_id")).get("name") + "</p><p>已售" + g.get("sold") + "件, 共"
					+ filter(comments, c -> c.getString("goods_id").equals(id)).size() + "条评论</p>");
		case "/help.php":
			for (JSONObject h : rows("help")) {
				JSONObject t = find(rows(h.getJSONArray("articles")), "id", id);
				if (t != null) {
					return html(t.getString("title"), "<h3>" + t.get("title") + "</h3><p>" + t.get("content") + "</p>");
				}
			}
			return null;
		case "/tools.php":
			JSONObject t = find(rows("tools"), "id", id);
			return t == null ? null : html(t.getString("toolsname"), t.getString("content"));
		default:
			return null;
		}
	}

	private String goodsList(String act, Map<String, String> q) {
		String cid = q.get("cid"), key = q.getOrDefault("keyword", "").toLowerCase();
		List<JSONObject> l = filter(goods, g -> switch (act) {
			case "category_goods_list" -> inCat(g, cid);
			case "getbrandgoodslist" -> g.getString("brand_id").equals(cid);
			case "search" -> !key.isEmpty() && g.getString("goods_name").toLowerCase().contains(key);
			default -> true;
		});
		if (act.equals("NewBest") || act.equals("hot_best")) {
			l.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue(act.equals("NewBest") ? "add_time" : "sold")).reversed());
		}
		sort(l, q.get("sort"), "shop_price", "click_count");
		if (act.equals("search") && !l.isEmpty() && "1".equals(q.getOrDefault("page", "1"))) {
			searches.merge(q.get("keyword"), 1, Integer::sum);
		}
		return pg(map(l, this::goodsRow), q);
	}

	private List<JSONObject> topBrands() {
		Map<String, Integer> sold = new HashMap<>();
		for (JSONObject g : goods) {
			sold.merge(g.getString("brand_id"), g.getIntValue("sold"), Integer::sum);
		}
		return brands.stream().sorted(Comparator.comparing((JSONObject b) -> sold.getOrDefault(b.getString("brand_id"), 0)).reversed())
				.limit(3).map(b -> pick(b, "brand_id", "brand_name", "brand_logo")).collect(Collectors.toList());
	}

	private List<JSONObject> shan() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : rows("shan")) {
			JSONObject b = find(brands, "brand_id", s.getString("brand_id"));
			if (s.getLongValue("end_time") > now()) {
				l.add(o("brand_id", b.get("brand_id"), "brand_name", b.get("brand_name"), "brand_logo", b.get("brand_logo"), "picurl",
						s.get("picurl"), "discount", s.get("discount"), "end_time", date(s.getLongValue("end_time"), "yyyy-MM-dd")));
			}
		}
		return l;
	}

	private JSONObject goodsRow(JSONObject g) {
		boolean p = promo(g);
		return o("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_thumb", g.get("goods_thumb"), "goods_img",
				g.get("goods_img"), "shop_price", g.get("shop_price"), "market_price", g.get("market_price"), "promote_price",
				p ? g.get("promote_price") : "", "discount", p ? rate(g, "promote_price", "shop_price") : "", "rec_id", "0", "cat_id",
				g.get("cat_id"));
	}

	private String goodsInfo(JSONObject g) {
		if (g == null) {
			return "0";
		}
		count(g, "click_count");
		boolean p = promo(g);
		return o("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_img", g.get("goods_img"), "goods_thumb",
				g.get("goods_thumb"), "shop_price", g.get("shop_price"), "market_price", g.get("market_price"), "promote_price",
				p ? g.get("promote_price") : "", "cat_id", g.get("cat_id"), "promote_start_date", g.get("promote_start_date"),
				"promote_end_date", g.get("promote_end_date"), "click_count", g.get("click_count"), "goodsurl",
				SITE + "goods.php?id=" + g.get("goods_id"), "discount",
				p ? rate(g, "promote_price", "shop_price") : rate(g, "shop_price", "market_price")).toJSONString();
	}

	private JSONObject groupRow(JSONObject g) {
		return o("group_id", g.get("group_id"), "group_name", g.get("group_name"), "group_image", g.get("group_image"), "shop_price",
				g.get("group_price"), "market_price", g.get("market_price"), "promote_price", "", "discount",
				rate(g, "group_price", "market_price"), "already_orders", g.get("already_orders"), "rec_id", "0");
	}

	private String groupInfo(JSONObject g) {
		if (g == null) {
			return "0";
		}
		String rebate = rate(g, "group_price", "market_price");
		return o("group_id", g.get("group_id"), "goods_id", g.get("goods_id"), "goods_name", g.get("group_name"), "cat_id",
				g.get("cat_id"), "group_price", g.get("group_price"), "market_price", g.get("market_price"), "group_rebate", rebate,
				"formated_lack_price", "￥" + fmt(g.getDoubleValue("market_price") - g.getDoubleValue("group_price")),
				"formated_end_date", date(g.getLongValue("end_time"), "yyyy-MM-dd"), "orders_num", g.get("already_orders"),
				"group_image", g.get("group_image"), "goods_img", find(goods, "goods_id", g.getString("goods_id")).get("goods_img"),
				"goodsurl", SITE + "goods.php?id=" + g.get("goods_id"), "discount", rebate).toJSONString();
	}

	private JSONObject serviceRow(JSONObject s) {
		return pick(s, "id", "title", "shopname", "money", "tel", "telcount", "catid");
	}

	private boolean inCat(JSONObject g, String cid) {
		JSONObject c = find(cats, "id", g.getString("cat_id"));
		return c != null && cid != null && (c.getString("id").equals(cid) || c.getString("parent").equals(cid));
	}

	private boolean promo(JSONObject g) {
		long t = now();
		return !g.getString("promote_price").isEmpty() && g.getLongValue("promote_start_date") <= t && t <= g.getLongValue("promote_end_date");
	}

	private boolean running(JSONObject g) {
		long t = now();
		return g.getLongValue("start_time") <= t && t < g.getLongValue("end_time");
	}

	// ---- addresses and regions

	private String areas(String parent) {
		String[] p = null;
		for (String[] r : regions) {
			if (p == null && (r[0].equals(parent) || r[2].equals(parent))) {
				p = r;
			}
		}
		List<JSONObject> l = new ArrayList<>();
		for (String[] r : regions) {
			if (p != null && r[1].equals(p[0])) {
				l.add(o("region_id", r[0], "region_name", r[2]));
			}
		}
		return json(l);
	}

	private String region(String id) {
		for (String[] r : regions) {
			if (r[0].equals(id)) {
				return r[2];
			}
		}
		return null;
	}

	private boolean under(String id, String parent) {
		return regions.stream().anyMatch(r -> r[0].equals(id) && r[1].equals(parent));
	}

	private JSONObject address(String uid, String aid) {
		return one(addresses, a -> a.getString("user_id").equals(uid) && a.getString("address_id").equals(aid));
	}

	private JSONObject addressRow(JSONObject a) {
		return o("address_id", a.get("address_id"), "consignee", a.get("consignee"), "mobile", a.get("mobile"), "zipcode",
				a.get("zipcode"), "address", a.get("address"), "province", region(a.getString("province")), "city",
				region(a.getString("city")), "district", region(a.getString("district")), "isdef", a.get("isdef"));
	}

	private String saveAddress(boolean update, Map<String, String> q) {
		String uid = q.get("user_id"), mobile = q.getOrDefault("mobile", q.getOrDefault("tel", ""));
		JSONObject a = update ? address(uid, q.get("address_id")) : o("address_id", String.valueOf(next), "user_id", uid);
		if (user(uid) == null) {
			return res(0, "请先登录");
		} else if (a == null) {
			return res(0, "地址不存在");
		} else if (q.getOrDefault("consignee", "").isEmpty() || mobile.isEmpty() || q.getOrDefault("address", "").isEmpty()) {
			return res(0, "请填写完整的收货信息");
		} else if (!under(q.get("province"), "1") || !under(q.get("city"), q.get("province")) || !under(q.get("district"), q.get("city"))) {
			return res(0, "请选择所在地区");
		}
		for (String k : new String[] { "consignee", "zipcode", "tel", "address", "address_name", "province", "city", "district" }) {
			a.put(k, q.getOrDefault(k, ""));
		}
		a.put("mobile", mobile);
		boolean def = "1".equals(q.get("isdef")) || one(addresses, x -> x.getString("user_id").equals(uid) && x != a
				&& "1".equals(x.getString("isdef"))) == null;
		if (def) {
			filter(addresses, x -> x.getString("user_id").equals(uid)).forEach(x -> x.put("isdef", "0"));
		}
		a.put("isdef", def ? "1" : a.getOrDefault("isdef", "0"));
		if (!update) {
			next++;
			addresses.add(a);
		}
		return res(1, update ? "地址修改成功" : "地址添加成功");
	}

	private String dropAddress(JSONObject a) {
		if (a == null) {
			return res(0, "删除失败,地址不存在");
		}
		addresses.remove(a);
		JSONObject other = one(addresses, x -> x.getString("user_id").equals(a.getString("user_id")));
		if ("1".equals(a.getString("isdef")) && other != null) {
			other.put("isdef", "1");
		}
		return res(1, "地址已删除");
	}

	// ---- collections and comments

	private JSONObject collected(String uid, String id) {
		return one(collects, c -> c.getString("user_id").equals(uid) && c.getString("id").equals(id));
	}

	private JSONObject addCollect(String uid, String id, String type) {
		JSONObject c = o("rec_id", String.valueOf(next++), "user_id", uid, "id", id, "type", type, "add_time", now());
		collects.add(c);
		return c;
	}

	private String collect(String uid, String id, String type) {
		boolean exists = type.equals("2") ? find(groups, "group_id", id) != null : type.equals("1") && find(goods, "goods_id", id) != null;
		if (user(uid) == null) {
			return o("status", 0, "error", 1, "message", "请先登录").toJSONString();
		} else if (!exists) {
			return o("status", 0, "error", 2, "message", "商品不存在").toJSONString();
		}
		JSONObject c = collected(uid, id);
		return o("status", (c == null ? addCollect(uid, id, type) : c).getIntValue("rec_id"), "error", 0, "message",
				c == null ? "收藏成功" : "已经收藏过了").toJSONString();
	}

	private JSONObject collectRow(JSONObject c) {
		if (c.getString("type").equals("2")) {
			JSONObject g = find(groups, "group_id", c.getString("id"));
			return o("goods_id", g.get("group_id"), "goods_name", g.get("group_name"), "goods_thumb", g.get("group_image"), "goods_img",
					g.get("group_image"), "shop_price", g.get("group_price"), "market_price", g.get("market_price"), "promote_price", "",
					"group_id", g.get("group_id"), "rec_id", c.get("rec_id"), "is_group", "1");
		}
		JSONObject r = goodsRow(find(goods, "goods_id", c.getString("id")));
		r.put("rec_id", c.get("rec_id"));
		r.put("is_group", "0");
		return r;
	}

	private String name(JSONObject c) {
		JSONObject u = user(c.getString("user_id"));
		return u == null ? "匿名用户" : u.getString("username");
	}

	private String head(JSONObject c) {
		JSONObject u = user(c.getString("user_id"));
		return u == null ? SITE + "data/avatar/default.png" : u.getString("logo");
	}

	private String addComment(Map<String, String> q) {
		JSONObject u = user(q.get("user_id"));
		String content = q.getOrDefault("content", "").trim(), a = q.getOrDefault("articleid", "");
		if (u == null) {
			return "0";
		} else if (content.isEmpty()) {
			return "-3";
		} else if (find(goods, "goods_id", a) == null && find(groups, "group_id", a) == null && find(services, "id", a) == null
				&& find(articles, "id", a) == null) {
			return "-2";
		}
		String id = String.valueOf(next++);
		comments.add(o("id", id, "goods_id", a, "catid", q.get("catid"), "user_id", u.get("user_id"), "content", content, "add_time",
				date(now(), "yyyy-MM-dd HH:mm")));
		return id;
	}

	private JSONObject assessment(JSONObject order, String goodsId) {
		return one(comments, c -> order.getString("order_id").equals(c.getString("order_id")) && c.getString("goods_id").equals(goodsId));
	}

	private String assess(Map<String, String> q) {
		String uid = q.get("user_id"), gid = q.getOrDefault("goods_id", ""), content = q.getOrDefault("content", "").trim();
		JSONObject o = order(q.get("order_id"), uid);
		if (user(uid) == null) {
			return res(0, "请先登录");
		} else if (o == null || !done(o)) {
			return res(0, "订单未完成,不能评价");
		} else if (one(o.getJSONArray("goods_list").toJavaList(JSONObject.class), i -> i.getString("goods_id").equals(gid)) == null) {
			return res(0, "订单中没有该商品");
		} else if (assessment(o, gid) != null) {
			return res(0, "您已经评价过该商品");
		} else if (content.isEmpty()) {
			return res(0, "请填写评价内容");
		}
		comments.add(o("id", String.valueOf(next++), "goods_id", gid, "order_id", o.get("order_id"), "user_id", uid, "comment_rank",
				q.get("comment_rank"), "content", content, "add_time", date(now(), "yyyy-MM-dd HH:mm")));
		return res(1, "评价成功");
	}

	// ---- orders

	private JSONObject order(String oid, String uid) {
		return one(orders, o -> o.getString("order_id").equals(oid) && (uid == null || o.getString("user_id").equals(uid)));
	}

	private boolean cancelled(JSONObject o) {
		return o.getString("order_status").equals("2");
	}

	private boolean done(JSONObject o) {
		return o.getString("order_status").equals("5") && o.getString("pay_status").equals("2") && o.getString("shipping_status").equals("2");
	}

	private String stateText(JSONObject o) {
		return cancelled(o) ? "已取消" : done(o) ? "已完成" : o.getString("pay_status").equals("0") ? "未付款" : "已付款,配送中";
	}

	private List<JSONObject> items(JSONObject o) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject i : o.getJSONArray("goods_list").toJavaList(JSONObject.class)) {
			JSONObject a = assessment(o, i.getString("goods_id")), r = new JSONObject(true);
			String cm = !done(o) ? "" : a == null ? "0" : a.getString("id");
			r.putAll(i);
			r.put("comment_id", cm);
			r.put("rec_id", cm.isEmpty() ? "0" : cm);
			l.add(r);
		}
		return l;
	}

	private JSONObject orderRow(JSONObject o) {
		return o("order_id", o.get("order_id"), "order_sn", o.get("order_sn"), "total_fee", fmt(o.getDoubleValue("order_amount")),
				"is_group", o.get("is_group"), "order_status", o.get("order_status"), "pay_status", o.get("pay_status"), "shipping_status",
				o.get("shipping_status"), "pay_status_t", stateText(o), "goods_list", items(o));
	}

	private String orderDetail(JSONObject o) {
		if (o == null) {
			return "null";
		}
		JSONObject r = pick(o, "order_id", "order_sn", "consignee", "mobile", "address", "pay_name", "shipping_name", "postscript");
		r.putAll(o("formated_goods_amount", "￥" + fmt(o.getDoubleValue("goods_amount")), "formated_shipping_fee",
				"￥" + fmt(o.getDoubleValue("shipping_fee")), "formated_order_amount", "￥" + fmt(o.getDoubleValue("order_amount")),
				"formated_add_time", date(o.getLongValue("add_time"), "yyyy-MM-dd HH:mm:ss"), "order_status", o.get("order_status"),
				"pay_status", o.get("pay_status"), "shipping_status", o.get("shipping_status"), "pay_status_t", stateText(o),
				"order_amount", fmt(o.getDoubleValue("order_amount"))));
		return o("order", r, "goods_list", items(o)).toJSONString();
	}

	private String orderState(String act, JSONObject o) {
		String pay = o == null ? "" : o.getString("pay_status");
		if (act.equals("CancelOrder") && pay.equals("0") && !cancelled(o)) {
			o.putAll(o("order_status", "2", "cancel_time", now()));
			return res(1, "订单已取消");
		} else if (act.equals("UpOrderStatus") && pay.equals("0") && !cancelled(o)) {
			o.putAll(o("order_status", "1", "pay_status", "2", "pay_time", now()));
			return res(1, "支付成功");
		} else if (act.equals("AffirmReceived") && pay.equals("2") && !done(o)) {
			o.putAll(o("order_status", "5", "shipping_status", "2", "receive_time", now()));
			JSONObject u = user(o.getString("user_id"));
			u.put("integration", String.valueOf(u.getIntValue("integration") + (int) o.getDoubleValue("goods_amount")));
			return res(1, "已确认收货");
		}
		return res(0, o == null ? "订单不存在" : "订单当前状态不能进行此操作");
	}

	private String addOrder(boolean group, Map<String, String> q) {
		String uid = q.get("user_id");
		JSONObject a = address(uid, q.get("address_id")), ship = find(shippings, "shipping_id", q.get("shipping_id")),
				pay = find(payments, "pay_id", q.get("pay_id"));
		String err = user(uid) == null ? "请先登录" : a == null ? "请选择收货地址" : ship == null ? "请选择配送方式" : pay == null ? "请选择支付方式" : null;
		List<JSONObject> items = new ArrayList<>(), bought = new ArrayList<>();
		double amount = 0;
		for (String part : q.getOrDefault("goods_info", "").split(",")) {
			String[] x = part.split("-");
			int n = x.length == 2 && x[1].matches("\\d{1,4}") ? Integer.parseInt(x[1]) : 0;
			JSONObject g = group ? one(groups, y -> y.getString("group_id").equals(x[0]) && running(y)) : find(goods, "goods_id", x[0]);
			if (err != null || g == null || n < 1) {
				err = err != null ? err : "商品不存在或已下架";
				break;
			}
			String price = fmt(g.getDoubleValue(group ? "group_price" : "shop_price"));
			amount += Double.parseDouble(price) * n;
			bought.add(g);
			items.add(group ? o("goods_id", g.get("group_id"), "goods_name", g.get("group_name"), "goods_thumb", g.get("group_image"),
					"group_id", g.get("group_id"), "group_name", g.get("group_name"), "group_image", g.get("group_image"), "extension_code",
					"group_buy", "shop_price", price, "goods_price", price, "goods_number", String.valueOf(n))
					: o("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_thumb", g.get("goods_thumb"), "extension_code",
							"", "shop_price", price, "goods_price", price, "goods_number", String.valueOf(n)));
		}
		if (err != null) {
			return o("success", "0", "note", err).toJSONString();
		}
		for (int i = 0; i < items.size(); i++) {
			String k = group ? "already_orders" : "sold";
			bought.get(i).put(k, String.valueOf(bought.get(i).getIntValue(k) + items.get(i).getIntValue("goods_number")));
		}
		double fee = amount >= ship.getDoubleValue("free_money") ? 0 : ship.getDoubleValue("shipping_fee");
		String oid = String.valueOf(next++), city = region(a.getString("city")), prov = region(a.getString("province"));
		long t = now();
		JSONObject o = o("order_id", oid, "order_sn", date(t, "yyyyMMdd") + String.format("%05d", Integer.parseInt(oid)), "user_id", uid, "consignee",
				a.get("consignee"), "mobile", a.get("mobile"), "address", (city.startsWith(prov) ? "" : prov) + city
						+ region(a.getString("district")) + a.get("address"),
				"pay_name", pay.get("pay_name"), "shipping_name", ship.get("shipping_name"), "goods_amount", amount, "shipping_fee", fee,
				"order_amount", amount + fee, "postscript", q.get("postscript"), "add_time", t, "order_status", "0", "pay_status", "0",
				"shipping_status", "0", "is_group", group ? "2" : "1", "goods_list", items);
		orders.add(o);
		return o("success", "1", "order_id", oid, "order_sn", o.get("order_sn"), "add_time", date(t, "yyyy-MM-dd HH:mm:ss"), "note",
				"订单提交成功,应付金额￥" + fmt(amount + fee)).toJSONString();
	}

	private String flowPage(JSONObject o) {
		if (o == null) {
			return html("订单跟踪", "<p>订单不存在</p>");
		}
		String f = "yyyy-MM-dd HH:mm";
		StringBuilder b = new StringBuilder("<h3>订单号: " + o.get("order_sn") + "</h3><p>状态: " + stateText(o) + "</p><ul><li>"
				+ date(o.getLongValue("add_time"), f) + " 订单已提交</li>");
		if (o.containsKey("pay_time")) {
			b.append("<li>" + date(o.getLongValue("pay_time"), f) + " 已付款,商品出库配送中</li>");
		}
		if (o.containsKey("receive_time")) {
			b.append("<li>" + date(o.getLongValue("receive_time"), f) + " 已签收</li>");
		}
		if (o.containsKey("cancel_time")) {
			b.append("<li>" + date(o.getLongValue("cancel_time"), f) + " 订单已取消</li>");
		}
		return html("订单跟踪", b + "</ul><p>收货人: " + o.get("consignee") + " " + o.get("address") + "</p>");
	}

	// ---- users

	private JSONObject user(String uid) {
		return uid == null || uid.isEmpty() ? null : find(users, "user_id", uid);
	}

	private JSONObject named(String n) {
		return one(users, u -> u.getString("username").equals(n) || u.getString("mobile").equals(n));
	}

	private void addUser(String name, String email, String mobile, String password) {
		users.add(o("user_id", String.valueOf(users.size() + 1), "username", name, "password", password, "email", email, "mobile", mobile,
				"logo", SITE + "data/avatar/default.png", "integration", "0"));
	}

	private String login(Map<String, String> q) {
		String n = q.getOrDefault("username", "");
		JSONObject u = n.isEmpty() ? null : one(users, x -> n.equals(x.getString("username")) || n.equals(x.getString("mobile"))
				|| n.equalsIgnoreCase(x.getString("email")));
		if (u == null || !u.getString("password").equals(q.get("password"))) {
			return res(0, "用户名或密码错误");
		}
		u.put("last_login", now());
		JSONObject r = o("status", 1, "error", 0, "message", "登录成功");
		r.putAll(pick(u, "user_id", "username", "email", "logo", "integration"));
		return r.toJSONString();
	}

	private String register(Map<String, String> q) {
		String n = q.getOrDefault("username", "").trim(), e = q.getOrDefault("email", "").trim(), p = q.getOrDefault("password", "");
		String code = n.isEmpty() ? "-4" : !e.matches(EMAIL) ? "-3" : named(n) != null ? "-1" : find(users, "email", e) != null ? "-5"
				: p.isEmpty() ? "0" : "1";
		if (code.equals("1")) {
			addUser(n, e, "", p);
		}
		return code;
	}

	private String forget(Map<String, String> q) {
		JSONObject u = find(users, "username", q.get("username"));
		if (u == null) {
			return "-1";
		} else if (!u.getString("email").equalsIgnoreCase(q.getOrDefault("email", "").trim())) {
			return "-2";
		}
		String pw = String.format("%06d", random.nextInt(1000000));
		u.put("password", pw);
		// No mail goes out here: the new password is only printed to standard output.
		System.out.println("AppGetPassword: new password of " + u.get("username") + " (mail to " + u.get("email") + "): " + pw);
		return "2";
	}

	private String sendMsg(Map<String, String> q) {
		String m = q.getOrDefault("mobile", "");
		if (!m.matches("1\\d{10}")) {
			return res(0, "手机号码格式不正确");
		} else if ("2".equals(q.get("type")) && named(m) == null) {
			return res(0, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000)), id = String.valueOf(++sendid);
		codes.put(id, new String[] { m, code, String.valueOf(now()) });
		// No text message goes out here. The code comes back in the answer's message, with its
		// sendid as the status.
		return o("status", sendid, "error", 0, "message", "验证码:" + code + "(替代服务器不发短信)").toJSONString();
	}

	private String phone(boolean register, Map<String, String> q) {
		String m = q.getOrDefault("mobile", ""), pw = q.getOrDefault("password", "");
		String[] c = codes.get(q.getOrDefault("sendid", ""));
		JSONObject u = named(m);
		if (m.isEmpty()) {
			return res(-4, "手机号为空");
		} else if (c == null || now() - Long.parseLong(c[2]) > 600) {
			return res(-5, "验证码已过期");
		} else if (!c[0].equals(m) || !c[1].equals(q.get("authcode"))) {
			return res(-3, "验证码错误");
		} else if (register && u != null) {
			return res(-1, "手机号已注册");
		} else if (pw.isEmpty() || !register && u == null) {
			return res(0, register ? "操作失败" : "该手机号未注册");
		}
		codes.remove(q.get("sendid"));
		if (register) {
			addUser(m, "", m, pw);
			return res(1, "注册成功,请登录");
		}
		u.put("password", pw);
		return res(2, "密码已重置为" + pw + ",请登录后修改");
	}

	private String change(String act, JSONObject u, Map<String, String> q) {
		if (u == null) {
			return "0";
		} else if (act.equals("change_email")) {
			String e = q.getOrDefault("email", "").trim();
			JSONObject other = find(users, "email", e);
			String code = !e.matches(EMAIL) ? "-2" : other != null && other != u ? "-3" : "1";
			if (code.equals("1")) {
				u.put("email", e);
			}
			return code;
		}
		String n = q.getOrDefault("username", "").trim();
		if (n.isEmpty() || named(n) != null && named(n) != u) {
			return "-1";
		}
		u.put("username", n);
		return "1";
	}

	private String city(String ip) {
		long v = ip4(ip);
		for (Object x : d.getJSONArray("ipranges")) {
			JSONArray r = (JSONArray) x;
			if (v >= 0 && ip4(r.getString(0)) <= v && v <= ip4(r.getString(1))) {
				return o("ret", 1, "country", r.get(2), "province", r.get(3), "city", r.get(4)).toJSONString();
			}
		}
		return o("ret", -1, "ip", ip).toJSONString();
	}

	private static long ip4(String ip) {
		String[] p = ip.split("\\.");
		long v = 0;
		for (String s : p) {
			v = p.length == 4 && s.matches("\\d{1,3}") ? v * 256 + Integer.parseInt(s) : -1;
			if (v < 0) {
				return -1;
			}
		}
		return p.length == 4 ? v : -1;
	}

	// ---- helpers

	private List<JSONObject> rows(String key) {
		return rows(d.getJSONArray(key));
	}

	private static List<JSONObject> rows(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : a) {
			l.add((JSONObject) o);
		}
		return l;
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static JSONObject pick(JSONObject s, String... keys) {
		JSONObject j = new JSONObject(true);
		for (String k : keys) {
			j.put(k, s.get(k));
		}
		return j;
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		return one(l, x -> x.getString(key).equals(value));
	}

	static JSONObject one(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).findFirst().orElse(null);
	}

	static List<JSONObject> filter(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	static <T> List<JSONObject> map(List<T> l, Function<T, JSONObject> f) {
		return l.stream().map(f).collect(Collectors.toList());
	}

	static List<JSONObject> reversed(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	/** Adds one to a count field; false when there is no row. */
	static boolean count(JSONObject row, String key) {
		if (row != null) {
			row.put(key, String.valueOf(row.getIntValue(key) + 1));
		}
		return row != null;
	}

	/** Sorts by "shop_price-asc|desc" or "click_count-asc|desc", read from the given fields. */
	static void sort(List<JSONObject> l, String sort, String price, String click) {
		String[] s = (sort == null ? "" : sort).split("-");
		String key = s[0].equals("shop_price") ? price : s[0].equals("click_count") ? click : null;
		if (key != null && s.length == 2) {
			Comparator<JSONObject> c = Comparator.comparingDouble(x -> x.getDoubleValue(key));
			l.sort(s[1].equals("desc") ? c.reversed() : c);
		}
	}

	/** One page (1-based "page", "pagesize" default 10) of rows; "[]" past the end. */
	static String pg(List<JSONObject> rows, Map<String, String> q) {
		int page = Integer.parseInt(q.getOrDefault("page", "1")), size = Integer.parseInt(q.getOrDefault("pagesize", "10"));
		long from = (long) (page - 1) * size;
		return page < 1 || size < 1 || from >= rows.size() ? "[]" : json(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
	}

	static String json(List<JSONObject> l) {
		return JSON.toJSONString(l);
	}

	static String res(int status, String message) {
		return o("status", status, "error", status > 0 ? 0 : 1, "message", message).toJSONString();
	}

	/** a/b as a discount in tenths ("8.5", "9"); "" without b. */
	static String rate(JSONObject g, String a, String b) {
		double v = g.getDoubleValue(b) <= 0 ? 0 : Math.round(g.getDoubleValue(a) / g.getDoubleValue(b) * 100) / 10.0;
		return v <= 0 ? "" : v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long t, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).withZone(ZONE).format(Instant.ofEpochSecond(t));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}
}
