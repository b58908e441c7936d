/*
 * Data bean for the WeChat user-info response. It only offers getters, so its fields are only set
 * from outside, e.g. by the parser.
 */
package com.fendatro.base.wechat;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 微信用户信息（sns/userinfo）
 */
public class WechatInfoBean extends BaseObjectBean {
	private static final long serialVersionUID = -3142267557356960705L;

	private String openid; // openid
	private String nickname; // 昵称
	private int sex; // 1男 2女 0未知
	private String headimgurl; // 头像地址

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
