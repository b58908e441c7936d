/*
 * Collects a phone number during a third-party (WeChat) registration and verifies it before
 * handing off to the subclass. The WeChat token and info bean arrive as intent extras. The country
 * picker sets the dial prefix, and the send button asks the server to send an SMS code. If that
 * succeeds, it opens MsgCodeInputBaseActivity for a result, and the token returned from there goes
 * to the abstract doWechatRegister. startMainScreen and doWechatRegister are left to subclasses.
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
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 第三方注册时填写手机号界面
 *
 */
public abstract class OpenRegisterPhoneBaseActivity extends FendatroBaseActivity implements View.OnClickListener{
	//微信信息
	public static final String INTENT_KEY_WECHAT_TOKEN = "OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_TOKEN";
	/**
	 * Read with getSerializableExtra, so the caller must put a Serializable WechatInfoBean under
	 * this key.
	 */
	public static final String INTENT_KEY_WECHAT_INFO_BEAN = "OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_INFO_BEAN";
	//选中国家
	protected static final int REQUEST_CODE_SELECT_CONTRY = 11;
	/**
	 * Request code for the code-input screen; its RESULT_OK reply carries the verification token.
	 */
	protected static final int REQUEST_CODE_MSG_CODE_INPUT_SCREEN = 12;
		
	
	protected String wechatToken;
	protected WechatInfoBean wechatInfoBean;
	
	protected Button backButton;
	
	
	protected LinearLayout countrySelectLayout;
	protected TextView contrySelectedTextView;
	/**
	 * Dial prefix without a plus sign; it is joined straight onto the number when sent, for
	 * example "86" + "138…".
	 */
	protected String phoneHeader = "86";
	protected EditText phoneHeaderEditText;
	protected ClearEditText phoneEditText;
	protected Button sendButton;
	protected Button bindButton;
	
	
	protected UserLoginBean userLoginBean;       //接收服务器返回的数据
	
	protected String phoneNum;//填写的手机号码
	
	protected FendatroLoadDialog loadingDialog;
	
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_open_register_phone);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			wechatToken = getIntent().getStringExtra(INTENT_KEY_WECHAT_TOKEN);
			wechatInfoBean = (WechatInfoBean) getIntent().getSerializableExtra(INTENT_KEY_WECHAT_INFO_BEAN);
		}
		// A missing info bean closes the screen, but a missing token is only logged and the flow
		// goes on.
		if(wechatInfoBean == null){
			//获取数据异常
			L.e("Get wechat info bean from intent is null.");
			finish();
		}
		if(AbStrUtil.isEmpty(wechatToken)){
			L.e("Get wechat token from intent is empty.");
		}
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.open_register_phone_activity_title_back_btn);
		
		
		countrySelectLayout = (LinearLayout) findViewById(R.id.open_register_phone_activity_contry_select_layout);
		contrySelectedTextView = (TextView) findViewById(R.id.open_register_phone_activity_contry_selected_tv);
		phoneHeaderEditText = (EditText) findViewById(R.id.open_register_phone_activity_phone_head_et);
		phoneEditText = (ClearEditText) findViewById(R.id.open_register_phone_activity_phone_et);
		sendButton = (Button) findViewById(R.id.open_register_phone_activity_send_msg_code_btn);
		bindButton = (Button) findViewById(R.id.open_register_phone_activity_bind_btn);
		
	}

	@Override
	public void setViewData() {
		phoneHeaderEditText.setText("+" + phoneHeader);

		//设置监听器
		backButton.setOnClickListener(this);
		countrySelectLayout.setOnClickListener(this);
		contrySelectedTextView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		phoneHeaderEditText.setOnClickListener(this);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CountryActivity returns the chosen prefix under "phoneHead" and the display name under
		// "country"; missing values become a non-null string through stringNotNull.
		if (REQUEST_CODE_SELECT_CONTRY == requestCode && null != data) {
			phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
			String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
			L.d("phoneHead:"+phoneHeader+",country:"+country);
			contrySelectedTextView.setText(country);
			phoneHeaderEditText.setText("+" + phoneHeader);
		} else if (REQUEST_CODE_MSG_CODE_INPUT_SCREEN == requestCode) {
			// A cancelled code screen, or one with no data, does nothing, and the user stays on
			// this screen.
			if (resultCode == RESULT_OK && data != null) {
				String msgToken = data.getStringExtra(MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN);
				doWechatRegister(msgToken);
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		// The layout, the country label and the prefix field all open the same country picker.
		if (v.getId() == R.id.open_register_phone_activity_contry_select_layout || v.getId() == R.id.open_register_phone_activity_phone_head_et
				|| v.getId() == R.id.open_register_phone_activity_contry_selected_tv) {
			//选择手机国家
			Intent intent = new Intent(this,CountryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CONTRY);
		} else if (v.getId() == R.id.open_register_phone_activity_send_msg_code_btn) {
			//发送验证码
			sendVerCode();
		} else if (v.getId() == R.id.open_register_phone_activity_bind_btn) {
			//绑定按钮此处不做处理
		} else if (v.getId() == R.id.open_register_phone_activity_title_back_btn) {
			//返回
			finish();
		}
	}
	
	
	/**
	 * The number is read from the field again here rather than taken from phoneNum. The code
	 * screen is told not to check registration and to label its button "绑定".
	 */
	protected void startMsgCodeInputScreen(){
		Intent intent = new Intent(this, MsgCodeInputBaseActivity.class);
		intent.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR, 
				phoneHeader + phoneEditText.getText().toString());
		intent.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE, false);
		intent.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT, "绑定");
		startActivityForResult(intent, REQUEST_CODE_MSG_CODE_INPUT_SCREEN);
	}

	//发送验证码
	private void sendVerCode() {
		// The mainland mobile-format check applies only while the prefix is "86"; other prefixes
		// need only a non-empty number.
		phoneNum = phoneEditText.getText().toString();
		if (AbStrUtil.isEmpty(phoneNum)) {
			showToast("请填写手机号");
			return;
		} else if("86".equals(phoneHeader) && !AbStrUtil.isInnerMobileNo(phoneNum)){
			showToast("请填写正确的手机号");
			return;
		} else {
			// needCheckPhone and isVoice are both false, so this always asks for a plain SMS code
			// without a registration check, and opens the code screen only after the server
			// confirms.
			HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE), 
					FendatroBaseParams.getSendVerCodeParams(phoneHeader+phoneNum,false, false),
					new FendatroHttpResponseHandler(this, true, "操作中") {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							ResultOnlyBean resultBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
							if (resultBean == null) {
								showToast("数据异常，请重试");
							} else if(!resultBean.isSuccess()){
								resultBean.showMessageWithCode();
							} else {
								startMsgCodeInputScreen();
							}
						}
			});
		}
	}


	/**
	 * 微信注册信息
	 * @param msgToken
	 */
	protected abstract void doWechatRegister(String msgToken);
	
	//直接进入主界面
	protected abstract void startMainScreen();
}
