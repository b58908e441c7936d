/*
 * Reads the old chat table in message.db. getChatList selects rows for one logged-in user and one
 * peer, ordered by _id, and maps each row into a ChatListItemBean. When nothing matches, the list
 * is empty rather than null.
 */
package com.fendatro.base.db.message;

import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.fendatro.base.bean.ChatListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版聊天记录表 chatTable
 */
public class DB_ChatMsg extends DB_Base {

	public DB_ChatMsg(Context context) {
		super(new DBHelper_Recent(context));
	}

	/**
	 * 与某个用户的旧版聊天记录，按时间先后排列
	 */
	public List<ChatListItemBean> getChatList(String myId, String userId) {
		List<ChatListItemBean> list = new ArrayList<ChatListItemBean>();
		// Both ids are bound as arguments; String.valueOf turns a null id into the text "null".
		Cursor c = rawQuery("select * from " + DBMessageParent.TABLE_CHAT_NAME + " where my_id=? and user_id=? order by _id",
				new String[]{String.valueOf(myId), String.valueOf(userId)});
		while (c.moveToNext()) {
			ChatListItemBean item = new ChatListItemBean();
			item.setChat_id(getString(c, "chat_id"));
			item.setChat_to(getString(c, "chat_to"));
			item.setChat_from(getString(c, "chat_from"));
			item.setChat_type(getInt(c, "chat_type"));
			item.setChat_content(getString(c, "chat_content"));
			item.setChat_time(getLong(c, "chat_time"));
			item.setChat_status(getInt(c, "chat_status"));
			item.setChat_tips(getString(c, "chat_tips"));
			list.add(item);
		}
		// The cursor is closed only after every row has been read into the list.
		close(c);
		return list;
	}
}
