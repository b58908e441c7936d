package com.fendatro.base.db.area;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * 地区表 area.db
 */
class DBHelper_Area extends FinalDB {
	public static final String TABLE_NAME = "areaTable";
	private static final int DB_VERSION = 1;

	private String sql_area = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[area_id] TEXT PRIMARY KEY, [area_fid] TEXT, [area_name] TEXT, [area_en] TEXT, [area_pin] TEXT, " +
			"[area_level] TEXT, [area_currency] TEXT, [area_timezone] TEXT, " +
			"[tp_run] REAL, [tp_car] REAL, [pp_run] REAL, [pp_car] REAL, [select_time] INTEGER);";

	public DBHelper_Area(Context context) {
		super(context, "area.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_area);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		if (TABLE_NAME.equals(tableName)) {
			onCreate(db);
		}
	}
}
