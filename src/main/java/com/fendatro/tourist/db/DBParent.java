/*
 * SQLiteOpenHelper for wanzidata.db at schema version 1 that caches one SQLiteDatabase. Both
 * getters return whichever instance was opened first. Subclasses supply onCreate and onUpgrade.
 */
package com.fendatro.tourist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class DBParent extends SQLiteOpenHelper {
    public static final String DB_NAME = "wanzidata.db";
    private static final int DB_VERSION = 1;
    private SQLiteDatabase db;

    public DBParent(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // synchronized keeps two threads from both opening a database on first use. Later calls
        // reuse the cached instance.
        if (db == null) {
            db = super.getReadableDatabase();
        }
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (db == null) {
            db = super.getWritableDatabase();
        }
        return db;
    }
}
