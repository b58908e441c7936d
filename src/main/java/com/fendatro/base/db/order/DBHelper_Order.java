package com.fendatro.base.db.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * 订单表 order.db
 */
class DBHelper_Order extends FinalDB {
	public static final String TABLE_NAME = "orderTable";
	private static final int DB_VERSION = 1;

	private String sql_order = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, [my_id] TEXT, [od_id] TEXT, [od_status] INTEGER, " +
			"[od_ctime] INTEGER, [order_json] TEXT);";

	public DBHelper_Order(Context context) {
		super(context, "order.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_order);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		if (TABLE_NAME.equals(tableName)) {
			onCreate(db);
		}
	}
}
