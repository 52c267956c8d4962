/*
 * Creates and versions one SQLite file that holds two per-user tables, one for viewed-goods
 * history and one for shopping-cart rows. The one-argument constructor fixes the file name and
 * version that the DAOs use.
 */
package com.evrorex.tp005.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description 创建数据表
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "sunshop.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops both tables and so
	 * discards every history and cart row.
	 */
	private static final int VERSION = 1;
	public static final String TABLENAME = "t_history";
	public static final String TABLE_CAR = "t_shopcar";

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context) {
		this(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// (goods_id, userid) is UNIQUE in both tables. A "replace into" for the same goods_id
		// therefore overwrites that user's existing row only.
		String sql = "create table "
				+ TABLENAME
				+ " (id integer primary key autoincrement,goods_id varchar(20),goods_name varchar(100),goods_thumb varchar(20),shop_price varchar(20),userid varchar(20),UNIQUE(goods_id,userid))";
		db.execSQL(sql);
		String sqlp = "create table "
				+ TABLE_CAR
				+ " (id integer primary key autoincrement,goods_id varchar(20),goods_name varchar(100),goods_thumb varchar(20),goods_price float,shop_num integer,userid varchar(20),UNIQUE(goods_id,userid))";
		db.execSQL(sqlp);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("drop table if exists " + TABLENAME);
			db.execSQL("drop table if exists " + TABLE_CAR);
			onCreate(db);
		}
	}

}
