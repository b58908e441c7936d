/*
 * One user who gave a like, with a user id, guide id, nickname and avatar. The two ids have
 * setters but no getters, so only the name and avatar can be read.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 点赞用户
 */
public class LikeListItemBean implements Serializable {
	private static final long serialVersionUID = 2051044044652104444L;

	private String user_id; // 用户ID
	private String guide_id; // 导游ID
	private String user_name; // 昵称
	private String user_avatar; // 头像

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
}
