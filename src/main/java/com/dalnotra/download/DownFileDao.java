/*
 * Stores download records in one SQLite table, FILEDOWN, in downfile.db, and looks them up by
 * download URL or by name. getInstance hands out a shared instance; the read methods map the first
 * matching row to a DownFile and always close their cursor, while save, update and delete are
 * synchronized on the instance. Every method catches its own exceptions, prints them and returns
 * null, 0 or -1 instead of throwing, so callers must check the result.
 */
package com.dalnotra.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.database.DB_Base;
import com.dalnotra.db.FinalDB;

public class DownFileDao extends DB_Base {

    public static DownFileDao mDownFileDao = null;

    public DownFileDao(Context context) {
        // Opens version 1 of downfile.db; onCreate uses CREATE TABLE IF NOT EXISTS, so it does no
        // harm if the table is already there, and _ID is filled by AUTOINCREMENT.
        super(new FinalDB(context, "downfile.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS FILEDOWN (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ICON TEXT,NAME TEXT,DESCRIPTION TEXT, PAKAGENAME TEXT ,DOWNURL TEXT,DOWNPATH TEXT,STATE INTEGER,DOWNLENGTH INTEGER,TOTALLENGTH INTEGER,DOWNSUFFIX TEXT)");
            }

            // Left empty, so only onCreate above creates the table.
            @Override
            protected void onCreateTable(SQLiteDatabase paramSQLiteDatabase,
                                         String paramString) {
            }
        });

    }

    /**
     * Only the context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static DownFileDao getInstance(Context ctx) {
        if (mDownFileDao == null)
            mDownFileDao = new DownFileDao(ctx);
        return mDownFileDao;
    }

    /**
     * Returns null when no row matches or when any read fails; if several rows share the URL, only
     * the first one the query yields is mapped. ICON is never read into the result.
     */
    public DownFile getDownFileByUrl(String downUrl) {
        Cursor mCursor = null;
        try {
            String where = "DOWNURL = ?";
            String whereValue[] = {downUrl};
            mCursor = query("FILEDOWN", null, where, whereValue,
                    null, null, null);
            if (mCursor.moveToFirst()) {
                DownFile mDownFile = new DownFile();
                try {
                    mDownFile.set_ID(getInt(mCursor, "_ID"));
                    mDownFile.setName(getString(mCursor, "NAME"));
                    mDownFile.setDescription(getString(mCursor, "DESCRIPTION"));
                    mDownFile.setPakageName(getString(mCursor, "PAKAGENAME"));
                    mDownFile.setDownUrl(getString(mCursor, "DOWNURL"));
                    mDownFile.setDownPath(getString(mCursor, "DOWNPATH"));
                    mDownFile.setState(getInt(mCursor, "STATE"));
                    mDownFile.setDownLength(getInt(mCursor, "DOWNLENGTH"));
                    mDownFile.setTotalLength(getInt(mCursor, "TOTALLENGTH"));
                    mDownFile.setSuffix(getString(mCursor, "DOWNSUFFIX"));
                    return mDownFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns inside the try, so the cursor is released
            // whether or not a record was found.
            close(mCursor);
        }
    }

    /**
     * Same mapping as getDownFileByUrl but matched on NAME, with the same first-row rule for
     * duplicates.
     */
    public DownFile getDownFileByName(String name) {
        Cursor mCursor = null;
        try {
            String where = "NAME = ?";
            String whereValue[] = {name};
            mCursor = query("FILEDOWN", null, where, whereValue,
                    null, null, null);
            if (mCursor.moveToFirst()) {
                DownFile mDownFile = new DownFile();
                try {
                    mDownFile.set_ID(getInt(mCursor, "_ID"));
                    mDownFile.setName(getString(mCursor, "NAME"));
                    mDownFile.setDescription(getString(mCursor, "DESCRIPTION"));
                    mDownFile.setPakageName(getString(mCursor, "PAKAGENAME"));
                    mDownFile.setDownUrl(getString(mCursor, "DOWNURL"));
                    mDownFile.setDownPath(getString(mCursor, "DOWNPATH"));
                    mDownFile.setState(getInt(mCursor, "STATE"));
                    mDownFile.setDownLength(getInt(mCursor, "DOWNLENGTH"));
                    mDownFile.setTotalLength(getInt(mCursor, "TOTALLENGTH"));
                    mDownFile.setSuffix(getString(mCursor, "DOWNSUFFIX"));
                    return mDownFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(mCursor);
        }
    }

    /**
     * Always inserts and never checks for an existing row with the same URL, so saving a record
     * twice leaves two rows and URL lookups then use the first. Returns what insert returns, or 0
     * after an exception.
     */
    public synchronized long save(DownFile mDownFile) {
        long row = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("NAME", mDownFile.getName());
            cv.put("DESCRIPTION", mDownFile.getDescription());
            cv.put("PAKAGENAME", mDownFile.getPakageName());
            cv.put("DOWNURL", mDownFile.getDownUrl());
            cv.put("DOWNPATH", mDownFile.getDownPath());
            cv.put("STATE", mDownFile.getState());
            cv.put("DOWNLENGTH", mDownFile.getDownLength());
            cv.put("TOTALLENGTH", mDownFile.getTotalLength());
            cv.put("DOWNSUFFIX", mDownFile.getSuffix());
            row = insert("FILEDOWN", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Writes only STATE, DOWNLENGTH and TOTALLENGTH, to every row whose DOWNURL matches; other
     * columns keep their saved values. Returns -1 after an exception.
     */
    public synchronized long update(DownFile mDownFile) {
        long row = -1;
        try {
            String where = "DOWNURL = ? ";
            String whereValue[] = {mDownFile.getDownUrl()};
            ContentValues cv = new ContentValues();
            cv.put("STATE", mDownFile.getState());
            cv.put("DOWNLENGTH", mDownFile.getDownLength());
            cv.put("TOTALLENGTH", mDownFile.getTotalLength());
            row = update("FILEDOWN", cv, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Removes every row with this URL; -1 means an exception occurred.
     */
    public synchronized long delete(String downUrl) {
        long row = -1;
        try {
            String where = "DOWNURL = ? ";
            String whereValue[] = {downUrl};
            row = delete("FILEDOWN", where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }
}
