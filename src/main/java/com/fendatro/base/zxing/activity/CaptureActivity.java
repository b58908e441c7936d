package com.fendatro.base.zxing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;

/**
 * 二维码：取得二维码内容（导游主页分享地址 ...index.php?g=导游id，或直接是导游id），
 * 以全局广播把导游id交给主页后关闭。本机没有相机，内容由输入框给出
 */
public class CaptureActivity extends FendatroBaseActivity implements View.OnClickListener {

	public static final String CAPTURE_BROADCAST_INTENT_FILTER = "CaptureActivity.CAPTURE_BROADCAST_INTENT_FILTER";
	public static final String INTENT_KEY_GUIDE_ID = "CaptureActivity.INTENT_KEY_GUIDE_ID";

	private EditText contentEditText;
	private Button confirmButton;

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentEditText = new EditText(this);
		contentEditText.setHint("二维码内容");
		layout.addView(contentEditText);
		confirmButton = new Button(this);
		confirmButton.setText("确定");
		layout.addView(confirmButton);
		setAbContentView(layout);
		initTitle("扫描二维码");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void setViewData() {
	}

	@Override
	public void onClick(View v) {
		String content = contentEditText.getText().toString().trim();
		if (AbStrUtil.isEmpty(content)) {
			showToast("请输入二维码内容");
			return;
		}
		handleResult(content);
	}

	/**
	 * 处理二维码内容
	 */
	private void handleResult(String content) {
		String guideId = content;
		if (content.contains("?")) {
			guideId = Uri.parse(content).getQueryParameter("g");
		}
		if (AbStrUtil.isEmpty(guideId)) {
			showToast("无法识别的二维码");
			return;
		}
		Intent intent = new Intent(CAPTURE_BROADCAST_INTENT_FILTER);
		intent.putExtra(INTENT_KEY_GUIDE_ID, guideId);
		sendBroadcast(intent);
		finish();
	}
}
