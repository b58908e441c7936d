package com.fendatro.base.calendar;

import android.view.View;

import hirondelle.date4j.DateTime;

/**
 * 日历点击事件
 */
public interface CalendarClickListener {
	/** 点击某一天 */
	public void onItemClick(CalendarItem item, View view);

	/** 点击月份标题 */
	public void onHeaderClick(DateTime dateTime, View view);
}
