/*
 * Handles passport verification before actions that need it. On open it can show a hint, pre-fills
 * the name from the cached passport record and gives the card view the logged-in user's id. When
 * the button is tapped, an already verified card ends the screen at once. Otherwise the entered
 * name and number are posted to the server, and a successful reply caches the returned passport
 * record. Both success paths return RESULT_OK with INTENT_KEY_IS_SUCCESS set to true, so the
 * caller can go on with the blocked action.
 */
package com.fendatro.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.HttpManager;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 护照身份认证：已认证直接通过，未认证则登记护照姓名和号码
 */
public class FendatroIdentificationActivity extends FendatroBaseActivity implements View.OnClickListener {

	/** 是否显示登记提示 */
	public static final String INTENT_KEY_IS_SHOW_TIPS = "FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS";
	/** 返回：是否认证成功 */
	public static final String INTENT_KEY_IS_SUCCESS = "FendatroIdentificationActivity.INTENT_KEY_IS_SUCCESS";

	private FendatroCardView cardView;
	private TextView tipsTextView;
	private EditText nameEditText;
	private EditText numberEditText;
	private Button commitButton;

	/**
	 * Comes from the caller's intent in initData and defaults to hidden when the extra is absent.
	 */
	private boolean isShowTips = false;

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 10dp to pixels, e.g. 20px at density 2.0, and uses the result on every side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		cardView = new FendatroCardView(this);
		layout.addView(cardView);
		tipsTextView = new TextView(this);
		tipsTextView.setText("为保障出行安全，预订和联系向导前需要先完成护照认证");
		tipsTextView.setTextColor(getResources().getColor(R.color.text_gray));
		layout.addView(tipsTextView);
		nameEditText = new EditText(this);
		nameEditText.setHint("护照上的姓名");
		layout.addView(nameEditText);
		numberEditText = new EditText(this);
		numberEditText.setHint("护照号码");
		layout.addView(numberEditText);
		commitButton = new Button(this);
		commitButton.setText("确定");
		layout.addView(commitButton);
		setAbContentView(layout);
		initTitle("身份认证");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		isShowTips = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_TIPS, false);
	}

	@Override
	public void initView() {
		commitButton.setOnClickListener(this);
	}

	@Override
	public void setViewData() {
		// The hint is only shown when the caller asked for it.
		tipsTextView.setVisibility(isShowTips ? View.VISIBLE : View.GONE);
		// Only the name is pre-filled from the cached record. The number field always starts
		// empty.
		FendatroPassportBean passportBean = FendatroBaseApp.getFendatroPassportBean();
		if (passportBean != null) {
			nameEditText.setText(passportBean.getPa_name());
		}
		// The card view gets the login id. Its status is what onClick checks to skip
		// re-registration.
		cardView.setFendatroPassportId(FendatroBaseApp.getUserLoginId());
	}

	@Override
	public void onClick(View v) {
		// A status above zero counts as verified, so the inputs are ignored and the screen returns
		// success right away.
		if (cardView.getStatus() > 0) {
			// 已认证
			finishWithSuccess();
			return;
		}
		String name = nameEditText.getText().toString().trim();
		String number = numberEditText.getText().toString().trim();
		// Both values are trimmed first, so a field holding only spaces counts as empty and no
		// request is sent.
		if (AbStrUtil.isEmpty(name) || AbStrUtil.isEmpty(number)) {
			showToast("请填写护照姓名和号码");
			return;
		}
		// Starts from the shared id/token parameters and adds the two passport fields.
		RequestParams params = FendatroBaseParams.getIdTokenParams();
		params.put("pa_name", name);
		params.put("pa_number", number);
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PASSPORT_REGISTER_PASSPORT), params,
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<FendatroPassportBean> baseBean = FendatroParse.getParseBean(responseBody,
								FendatroPassportBean.class);
						if (baseBean == null) {
							showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							// Caching the returned record lets the next visit pre-fill the name
							// from it.
							FendatroBaseApp.setFendatroPassportBean(baseBean.getResult());
							finishWithSuccess();
						}
					}
				});
	}

	/**
	 * Without a call here, Android's default result reaches the caller, so leaving by back reads
	 * as not verified.
	 */
	private void finishWithSuccess() {
		Intent data = new Intent();
		data.putExtra(INTENT_KEY_IS_SUCCESS, true);
		setResult(RESULT_OK, data);
		finish();
	}
}
