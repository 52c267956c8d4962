/*
 * Exercises the local cart and history DAOs and the AddToShopcar list on their own, without
 * screens. The current user is switched by writing "userid" into the application's stored values,
 * and the assertions show that rows are keyed by goods id and user, so one user's saves, deletes
 * and clears never touch another user's rows.
 */
package com.evrorex.tp005.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ShopcarBean;
import com.evrorex.tp005.util.AddToShopcar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Stores the price twice: as text with two decimals (9.5 becomes "9.50") in shop_price and as
	 * a float in goods_price. The thumbnail URL is built from the id.
	 */
	private static GoodsBean goods(String id, String name, float price, int num) {
		GoodsBean g = new GoodsBean();
		g.setGoods_id(id);
		g.setGoods_name(name);
		g.setGoods_thumb("http://www.shop.example/images/" + id + ".jpg");
		g.setShop_price(String.format("%.2f", price));
		g.setGoods_price(price);
		g.setShop_num(num);
		return g;
	}

	/**
	 * Every DAO call after this reads and writes only the rows of this id, as the assertions below
	 * show.
	 */
	private static void user(String id) {
		IApplication.getInstance().saveValue("userid", id);
	}

	@Test
	public void cartKeepsOneRowPerGoodsAndUser() {
		ShopCarDao dao = new ShopCarDao(IApplication.getInstance());
		user("1");
		dao.saveShopCar(goods("7", "牛奶", 9.5f, 1));
		dao.saveShopCar(goods("7", "牛奶", 9.5f, 3)); // the quantity passed in replaces the stored one
		dao.saveShopCar(goods("8", "大米", 3f, 1));
		assertEquals(2, dao.selectShopCar().size());
		assertEquals(3, dao.findShopCarbyId("7").getShop_num());
		// Two rows remain: 9.5 × 3 + 3 × 1 = 31.5.
		assertEquals(31.5f, dao.shopCarAllMoney(), 0.001f);

		user("2");
		// User 2 sees none of user 1's rows, and an empty cart totals 0.
		assertEquals(0, dao.selectShopCar().size());
		assertEquals(0f, dao.shopCarAllMoney(), 0f);
		dao.saveShopCar(goods("7", "牛奶", 9.5f, 2));
		// Deleting goods 8 as user 2 leaves user 1's row 8 in place: user 1's total below is still
		// 31.5.
		dao.deleteShopCarbyId("8");
		assertNull(dao.findShopCarbyId("8"));
		// 9.5 × 2 = 19.
		assertEquals(19f, dao.shopCarAllMoney(), 0.001f);

		user("1");
		assertEquals(31.5f, dao.shopCarAllMoney(), 0.001f);
		// Clearing empties only user 1's cart; user 2's single row survives.
		dao.clearShopCar();
		assertEquals(0, dao.selectShopCar().size());
		user("2");
		assertEquals(1, dao.selectShopCar().size());
	}

	@Test
	public void cartStoresTheQuantityAndListItIsGiven() throws Exception {
		ShopCarDao dao = new ShopCarDao(IApplication.getInstance());
		user("1");
		dao.saveShopCar(goods("7", "牛奶", 9.5f, 1));
		// The update sets the quantity to 4 outright rather than adding to it.
		dao.updateShopCarbyId("7", 4);
		assertEquals(4, dao.findShopCarbyId("7").getShop_num());

		ShopcarBean b = new ShopcarBean();
		b.setId("7");
		b.setNum("2");
		AddToShopcar.getInstance().add(IApplication.getInstance(), new ArrayList<ShopcarBean>(List.of(b)));
		// AddToShopcar keeps its list as one string under "shopcarlist", and string2List parses it
		// back with the quantity still as text.
		assertEquals("2", AddToShopcar.string2List(IApplication.getInstance().getStrValue("shopcarlist")).get(0).getNum());
	}

	@Test
	public void historyKeepsOneRowPerGoodsAndUser() {
		HistoryDao dao = new HistoryDao(IApplication.getInstance());
		user("1");
		dao.saveHistory(goods("7", "牛奶", 9.5f, 1));
		// Saving the same goods id again overwrites the row, so the list keeps one entry carrying
		// the latest name and price.
		dao.saveHistory(goods("7", "鲜牛奶", 8f, 1));
		List<GoodsBean> list = dao.selectHistory();
		assertEquals(1, list.size());
		assertEquals("鲜牛奶", list.get(0).getGoods_name());
		assertEquals("8.00", list.get(0).getShop_price()); // kept as text

		user("2");
		assertEquals(0, dao.selectHistory().size());
		dao.saveHistory(goods("7", "牛奶", 9.5f, 1));
		// ClearHistory removes only user 2's entry; user 1's remains.
		dao.ClearHistory();
		user("1");
		assertEquals(1, dao.selectHistory().size());
	}
}
