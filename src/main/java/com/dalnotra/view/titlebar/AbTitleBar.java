package com.dalnotra.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左边Logo（返回），中间标题和子标题，右边按钮区域
 */
public class AbTitleBar extends RelativeLayout {
	private ImageView logoView;
	private TextView titleTextBtn;
	private TextView titleSmallTextBtn;
	private LinearLayout rightLayout;
	private Button rightBtn;

	public AbTitleBar(Context context) {
		super(context);
		int pad = dp(10);

		logoView = new ImageView(context);
		logoView.setPadding(pad, 0, pad, 0);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		logoView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		logoLp.addRule(ALIGN_PARENT_LEFT);
		addView(logoView, logoLp);

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER);
		titleTextBtn = new TextView(context);
		titleTextBtn.setSingleLine(true);
		titleTextBtn.setEllipsize(TextUtils.TruncateAt.END);
		titleTextBtn.setGravity(Gravity.CENTER);
		titleLayout.addView(titleTextBtn);
		titleSmallTextBtn = new TextView(context);
		titleSmallTextBtn.setSingleLine(true);
		titleSmallTextBtn.setVisibility(View.GONE);
		titleLayout.addView(titleSmallTextBtn);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleLp.addRule(CENTER_IN_PARENT);
		titleLp.leftMargin = titleLp.rightMargin = dp(60);
		addView(titleLayout, titleLp);

		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightLp);

		rightBtn = new Button(context);
		rightBtn.setVisibility(View.GONE);
		rightBtn.setPadding(pad, 0, pad, 0);
		rightLayout.addView(rightBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public TextView getTitleTextButton() {
		return titleTextBtn;
	}

	public TextView getTitleSmallTextButton() {
		return titleSmallTextBtn;
	}

	/** @param size 单位sp */
	public void setTitleTextSize(int size) {
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	public View getLogoView() {
		return logoView;
	}

	/** 设置Logo图标，0表示不显示 */
	public void setLogo(int resId) {
		if (resId == 0) {
			logoView.setVisibility(View.GONE);
		} else {
			logoView.setImageResource(resId);
			logoView.setVisibility(View.VISIBLE);
		}
	}

	public void setLogoOnClickListener(View.OnClickListener l) {
		logoView.setOnClickListener(l);
	}

	/** 右边区域（LinearLayout） */
	public View getRightView() {
		return rightLayout;
	}

	/** 右边按钮，setRightTitleBtn之前为隐藏 */
	public Button getRightBtn() {
		return rightBtn;
	}

	public void clearRightView() {
		rightLayout.removeAllViews();
	}

	public void addRightView(View view) {
		rightLayout.addView(view);
	}
}
