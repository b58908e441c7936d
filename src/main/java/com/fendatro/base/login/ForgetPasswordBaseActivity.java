/*
 * Collects a phone number with its country calling code and asks the server to send a verification
 * code before a password reset. Tapping the country row, the prefix field or the country text
 * opens CountryActivity, and its result replaces phoneHeader. The next button runs sendVerCode,
 * which validates the input, posts the request and, on success, opens MsgCodeInputBaseActivity.
 * When that screen returns OK with data, its token goes to the subclass through
 * startToResetPassword, and an OK result from the reset screen closes this one. setViewData
 * dereferences the views that initView looks up, so it must run after initView.
 */
package com.fendatro.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

public abstract class ForgetPasswordBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	// 左上角返回按钮
	protected Button backButton;
	// 手机号登录布局
	protected LinearLayout phoneLoginLayout;
	// 国家代码选择
	protected LinearLayout countrySelectLayout;
	// 手机号前面的代码
	protected String phoneHeader = "86";
	// 已选择国家文字
	protected TextView contrySelectedTextView;
	// 国家代码输入框
	protected EditText phoneHeaderEditText;
	// 手机号输入框
	protected ClearEditText phoneEditText;
	// 下一步按钮
	protected Button nextButton;

	/**
	 * Each of these codes marks one screen that this activity starts for a result, and
	 * onActivityResult branches on them.
	 */
	final static protected int REQUEST_CODE_SELECT_CONTRY = 10;
	final static protected int REQUEST_CODE_RESET_PASSWORD = 11;
	final static protected int REQUEST_CODE_MSG_CODE_INPUT_SCREEN = 12;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_forget_password);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.forget_password_activity_title_back_btn);
		phoneLoginLayout = (LinearLayout) findViewById(R.id.forget_password_activity_phone_layout);
		countrySelectLayout = (LinearLayout) findViewById(R.id.forget_password_activity_contry_select_layout);
		contrySelectedTextView = (TextView) findViewById(R.id.forget_password_activity_contry_selected_tv);
		phoneHeaderEditText = (EditText) findViewById(R.id.forget_password_activity_phone_head_et);
		phoneEditText = (ClearEditText) findViewById(R.id.forget_password_activity_phone_et);
		nextButton = (Button) findViewById(R.id.forget_password_activity_next_btn);
	}

	@Override
	public void setViewData() {
		// phoneHeader holds the digits only and the field shows them with a "+", so "86" shows as
		// "+86"; a click on this field opens the country picker.
		phoneHeaderEditText.setText("+" + phoneHeader);
		backButton.setOnClickListener(this);
		countrySelectLayout.setOnClickListener(this);
		contrySelectedTextView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneHeaderEditText.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_SELECT_CONTRY == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				// The picked calling code replaces phoneHeader, which later prefixes the number
				// sent to the server and the number passed to the code-entry screen.
				phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
				String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
				L.d("phoneHead:" + phoneHeader + ",country:" + country);
				contrySelectedTextView.setText(country);
				phoneHeaderEditText.setText("+" + phoneHeader);
			}
		} else if (REQUEST_CODE_RESET_PASSWORD == requestCode && resultCode == RESULT_OK) {
			// A successful reset finishes the whole flow, so this screen closes as well.
			finish();
		} else if (REQUEST_CODE_MSG_CODE_INPUT_SCREEN == requestCode && resultCode == RESULT_OK && data != null) {
			// getStringExtra returns null when the extra is absent, and that null is still passed
			// on to the subclass.
			String msgToken = data.getStringExtra("MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN");
			startToResetPassword(msgToken);
		}
		// The superclass is called after the branches for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_password_activity_contry_select_layout || v.getId() == R.id.forget_password_activity_phone_head_et || v.getId() == R.id.forget_password_activity_contry_selected_tv) {
			Intent intent = new Intent(this, CountryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CONTRY);
		} else if (v.getId() == R.id.forget_password_activity_next_btn) {
			sendVerCode();
		} else if (v.getId() == R.id.forget_password_activity_title_back_btn) {
			finish();
		}
	}

	/**
	 * 启动验证码输入界面
	 */
	protected void startMsgCodeInputScreen() {
		Intent intent = new Intent(this, MsgCodeInputBaseActivity.class);
		// The number is the prefix digits followed by the typed digits with no "+", so "44" and
		// "7700900123" give "447700900123".
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR", phoneHeader + phoneEditText.getText().toString());
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE", false);
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT", "确认");
		startActivityForResult(intent, REQUEST_CODE_MSG_CODE_INPUT_SCREEN);
	}

	private void sendVerCode() {
		final String phone = phoneEditText.getText().toString();
		// An empty number stops with a toast. The mainland-format check applies only when the
		// prefix is "86", so numbers with any other code are accepted once they are non-empty.
		if (AbStrUtil.isEmpty(phone)) {
			showToast("请填写手机号");
		} else if ("86".equals(phoneHeader) && !AbStrUtil.isInnerMobileNo(phone)) {
			showToast("请填写正确的手机号");
		} else {
			// The request carries the same combined prefix-plus-number string that
			// startMsgCodeInputScreen later passes on.
			HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE), FendatroBaseParams.getSendVerCodeParams(phoneHeader + phone, false, false), new FendatroHttpResponseHandler(this, true, "请稍等") {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// A null bean means the response could not be parsed and gives a generic
					// toast. A parsed bean that reports failure shows its own server message, and
					// only a success opens the code-entry screen.
					ResultOnlyBean resultBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
					if (resultBean == null) {
						ForgetPasswordBaseActivity.this.showToast("数据异常");
					} else if (!resultBean.isSuccess()) {
						resultBean.showMessageWithCode();
					} else {
						startMsgCodeInputScreen();
					}
				}
			});
		}
	}

	/**
	 * 启动重设密码界面
	 */
	protected abstract void startToResetPassword(String msgToken);

}
