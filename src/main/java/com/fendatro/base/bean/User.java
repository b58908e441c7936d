/*
 * Serializable user record that also serves as an IM contact, exposing its id, name and avatar
 * through the IYWContact getters.
 */
package com.fendatro.base.bean;

import com.alibaba.mobileim.contact.IYWContact;

import java.io.Serializable;

public class User implements Serializable,IYWContact {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String user_avatar;
	private String user_area;

	public User() {
		super();
	}

	public User(String user_id, String user_name, String user_avatar,
			String user_area) {
		super();
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_avatar = user_avatar;
		this.user_area = user_area;
	}

	@Override
	public String getUserId() {
		return user_id;
	}

	@Override
	public String getAppKey() {
		// No app key is supplied, so every contact built from this class reports null here.
		return null;
	}

	@Override
	public String getAvatarPath() {
		return user_avatar;
	}

	@Override
	public String getShowName() {
		return user_name;
	}

	public String getUserArea() {
		return user_area;
	}
}
