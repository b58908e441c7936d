/*
 * Base for SQLite helpers that own a single table. Subclasses pass the database name, version,
 * table name and CREATE statement. onCreate runs that statement, and onCreateTable reruns it only
 * when asked for this table's name.
 */
package com.fendatro.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * 只有一个表的数据库：按建表语句创建，升级时由FinalDB保留数据
 */
public abstract class DBTableParent extends FinalDB {
	private final String tableName;
	private final String sql;

	public DBTableParent(Context context, String dbName, int version, String tableName, String sql) {
		super(context, dbName, null, version);
		this.tableName = tableName;
		this.sql = sql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		// Requests for any other table name are ignored.
		if (this.tableName.equals(tableName)) {
			onCreate(db);
		}
	}
}
