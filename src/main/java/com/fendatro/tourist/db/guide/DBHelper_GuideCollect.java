/*
 * Helper that creates the per-user guide collection table in guide.db, with every column typed
 * TEXT even where the reader parses numbers. Creation runs from onCreate and from FinalDB's
 * onCreateTable callback. onUpgrade delegates to FinalDB's upgradeTables for this one table.
 */
package com.fendatro.tourist.db.guide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.global.AbAppData;

/**
 * 用户导游收藏表
 */
class DBHelper_GuideCollect extends DBGuideParent {

  public DBHelper_GuideCollect(Context context) {
    super(context);
  }

  public static final String TABLE_NAME = "guideCollectListTable";

  private String sql_guideCollectList = "CREATE TABLE IF NOT EXISTS [guideCollectListTable] " +
          " ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "[ser_title] TEXT, [ser_face] TEXT, [ser_tpn] TEXT, [ser_tpc] TEXT, [ser_ppn] TEXT, [ser_ppc] TEXT," +
          " [ser_nmin] TEXT, [ser_nmax] TEXT, [ser_cmin] TEXT, [ser_cmax] TEXT, [ser_car] TEXT, " +
          "[ser_rmkc] TEXT, [ser_hot] TEXT, [ser_status] TEXT, [area_id] TEXT, [area_name] TEXT," +
          " [user_id] TEXT, [user_name] TEXT, [user_avatar] TEXT, [gd_job] TEXT, [user_gender] TEXT," +
          " [c_coll_id] TEXT, [c_user_id] TEXT, [c_guide_id] TEXT, [c_coll_type] TEXT, [c_coll_time] TEXT);";

  @Override
  public void onCreate(SQLiteDatabase db) {
    // IF NOT EXISTS lets this statement run again through onCreateTable without failing on an
    // existing table.
    if (AbAppData.DEBUG) {
      System.out.println(sql_guideCollectList);
    }
    db.execSQL(sql_guideCollectList);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    System.out.println("onDowngrade");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    System.out.println("onUpgrade");

    upgradeTables(db, TABLE_NAME);
  }

  @Override protected void onCreateTable(SQLiteDatabase db, String tableName) {
    System.out.println("onCreateTable:" + tableName);
    // Other table names are ignored, since this helper owns only one table.
    if (TABLE_NAME.equals(tableName)) {
      onCreate(db);
    }
  }
}
