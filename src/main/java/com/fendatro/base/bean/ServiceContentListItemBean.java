/*
 * One piece of a self-introduction: a type code telling image, text or heading apart, and its
 * content string.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 自我介绍的一段
 */
public class ServiceContentListItemBean implements Serializable {
	private static final long serialVersionUID = -1679921486273047535L;

	private int note_type; // 1图片 2文字 3标题
	private String note_content; // 内容

	public int getNote_type() {
		return note_type;
	}

	public String getNote_content() {
		return note_content;
	}
}
