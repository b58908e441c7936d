/*
 * Helper for area.db, whose one table is keyed by area_id. It holds names, parent id, level,
 * currency, timezone, four REAL price columns and select_time.
 */
package com.fendatro.base.db.area;

import android.content.Context;

import com.fendatro.base.db.DBTableParent;

/**
 * 地区表 area.db
 */
class DBHelper_Area extends DBTableParent {
	public static final String TABLE_NAME = "areaTable";
	private static final int DB_VERSION = 1;

	/**
	 * IF NOT EXISTS lets onCreateTable run this statement again without failing when the table
	 * already exists.
	 */
	private static final String sql_area = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[area_id] TEXT PRIMARY KEY, [area_fid] TEXT, [area_name] TEXT, [area_en] TEXT, [area_pin] TEXT, " +
			"[area_level] TEXT, [area_currency] TEXT, [area_timezone] TEXT, " +
			"[tp_run] REAL, [tp_car] REAL, [pp_run] REAL, [pp_car] REAL, [select_time] INTEGER);";

	public DBHelper_Area(Context context) {
		super(context, "area.db", DB_VERSION, TABLE_NAME, sql_area);
	}
}
