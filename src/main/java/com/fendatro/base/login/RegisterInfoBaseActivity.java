/*
 * Runs the second registration step: it takes the partly filled UserInfoBean from the intent,
 * collects an avatar, name, gender, email and a confirmed password, and posts them as a
 * registration. Choosing a picture triggers an upload whose returned name becomes the avatar, and
 * validation requires that avatar, so an upload must succeed before registration can start. Gender
 * lives in user_gender, set only by the selection dialog, and password is set only after the
 * password checks pass. On a successful response the phone header and number are saved to
 * preferences, and the subclass's completeRegister receives the parsed login data.
 */
package com.fendatro.base.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 注册第二步
 */
public abstract class RegisterInfoBaseActivity extends FendatroBasePictureActivity implements View.OnClickListener {
	/**
	 * The sender must put a Serializable UserInfoBean under this key, or setViewData closes the
	 * screen.
	 */
	public static final String INTENT_KEY_USER_INFO_BEAN = "SetPasswordActivity.INTENT_KEY_USER_INFO_BEAN";//保存用户的信息
	protected String password;//用户的密码
	/**
	 * It starts at "0", which invalidateInput rejects, so the user must pick a gender in the
	 * dialog.
	 */
	protected String user_gender = "0";//性别。 1. 男；2：女 ；0：保密
	protected Button backButton;//返回按钮
	protected CircleImageView headerImageView;//圆形用户头像
	protected TextView phoneTextView;//提示用户信息：登陆手机号
	protected ClearEditText fullNameEditText;//姓名输入框
	protected EditText sexEditText;//选择用户性别
	protected ClearEditText emailEditText;//邮箱输入框
	protected ClearEditText newPasswordEditText;//设置密码
	protected ClearEditText passwordAgainEditText;//再次输入密码
	protected Button nextButton;//下一步按钮

	protected UserInfoBean userInfoBean;//保存用户信息的实体类
	protected UserLoginBean userLoginBean;

    @Override
	public void loadXml() {
		setAbContentView(R.layout.activity_register_info);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// getSerializableExtra returns null when the key is absent; setViewData handles that
			// case.
			userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(INTENT_KEY_USER_INFO_BEAN);//保存用户的信息
		}
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.register_info_activity_title_back_btn);
		headerImageView = (CircleImageView) findViewById(R.id.register_info_activity_header_iv);
		phoneTextView = (TextView) findViewById(R.id.register_info_activity_phone_tv);
		fullNameEditText = (ClearEditText) findViewById(R.id.register_info_activity_first_name_et);
		sexEditText = (EditText) findViewById(R.id.register_info_activity_sex_et);
		emailEditText = (ClearEditText) findViewById(R.id.register_info_activity_email_et);
		newPasswordEditText = (ClearEditText) findViewById(R.id.set_password_activity_password_et);
		passwordAgainEditText = (ClearEditText) findViewById(R.id.set_password_activity_password_again_et);
		nextButton = (Button) findViewById(R.id.register_info_activity_next_btn);
	}

	@Override
	public void setViewData() {
		// Without a bean every later step would dereference null, so the screen finishes and no
		// listeners are attached.
		if (null == userInfoBean) {
			L.e("系统错误");
			finish();
		}else {
			phoneTextView.setText("+" + AbStrUtil.stringNotNull(userInfoBean.getUser_phone()));
			backButton.setOnClickListener(this);
			sexEditText.setOnClickListener(this);
			headerImageView.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			newPasswordEditText.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText));
			passwordAgainEditText.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_info_activity_header_iv) {
			// The picture dialog belongs to the base class, and the chosen file comes back through
			// onResultWithPicSelected.
			showDialogToSelectPic(true);
		} else if (v.getId() == R.id.register_info_activity_sex_et) {
			showDialogToSelectSex();
		} else if (v.getId() == R.id.register_info_activity_next_btn) {
			// The && short-circuits, so the password checks and their toasts run only after the
			// profile checks pass, and doRegister always uses the password that was just
			// validated.
			if (invalidateInput() && invalidatePassword()) {
				doRegister();
			}
		} else if (v.getId() == R.id.register_info_activity_title_back_btn) {
			finish();
		}
	}

	@Override
	public void onResultWithPicSelected(String sourcePath) {
		// The base picture activity calls this with a local file path.
		uploadUserPhoto(sourcePath);
	}

	/***********逻辑方法**********/
	/**
	 * 展示性别的选择窗口
	 */
	private void showDialogToSelectSex() {
		final String[] genders = new String[] { "男", "女" };
		final FendatroCustomDialog dialog=new FendatroCustomDialog(this);
		dialog.setTitleText("选择性别");
		dialog.setItems(genders, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// List position maps to the stored code: 0 gives "1" (男), and any other position
				// gives "2" (女).
				if (position == 0) {
					user_gender = "1";
					sexEditText.setText("男");
				} else {
					user_gender = "2";
					sexEditText.setText("女");
				}
				dialog.dismiss();
			}
		});
		// Cancelling leaves user_gender as it was, either the earlier choice or "0".
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		dialog.show();
	}

	/**
	 * 用户是否上传头像，用户的姓名、性别、邮箱是否填写正确
	 * @return 填写正确返回true，反之false
	 */
	private boolean invalidateInput() {
		boolean isSuccess = false;
		// Checks stop at the first failure, so only one toast is shown; the avatar is set only by
		// a successful upload in uploadUserPhoto.
		if (AbStrUtil.isEmpty(userInfoBean.getUser_avatar())) {
			this.showToast("请上传您的头像");
		} else if (AbStrUtil.isEmpty(fullNameEditText.getText().toString())) {
			this.showToast("姓名不能为空");
		} else if (AbStrUtil.isEmpty(user_gender) || "0".equals(user_gender)) {
			this.showToast("请选择性别");
		} else if (AbStrUtil.isEmpty(emailEditText.getText().toString())) {
			this.showToast("请填写您的邮箱");
		} else if (!AbStrUtil.isEmail(emailEditText.getText().toString())) {
			this.showToast("邮箱格式不正确");
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 检查密码输入是否合法
	 */
	private boolean invalidatePassword() {
		boolean isSuccess = false;
		String newPassword = newPasswordEditText.getText().toString();
		String confirmPassword = passwordAgainEditText.getText().toString();
		// 检查密码输入是否合法
		if (AbStrUtil.isEmpty(newPassword) || AbStrUtil.isEmpty(confirmPassword)) {
			this.showToast(R.string.reset_password_activity_input_null_warning);
		} else if (newPassword.length() < FendatroConstant.PASSWORD_LENGTH) {
			this.showToast(R.string.reset_password_activity_input_length_warning);
		} else if (!newPassword.equals(confirmPassword)) {
			this.showToast(R.string.reset_password_activity_input_not_same_warning);
		} else {
			password = newPassword;
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 上传用户头像
	 */
	private void uploadUserPhoto(String sourcePath) {
		// The File is captured for the callback, which passes it to BitmapUtils together with the
		// uploaded image's address.
		final File file = new File(sourcePath);
		AlbcManager.getInstance().uploadImage(this, sourcePath, new FendatroHttpResponseHandler(this, true, "操作中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				super.onSuccess(statusCode, headers, response);
				UploadResultBean localBaseBean = (UploadResultBean) FendatroParse.getParseObjectBean(response, UploadResultBean.class);
				// The outer test admits both null and success, so null gets the generic toast
				// inside, while a parsed failure falls to the else and shows the server's message.
				if (localBaseBean == null || localBaseBean.isSuccess()) {
					if (localBaseBean == null) {
						RegisterInfoBaseActivity.this.showToast("数据异常，请重试");
					} else {
						String resultUrl = localBaseBean.getName();
						L.i("resultUrl = " + resultUrl);
						// The bean stores the bare returned name, and getPicHeaderUrl builds the
						// address that is displayed; if changeImageFileWithUrl returns false, the
						// avatar stays unset and invalidateInput keeps blocking registration.
						boolean issuccess = BitmapUtils.changeImageFileWithUrl(file, FendatroBaseUrl.getPicHeaderUrl(resultUrl));
						if (issuccess) {
							userInfoBean.setUser_avatar(resultUrl);
							BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(resultUrl), headerImageView, BitmapHelper.headOptions);
						} else {
							RegisterInfoBaseActivity.this.showToast("本地文件异常");
						}
					}
				} else {
					localBaseBean.showMessageWithCode();
				}
			}
		});
	}

	/**
	 * 发送注册信息
	 */
	private void doRegister() {
		// Form values are copied into the bean only after validation, so getRegisterParams
		// receives exactly the input that was checked.
		userInfoBean.setPassword(password);
		userInfoBean.setUser_name(fullNameEditText.getText().toString());
		userInfoBean.setUser_email(emailEditText.getText().toString());
		userInfoBean.setUser_gender(user_gender);
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_REGISTER), FendatroBaseParams.getRegisterParams(userInfoBean), new FendatroHttpResponseHandler(this, true, "注册中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				super.onSuccess(statusCode, headers, response);
				BaseBean<UserLoginBean> localBaseBean = FendatroParse.getParseBean(response, UserLoginBean.class);//注册成功将用户信息生成UserLoginBean并返回
				if (localBaseBean == null) {
					RegisterInfoBaseActivity.this.showToast("数据异常，请重试");
				} else if (!localBaseBean.isSuccess()) {
					localBaseBean.showMessageWithCode();
				} else {
					localBaseBean.showMessageWithCode("注册成功");
					// The phone header and number come from the bean, not from the form, and are
					// saved before completeRegister runs.
					new FendatroBaseSharedPreference(RegisterInfoBaseActivity.this).setLoginPhoneHeader(userInfoBean.getPhoneHeader());//注册成功随即设置登陆用户的手机号
					new FendatroBaseSharedPreference(RegisterInfoBaseActivity.this).setLoginPhoneNum(userInfoBean.getPhoneNum());
					// getResult yields the parsed UserLoginBean, which goes to the subclass.
					completeRegister(localBaseBean.getResult());
				}
			}
		});
	}
	
	/**
	 * 注册成功回调
	 */
	protected abstract void completeRegister(UserLoginBean result);
}
