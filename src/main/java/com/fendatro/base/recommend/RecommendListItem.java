/*
 * One recommendation as parsed from the list response. Field names match the JSON keys.
 */
package com.fendatro.base.recommend;

import java.io.Serializable;

/**
 * 导游推荐
 */
public class RecommendListItem implements Serializable {
	private static final long serialVersionUID = -4261850014109066103L;

	private String pt_id; // 推荐ID
	private String pt_user; // 导游ID
	private String pt_area; // 地区ID
	private String pt_face; // 封面图
	private String pt_content; // 内容
	/**
	 * Values 1 to 5 are named by RecommendConstants.getRecommendTypeByClass, and any other value
	 * shows "其他".
	 */
	private int pt_class; // 推荐类型，见RecommendConstants
	private int pt_status; // 9为精选
	/**
	 * In seconds, not milliseconds.
	 */
	private long pt_utime; // 更新时间（秒）
	private String user_name; // 导游名
	private String user_avatar; // 导游头像
	private String gd_job; // 导游职业

	public String getPt_id() {
		return pt_id;
	}

	public String getPt_user() {
		return pt_user;
	}

	public String getPt_area() {
		return pt_area;
	}

	public String getPt_face() {
		return pt_face;
	}

	public String getPt_content() {
		return pt_content;
	}

	public int getPt_class() {
		return pt_class;
	}

	public int getPt_status() {
		return pt_status;
	}

	public long getPt_utime() {
		return pt_utime;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getGd_job() {
		return gd_job;
	}
}
