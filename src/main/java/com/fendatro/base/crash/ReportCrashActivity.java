/*
 * Uploads the crash report the app saved earlier, showing status text in a centered TextView.
 * setViewData asks the app to post the report to the addError endpoint. If the app says there is
 * no report, it shows a toast and closes at once. On success it thanks the user and closes; on
 * failure it stays open with a retry message.
 */
package com.fendatro.base.crash;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 提交崩溃报告：上传上次崩溃时保存的报告，完成后关闭
 */
public class ReportCrashActivity extends FendatroBaseActivity {

	/** 提交崩溃报告的接口 */
	private static final String URL_REPORT_CRASH = "/report/addError";

	/**
	 * Created in loadXml, so it must exist before setViewData sets its text.
	 */
	private TextView tipsTextView;

	@Override
	public void loadXml() {
		tipsTextView = new TextView(this);
		tipsTextView.setGravity(Gravity.CENTER);
		tipsTextView.setTextColor(getResources().getColor(R.color.text_gray));
		setAbContentView(tipsTextView);
		initTitle("提交报告");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		tipsTextView.setText("正在提交报告...");
		// The returned flag decides the no-report case; the handler only covers the outcome of an
		// actual upload.
		boolean hasReport = FendatroBaseApp.getInstance().postCrashReport(FendatroBaseUrl.getFullUrl(URL_REPORT_CRASH),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						showToast("报告已提交，谢谢您的帮助");
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// The screen does not finish here, and nothing in this class resends the
						// report.
						tipsTextView.setText("提交失败，请稍后重试");
					}
				});
		if (!hasReport) {
			showToast("没有需要提交的报告");
			finish();
		}
	}
}
