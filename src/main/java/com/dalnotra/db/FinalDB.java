/*
 * SQLiteOpenHelper base whose upgrade keeps existing rows. onUpgrade lists every user table and
 * rebuilds each through upgradeTables, which renames it to a temp table, asks the subclass for the
 * new schema through onCreateTable and copies the columns both versions share; onCreate then adds
 * tables new in this version. Downgrades do nothing.
 */
package com.dalnotra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类，提供保留数据的表升级
 */
public abstract class FinalDB extends SQLiteOpenHelper {

	public FinalDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 创建指定的表（升级时回调）
	 */
	protected abstract void onCreateTable(SQLiteDatabase db, String tableName);

	/**
	 * 默认升级：逐个表调用upgradeTables，再调用onCreate建新版本新增的表（建表语句都带IF NOT EXISTS）
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Skips SQLite's own tables and Android's android_metadata table.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
				new String[] { "table", "sqlite_%", "android_metadata" });
		// Names are read into a list and the cursor closed before any table is renamed.
		List<String> tables = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String table : tables) {
			upgradeTables(db, table);
		}
		onCreate(db);
	}

	/**
	 * 降级时不抛异常，由子类自行处理
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 升级表结构并保留数据：改名为临时表，回调onCreateTable建新表，复制新旧表共有的列，删除临时表。
	 * 表不存在时只调用onCreateTable。
	 */
	protected void upgradeTables(SQLiteDatabase db, String tableName) {
		if (getColumns(db, tableName).isEmpty()) {
			// 旧版本没有这个表：直接创建
			onCreateTable(db, tableName);
			return;
		}
		String temp = tableName + "_temp";
		// The rename, rebuild and copy run in one transaction, so a failure rolls back to the
		// original table.
		db.beginTransaction();
		try {
			// Clears a temp table left from an earlier run so the rename can succeed.
			db.execSQL("DROP TABLE IF EXISTS [" + temp + "]");
			db.execSQL("ALTER TABLE [" + tableName + "] RENAME TO [" + temp + "]");
			onCreateTable(db, tableName);
			List<String> newColumns = getColumns(db, tableName);
			if (newColumns.isEmpty()) {
				// onCreateTable没有建这个表：恢复原表
				db.execSQL("ALTER TABLE [" + temp + "] RENAME TO [" + tableName + "]");
			} else {
				List<String> oldColumns = getColumns(db, temp);
				StringBuilder cols = new StringBuilder();
				// Example: old columns id, name, age and new columns id, name, email copy id and
				// name; email gets its default and age is dropped.
				for (String col : newColumns) {
					if (oldColumns.contains(col)) {
						if (cols.length() > 0)
							cols.append(",");
						cols.append("[").append(col).append("]");
					}
				}
				if (cols.length() > 0) {
					db.execSQL("INSERT INTO [" + tableName + "] (" + cols + ") SELECT " + cols + " FROM [" + temp + "]");
				}
				db.execSQL("DROP TABLE [" + temp + "]");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private List<String> getColumns(SQLiteDatabase db, String tableName) {
		List<String> columns = new ArrayList<String>();
		// A table that does not exist gives no rows and so an empty list.
		Cursor c = db.rawQuery("PRAGMA table_info([" + tableName + "])", null);
		try {
			int index = c.getColumnIndex("name");
			while (c.moveToNext()) {
				columns.add(c.getString(index));
			}
		} finally {
			c.close();
		}
		return columns;
	}
}
