/*
 * Helper for compass.db, whose one guide-content table holds an id, an index, a type and text
 * content per row.
 */
package com.fendatro.base.db.compass;

import android.content.Context;

import com.fendatro.base.db.DBTableParent;

/**
 * 使用指南 compass.db（随应用从 R.raw.compass 导入）
 */
class DBHelper_Compass extends DBTableParent {
	public static final String TABLE_NAME = "compass";
	private static final int DB_VERSION = 1;

	/**
	 * The table has no primary key, so nothing stops duplicate rows. CompassHelperAdapter treats
	 * compass_type 2 as a heading.
	 */
	private static final String sql_compass = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[compass_id] INT, [compass_index] INT, [compass_type] INT, [compass_content] TEXT);";

	public DBHelper_Compass(Context context) {
		super(context, "compass.db", DB_VERSION, TABLE_NAME, sql_compass);
	}
}
