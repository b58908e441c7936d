/*
 * One story in the list, with its id, title, cover, area id and start and end times, all read-only
 * through getters.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 游记列表项
 */
public class StoryListItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 4160213375608237715L;

	private String st_id;// 游记id
	private String st_title;// 标题
	private String st_face;// 封面
	private String st_area;// 地区id
	/**
	 * These are seconds, not milliseconds, so they must be multiplied by 1000 before building a
	 * java.util.Date; 1450000000 becomes 1450000000000 ms.
	 */
	private long st_start;// 开始时间（php时间，秒）
	private long st_end;// 结束时间（php时间，秒）

	public String getSt_id() {
		return st_id;
	}

	public String getSt_title() {
		return st_title;
	}

	public String getSt_face() {
		return st_face;
	}

	public String getSt_area() {
		return st_area;
	}

	public long getSt_start() {
		return st_start;
	}

	public long getSt_end() {
		return st_end;
	}
}
