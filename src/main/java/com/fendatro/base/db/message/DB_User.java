/*
 * Reads and writes user rows (id, display name, avatar path, area) in userTable of the message
 * database opened through DBHelper_Recent. save looks for a row with the user id and updates it or
 * inserts a new one, and saveList repeats that per element. Lookups build User objects from the
 * four columns.
 */
package com.fendatro.base.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.fendatro.base.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DB_User extends DB_Base {
    private final String user_id = "user_id";
    private final String user_name = "user_name";
    private final String user_avatar = "user_avatar";
    private final String user_area = "user_area";

    public DB_User(Context context) {
        super(new DBHelper_Recent(context));

    }


    private long insert(User user) {
        ContentValues values = new ContentValues();
        values.put(user_id, user.getUserId());
        values.put(user_name, user.getShowName());
        values.put(user_avatar, user.getAvatarPath());
        values.put(user_area, user.getUserArea());
        return insert(DBMessageParent.TABLE_USER_NAME, null, values);
    }

    private void update(User user) {
        ContentValues values = new ContentValues();
        values.put(user_id, user.getUserId());
        values.put(user_name, user.getShowName());
        values.put(user_avatar, user.getAvatarPath());
        values.put(user_area, user.getUserArea());
        // Every row with this user id is rewritten, since the table schema has no key that keeps
        // ids unique.
        update(DBMessageParent.TABLE_USER_NAME, values, user_id + " = ?", new String[]{String.valueOf(user.getUserId())});
    }

    public void save(User user) {
        // Only whether a row exists matters here; the cursor's columns are not read before it is
        // closed.
        String sql = "select * from " + DBMessageParent.TABLE_USER_NAME + " where  " + user_id + " =?";
        Cursor cursor = this.rawQuery(sql, new String[]{String.valueOf(user.getUserId())});
        if (cursor.moveToFirst()) {
            update(user);
        } else {
            insert(user);
        }
        this.close(cursor);
    }

    public void saveList(List<User> list) {
        for (int i = 0; i < list.size(); i++) {
            // Elements are saved in list order, so if two share a user id the later one's values
            // end up stored.
            save(list.get(i));
        }
    }

    public User getUser(String userId) {
        User user = null;

        Cursor c = rawQuery("select * from " + DBMessageParent.TABLE_USER_NAME + " where " + user_id + " = ?", new String[]{String.valueOf(userId)});

        // The loop overwrites user for each matching row, so with duplicate ids the last row read
        // wins; with no match the method returns null.
        while (c.moveToNext()) {
            user = new User(getString(c, user_id), getString(c, user_name), getString(c, user_avatar), getString(c, user_area));
        }

        close(c);
        return user;
    }

    public List<User> getUserList() {
        Cursor c = rawQuery("select * from " + DBMessageParent.TABLE_USER_NAME, null);
        List<User> list = new ArrayList<User>();
        while (c.moveToNext()) {
            list.add(new User(getString(c, user_id), getString(c, user_name), getString(c, user_avatar), getString(c, user_area)));
        }
        close(c);
        return list;
    }

    public void deleteAll() {
        // A null where clause removes every row of the table.
        delete(DBMessageParent.TABLE_USER_NAME, null, null);
    }

    public void delete(String userId) {
        delete(DBMessageParent.TABLE_USER_NAME, user_id + " = ?", new String[]{userId});
    }
}
