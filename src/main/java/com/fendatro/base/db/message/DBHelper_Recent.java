/*
 * Only forwards the context to DBMessageParent and adds nothing of its own.
 */
package com.fendatro.base.db.message;

import android.content.Context;

/**
 * message.db（用户、最近联系人、聊天消息表由DBMessageParent创建和升级）
 */
class DBHelper_Recent extends DBMessageParent {

	public DBHelper_Recent(Context context) {
		super(context);
	}
}
