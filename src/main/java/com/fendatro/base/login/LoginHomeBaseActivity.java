/*
 * Landing screen with back, WeChat login, phone registration and phone login actions; the subclass
 * supplies the two phone screens. startWechatLogin sends an authorization request and shows a
 * loading dialog, which onResume dismisses. getAccessToken exchanges an authorization code at the
 * OAuth token endpoint and passes the returned openid and access token to the subclass's
 * doWechatLogin. getUserInfo fetches the profile for an openid and token, then passes the parsed
 * bean and the token to startWechatPhoneScreen.
 */
package com.fendatro.base.login;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.lib.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册页面
 */
public abstract class LoginHomeBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	// 左上角返回Button
	protected Button backButton;
	// 微信登录按钮
	protected RelativeLayout wechatButton;
	// 使用手机号注册按钮
	protected Button registerButton;
	// 使用手机号登录按钮
	protected Button loginButton;
	// 提示框
	protected FendatroLoadDialog loadingDialog;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_login_home);
		setTitleVisible(false);
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.login_home_activity_title_back_btn);
		wechatButton = (RelativeLayout) findViewById(R.id.login_home_activity_wechat_login_btn);
		registerButton = (Button) findViewById(R.id.login_home_activity_register_btn);
		loginButton = (Button) findViewById(R.id.login_home_activity_login_btn);
	}

	@Override
	public void setViewData() {
		backButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog shown by startWechatLogin is cleared once this screen comes back to the
		// foreground, whether or not the authorization succeeded.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_home_activity_wechat_login_btn) {
			// 微信登录
			startWechatLogin();
		} else if (v.getId() == R.id.login_home_activity_login_btn) {
			// 登录按钮
			startLoginScreen();
		} else if (v.getId() == R.id.login_home_activity_register_btn) {
			// 注册按钮
			startRegistScreen();
		} else if (v.getId() == R.id.login_home_activity_title_back_btn) {
			// 左上角返回按钮
			finish();
		}
	}

	/**
	 * 启动登录界面
	 */
	protected abstract void startLoginScreen();

	/**
	 * 启动注册界面
	 */
	protected abstract void startRegistScreen();

	/**
	 * 启动微信登录界面
	 */
	protected void startWechatLogin() {
		// When the client is missing or unsupported, nothing happens and no dialog is shown.
		if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
			WechatBaseManager.getInstance().sendAuth();
			loadingDialog = new FendatroLoadDialog(this);
			loadingDialog.show();
		}
	}

	/**
	 * 启动微信绑定手机号界面
	 */
	protected abstract void startWechatPhoneScreen(WechatInfoBean wechatInfoBean, String accessToken);

	/**
	 * 微信登录
	 */
	protected abstract void doWechatLogin(String openId, String accessToken);

	/**
	 * 获取微信access_token
	 * 
	 * @param code
	 */
	protected void getAccessToken(String code) {
		// The app id and secret come from WechatBaseManager. The code is the one passed in, and
		// grant_type is fixed to authorization_code.
		String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WechatBaseManager.getInstance().getAppId(), WechatBaseManager.getInstance().getAppSecret(), code);
		HttpManager.get(this, url, new FendatroHttpResponseHandler(this, true, "与微信通讯中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// The body is decoded as UTF-8; "UTF8" is an accepted alias, and an
					// unsupported charset is caught below.
					String responseStr = new String(responseBody, "UTF8");
					JSONObject json = new JSONObject(responseStr);
					String access_token = null;
					// has() guards each key, so a missing one leaves its variable null. A reply
					// carrying only an error code leaves both null and gets a toast instead of a
					// login.
					if (json.has("access_token")) {
						access_token = json.getString("access_token");
					}
					String openId = null;
					if (json.has("openid")) {
						openId = json.getString("openid");
					}
					if (access_token == null || openId == null) {
						LoginHomeBaseActivity.this.showToast("很抱歉，微信授权失败，请稍后重试");
					} else {
						doWechatLogin(openId, access_token);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LoginHomeBaseActivity.this.showToast("很抱歉，微信授权失败，请稍后重试");
				} catch (JSONException e) {
					e.printStackTrace();
					LoginHomeBaseActivity.this.showToast("很抱歉，与微信通信失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// An HTTP or transport failure gets its own toast after the base handler has run.
				super.onFailure(statusCode, headers, responseBody, error);
				LoginHomeBaseActivity.this.showToast("授权失败，请稍后重试");
			}
		});
	}

	/**
	 * 获取微信用户信息
	 * 
	 * @param openId
	 * @param access_token
	 */
	protected void getUserInfo(String openId, final String access_token) {
		// access_token is final because the anonymous handler reads it when it calls
		// startWechatPhoneScreen.
		String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openId);
		HttpManager.get(this, url, new FendatroHttpResponseHandler(this, true, "读取信息中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// A null bean means the body could not be parsed and gives a toast. Otherwise the
				// bean and the token go to the subclass's phone-binding screen.
				WechatInfoBean wechatInfoBean = (WechatInfoBean) FendatroParse.getParseObjectBean(responseBody, WechatInfoBean.class);
				if (wechatInfoBean == null) {
					LoginHomeBaseActivity.this.showToast("读取用户信息失败");
				} else {
					startWechatPhoneScreen(wechatInfoBean, access_token);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				LoginHomeBaseActivity.this.showToast("读取用户信息失败");
			}
		});
	}

}
