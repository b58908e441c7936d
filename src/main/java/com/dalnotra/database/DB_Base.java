/*
 * Base class for data-access classes built on a shared FinalDB helper. Every insert, update,
 * delete, query and SQL call fetches the writable database through getDatabase and passes its
 * arguments straight on. The constructor stores the helper and then calls createTabel, so table
 * creation runs before any subclass constructor body. The cursor getters look a column up by name
 * and read it from the cursor's current row.
 */
package com.dalnotra.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.CancellationSignal;

import com.dalnotra.db.FinalDB;

public abstract class DB_Base
{
	/**
	 * Helper passed in by the caller; it is used for all database access and closed by close().
	 */
	protected FinalDB dbHelper;

	public DB_Base(FinalDB dbManager)
	{
		this.dbHelper = dbManager;
		// This overridable call runs while the subclass is still under construction, so an
		// override cannot rely on subclass fields set in its constructor.
		createTabel();
	}

	/**
	 * Each call asks the helper for a writable database; nothing is cached in this class.
	 */
	private synchronized SQLiteDatabase getDatabase()
	{
		return dbHelper.getWritableDatabase();
	}

	protected void createTabel()
	{
		// Calls the helper's onCreate directly, so it runs once for every DB_Base instance built.
		dbHelper.onCreate(getDatabase());
	}

	public void onUpgrade(int oldVersion, int newVersion)
	{
		dbHelper.onUpgrade(getDatabase(),oldVersion,newVersion);
	}

	protected void execSQL(String sql)
	{
		this.getDatabase().execSQL(sql);
	}

	protected void execSQL(String sql, Object[] bindArgs)
	{
		this.getDatabase().execSQL(sql,bindArgs);
	}

	protected long insert(String table, String nullColumnHack, ContentValues values)
	{
		return this.getDatabase().insert(table,nullColumnHack,values);
	}

	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		return this.getDatabase().update(table,values,whereClause,whereArgs);
	}
	
	protected int delete(String table, String whereClause, String[] whereArgs)
	{
		return this.getDatabase().delete(table,whereClause,whereArgs);
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
	{
		return this.getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	protected Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return this.getDatabase().rawQuery(sql,selectionArgs);
	}

	/**
	 * Only usable on API 16 and up; the annotation does not guard older devices at run time.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal)
	{
		
		return this.getDatabase().rawQuery(sql ,selectionArgs, cancellationSignal);
	}

	/**
	 * Only usable on API 11 and up, for the same reason as the cancellable rawQuery.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected int getType(Cursor c, String columnName)
	{
		return c.getType(c.getColumnIndex(columnName));
	}

	/**
	 * getColumnIndex returns -1 for an unknown column name, and that -1 is passed straight to the
	 * cursor.
	 */
	protected String getString(Cursor c, String columnName)
	{
		return c.getString(c.getColumnIndex(columnName));
	}
	
	protected double getDoubel(Cursor c, String columnName)
	{
		return c.getDouble(c.getColumnIndex(columnName));
	}

	protected long getLong(Cursor c, String columnName)
	{
		return c.getLong(c.getColumnIndex(columnName));
	}

	protected float getFloat(Cursor c, String columnName)
	{
		return c.getFloat(c.getColumnIndex(columnName));
	}

	protected short getShort(Cursor c, String columnName)
	{
		return c.getShort(c.getColumnIndex(columnName));
	}

	protected byte[] getBlob(Cursor c, String columnName)
	{
		return c.getBlob(c.getColumnIndex(columnName));
	}


	protected int getInt(Cursor c, String columnName)
	{
		return c.getInt(c.getColumnIndex(columnName));
	}


	public void close()
	{
		dbHelper.close();
	}

	/**
	 * Accepts null or an already closed cursor without error.
	 */
	protected void close(Cursor cursor)
	{
		if(cursor!=null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
}
