/*
 * Collects a new password twice and submits it to the reset-by-phone endpoint, together with a
 * phone number and a message-code token passed in through the launching Intent. The base
 * activity's hooks do the setup: loadXml inflates the layout, initData reads the two extras,
 * initView binds the widgets and setViewData attaches the listeners. A commit click runs local
 * validation, then checks the extras, then posts. Only a parsed, successful response sets
 * RESULT_OK and closes the screen, so the caller can tell a completed reset from a back press.
 */
package com.fendatro.base.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 重置密码界面
 */
public abstract class ResetPasswordBaseActivity extends FendatroBaseActivity
		implements View.OnClickListener {

	/**
	 * The launching screen must fill both extra keys; resetPassword refuses to post if either
	 * value is empty.
	 */
	public static final String INTENT_KEY_PHONE_NUM = "ResetPasswordActivity.INTENT_KEY_PHONE_NUM";

	public static final String INTENT_KEY_MSG_CODE_TOKEN = "ResetPasswordActivity.INTENT_KEY_MSG_CODE_TOKEN";

	private Button backButton;

	private EditText newPasswordEditText;

	private EditText passwordAgainEditText;

	private Button commitButton;

	/**
	 * password is assigned only after invalidateReset passes, so resetPassword always sends the
	 * value that was just validated.
	 */
	private String phoneNumber, msgToken, password;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_reset_password);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			phoneNumber = getIntent().getStringExtra(INTENT_KEY_PHONE_NUM);
			msgToken = getIntent().getStringExtra(INTENT_KEY_MSG_CODE_TOKEN);
		}
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.reset_password_activity_title_back_btn);
		newPasswordEditText = (EditText) findViewById(R.id.reset_password_activity_password_et);
		passwordAgainEditText = (EditText) findViewById(R.id.reset_password_activity_password_again_et);
		commitButton = (Button) findViewById(R.id.reset_password_activity_commit_button);
	}

	@Override
	public void setViewData() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		newPasswordEditText
				.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText)); 
		passwordAgainEditText
				.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText)); 
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_password_activity_commit_button) {
			resetPassword();
		} else if (v.getId() == R.id.reset_password_activity_title_back_btn) {
			finish();
		}
	}

	/**
	 * 检查重置密码的表单数据是否合法 
	 * 
	 * @return true： 合法  ，false：非法 
	 */
	private boolean invalidateReset() {
		// The checks run in order and stop at the first failure, each with its own toast: an empty
		// field, then a first entry shorter than FendatroConstant.PASSWORD_LENGTH, then a
		// mismatch. Only the first field is length-checked; the second only has to equal it.
		String password = newPasswordEditText.getText().toString();
		String passwordAgain = passwordAgainEditText.getText().toString();
		boolean isSuccess = false;
		if (AbStrUtil.isEmpty(password) || AbStrUtil.isEmpty(passwordAgain)) {
			showToast(R.string.reset_password_activity_input_null_warning);
		} else if (password.length() < FendatroConstant.PASSWORD_LENGTH) {
			showToast(R.string.reset_password_activity_input_length_warning);
		} else if (!password.equals(passwordAgain)) {
			showToast(R.string.reset_password_activity_input_not_same_warning);
		} else {
			this.password = password;
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 验证完信息之后进行重置密码
	 */
	private void resetPassword() {
		if (invalidateReset()) {
			// Missing extras stop the request with a toast instead of posting incomplete
			// parameters.
			if (AbStrUtil.isEmpty(phoneNumber) || AbStrUtil.isEmpty(msgToken)) {
				showToast("\u6570\u636e\u5f02\u5e38");
			} else {
				HttpManager.post(
						this,
						FendatroBaseUrl
								.getFullUrl(FendatroBaseUrl.URL_USER_RESET_PASSWORD_BY_PHONE),
						FendatroBaseParams.resetPasswordParams(msgToken,
								phoneNumber, password),
						new FendatroHttpResponseHandler(this, true, "\u64cd\u4f5c\u4e2d") {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								// A null bean means the body could not be parsed into
								// ResultOnlyBean. A parsed failure shows the server's message
								// through showMessageWithCode and leaves the screen open for
								// another try.
								ResultOnlyBean baseBean = (ResultOnlyBean) FendatroParse
										.getParseObjectBean(responseBody,
												ResultOnlyBean.class);
								if (baseBean == null) {
									ResetPasswordBaseActivity.this.showToast("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
								} else if (!baseBean.isSuccess()) {
									baseBean.showMessageWithCode();
								} else {
									ResetPasswordBaseActivity.this.showToast("\u91cd\u7f6e\u5bc6\u7801\u6210\u529f");
									// Setting RESULT_OK before finish tells the caller the reset
									// completed. Leaving through the back button keeps the default
									// result.
									setResult(RESULT_OK);
									finish();
								}
							}

						});
			}
		}
	}

}
