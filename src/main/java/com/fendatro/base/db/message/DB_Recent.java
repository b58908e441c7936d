/*
 * Manages recent-contact rows in message.db, scoped per logged-in user by my_id. Column names are
 * kept in the final fields so the SQL and the ContentValues use the same spellings. saveList
 * upserts each contact by my_id plus user_id using hasData. getRecentMessageList returns rows with
 * the newest time first, or null when there are none. updateOpFlag changes one flag in place.
 */
package com.fendatro.base.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.fendatro.base.bean.MessageListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人表（旧版会话，按登录用户 my_id 区分）
 */
public class DB_Recent extends DB_Base {
	/**
	 * Each value is the exact column name, so renaming one changes every query that uses it.
	 */
	private final String my_id = "my_id";
	private final String user_id = "user_id";
	private final String user_name = "user_name";
	private final String user_avatar = "user_avatar";
	private final String user_area = "user_area";
	private final String latest = "latest";
	private final String time = "time";
	private final String status = "status";
	private final String op_flag = "op_flag";
	private final String msg_com = "msg_com";
	private final String newNum = "newNum";

	public DB_Recent(Context context) {
		super(new DBHelper_Recent(context));
	}

	/**
	 * 是否有和该用户的会话
	 */
	public boolean hasData(String myId, String userId) {
		Cursor c = rawQuery("select * from " + DBMessageParent.TABLE_RECENT_NAME + " where " + my_id + "=? and " + user_id + "=?",
				new String[]{String.valueOf(myId), String.valueOf(userId)});
		// Only the row count matters here; the selected columns are never read.
		boolean has = c.getCount() > 0;
		close(c);
		return has;
	}

	/**
	 * 会话列表，没有数据时返回null
	 */
	public List<MessageListItemBean> getRecentMessageList(String myId) {
		// Stays null unless at least one row is read, so callers must null-check instead of
		// testing for an empty list.
		List<MessageListItemBean> list = null;
		Cursor c = rawQuery("select * from " + DBMessageParent.TABLE_RECENT_NAME + " where " + my_id + "=? order by " + time + " desc",
				new String[]{String.valueOf(myId)});
		while (c.moveToNext()) {
			if (list == null) {
				list = new ArrayList<MessageListItemBean>();
			}
			MessageListItemBean item = new MessageListItemBean();
			item.setUser_id(getString(c, user_id));
			item.setUser_name(getString(c, user_name));
			item.setUser_avatar(getString(c, user_avatar));
			item.setUser_area(getString(c, user_area));
			item.setLatest(getString(c, latest));
			item.setTime(getString(c, time));
			item.setStatus(getString(c, status));
			item.setOp_flag(getInt(c, op_flag));
			item.setMsg_com(getString(c, msg_com));
			item.setNewNum(getString(c, newNum));
			list.add(item);
		}
		close(c);
		return list;
	}

	/**
	 * 保存（按 my_id + user_id 更新或插入）
	 */
	public void saveList(String myId, List<MessageListItemBean> list) {
		// The list must not be null; there is no guard here.
		for (MessageListItemBean item : list) {
			ContentValues values = new ContentValues();
			values.put(my_id, myId);
			values.put(user_id, item.getUser_id());
			values.put(user_name, item.getUser_name());
			values.put(user_avatar, item.getUser_avatar());
			values.put(user_area, item.getUser_area());
			values.put(latest, item.getLatest());
			values.put(time, item.getTime());
			values.put(status, item.getStatus());
			values.put(op_flag, item.getOp_flag());
			values.put(msg_com, item.getMsg_com());
			values.put(newNum, item.getNewNum());
			// One existence query per contact decides between update and insert, so a contact is
			// never stored twice for the same user.
			if (hasData(myId, item.getUser_id())) {
				update(DBMessageParent.TABLE_RECENT_NAME, values, my_id + "=? and " + user_id + "=?",
						new String[]{String.valueOf(myId), String.valueOf(item.getUser_id())});
			} else {
				insert(DBMessageParent.TABLE_RECENT_NAME, null, values);
			}
		}
	}

	/**
	 * 修改操作标记（1：已导入IM会话）
	 */
	public void updateOpFlag(String myId, String userId, int flag) {
		ContentValues values = new ContentValues();
		values.put(op_flag, flag);
		// If no row matches, nothing changes; this method never inserts.
		update(DBMessageParent.TABLE_RECENT_NAME, values, my_id + "=? and " + user_id + "=?",
				new String[]{String.valueOf(myId), String.valueOf(userId)});
	}
}
