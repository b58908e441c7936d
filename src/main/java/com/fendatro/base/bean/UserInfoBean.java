/*
 * User profile: the server fields plus a registration password, and the phone split locally into
 * area code and number. toString and fromString convert the bean to and from JSON with Gson, so a
 * profile can be kept as a string and rebuilt later. Gson writes every non-static, non-transient
 * field, so the local fields and password are included in that string.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

/**
 * 用户资料
 */
public class UserInfoBean extends BaseBean<UserInfoBean> {
	private static final long serialVersionUID = 542909742018452842L;

	private String user_id; // 用户ID
	private String user_name; // 昵称
	private String user_avatar; // 头像
	private String user_area; // 地区
	private String user_phone; // 手机（区号+号码）
	private String user_bkphone; // 备用电话
	private String user_email; // 邮箱
	private String user_qq; // QQ
	private String user_wechat; // 微信
	/**
	 * Gender is kept as a String code, not an int, so comparisons must use string values such as
	 * "1".
	 */
	private String user_gender; // 0未知 1男 2女
	private String user_note; // 个人简介
	private String password; // 注册密码
	/**
	 * phoneHeader and phoneNum are stored apart from user_phone. Nothing here keeps the three in
	 * step, so changing one leaves the others unchanged.
	 */
	private String phoneHeader; // 区号（本地）
	private String phoneNum; // 号码（本地）

	public String getUser_id() {
		return user_id;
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

	public String getUser_area() {
		return user_area;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_bkphone() {
		return user_bkphone;
	}

	public void setUser_bkphone(String user_bkphone) {
		this.user_bkphone = user_bkphone;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_qq() {
		return user_qq;
	}

	public void setUser_qq(String user_qq) {
		this.user_qq = user_qq;
	}

	public String getUser_wechat() {
		return user_wechat;
	}

	public void setUser_wechat(String user_wechat) {
		this.user_wechat = user_wechat;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_note() {
		return user_note;
	}

	public void setUser_note(String user_note) {
		this.user_note = user_note;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneHeader() {
		return phoneHeader;
	}

	public void setPhoneHeader(String phoneHeader) {
		this.phoneHeader = phoneHeader;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	/**
	 * Returns null for any input AbStrUtil.isEmpty rejects, without calling Gson. Any other string
	 * is parsed as it is, and malformed JSON makes Gson throw.
	 */
	public static UserInfoBean fromString(String json) {
		return AbStrUtil.isEmpty(json) ? null : new Gson().fromJson(json, UserInfoBean.class);
	}
}
