/*
 * Serializable row of the older recent-contacts list. It describes the other party, the last
 * message and its time, a status, an operation flag, a source and an unread count. Every field has
 * a getter and setter, and no value is derived.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 最近联系人（旧版会话）
 */
public class MessageListItemBean implements Serializable {
	private static final long serialVersionUID = -1701829328692690844L;

	private String user_id; // 对方ID
	private String user_name; // 对方昵称
	private String user_avatar; // 对方头像
	private String user_area; // 对方地区
	private String latest; // 最后一条消息
	/**
	 * The time is kept as text here, not as a long of seconds.
	 */
	private String time; // 时间
	private String status; // 状态
	private int op_flag; // 操作标记
	private String msg_com; // 消息来源
	/**
	 * The unread count is a string, so it must be parsed before it is compared or added, and it
	 * stays null when no value was supplied.
	 */
	private String newNum; // 未读数

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getLatest() {
		return latest;
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOp_flag() {
		return op_flag;
	}

	public void setOp_flag(int op_flag) {
		this.op_flag = op_flag;
	}

	public String getMsg_com() {
		return msg_com;
	}

	public void setMsg_com(String msg_com) {
		this.msg_com = msg_com;
	}

	public String getNewNum() {
		return newNum;
	}

	public void setNewNum(String newNum) {
		this.newNum = newNum;
	}
}
