/*
 * A horizontal card with a passport icon and two text lines showing a user's passport name and
 * verification state. setFendatroPassportId loads the passport record over HTTP and stores it, and
 * refreshView redraws from it. getStatus and getFendatroPassportBean read the same stored record.
 * Until a record loads, the card shows placeholder text.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 护照认证卡片：显示某个用户的护照姓名和认证状态
 */
public class FendatroCardView extends LinearLayout {

	private ImageView headImageView;
	private TextView nameTextView;
	private TextView statusTextView;

	private FendatroPassportBean fendatroPassportBean;

	public FendatroCardView(Context context) {
		super(context);
		// Both constructors build the same child views, so the card works when created from code
		// and from XML.
		initView(context);
	}

	public FendatroCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 10dp in pixels, used for the card padding and the gap before the text column.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		headImageView = new ImageView(context);
		headImageView.setImageResource(R.drawable.icon_people_passport);
		addView(headImageView);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		textLayout.setPadding(padding, 0, 0, 0);
		nameTextView = new TextView(context);
		nameTextView.setTextColor(getResources().getColor(R.color.text_black));
		statusTextView = new TextView(context);
		statusTextView.setTextColor(getResources().getColor(R.color.text_gray));
		textLayout.addView(nameTextView);
		textLayout.addView(statusTextView);
		addView(textLayout);

		// Draws the placeholder text, since no record is loaded yet.
		refreshView();
	}

	/**
	 * 按用户id获取护照认证信息
	 */
	public void setFendatroPassportId(String userId) {
		// An empty ID sends no request and keeps whatever record is currently shown.
		if (AbStrUtil.isEmpty(userId)) {
			return;
		}
		// Only onSuccess is overridden, so only that path updates the card.
		HttpManager.get(getContext(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PASSPORT_GET_PASSPORT), userId,
				new FendatroHttpResponseHandler(getContext(), false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<FendatroPassportBean> baseBean = FendatroParse.getParseBean(responseBody,
								FendatroPassportBean.class);
						// 1005: 未验证
						if (baseBean != null && baseBean.isSuccess()) {
							fendatroPassportBean = baseBean.getResult();
						} else {
							// A reply that fails to parse or is not successful, such as 1005,
							// clears the record, and the card goes back to the placeholder.
							fendatroPassportBean = null;
						}
						refreshView();
					}
				});
	}

	/**
	 * 认证状态：1已验证，0、-1未验证（未获取到时为-1）
	 */
	public int getStatus() {
		// -1 when no record is held; otherwise the record's pa_status.
		return fendatroPassportBean == null ? -1 : fendatroPassportBean.getPa_status();
	}

	public FendatroPassportBean getFendatroPassportBean() {
		return fendatroPassportBean;
	}

	private void refreshView() {
		if (fendatroPassportBean == null) {
			nameTextView.setText("护照认证");
			statusTextView.setText("未验证");
		} else {
			nameTextView.setText(AbStrUtil.stringNotNull(fendatroPassportBean.getPa_name()));
			statusTextView.setText(fendatroPassportBean.getPassportStatus());
		}
	}
}
