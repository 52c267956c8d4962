/*
 * Saves, lists and clears browsing-history rows for the user whose id is read from IApplication's
 * userid value at the moment of each call. Every method opens the database through the DAO's
 * DatabaseHelper and closes it before returning, so no connection is held between calls.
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
 * @description 历史记录
 *
 */
public class HistoryDao {

	private DatabaseHelper db;

	public HistoryDao(Context context) {
		db = new DatabaseHelper(context);
	}

	/**
	 * 保存浏览记录
	 * 
	 * @param goodsBean
	 */
	public void saveHistory(GoodsBean goodsBean) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Relies on the UNIQUE (goods_id, userid). The same user viewing the same goods again
		// replaces its row, and the replacement gets a new autoincrement id.
		String sql = "replace into " + DatabaseHelper.TABLENAME
				+ " (goods_id,goods_name,goods_thumb,shop_price,userid) values (?,?,?,?,?)";
		// userid is read at save time, so the row is filed under whichever user id is stored then.
		sd.execSQL(
				sql,
				new Object[] { goodsBean.getGoods_id(),goodsBean.getGoods_name(), goodsBean.getGoods_thumb(),
						goodsBean.getShop_price(), IApplication.getInstance().getStrValue("userid") });
		sd.close();
	}

	/**
	 * 查询浏览记录
	 * 
	 * @return
	 */
	public List<GoodsBean> selectHistory() {
		List<GoodsBean> beans = new ArrayList<GoodsBean>();
		// With no order by clause, rows come back in whatever order SQLite returns; only goods id,
		// name, thumb and shop price are copied into each bean.
		SQLiteDatabase sd = db.getWritableDatabase();
		Cursor cursor = sd.rawQuery(
				"select * from " + DatabaseHelper.TABLENAME + " where userid=?",
				new String[] { IApplication.getInstance()
						.getStrValue("userid") });
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			goodsBean.setGoods_id(cursor.getString(cursor
					.getColumnIndex("goods_id")));
			goodsBean.setGoods_name(cursor.getString(cursor
					.getColumnIndex("goods_name")));
			goodsBean.setGoods_thumb(cursor.getString(cursor
					.getColumnIndex("goods_thumb")));
			goodsBean.setShop_price(cursor.getString(cursor
					.getColumnIndex("shop_price")));
			beans.add(goodsBean);
		}
		cursor.close();
		sd.close();
		return beans;
	}

	/**
	 * 清空浏览记录
	 */
	public void ClearHistory() {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Removes only the current user's rows; other users' history stays.
		String sql = "delete from " + DatabaseHelper.TABLENAME
				+ " where userid=?";
		sd.execSQL(sql,
				new Object[] { IApplication.getInstance().getStrValue("userid") });
		sd.close();
	}

}
