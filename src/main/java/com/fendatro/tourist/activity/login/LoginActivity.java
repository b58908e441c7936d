/*
 * Account-password login screen. After a successful login request it fetches the user's details,
 * and only then stores both results in FendatroApp, marks the app logged in, broadcasts the login
 * locally and closes. The loading dialog opens when the login request starts and stays up through
 * the details request; it is hidden on login failure or when the details request finishes. The
 * screen also closes when a WeChat authorisation code is broadcast, and on a restart after a crash
 * it offers to open the crash report screen.
 */
package com.fendatro.tourist.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.crash.ReportCrashActivity;
import com.fendatro.base.login.LoginBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import org.apache.http.Header;

/**
 * 登录
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener{

	/**
	 * Matches the WeChat callback's local broadcast; the receiver below is registered in initData
	 * and unregistered in onDestroy.
	 */
	private IntentFilter intentFilter = new IntentFilter("WXEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String code = intent.getStringExtra("WXEntryActivity.INTENT_KEY_WX_CODE");
				if (!AbStrUtil.isEmpty(code)) {
					// 收到微信授权码后关闭本界面
					finish();
				}
			}
		}
	};

	@Override
	public void initData(Bundle paramBundle) {
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);

		if(FendatroApp.getInstance().isRestartAfterCollapse())
		{
			// Shown only when FendatroApp reports that this run follows a crash; accepting starts
			// ReportCrashActivity as a new task, and declining just closes the dialog.
			FendatroCustomDialog fendatroRestartDialog = new FendatroCustomDialog(this).setTitleText(
					"纳尼，出了点小问题")
					.setMessageText("是否提交报告，帮助我们改善产品").setPositiveButton("欣然接受", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(LoginActivity.this, ReportCrashActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							dialog.dismiss();
						}
					}).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			fendatroRestartDialog.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
	}

	/**
	 * 跳转到注册界面
	 */
	protected void startRegistScreen() {
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivity(intent);
		// Finishing here means back from registration does not return to this screen, whereas
		// startForgetPassword keeps it on the stack.
		finish();
	}

	/**
	 * 跳转到忘记密码界面
	 */
	protected void startForgetPassword(){
		startActivity(new Intent(this,ForgetPasswordActivity.class));
	}

	/**
	 * 登录成功，发送登录广播并关闭本界面
	 */
	protected void startMainScreen() {
		FendatroApp.login();
		// Receivers of this action, such as LoginHomeActivity, close themselves when the
		// INTENT_KEY_IS_LOGIN extra is true.
		Intent intent = new Intent("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
		intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}

	private void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = new FendatroLoadDialog(this);
		}
		loadingDialog.show();
	}

	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 登录操作
	 */
	protected void doLogin(String account, String password) {

		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_LOGIN), FendatroParams.getLoginParams(account, password), new FendatroHttpResponseHandler(this) {
			@Override
			public void onStart() {
				super.onStart();
				// On the success path nothing here hides this dialog; getUserDetail's onFinish
				// does.
				showLoadDialog(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				UserLoginBean bean = (UserLoginBean) FendatroParse.getParseBean(responseBody, UserLoginBean.class);
				if (bean != null) {
					if (bean.isSuccess()) {

						// The IM password is stored at once, but the login bean goes into FendatroApp
						// only after the details request succeeds.
						FendatroApp.setUserPwd(bean.getIm_pwd());
						// Held in the activity until getUserDetail succeeds; if the details
						// request fails, nothing is stored in FendatroApp.
						userLoginBean = bean.getResult();
						getUserDetail();
					}
					else {
						// Code 1008 gets its own locked-account message; any other failure code is
						// reported by showMessageWithCode.
						if("1008".equals(bean.getCode())){
							showToast("您的帐号被系统锁定,请联系客服处理");
							hideLoadDialog();
						}else{
							bean.showMessageWithCode();
							hideLoadDialog();
						}
					}
				} else {
					// A body that cannot be parsed into a UserLoginBean is treated as a plain
					// login failure.
					showToast(getString(R.string.login_failed));
					hideLoadDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				hideLoadDialog();
			}
		});
	}

	/**
	 * Sends user_id and token from this login response directly, because this flow has not yet
	 * stored the login bean in FendatroApp.
	 */
	private void getUserDetail(){
		if(userLoginBean!=null){
			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER), FendatroParams.getUserDetailParams(userLoginBean.getUser_id(),
					userLoginBean.getToken()), new FendatroHttpResponseHandler(this) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					BaseBean<UserInfoBean> localBaseBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
					if (localBaseBean == null) {
						showToast("数据异常，请重试");
					} else {
						if (!localBaseBean.isSuccess()) {
							localBaseBean.showMessageWithCode();
						} else {
							// Both beans are saved only here, together, before startMainScreen
							// marks the app logged in.
							FendatroApp.setUserLoginBean(userLoginBean);
							FendatroApp.setUserInfoBean(localBaseBean.getResult());
							startMainScreen();
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after either success or failure of the details request, ending the
					// dialog opened in doLogin's onStart.
					hideLoadDialog();
				}
			});
		}
	}
}
