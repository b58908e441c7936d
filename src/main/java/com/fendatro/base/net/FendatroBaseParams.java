/*
 * Builds the loopj RequestParams for each API call. Each builder returns a new params object, so
 * callers can add more keys. Calls that need a login start from getIdTokenParams, which reads the
 * saved login and adds user_id and token; a private overload adds one extra key to that. Several
 * builders reuse another and add keys on top. For example, the password reset starts from the
 * login params, and the recommend list starts from the comment list params.
 */
package com.fendatro.base.net;

import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;

import java.util.Date;

/**
 * 公用接口参数，需要登录的接口带上已保存登录信息中的 user_id 和 token
 */
public class FendatroBaseParams {

	/**
	 * 已登录用户的 user_id 和 token（未登录时不带）
	 */
	public static RequestParams getIdTokenParams() {
		// The saved login is read on every call, so the params reflect whoever is logged in at
		// that moment.
		UserLoginBean loginBean = FendatroBaseApp.getUserLoginBean();
		// With no saved login, the result is empty rather than null. The request still goes out,
		// just without user_id and token.
		return loginBean == null ? new RequestParams() : getUserDetailParams(loginBean.getUser_id(), loginBean.getToken());
	}

	/** 已登录用户的 user_id、token 加一个参数 */
	private static RequestParams getIdTokenParams(String key, String value) {
		// Starts from fresh params on each call, so adding the extra key never changes another
		// request's params.
		RequestParams params = getIdTokenParams();
		params.put(key, value);
		return params;
	}

	/** 更新token */
	public static RequestParams getRenewTokenParams() {
		// Sends only user_id and token.
		return getIdTokenParams();
	}

	/** 退出登录 */
	public static RequestParams getUserLogoutParams() {
		return getIdTokenParams();
	}

	/** 旧版会话列表 */
	public static RequestParams getMessageListParams() {
		return getIdTokenParams();
	}

	/** 与某个用户的旧版聊天记录 */
	public static RequestParams getChatContentListParams(String userId) {
		// The other user's id goes under oppo_id, while user_id stays the logged-in user.
		return getIdTokenParams("oppo_id", userId);
	}

	/** 自己的资料 */
	public static RequestParams getUserDetailParams() {
		return getIdTokenParams();
	}

	/** 自己的资料（登录流程中，登录信息尚未保存） */
	public static RequestParams getUserDetailParams(String userId, String token) {
		RequestParams params = new RequestParams();
		// Same two keys as getIdTokenParams, filled from the arguments instead of the saved login.
		params.put("user_id", userId);
		params.put("token", token);
		return params;
	}

	/** 他人的资料 */
	public static RequestParams getUserInfoParams(String userId) {
		RequestParams params = new RequestParams();
		// No token is sent. user_id here names the profile to read, not the caller.
		params.put("user_id", userId);
		return params;
	}

	/** 手机号（区号+号码）登录 */
	public static RequestParams getLoginParams(String account, String password) {
		RequestParams params = new RequestParams();
		params.put("user_phone", account);
		params.put("password", password);
		return params;
	}

	/** 微信登录 */
	public static RequestParams getOpenLoginParams(String openId, String accessToken) {
		RequestParams params = new RequestParams();
		params.put("openid", openId);
		params.put("access_token", accessToken);
		return params;
	}

	/** 微信绑定手机注册，msgToken 为验证码校验返回的令牌 */
	public static RequestParams getOpenRegisterParams(String openId, String accessToken, String phone, String msgToken,
			String nickname, int sex, String headimgurl) {
		// Starts from the login keys, so openid and access_token are sent along with the
		// registration fields.
		RequestParams params = getOpenLoginParams(openId, accessToken);
		params.put("user_phone", phone);
		params.put("msg_token", msgToken);
		params.put("nickname", nickname);
		// Given as an int, which loopj sends as its decimal text.
		params.put("sex", sex);
		params.put("headimgurl", headimgurl);
		return params;
	}

	/** 注册 */
	public static RequestParams getRegisterParams(UserInfoBean userInfoBean) {
		RequestParams params = new RequestParams();
		// Every field comes straight from the bean, password included.
		params.put("user_phone", userInfoBean.getUser_phone());
		params.put("password", userInfoBean.getPassword());
		params.put("user_name", userInfoBean.getUser_name());
		params.put("user_email", userInfoBean.getUser_email());
		params.put("user_gender", userInfoBean.getUser_gender());
		params.put("user_avatar", userInfoBean.getUser_avatar());
		return params;
	}

	/** 发送验证码，checkPhone：要求手机号未注册，voice：语音验证码 */
	public static RequestParams getSendVerCodeParams(String phone, boolean checkPhone, boolean voice) {
		RequestParams params = new RequestParams();
		params.put("user_phone", phone);
		// Flags are sent as 1 or 0. For example, checkPhone true and voice false send check=1 and
		// voice=0.
		params.put("check", checkPhone ? 1 : 0);
		params.put("voice", voice ? 1 : 0);
		return params;
	}

	/** 校验验证码 */
	public static RequestParams verifyVerCodeParams(String phone, String code) {
		RequestParams params = new RequestParams();
		params.put("user_phone", phone);
		params.put("code", code);
		return params;
	}

	/** 通过手机重置密码 */
	public static RequestParams resetPasswordParams(String msgToken, String phone, String password) {
		// Reuses getLoginParams so the phone and new password go under user_phone and password,
		// then adds msg_token.
		RequestParams params = getLoginParams(phone, password);
		params.put("msg_token", msgToken);
		return params;
	}

	/** 修改密码 */
	public static RequestParams updatePasswordParams(String oldPassword, String password) {
		// old_password comes through the one-key overload, then the new password is added.
		RequestParams params = getIdTokenParams("old_password", oldPassword);
		params.put("password", password);
		return params;
	}

	/** 修改联系方式 */
	public static RequestParams userUpdateUserInfoParams(String bkphone, String email, String qq, String wechat) {
		RequestParams params = getIdTokenParams();
		// Four contact fields are added on top of user_id and token in one request.
		params.put("user_bkphone", bkphone);
		params.put("user_email", email);
		params.put("user_qq", qq);
		params.put("user_wechat", wechat);
		return params;
	}

	/** 修改昵称 */
	public static RequestParams setUserNameParams(String name) {
		return getIdTokenParams("user_name", name);
	}

	/** 修改个人简介 */
	public static RequestParams setUserNoteParams(String note) {
		return getIdTokenParams("user_note", note);
	}

	/** 评论列表，userId 为评论所属的用户（导游） */
	public static RequestParams getCommentListParams(String userId, int offset, int limit) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("offset", offset);
		params.put("limit", limit);
		return params;
	}

	/** 导游日历 */
	public static RequestParams getCalendarParams(Date start, Date end, int type, String guideId) {
		// Starts from the other-user params, so guideId goes under user_id and no token is sent.
		RequestParams params = getUserInfoParams(guideId);
		// Both dates are formatted as text with the yyyy-MM-dd pattern.
		params.put("start", TimeUtil.getDateStringWithFormate(start, "yyyy-MM-dd"));
		params.put("end", TimeUtil.getDateStringWithFormate(end, "yyyy-MM-dd"));
		// The int type is sent as its decimal text.
		params.put("type", type);
		return params;
	}

	/** 订单详情 */
	public static RequestParams getOrderDetailParams(String orderId) {
		return getIdTokenParams("od_id", orderId);
	}

	/** 新建相册 */
	public static RequestParams addNewAlbumParams(String name, String face, int type) {
		RequestParams params = getIdTokenParams();
		params.put("al_name", name);
		params.put("al_face", face);
		params.put("al_type", type);
		return params;
	}

	/** 修改相册名 */
	public static RequestParams setAlbumNmaeParams(String albumId, String name) {
		// Reuses deleteAlbumParams for the login keys and al_id, then adds the new name.
		RequestParams params = deleteAlbumParams(albumId);
		params.put("al_name", name);
		return params;
	}

	/** 删除相册 */
	public static RequestParams deleteAlbumParams(String albumId) {
		return getIdTokenParams("al_id", albumId);
	}

	/** 推荐列表（user_id、offset、limit 同评论列表），ptClass、ptStatus 为0时不限 */
	public static RequestParams getRecommendPointListParams(int offset, int limit, String guideId, String areaId, int ptClass, int ptStatus) {
		// Starts from getCommentListParams, so guideId goes under user_id along with offset and
		// limit, and no token is sent.
		RequestParams params = getCommentListParams(guideId, offset, limit);
		params.put("area", areaId);
		params.put("pt_class", ptClass);
		params.put("pt_status", ptStatus);
		return params;
	}
}
