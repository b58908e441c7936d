/*
 * One grid cell: its day, whether it belongs to the month shown, and the server status captured
 * when the cell was built.
 */
package com.fendatro.base.calendar;

import hirondelle.date4j.DateTime;

/**
 * 日历中的一格
 */
public class CalendarItem {
	private DateTime dateTime;
	private boolean isCurMonth; // 是否属于当前显示的月份
	private int status; // 0空闲，其它为服务器日历状态

	public CalendarItem(DateTime dateTime, boolean isCurMonth, int status) {
		this.dateTime = dateTime;
		this.isCurMonth = isCurMonth;
		this.status = status;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public boolean isCurMonth() {
		return isCurMonth;
	}

	public int getStatus() {
		return status;
	}
}
