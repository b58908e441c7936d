/*
 * Entry screen offering registration, account login and WeChat login. A WeChat authorisation code
 * arriving by local broadcast is passed to the inherited getAccessToken. doWechatLogin posts an
 * openId and token: an unbound openId leads to getUserInfo for phone binding, while a bound one
 * stores the login bean, fetches user details, then marks the app logged in, broadcasts the login
 * and closes. The screen also closes on any login broadcast with INTENT_KEY_IS_LOGIN true,
 * including the one LoginActivity sends.
 */
package com.fendatro.tourist.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.login.LoginHomeBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import org.apache.http.Header;

/**
 * 登录注册界面
 */
public class LoginHomeActivity extends LoginHomeBaseActivity implements View.OnClickListener {

	private IntentFilter loginIntentFilter  = new IntentFilter("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
	/**
	 * Lets this screen close once a login succeeds elsewhere, for example in LoginActivity, which
	 * is started without finishing this screen.
	 */
	private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getBooleanExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", false)) {
				finish();
			}
		}
	};

	private IntentFilter intentFilter = new IntentFilter("WXEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String code = intent.getStringExtra("WXEntryActivity.INTENT_KEY_WX_CODE");
				if (!AbStrUtil.isEmpty(code)) {
					getAccessToken(code);
				}
			}
		}
	};

	@Override
	public void initData(Bundle paramBundle) {

		// Both receivers stay registered for the activity's life and are removed in onDestroy
		// before super.onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginBroadcastReceiver, loginIntentFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);
	}

	public void setViewData() {
		super.setViewData();
		setSlidable(true);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void startRegistScreen() {
		Intent intent = new Intent(this,RegisterActivity.class);
		// This screen stays on the stack and closes later through the login broadcast.
		startActivity(intent);
	}

	@Override
	protected void startLoginScreen() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void startWechatPhoneScreen(WechatInfoBean infoBean, String token) {
		Intent intent = new Intent(this,OpenRegisterPhoneActivity.class);
		intent.putExtra("OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_TOKEN",token);
		intent.putExtra("OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_INFO_BEAN",infoBean);
		startActivity(intent);
	}

	@Override
	protected void doWechatLogin(final String openId, final String token) {
		// Unlike LoginActivity, the login bean is stored in FendatroApp before user details are
		// fetched.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_OPEN_LOGIN), FendatroParams.getOpenLoginParams(openId, token), new FendatroHttpResponseHandler(this, true, "登录中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				UserLoginBean localBaseBean = (UserLoginBean) FendatroParse.getParseBean(responseBody, UserLoginBean.class);
				// A null bean, from an unparsable body, falls through both checks to the failure
				// toast.
				if (localBaseBean != null && localBaseBean.isSuccess()) {
					// 登录成功
					FendatroApp.setUserPwd(localBaseBean.getIm_pwd());
					// Stored before getUserDetail runs, which builds its params with no arguments,
					// unlike LoginActivity's details request that passes user_id and token.
					FendatroApp.setUserLoginBean(localBaseBean.getResult());
					getUserDetail();
				} else if (localBaseBean != null && "1005".equals(localBaseBean.getCode())) {
					// openId未绑定，需绑定手机号
					getUserInfo(openId, token);
				} else {
					showToast("登录失败");
				}
			}
		});

	}

	private void getUserDetail() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER), FendatroParams.getUserDetailParams(), new FendatroHttpResponseHandler(this, true, "获取用户资料中") {
			// Set by onSuccess and read in onFinish, so the login steps run after the handler's
			// own finish handling. A successful response with a null result leaves it false, and
			// nothing further happens.
			boolean isSuccess = false;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				BaseBean<UserInfoBean> localBaseBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
				if (localBaseBean != null) {
					if (!localBaseBean.isSuccess()) {
						localBaseBean.showMessageWithCode();
					} else {
						// 保存用户数据
						if (localBaseBean.getResult() != null) {
							FendatroApp.setUserInfoBean(localBaseBean.getResult());
							isSuccess = true;
						}
					}
				} else {
					showToast("获取用户资料失败");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Same sequence as LoginActivity.startMainScreen: mark logged in, broadcast the
				// login, then finish.
				if (isSuccess) {
					FendatroApp.login();
					Intent intent = new Intent("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
					intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", true);
					LocalBroadcastManager.getInstance(LoginHomeActivity.this).sendBroadcast(intent);
					finish();
				}
			}
		});
	}
}
