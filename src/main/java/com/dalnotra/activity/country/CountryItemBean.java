/*
 * Holds one country or region entry, its dialing code and two names, as plain strings that
 * AbCountryActivity shows and searches.
 */
package com.dalnotra.activity.country;

import java.io.Serializable;

/**
 * 国家或地区：电话区号和名称
 */
public class CountryItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 电话区号，如 86 */
	private String code;
	/** 显示名称（中文） */
	private String name1;
	/** 第二名称（英文） */
	private String name2;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}
}
