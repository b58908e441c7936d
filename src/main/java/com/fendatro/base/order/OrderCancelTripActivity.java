/*
 * Lets the user cancel a trip. It shows the order's refund rule and the share of the deposit that
 * would be refunded if the trip were cancelled now, then posts the cancellation with an optional
 * reason. If refund policies are not loaded yet, initData fetches them and calls setViewData again
 * when they arrive. A successful cancel returns RESULT_OK to the caller and closes the screen.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.HttpManager;
import com.fendatro.lib.R;

import java.util.Date;

import org.apache.http.Header;

/**
 * 申请取消行程：显示退款规则和按当前时间可退的定金比例，确认后提交取消
 */
public class OrderCancelTripActivity extends FendatroBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra that carries a Serializable OrderListItemBean.
	 */
	public static final String INTENT_KEY_ORDER_LIST_ITEM_BEAN = "OrderCancelTripActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN";

	private OrderListItemBean orderListItemBean;

	private TextView refundTextView;
	private EditText reasonEditText;
	private Button confirmButton;

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		refundTextView = new TextView(this);
		refundTextView.setTextColor(getResources().getColor(R.color.text_black));
		layout.addView(refundTextView);
		reasonEditText = new EditText(this);
		reasonEditText.setHint("取消原因");
		reasonEditText.setMinLines(3);
		layout.addView(reasonEditText);
		confirmButton = new Button(this);
		confirmButton.setText("确认取消");
		layout.addView(confirmButton);
		setAbContentView(layout);
		initTitle("取消行程");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Null if the extra is missing. setViewData then closes the screen.
		orderListItemBean = (OrderListItemBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_LIST_ITEM_BEAN);
		// 退款政策还没有加载时先获取（同RefundActivity），到达后重新显示
		if (!RefundManager.isHasData()) {
			// The fetch is asynchronous. Until it returns, the first setViewData pass may show
			// rule text from data that is not yet loaded.
			RefundManager.getRefundHttpContent(this, true, new RefundManager.RefundContentListener() {
				@Override
				public void onSuccess() {
					// Redraws the rule text once the policies are available.
					setViewData();
				}

				@Override
				public void onFailed() {
					// On failure the screen stays open and shows whatever rule text was built
					// before.
					showToast("获取退订政策失败，请重试");
				}
			});
		}
	}

	@Override
	public void initView() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void setViewData() {
		if (orderListItemBean == null) {
			showToast("获取详情错误");
			finish();
			return;
		}
		// od_refund selects the rule type. That type drives the title, the description and the
		// rate below.
		int refundType = orderListItemBean.getOd_refund();
		String text = "退款规则：" + RefundType.getRefundStr(refundType) + "\n" + RefundType.getRefundContent(refundType);
		// Parses the trip start day. The result is null if the text is missing or not in
		// yyyy-MM-dd form.
		Date startDate = TimeUtil.getDateFromString(orderListItemBean.getOdStartYMD(), "yyyy-MM-dd");
		// Without a start date, the refund percentage line is left out and only the rule is shown.
		if (startDate != null) {
			// percent 为百分数，如 "50" 即退还50%
			text += "\n现在取消，可退还定金的" + RefundType.refundRate(refundType, startDate) + "%";
		}
		refundTextView.setText(text);
	}

	@Override
	public void onClick(View v) {
		// The order id and reason are added to the base id and token parameters.
		RequestParams params = FendatroBaseParams.getIdTokenParams();
		params.put("od_id", orderListItemBean.getOd_id());
		// The reason is trimmed and may be an empty string.
		params.put("od_note", reasonEditText.getText().toString().trim());
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_CANCEL), params,
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						// An unparseable reply shows a retry toast and keeps the screen open.
						if (resultBean == null) {
							showToast("数据异常，请重试");
						} else if (!resultBean.isSuccess()) {
							// The server's own error message is shown, and the screen stays open.
							resultBean.showMessageWithCode();
						} else {
							// 订单详情收到RESULT_OK后重新获取订单
							showToast("行程已取消");
							// Lets the caller know it should reload the order.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}
