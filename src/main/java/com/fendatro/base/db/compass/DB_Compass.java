/*
 * Stores ordered text entries for a compass id in the SQLite table "compass", opened through
 * DBHelper_Compass and accessed with the DB_Base helpers. Each row carries an id, an index, a type
 * and content. getCompassList returns one id's rows sorted by index, save writes one entry keyed
 * on id plus index, and delete removes every entry of an id.
 */
package com.fendatro.base.db.compass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.fendatro.base.compass.CompassContentItemBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Compass extends DB_Base {
    /**
     * Column names used in every query below; they are not final but are only read, so renaming
     * one changes the column every method of the class addresses.
     */
    private String compass_id = "compass_id";
    private String compass_index = "compass_index";
    private String compass_type = "compass_type";
    private String compass_content = "compass_content";

    public DB_Compass(Context context) {
        super(new DBHelper_Compass(context));
    }

    /**
     * 获取文案列表
     */
    public List<CompassContentItemBean> getCompassList(int compass_id_) {
        List<CompassContentItemBean> list = new ArrayList<CompassContentItemBean>();
        // The id is spliced into the SQL as a quoted literal. Ascending index order puts entry 0
        // before 1 before 2, and an id with no rows yields an empty list, not null.
        Cursor c = rawQuery("SELECT * from " + "compass" + " where " + compass_id + "='" + compass_id_ + "'" + " order by "
                + compass_index + " asc", null);
        while (c.moveToNext()) {
            CompassContentItemBean item = new CompassContentItemBean();
            item.setCompass_id(getInt(c, compass_id));
            item.setCompass_index(getInt(c, compass_index));
            item.setCompass_type(getInt(c, compass_type));
            item.setCompass_content(getString(c, compass_content));

            list.add(item);
        }

        close(c);
        return list;
    }

    /**
     * Returns the row id reported by DB_Base.insert; save ignores it.
     */
    private long insert(CompassContentItemBean item) {
        ContentValues values = new ContentValues();
        values.put(compass_id, item.getCompass_id());
        values.put(compass_index, item.getCompass_index());
        values.put(compass_type, item.getCompass_type());
        values.put(compass_content, item.getCompass_content());
        return insert("compass", null, values);
    }

    private void update(CompassContentItemBean item) {
        ContentValues values = new ContentValues();
        values.put(compass_id, item.getCompass_id());
        values.put(compass_index, item.getCompass_index());
        values.put(compass_type, item.getCompass_type());
        values.put(compass_content, item.getCompass_content());
        // The where clause uses compass_id and compass_index, so only the matching indexed entry
        // is changed.
        update("compass", values, compass_id + " = '" + item.getCompass_id() + "' and " + compass_index + " = '"
                + item.getCompass_index() + "'", null);
    }

    /**
     * Upsert keyed on compass_id and compass_index. An existing row with that id and index is
     * updated, otherwise a new row is inserted.
     */
    public void save(CompassContentItemBean item) {
        String sql = "select * from compass where " + compass_id + " = '" + item.getCompass_id() + "' and "
                + compass_index + " = '" + item.getCompass_index() + "'";
        Cursor cursor = this.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            update(item);
        } else {
            insert(item);
        }
        this.close(cursor);
    }

    public void delete(int compass_id_) {
        // Matches on compass_id alone, so all indexed entries of that id go at once; an id with
        // entries 0, 1 and 2 loses all three.
        delete("compass", compass_id + "=?", new String[]{String.valueOf(compass_id_)});
    }
}
