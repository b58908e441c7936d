/*
 * A single named field of CMS content, pairing a field name with its value, with both strings
 * exposed only through getters.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * CMS内容字段
 */
public class ContentDetailItemBean implements Serializable {
	private static final long serialVersionUID = 949371533251550003L;

	private String field; // 字段名
	private String value; // 字段值

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
}
