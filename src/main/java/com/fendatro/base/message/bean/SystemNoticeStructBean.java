/*
 * Holds the content of a system notice. It is serializable so it can travel inside
 * SystemNoticeItem. Order fields, comment fields and a plain text body sit side by side in one
 * bean.
 */
package com.fendatro.base.message.bean;

import java.io.Serializable;

/**
 * 系统通知内容
 */
public class SystemNoticeStructBean implements Serializable {
	private static final long serialVersionUID = -93160515268188886L;

	private String od_id; // 订单ID
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int od_status; // 订单状态
	private String rm_id; // 评论ID
	private String rm_content; // 评论内容
	private String content; // 通知正文

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public int getOd_status() {
		return od_status;
	}

	public void setOd_status(int od_status) {
		this.od_status = od_status;
	}

	public String getRm_id() {
		return rm_id;
	}

	public void setRm_id(String rm_id) {
		this.rm_id = rm_id;
	}

	public String getRm_content() {
		return rm_content;
	}

	public void setRm_content(String rm_content) {
		this.rm_content = rm_content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
