/*
 * Defines the SQLite schema of message.db, version 7, with three tables: users, recent contacts
 * and chat messages. onCreate runs all three create statements, while onCreateTable picks one
 * statement by table name so the downgrade and upgrade paths can rebuild single tables. A
 * downgrade drops and rebuilds the recent and chat tables and keeps the user table; an upgrade
 * chooses its steps from the old version number.
 */
package com.fendatro.base.db.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.util.L;

abstract class DBMessageParent extends FinalDB {
    /**
     * Passed to the superclass with DB_NAME; onUpgrade has branches for an old version of 4 or
     * below, 5 and 6.
     */
    private final static int DB_VERSION = 7;
    public static final String DB_NAME = "message.db";
    /**
     * userTable：存储用户
     */
    public static final String TABLE_USER_NAME = "userTable";
    /**
     * recentTabel：最近联系人表
     */
    public static final String TABLE_RECENT_NAME = "recentTable";
    /**
     * 聊天消息表
     */
    public static final String TABLE_CHAT_NAME = "chatTable";
    /**
     * TABLE_USER_NAME 用户Table
     */
    private String sql_user = "CREATE TABLE IF NOT EXISTS [" + TABLE_USER_NAME + "] (" +
            "[user_id] TEXT NOT NULL, " +
            "[user_name] TEXT, " +
            "[user_area] TEXT, " +

            "[user_avatar] TEXT" +
            ");";
    /**
     * TABLE_RECENT_NAME 最近联系人表
     */
    private String sql_recent = "CREATE TABLE IF NOT EXISTS [" + TABLE_RECENT_NAME + "] (" +
            "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " + "[my_id] TEXT, " + "[user_id] TEXT, " + "[user_name] TEXT, " + "[user_avatar] TEXT, "
            + "[user_area] TEXT, " + "[latest] TEXT, " + "[time] TEXT, " + "[status] TEXT, " + "[op_flag] TEXT, " + "[msg_com] TEXT, " + "[newNum] TEXT"
            + ");";

    /**
     * TABLE_CHAT_NAME 聊天消息表
     */
    private String sql_chatmsg = "CREATE TABLE IF NOT EXISTS [" + TABLE_CHAT_NAME + "] (" +
            "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," + "[my_id] TEXT, " + "[user_id] TEXT, " + "[chat_id] TEXT, " + "[chat_to] TEXT, " + "[chat_from] TEXT, "
            + "[chat_type] TEXT, " + "[chat_content] TEXT, " + "[chat_time] TEXT, " + "[isNew] TEXT, " + "[chat_tips] TEXT, " + "[chat_status] TEXT" + ");";

    public DBMessageParent(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        L.d(sql_user);
        L.d(sql_recent);
        L.d(sql_chatmsg);

        // None of the three statements references another table, so their order carries no
        // constraint.
        db.execSQL(sql_user);
        db.execSQL(sql_recent);
        db.execSQL(sql_chatmsg);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass handling runs first; then the recent and chat tables are dropped and
        // rebuilt empty, so their rows are lost while the user table and its rows stay.
        super.onDowngrade(db, oldVersion, newVersion);

        L.d("onDowngrade  oldVersion:" + oldVersion + " newVersion:" + newVersion);

        /**
         * recentTabel：最近联系人表
         */
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_NAME);
        // onCreateTable with this name runs sql_recent, giving the current column set.
        onCreateTable(db, TABLE_RECENT_NAME);

        /**
         * 聊天消息表
         */
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_NAME);
        onCreateTable(db, TABLE_CHAT_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 执行数据库迁移
        L.d("onUpgrade  oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // The branches are exclusive. A database at version 5 runs the user-table and recent-table
        // steps in its own branch.
        if (oldVersion <= 4) {
            /**
             * recentTabel：最近联系人表
             */
            db.execSQL("DROP TABLE IF EXISTS recentTabel");
            // The create statements use IF NOT EXISTS, so a recent table that already exists under
            // this name keeps its columns and rows; only the dropped chat table is certain to be
            // rebuilt empty.
            onCreateTable(db, TABLE_RECENT_NAME);

            /**
             * 聊天消息表
             */
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_NAME);
            onCreateTable(db, TABLE_CHAT_NAME);

        } else if (oldVersion == 5) {
            //补偿处理
            upgradeTables(db, TABLE_USER_NAME);
            // On this path and the version 6 path the chat table is not touched.
            upgradeTables(db, TABLE_RECENT_NAME);
        } else if (oldVersion == 6) {
            //补偿处理
            upgradeTables(db, TABLE_USER_NAME);
            upgradeTables(db, TABLE_RECENT_NAME);
        }
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db, String table) {
        L.d("onCreateTable  table:" + table);

        // A name matching none of the three constants falls through every branch and creates
        // nothing; only the log line is written.
        if (TABLE_USER_NAME.equals(table)) {
            db.execSQL(sql_user);
        } else if (TABLE_RECENT_NAME.equals(table)) {
            db.execSQL(sql_recent);
        } else if (TABLE_CHAT_NAME.equals(table)) {
            db.execSQL(sql_chatmsg);
        }
    }

}
