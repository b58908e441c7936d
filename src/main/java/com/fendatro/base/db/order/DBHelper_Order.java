/*
 * Helper for order.db, whose one table holds an auto-increment _id, the owning user, the order id,
 * its status, its creation time, and the whole order as JSON.
 */
package com.fendatro.base.db.order;

import android.content.Context;

import com.fendatro.base.db.DBTableParent;

/**
 * 订单表 order.db
 */
class DBHelper_Order extends DBTableParent {
	public static final String TABLE_NAME = "orderTable";
	private static final int DB_VERSION = 1;

	/**
	 * od_status and od_ctime duplicate fields inside the JSON so DB_Order can filter and sort in
	 * SQL.
	 */
	private static final String sql_order = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, [my_id] TEXT, [od_id] TEXT, [od_status] INTEGER, " +
			"[od_ctime] INTEGER, [order_json] TEXT);";

	public DBHelper_Order(Context context) {
		super(context, "order.db", DB_VERSION, TABLE_NAME, sql_order);
	}
}
