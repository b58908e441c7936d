/*
 * Names the broadcast actions and extra keys and the numeric codes for server replies and message
 * states used by the messaging service.
 */
package com.fendatro.base.message.service;

public interface MessageConstants {

	/** 消息服务配置参数 */
	static final String MSG_SER_SHARE_PREFER_NAME = "fendatro_ser_config";// 聊天服务的参数配置

	/**
	 * The service sends only ACTION_APP_STATUES, ACTION_LOGIN and ACTION_MESSAGE_RECEIVED, each
	 * carrying one of the three keys below.
	 */
	static final String ACTION_APP_STATUES = "fendatro_action_app_statues";// 应用状态
	static final String ACTION_LOGIN = "fendatro_action_login";// 增加登陆的广播
	static final String ACTION_BIND = "fendatro_action_bind";// 绑定广播
	static final String ACTION_UNBIND = "fendatro_action_unbind";// 解绑广播
	static final String ACTION_MESSAGE_RECEIVED = "fendatro_action_message_received";// 接收消息的广播
	static final String ACTION_MESSAGE_SEND_STATUE = "fendatro_action_message_send_statue";// 发送消息的广播
	static final String ACTION_SYSTEM_MESSAGE_RECEIVED = "fendatro_action_system_message_received";// 接收系统消息的广播
	static final String ACTION_NOTIFICATION_RECEIVED = "fendatro_action_notification_received";// 通知接收的广播
	static final String ACTION_NOTIFICATION_OPENED = "fendatro_action_notification_opened";// 通知点击的广播

	static final String KEY_MESSAGE_ERR_CODE = "err_code";
	static final String KEY_MESSAGE_CONTENT = "msg_content";
	static final String KEY_MESSAGE_APP_STATUS = "app_status";

	/**
	 * Every code strictly between 100 and 200 is read as a login reply, and only 101 counts as
	 * success.
	 */
	static final int MESSAGE_CODE_LOGIN_SUCCESS = 101;
	static final int MESSAGE_CODE_LOGIN_FAIL = 102;
	static final int MESSAGE_CODE_LOGIN_FAIL_UNLOGIN = 103;

	/**
	 * Replies whose code is 200 or above are passed on unparsed as chat content.
	 */
	static final int MESSAGE_CODE_CHAT_CONTENT = 200;
	static final int MESSAGE_CODE_CHAT_STATUS = 201;
	static final int MESSAGE_CODE_CHAT_UNLOGIN = 202;
	static final int MESSAGE_CODE_CHAT_SYSTEM = 400;

	/**
	 * Delivery and read states, not referenced by the service.
	 */
	static final int MESSAGE_STATUS_UNKOWN = 0;
	static final int MESSAGE_STATUS_SEND_START = 1;
	static final int MESSAGE_STATUS_SEND_FAIL = 2;
	static final int MESSAGE_STATUS_SEND_SUCCESS = 3;
	static final int MESSAGE_STATUS_SEND_HASREAD = 5;
	static final int MESSAGE_STATUS_RECIEVE_UNREAD = 6;
	static final int MESSAGE_STATUS_RECIEVE_HASREAD = 7;

}
