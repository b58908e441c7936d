package com.fendatro.base.db.compass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * 使用指南 compass.db（随应用从 R.raw.compass 导入）
 */
class DBHelper_Compass extends FinalDB {
	public static final String TABLE_NAME = "compass";
	private static final int DB_VERSION = 1;

	private String sql_compass = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[compass_id] INT, [compass_index] INT, [compass_type] INT, [compass_content] TEXT);";

	public DBHelper_Compass(Context context) {
		super(context, "compass.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_compass);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		if (TABLE_NAME.equals(tableName)) {
			onCreate(db);
		}
	}
}
