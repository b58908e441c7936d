/*
 * A guide tag, pairing a tag ID with its display name, both read-only through getters.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 导游标签
 */
public class TargetItemBean implements Serializable {
	private static final long serialVersionUID = -4204944843370583833L;

	private String tg_id; // 标签ID
	private String tg_name; // 标签名

	public String getTg_id() {
		return tg_id;
	}

	public String getTg_name() {
		return tg_name;
	}
}
