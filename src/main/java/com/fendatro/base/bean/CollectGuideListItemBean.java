/*
 * Serializable record for one collected guide. It links the collection id, the collecting user and
 * the guide with the guide's service details, and every field has a getter and setter.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 收藏导游记录
 */
public class CollectGuideListItemBean implements Serializable {
	private static final long serialVersionUID = -3496508805062173337L;

	private String coll_id; // 收藏ID
	private String user_id; // 用户ID
	private String guide_id; // 导游ID
	private int coll_type; // 收藏类型
	/**
	 * The time is in seconds, so multiply it by 1000 before using millisecond time APIs.
	 */
	private long coll_time; // 收藏时间（秒）
	/**
	 * DiscoverGuideListItem must itself be Serializable, or serializing this record fails.
	 */
	private DiscoverGuideListItem service; // 导游服务

	public String getColl_id() {
		return coll_id;
	}

	public void setColl_id(String coll_id) {
		this.coll_id = coll_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public int getColl_type() {
		return coll_type;
	}

	public void setColl_type(int coll_type) {
		this.coll_type = coll_type;
	}

	public long getColl_time() {
		return coll_time;
	}

	public void setColl_time(long coll_time) {
		this.coll_time = coll_time;
	}

	public DiscoverGuideListItem getService() {
		return service;
	}

	public void setService(DiscoverGuideListItem service) {
		this.service = service;
	}
}
