/*
 * Login reply: user ID, token, token validity in seconds and an IM password. Every field except
 * im_pwd has a setter, so im_pwd can only be read here.
 */
package com.fendatro.base.bean;

/**
 * 登录返回：user_id、token、有效期，外层带 im_pwd
 */
public class UserLoginBean extends BaseBean<UserLoginBean> {
	private static final long serialVersionUID = 4453644653269856705L;

	private String user_id; // 用户ID
	private String token; // 令牌
	private long validity; // 有效期（秒）
	private String im_pwd; // IM密码

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getValidity() {
		return validity;
	}

	public void setValidity(long validity) {
		this.validity = validity;
	}

	public String getIm_pwd() {
		return im_pwd;
	}
}
