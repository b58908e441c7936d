/*
 * One day of a guide's calendar as read from a response, holding a date string and a status.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 导游日历中的一天
 */
public class CalendarItemBean implements Serializable {
	private static final long serialVersionUID = 1751424835360723015L;

	private String ca_date; // 日期 yyyy-MM-dd
	private int ca_status; // 0空闲 1已占用

	public String getCa_date() {
		return ca_date;
	}

	public int getCa_status() {
		return ca_status;
	}
}
