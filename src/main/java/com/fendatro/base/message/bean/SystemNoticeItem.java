/*
 * Carries one system notice: an id, a type code, the recipient, a title, a nested content bean, a
 * time in seconds and a read status. OffLineMessageUtil receives lists of these, uses the type to
 * pick how DB_Notice stores each one, and posts each on EventBus.
 */
package com.fendatro.base.message.bean;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 系统通知（推送 code 400）
 */
public class SystemNoticeItem extends BaseObjectBean {
	private static final long serialVersionUID = 359975753628248889L;

	/**
	 * The key used for the delivery receipt and for the read-status lookup in DB_Notice.
	 */
	private String uuid; // 通知ID
	/**
	 * OffLineMessageUtil stores the four order types through saveOrderItem and every other type
	 * through insert.
	 */
	private int type; // 1、2、3、5订单 4评论 9系统
	private String chat_to; // 接收人ID
	private String message; // 标题
	private SystemNoticeStructBean struct; // 内容
	/**
	 * Seconds, so multiply by 1000 before treating it as Java milliseconds.
	 */
	private long time; // 时间（秒）
	/**
	 * OffLineMessageUtil moves this to 1 after a successful receipt, but only while it is 0 or
	 * below.
	 */
	private int noti_status; // 2已读

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getChat_to() {
		return chat_to;
	}

	public void setChat_to(String chat_to) {
		this.chat_to = chat_to;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public SystemNoticeStructBean getStruct() {
		return struct;
	}

	public void setStruct(SystemNoticeStructBean struct) {
		this.struct = struct;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNoti_status() {
		return noti_status;
	}

	public void setNoti_status(int noti_status) {
		this.noti_status = noti_status;
	}
}
