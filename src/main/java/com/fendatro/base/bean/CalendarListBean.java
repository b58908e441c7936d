/*
 * Response wrapper that holds a list of calendar days in its result field and exposes it only
 * through a getter.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 导游日历列表
 */
public class CalendarListBean extends BaseObjectBean {
	private static final long serialVersionUID = -2068232982617411727L;

	private List<CalendarItemBean> result;

	public List<CalendarItemBean> getResult() {
		return result;
	}
}
