/*
 * Fixes the file guide.db and schema version 4 for the guide helpers built on FinalDB.
 */
package com.fendatro.tourist.db.guide;

import android.content.Context;

import com.dalnotra.db.FinalDB;

/**
 * 导游相关数据
 */
abstract class DBGuideParent extends FinalDB {
  public static final String DB_NAME = "guide.db";
  private static final int DB_VERSION = 4;

  public DBGuideParent(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }
}
