/*
 * Runs the first registration step: the user picks a server and a country dialing code, types a
 * phone number and asks for a verification code. Clicks go through onClick to child screens
 * started for result, and onActivityResult applies what each one returns, keyed by the request
 * codes. phoneHeader is shared by the country picker result, the validation and the phone string
 * passed on, and it holds the code without a plus sign. A successful send opens the code-input
 * screen, whose OK result hands off to the subclass's startRegisterInfo, and an OK from the info
 * step closes this screen.
 */
package com.fendatro.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 
 * @类描述：注册界面
 * 
 */
public abstract class RegisterBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	
	/**
	 * These four codes are all matched against requestCode in onActivityResult, so every value must
	 * stay distinct.
	 */
	protected static final int REQUEST_CODE_SELECT_CONTRY = 0x0b;
	protected static final int REQUEST_CODE_SELECT_SERVICE = 0x0e;
	protected static final int REQUEST_CODE_MSG_CODE_INPUT_SCREEN = 0x0d;
	protected static final int REQUEST_CODE_REGISTER_INFO = 0x0c;

	/**
	 * Dialing code without the leading '+', defaulting to 86; the EditText shows it with '+'
	 * prepended, and sendVerCode applies the inner-mobile format check only when it equals "86".
	 */
	protected String phoneHeader = "86";
	protected Button backButton;
	protected LinearLayout serviceSelectLayout;
	protected TextView serviceSelectedTextView;
	/**
	 * Loaded from shared preferences in setViewData and replaced by the service picker's result;
	 * any value other than the two FendatroServiceUrl constants gets the default label.
	 */
	protected int selectedService = 0;
	
	protected LinearLayout countrySelectLayout;
	protected TextView countrySelectedTextView;
	protected EditText phoneHeaderEditText;
	protected ClearEditText phoneEditText;
	protected Button sendButton;
	protected TextView noteTextView;
	/**
	 * Number last read by sendVerCode, without the dialing code.
	 */
	protected String phoneNum;
	/**
	 * Created fresh in initData; startMsgCodeInputScreen sets its phone to header plus number
	 * before handing that string on.
	 */
	protected UserInfoBean userInfoBean;

    @Override
	public void loadXml() {
		setAbContentView(R.layout.activity_register);
		setTitleVisible(false);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		userInfoBean = new UserInfoBean();
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.register_activity_title_back_btn);
		serviceSelectLayout = (LinearLayout) findViewById(R.id.register_activity_service_select_layout);
		serviceSelectedTextView = (TextView) findViewById(R.id.register_activity_service_selected_tv);
		countrySelectLayout = (LinearLayout) findViewById(R.id.register_activity_contry_select_layout);
		countrySelectedTextView = (TextView) findViewById(R.id.register_activity_contry_selected_tv);
		phoneHeaderEditText =  (EditText) findViewById(R.id.register_activity_phone_head_et);
		phoneEditText = (ClearEditText) findViewById(R.id.register_activity_phone_et);
		sendButton = (Button) findViewById(R.id.register_activity_send_msg_code_btn);
		noteTextView = (TextView) findViewById(R.id.register_activity_note_tv);
	}

	@Override
	public void setViewData() {
		// 服务器选择
		FendatroBaseSharedPreference sharePreference=new FendatroBaseSharedPreference(this);
		selectedService = sharePreference.getServiceSelected();
		// The same three-way label mapping is repeated in onActivityResult, so a new server
		// constant has to be added in both places.
		if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_BB) {
			serviceSelectedTextView.setText("波波服务器");
		} else if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_OTHER) {
			serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
		} else {
			serviceSelectedTextView.setText(getString(R.string.service_default_cn));
		}
		// 对协议添加下划线
		int start = 17;
		int end = noteTextView.getText().length();
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getText(R.string.register_activity_comments));
		style.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				noteTextView.clearFocus();
				Intent intent = new Intent(RegisterBaseActivity.this, FendatroWebActivity.class);
				intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", "服务条款");
				intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL", "file:///android_asset/fendatro/TermsOfServiceVC.html");
				startActivity(intent);
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod lets the ClickableSpan receive taps; without it the span would only
		// be drawn.
		noteTextView.setMovementMethod(LinkMovementMethod.getInstance());
		noteTextView.setText(style);
		phoneHeaderEditText.setText("+"+phoneHeader);
		
		backButton.setOnClickListener(this);
		serviceSelectLayout.setOnClickListener(this);
		countrySelectLayout.setOnClickListener(this);
		// The labels and the code field are clickable too, so tapping the text itself opens the
		// same picker as its row.
		serviceSelectedTextView.setOnClickListener(this);
		countrySelectedTextView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		phoneHeaderEditText.setOnClickListener(this);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_SELECT_CONTRY == requestCode) {
			if (data != null) {
				// Only the presence of data is checked here, not resultCode; the header is stored
				// bare and shown with '+' in front.
				phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
				String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
				L.d("phoneHead:"+phoneHeader+",country:"+country);
				countrySelectedTextView.setText(country);
				phoneHeaderEditText.setText("+"+phoneHeader);
			}
		} else if (REQUEST_CODE_SELECT_SERVICE == requestCode) {
            // Unlike the country branch, this one also requires RESULT_OK.
            if (resultCode == RESULT_OK && data != null) {
                selectedService = data.getExtras().getInt("ServiceSelectActivity.INTENT_KEY_SELECTED_SERVICE");
                if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_BB) {
    				serviceSelectedTextView.setText("波波服务器");
    			} else if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_OTHER) {
    				serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
    			} else {
    				serviceSelectedTextView.setText(getString(R.string.service_default_cn));
    			}
                //保存到本地,并且修改网络地址
                FendatroBaseSharedPreference sharePreference=new FendatroBaseSharedPreference(this);
                // Persisting the choice lets setViewData restore the same label the next time this
                // screen opens.
                sharePreference.setServiceSelected(selectedService);
                FendatroBaseApp.resetFendatroUrlService(selectedService);
            }
		} else if (REQUEST_CODE_REGISTER_INFO == requestCode) {
			if (RESULT_OK == resultCode) {
				// The info step reported success, so this first step closes too.
				finish();
			}
		} else if (REQUEST_CODE_MSG_CODE_INPUT_SCREEN == requestCode) {
			if (RESULT_OK == resultCode) {
				// Only an OK from the code-input screen moves on to the subclass's second step;
				// any other result leaves the user here to resend.
				startRegisterInfo();
			}
		}
    }

	@Override
	public void onClick(View v) {
		// The route is chosen by view id: three views open the country picker and two the service
		// picker, so a newly clickable view needs its id added here.
		if (v.getId() == R.id.register_activity_contry_select_layout || v.getId() == R.id.register_activity_phone_head_et 
				|| v.getId() == R.id.register_activity_contry_selected_tv) {
			startActivityForResult(new Intent(RegisterBaseActivity.this, CountryActivity.class), REQUEST_CODE_SELECT_CONTRY);
		} else if (v.getId() == R.id.register_activity_service_select_layout || v.getId() == R.id.register_activity_service_selected_tv) {
			startActivityForResult(new Intent(this, ServiceSelectActivity.class), REQUEST_CODE_SELECT_SERVICE);
		} else if (v.getId() == R.id.register_activity_send_msg_code_btn) {
			sendVerCode();
		} else if (v.getId() == R.id.register_activity_title_back_btn) {
			finish();
		}
	}
	
	/**
	 * 开始注册第二步
	 */
	protected abstract void startRegisterInfo();
	
	/**
	 * 进入登陆界面
	 */
	protected abstract void startLoginScreen();
	
	/**
	 * 进入输入验证码屏幕
	 */
	protected void startMsgCodeInputScreen() {
		Intent intent = new Intent(this, MsgCodeInputBaseActivity.class);
		// Dialing code and digits are joined with no separator, e.g. header "86" and input "123"
		// give "86123"; the digits are read again from the field, not from phoneNum.
		userInfoBean.setUser_phone(phoneHeader + phoneEditText.getText().toString());
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR", userInfoBean.getUser_phone());
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE", true);
		intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT", "下一步");
		startActivityForResult(intent, REQUEST_CODE_MSG_CODE_INPUT_SCREEN);
	}

	/**
	 * 发送验证码
	 */
	private void sendVerCode() {
		phoneNum = phoneEditText.getText().toString();
		// Checks stop at the first failure: an empty field first, then the mainland format check,
		// which runs only for code 86; any other code accepts any non-empty text.
		if (AbStrUtil.isEmpty(phoneNum)) {
			showToast("请填写手机号");
		} else if ("86".equals(phoneHeader) && !AbStrUtil.isInnerMobileNo(phoneNum)) {
			showToast("请填写正确的手机号");
		} else {
			// The request sends header and digits joined the same way as startMsgCodeInputScreen;
			// the two boolean flags are passed to FendatroBaseParams as they stand.
			HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE), FendatroBaseParams.getSendVerCodeParams(phoneHeader + phoneNum, true, false), new FendatroHttpResponseHandler(this, true, "操作中") {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					super.onSuccess(statusCode, headers, response);
					// A null parse result gets a generic retry toast, a parsed failure shows the
					// server's message, and only success opens the code-input screen.
					ResultOnlyBean localBaseBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(response, ResultOnlyBean.class);
					if (localBaseBean == null) {
						RegisterBaseActivity.this.showToast("数据异常，请重试");
					} else if (!localBaseBean.isSuccess()) {
						localBaseBean.showMessageWithCode();
					} else {
						RegisterBaseActivity.this.startMsgCodeInputScreen();
					}
				}
			});
		}
	}
}
