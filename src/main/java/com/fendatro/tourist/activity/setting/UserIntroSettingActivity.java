/*
 * Edits the user's personal signature. The field is pre-filled from the cached user info, and
 * confirm posts the text unless it is empty. Only when the server reports success is the cache
 * updated, RESULT_OK set and the screen closed.
 */
package com.fendatro.tourist.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import org.apache.http.Header;

public class UserIntroSettingActivity extends BaseActivity {

	private EditText introEditText;
	private Button confirmButton;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_user_intro_setting);
		initTitle("个性签名");
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		introEditText = (EditText) findViewById(R.id.user_intro_setting_activity_intro_et);
		confirmButton = (Button) findViewById(R.id.user_intro_setting_activity_confirm_btn);
	}

	@Override
	public void setViewData() {
		// Pre-fills the field with the signature currently held in the cached user info.
		introEditText.setText(FendatroApp.getUserInfoBean().getUser_note());

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUserNote();
			}
		});
	}

	/**
	 * 设置个性签名
	 */
	private void setUserNote() {
		// Sent as typed, without trimming, unlike the name on the info screen.
		final String note = introEditText.getText().toString();
		if (AbStrUtil.isEmpty(note)) {
			showToast("请输入个性签名");
		} else {
			// The final note is captured by the handler, so the cache gets exactly the text that
			// was posted.
			HttpManager.post(
					this,
					FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_NOTE),
					FendatroParams.setUserNoteParams(note),
					new FendatroHttpResponseHandler(this, true, "操作中,请稍后") {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);

							ResultOnlyBean bean = FendatroParse.getParseObjectBean(
									responseBody, ResultOnlyBean.class);// 处理数据

							// A null bean means the reply could not be parsed; the screen stays
							// open so the user can retry.
							if (bean == null) {
								showToast("数据异常，请重试");
							} else {
								if (!bean.isSuccess()) {
									bean.showMessageWithCode();
								} else {
									FendatroApp.getUserInfoBean().setUser_note(
											note);
									showToast("设置成功");
									// Lets a caller that started this screen for a result know the
									// note changed; on failure no result is set and the screen
									// remains.
									setResult(RESULT_OK);
									finish();
								}
							}
						}
					});
		}
	}

}
