package com.fendatro.base.db.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * 系统通知 notice.db
 */
class DBHelper_Notice extends FinalDB {
	public static final String TABLE_NAME = "noticeTable";
	private static final int DB_VERSION = 1;

	private String sql_notice = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, [code] TEXT, [uuid] TEXT, [type] INT, [chat_to] TEXT, [message] TEXT, " +
			"[od_id] TEXT, [od_status] INT, [rm_id] TEXT, [rm_content] TEXT, [content] TEXT, [time] LONG, [noti_status] INT);";

	public DBHelper_Notice(Context context) {
		super(context, "notice.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_notice);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		if (TABLE_NAME.equals(tableName)) {
			onCreate(db);
		}
	}
}
