/*
 * Shows an editable contact form inside a scroll view and saves it to the server when the save
 * button is pressed. Once the server reports success, the same values are copied into the app-wide
 * user info, so other screens see them without reloading. The activity then closes. On a failed
 * save it stays open.
 */
package com.fendatro.base.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.common.UploadRealContactView;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import org.apache.http.Header;

/**
 * 设置联系方式（备用电话、QQ、微信、电子邮箱）
 */
public class ContactSettingActivity extends FendatroBaseActivity implements View.OnClickListener {

	/**
	 * Holds the input fields and sends them to the server; the saved values are read back from it
	 * after success.
	 */
	private UploadRealContactView contactView;
	private Button saveButton;

	/**
	 * The view tree is built in code; the ScrollView lets the form scroll when it is taller than
	 * the screen.
	 */
	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contactView = new UploadRealContactView(this);
		layout.addView(contactView);
		saveButton = new Button(this);
		saveButton.setText("保存");
		layout.addView(saveButton);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setAbContentView(scrollView);
		initTitle("联系方式");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		saveButton.setOnClickListener(this);
	}

	@Override
	public void setViewData() {
	}

	@Override
	public void onClick(View v) {
		// The request is sent by the contact view itself. Only the response handling lives here.
		contactView.postUserContact(new FendatroHttpResponseHandler(this, true, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The base handler runs first, before this handler parses the body.
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// There are three outcomes: an unparsable body shows a generic retry toast, a
				// server error shows its own message, and only success updates local data.
				if (resultBean == null) {
					showToast("数据异常，请重试");
				} else if (!resultBean.isSuccess()) {
					resultBean.showMessageWithCode();
				} else {
					// 保存到本地的用户信息
					UserInfoBean userInfoBean = FendatroBaseApp.getUserInfoBean();
					// The values are read from the fields when the response arrives, not when the
					// button was pressed, so edits made while the request is pending are saved
					// locally.
					userInfoBean.setUser_bkphone(contactView.getOtherPhone());
					userInfoBean.setUser_qq(contactView.getQQ());
					userInfoBean.setUser_wechat(contactView.getWechat());
					userInfoBean.setUser_email(contactView.getEmail());
					// Writing the bean back makes the new contact details visible through
					// FendatroBaseApp to the rest of the app.
					FendatroBaseApp.setUserInfoBean(userInfoBean);
					showToast("保存成功");
					finish();
				}
			}
		});
	}
}
