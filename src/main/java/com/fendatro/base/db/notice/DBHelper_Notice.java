/*
 * Helper for notice.db, whose one table has an auto-increment _id plus columns for code, uuid,
 * type, chat target, message, order id and status, comment id and content, time and a status flag.
 */
package com.fendatro.base.db.notice;

import android.content.Context;

import com.fendatro.base.db.DBTableParent;

/**
 * 系统通知 notice.db
 */
class DBHelper_Notice extends DBTableParent {
	public static final String TABLE_NAME = "noticeTable";
	private static final int DB_VERSION = 1;

	/**
	 * IF NOT EXISTS lets onCreateTable run this statement again safely.
	 */
	private static final String sql_notice = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
			"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, [code] TEXT, [uuid] TEXT, [type] INT, [chat_to] TEXT, [message] TEXT, " +
			"[od_id] TEXT, [od_status] INT, [rm_id] TEXT, [rm_content] TEXT, [content] TEXT, [time] LONG, [noti_status] INT);";

	public DBHelper_Notice(Context context) {
		super(context, "notice.db", DB_VERSION, TABLE_NAME, sql_notice);
	}
}
