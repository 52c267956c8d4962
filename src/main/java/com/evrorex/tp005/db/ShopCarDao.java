/*
 * Stores the shopping cart in SQLite per user, keyed by goods id and the userid value read from
 * IApplication on each call. Callers add or overwrite a line with saveShopCar, look one up with
 * findShopCarbyId, change its quantity, delete it, list all lines, total their cost in SQL or
 * clear the cart. Each method opens the database and closes it before returning.
 */
package com.evrorex.tp005.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 */
public class ShopCarDao {
	private DatabaseHelper db;

	public ShopCarDao(Context context) {
		db = new DatabaseHelper(context);
	}

	/**
	 * 保存购物车信息
	 * 
	 * @param goodsBean
	 */
	public void saveShopCar(GoodsBean goodsBean) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Replace overwrites the whole row, so the stored quantity becomes the bean's value
		// instead of being added to: saving shop_num 2 for goods already at 3 leaves 2.
		String sql = "replace into " + DatabaseHelper.TABLE_CAR
				+ " (goods_id,goods_name,goods_thumb,goods_price,shop_num,userid) values (?,?,?,?,?,?)";
		sd.execSQL(
				sql,
				new Object[] { goodsBean.getGoods_id(),
						goodsBean.getGoods_name(), goodsBean.getGoods_thumb(),
						goodsBean.getGoods_price(), goodsBean.getShop_num(),
						IApplication.getInstance().getStrValue("userid") });
		sd.close();
	}

	/**
	 * 查询购物车信息
	 * 
	 * @return
	 */
	public List<GoodsBean> selectShopCar() {
		// Returns an empty list when the user has no cart rows; the order is whatever SQLite
		// returns.
		List<GoodsBean> beans = new ArrayList<GoodsBean>();
		SQLiteDatabase sd = db.getWritableDatabase();
		Cursor cursor = sd.rawQuery("select * from " + DatabaseHelper.TABLE_CAR
				+ " where userid=?", new String[] { IApplication.getInstance()
				.getStrValue("userid") });
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			goodsBean.setGoods_id(cursor.getString(cursor
					.getColumnIndex("goods_id")));
			goodsBean.setGoods_name(cursor.getString(cursor
					.getColumnIndex("goods_name")));
			goodsBean.setGoods_thumb(cursor.getString(cursor
					.getColumnIndex("goods_thumb")));
			// Price and count are read back as float and int, matching the column types that
			// DatabaseHelper creates.
			goodsBean.setGoods_price(cursor.getFloat(cursor
					.getColumnIndex("goods_price")));
			goodsBean.setShop_num(cursor.getInt(cursor
					.getColumnIndex("shop_num")));
			beans.add(goodsBean);
		}
		cursor.close();
		sd.close();
		return beans;
	}

	/**
	 * 查看购物车里面是否存在产品
	 * 
	 * @param goods_id
	 * @return
	 */
	public GoodsBean findShopCarbyId(String goods_id) {
		// Returns null when the goods is not in this user's cart. Because (goods_id, userid) is
		// UNIQUE, at most one row can match.
		GoodsBean goodsBean = null;
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "select * from " + DatabaseHelper.TABLE_CAR
				+ " where userid=? and goods_id=?";
		Cursor cursor = sd.rawQuery(sql, new String[] {
				IApplication.getInstance().getStrValue("userid"), goods_id });
		while (cursor.moveToNext()) {
			goodsBean = new GoodsBean();
			goodsBean.setGoods_id(cursor.getString(cursor
					.getColumnIndex("goods_id")));
			goodsBean.setGoods_name(cursor.getString(cursor
					.getColumnIndex("goods_name")));
			goodsBean.setGoods_thumb(cursor.getString(cursor
					.getColumnIndex("goods_thumb")));
			goodsBean.setGoods_price(cursor.getFloat(cursor
					.getColumnIndex("goods_price")));
			goodsBean.setShop_num(cursor.getInt(cursor
					.getColumnIndex("shop_num")));
		}
		cursor.close();
		sd.close();
		return goodsBean;
	}
	
	/**
	 * 更新购物车产品数量
	 * 
	 * @param goods_id
	 * @param shop_num 要保存的数量
	 */
	public void updateShopCarbyId(String goods_id, int shop_num) {
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "update " + DatabaseHelper.TABLE_CAR
				+ " set shop_num=? where userid=? and goods_id=?";
		sd.execSQL(sql, new Object[] { shop_num,
				IApplication.getInstance().getStrValue("userid"), goods_id });
		sd.close();
	}

	/**
	 * Deletes at most one row, since goods_id and userid are unique together; a goods id that is
	 * not in the cart changes nothing.
	 */
	public void deleteShopCarbyId(String goods_id) {
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "delete from " + DatabaseHelper.TABLE_CAR
				+ " where userid=? and goods_id=?";
		sd.execSQL(sql, new Object[] {
				IApplication.getInstance().getStrValue("userid"), goods_id });
		sd.close();
	}

	/**
	 * 购物车总金额
	 * 
	 * @return
	 */
	public float shopCarAllMoney() {
		float allMoney = 0f;
		SQLiteDatabase sd = db.getWritableDatabase();
		// SQL multiplies each row and sums the results: lines of 2 × 9.5 and 1 × 3.0 give 22.0 as
		// a float.
		String sql = "select sum(shop_num*goods_price) from "
				+ DatabaseHelper.TABLE_CAR + " where userid=?";
		Cursor cursor = sd.rawQuery(sql, new String[] { IApplication
				.getInstance().getStrValue("userid") });
		// An aggregate query yields a single row, so this loop reads it once.
		while (cursor.moveToNext()) {
			allMoney = cursor.getFloat(0);
		}
		cursor.close();
		sd.close();
		return allMoney;
	}

	/**
	 * 清空购物车
	 */
	public void clearShopCar() {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Clears only the current user's cart rows.
		String sql = "delete from " + DatabaseHelper.TABLE_CAR
				+ " where userid=?";
		sd.execSQL(sql,
				new Object[] { IApplication.getInstance().getStrValue("userid") });
		sd.close();
	}
}
