/*
 * Login screen for phone number plus password, with entries to the country picker, server
 * selection, forgotten password, registration and WeChat authorization. setViewData restores the
 * saved server choice, calling code and phone number from FendatroBaseSharedPreference. A saved
 * code other than "86" has its country name looked up on a background thread from a raw XML
 * resource. The login click builds the account as code plus number, validates the input, saves the
 * code and number, and hands off to the subclass's doLogin. A server choice returned by
 * ServiceSelectActivity is saved and passed to FendatroBaseApp.resetFendatroUrlService.
 */
package com.fendatro.base.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.activity.country.CountryItemBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.common.CountryParseHandler;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 登录页面
 */
public abstract class LoginBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	// 左上角返回Button
	protected Button backButton;
	// 手机注册/登录部分
	// header国家代码，默认86：中国
	protected String phoneHead = "86";
	// 手机号登录布局
	protected LinearLayout phoneLoginLayout;
	// 国家代码选择
	protected LinearLayout countrySelectLayout;
	// 已选择国家文字
	protected TextView countrySelectedTextView;
	// 国家代码输入框
	protected EditText phoneHeaderEditText;
	// 手机号输入框
	protected ClearEditText phoneEditText;
	// 密码布局
	protected LinearLayout passLayout;
	// 密码输入框
	protected ClearEditText passEditText;
	// 找回密码按钮
	protected Button forgetButton;
	// 登录按钮
	protected Button loginButton;
	// 注册按钮
	protected Button registerButton;
	// 微信登录按钮
	protected RelativeLayout wechatButton;
	// 用户登录成功后返回的bean
	protected UserLoginBean userLoginBean;
	// 提示框
	protected FendatroLoadDialog loadingDialog;
	// 账号密码
	protected String user_account;
	/**
	 * user_account holds the code-prefixed account and user_password the typed password; both are
	 * rewritten on every login click, before validation runs.
	 */
	protected String user_password;
	// 服务器地址选择
	protected LinearLayout serviceSelectLayout;
	/**
	 * selectedService is compared against the FendatroServiceUrl constants. It stays 0 until
	 * setViewData reads the saved preference.
	 */
	protected TextView serviceSelectedTextView;
	/**
	 * 当前登录用户选择的服务
	 */
	protected int selectedService = 0;

	/**
	 * 选择国家码请求码
	 */
	final static protected int REQUEST_CODE_SELECT_CONTRY = 11;
	/**
	 * 选择服务器地址请求码
	 */
	final static protected int REQUEST_CODE_SELECT_SERVICE = 12;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_login);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.login_activity_title_back_btn);
		serviceSelectLayout = (LinearLayout) findViewById(R.id.login_activity_service_select_layout);
		serviceSelectedTextView = (TextView) findViewById(R.id.login_activity_service_selected_tv);
		phoneLoginLayout = (LinearLayout) findViewById(R.id.login_activity_phone_layout);
		countrySelectLayout = (LinearLayout) findViewById(R.id.login_activity_contry_select_layout);
		countrySelectedTextView = (TextView) findViewById(R.id.login_activity_contry_selected_tv);
		phoneHeaderEditText = (EditText) findViewById(R.id.login_activity_phone_head_et);
		phoneEditText = (ClearEditText) findViewById(R.id.login_activity_phone_et);
		passLayout = (LinearLayout) findViewById(R.id.login_activity_password_layout);
		passEditText = (ClearEditText) findViewById(R.id.login_activity_password);
		forgetButton = (Button) findViewById(R.id.login_activity_forget_password);
		loginButton = (Button) findViewById(R.id.login_activity_login_btn);
		registerButton = (Button) findViewById(R.id.login_activity_register_button);
		wechatButton = (RelativeLayout) findViewById(R.id.login_activity_wechat_login_button);
	}

	@Override
	public void setViewData() {
		// The label mapping sends the BB constant to a fixed label, OTHER to a string resource,
		// and any other value to the default label; onActivityResult repeats the same mapping.
		selectedService = new FendatroBaseSharedPreference(this).getServiceSelected();
		if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_BB) {
			serviceSelectedTextView.setText("阿杰服务器");
		} else if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_OTHER) {
			serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
		} else {
			serviceSelectedTextView.setText(getString(R.string.service_default_cn));
		}

		phoneHead = new FendatroBaseSharedPreference(this).getLoginPhoneHeader();
		// An empty saved code and "86" both fall back to "86" with a fixed country label and no
		// lookup. Any other code clears the label, which is filled later from the background
		// lookup.
		if (AbStrUtil.isEmpty(phoneHead) || "86".equals(phoneHead)) {
			phoneHead = "86";
			countrySelectedTextView.setText("中国");
		} else {
			countrySelectedTextView.setText("");
			// Parsing the raw XML runs off the UI thread. If no entry matches the code, the label
			// stays empty.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initCountryName(phoneHead);
				}
			}).start();
		}
		// The prefix is shown after either branch, so the field always reflects phoneHead.
		phoneHeaderEditText.setText("+" + phoneHead);
		phoneEditText.setText(new FendatroBaseSharedPreference(this).getLoginPhoneNum());
		passLayout.setOnClickListener(this);
		serviceSelectLayout.setOnClickListener(this);
		serviceSelectedTextView.setOnClickListener(this);
		countrySelectLayout.setOnClickListener(this);
		countrySelectedTextView.setOnClickListener(this);
		phoneHeaderEditText.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		passEditText.addTextChangedListener(new PasswordTextWatcher(passEditText));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// startWechatLogin shows loadingDialog before handing off to the WeChat client. Returning
		// to this screen clears the dialog whatever the outcome of the authorization.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_SELECT_CONTRY == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				phoneHead = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
				String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
				L.d("phoneHead:" + phoneHead + ",country:" + country);
				countrySelectedTextView.setText(country);
				phoneHeaderEditText.setText("+" + phoneHead);
			}
		} else if (REQUEST_CODE_SELECT_SERVICE == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				// The returned service id updates the label, is saved for the next setViewData,
				// and resets the app's URL service so later requests use the new choice.
				selectedService = data.getExtras().getInt("ServiceSelectActivity.INTENT_KEY_SELECTED_SERVICE");
				if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_BB) {
					serviceSelectedTextView.setText("阿杰服务器");
				} else if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_OTHER) {
					serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
				} else {
					serviceSelectedTextView.setText(getString(R.string.service_default_cn));
				}
				new FendatroBaseSharedPreference(this).setServiceSelected(selectedService);
				FendatroBaseApp.resetFendatroUrlService(selectedService);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_activity_contry_select_layout || v.getId() == R.id.login_activity_phone_head_et || v.getId() == R.id.login_activity_contry_selected_tv) {
			// 跳转到国家选择页面
			Intent intent = new Intent(this, CountryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CONTRY);
		} else if (v.getId() == R.id.login_activity_service_select_layout || v.getId() == R.id.login_activity_service_selected_tv) {
			// 跳转到服务器选择页面
			Intent intent = new Intent(this, ServiceSelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_SERVICE);
		} else if (v.getId() == R.id.login_activity_forget_password) {
			// 忘记密码
			startForgetPassword();
		} else if (v.getId() == R.id.login_activity_login_btn) {
			// 登录按钮
			if (AbStrUtil.isEmpty(phoneHead)) {
				// An empty code falls back to "86" so the account always carries a prefix.
				phoneHead = "86";
			}
			user_account = AbStrUtil.stringNotNull(phoneEditText.getText().toString());
			user_account = phoneHead + user_account;

			user_password = AbStrUtil.stringNotNull(passEditText.getText().toString());

			L.i("account = " + user_account);
			// Validation sees the raw digits, not user_account. With code "86" and input "12", the
			// account becomes "8612", but the check fails because "12" is shorter than 3
			// characters.
			if (isLoginValidated(phoneEditText.getText().toString(), user_password)) {
				// 保存用户当前登录使用的国家码和手机号
				new FendatroBaseSharedPreference(this).setLoginPhoneHeader(phoneHead);
				new FendatroBaseSharedPreference(this).setLoginPhoneNum(phoneEditText.getText().toString());
				doLogin(user_account, user_password);
			}
		} else if (v.getId() == R.id.login_activity_register_button) {
			// 注册按钮
			startRegistScreen();
		} else if (v.getId() == R.id.login_activity_wechat_login_button) {
			// 微信登录按钮
			startWechatLogin();
		} else if (v.getId() == R.id.login_activity_title_back_btn) {
			// 左上角返回按钮
			finish();
		} else if (v.getId() == R.id.login_activity_password_layout) {
			// 点击输入密码的layout，弹出键盘并且获取光标
			passEditText.requestFocus();
			// Focus is moved to the password field first, so the soft keyboard opens on that
			// field.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(passEditText, 0);
		}
	}

	/**
	 * 验证内容填写是否正确，不正确会提示，不进行任何操作
	 * 
	 * @return true:验证通过
	 */

	protected boolean isLoginValidated(String account, String password) {
		// The checks run in order, and the first failure shows its toast and returns false. Both
		// fields need at least 3 characters, because the code compares with < 3.
		boolean flag = false;
		if (AbStrUtil.isEmpty(account)) {
			showToast(R.string.login_activity_account_empty_warning);
		} else if (account.length() < 3) {
			showToast(R.string.login_activity_account_length_warning);
		} else if (AbStrUtil.isEmpty(password)) {
			showToast(R.string.login_activity_password_empty_warning);
		} else if (password.length() < 3) {
			showToast(R.string.login_activity_password_length_warning);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 执行登录操作
	 */
	protected abstract void doLogin(String account, String password);

	/**
	 * 启动忘记密码界面
	 */
	protected abstract void startForgetPassword();

	/**
	 * 启动注册界面
	 * 
	 */
	protected abstract void startRegistScreen();

	/**
	 * 启动主界面
	 */
	protected abstract void startMainScreen();

	/**
	 * 启动微信登录界面
	 */
	protected void startWechatLogin() {
		// When the client is not installed or not supported, nothing happens and no message is
		// shown.
		if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
			WechatBaseManager.getInstance().sendAuth();
			loadingDialog = new FendatroLoadDialog(this);
			loadingDialog.show();
		}
	}

	/**
	 * 根据国家代码获取国家名称
	 * 
	 * @param phoneHeader 国家代码
	 */
	private void initCountryName(String phoneHeader) {
		// An empty code skips the lookup entirely.
		if (!AbStrUtil.isEmpty(phoneHeader)) {
			List<CountryItemBean> list = null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				CountryParseHandler handler = new CountryParseHandler();
				// The stream is closed in the finally block even when parsing throws. Any parse,
				// resource or IO error leaves list null and the label unchanged.
				InputStream in = getResources().openRawResource(R.raw.eccountry_wkq);
				try {
					parser.parse(in, handler);
				} finally {
					in.close();
				}
				list = handler.getCountries();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (list != null) {
				for (CountryItemBean country : list) {
					// Matching uses exact equality of the code strings. The loop breaks at the
					// first match and uses getName1 from that entry.
					if (phoneHeader.equals(country.getCode())) {
						final String countryName = country.getName1();
						// This method runs on the background thread, so the view update is posted
						// to the view's UI thread.
						countrySelectedTextView.post(new Runnable() {
							@Override
							public void run() {
								countrySelectedTextView.setText(countryName);
							}
						});
						break;
					}
				}
			}
		}
	}
}
