/*
 * Builds a white horizontal row: an icon sized from the row height, a title with an optional
 * smaller subtitle taking the free width, and a red count badge at the end when num is above 0.
 * Sizes in dp become pixels with the screen density when createView runs, and the current field
 * values are read only then.
 */
package com.dalnotra.librichbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标 + 标题（+ 子标题） + 未读数字的一项
 */
public class RichButtonCustomItem extends RichButtonBaseItem {
	private final int iconRes;
	private final int heightDp;
	private final String title;
	private final String subTitle;
	private int titleSize = 15;
	private int num = 0;

	/**
	 * @param heightDp 高度（dp）
	 */
	public RichButtonCustomItem(int iconRes, int heightDp, String title) {
		this(iconRes, heightDp, title, null);
	}

	public RichButtonCustomItem(int iconRes, int heightDp, String title, String subTitle) {
		this.iconRes = iconRes;
		this.heightDp = heightDp;
		this.title = title;
		this.subTitle = subTitle;
	}

	/** 标题文字大小（sp） */
	public RichButtonCustomItem setTitleSize(int sp) {
		this.titleSize = sp;
		return this;
	}

	/** 未读数字，0为不显示（设置后需commit） */
	public void setNum(int num) {
		// Only stored; the badge reflects it the next time createView runs.
		this.num = num;
	}

	@Override
	View createView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: density 2 and heightDp 50 give 24px padding, a 100px minimum height and a 60px
		// square icon.
		int pad = (int) (12 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, 0, pad, 0);
		layout.setMinimumHeight((int) (heightDp * density));

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		int iconSize = (int) (heightDp * density * 0.6f);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLp.rightMargin = pad;
		layout.addView(icon, iconLp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(titleSize);
		tvTitle.setTextColor(Color.DKGRAY);
		texts.addView(tvTitle);
		if (subTitle != null) {
			TextView tvSub = new TextView(context);
			tvSub.setText(subTitle);
			// The subtitle is 3sp smaller, 12sp at the default size of 15.
			tvSub.setTextSize(titleSize - 3);
			tvSub.setTextColor(Color.GRAY);
			texts.addView(tvSub);
		}
		// Width 0 with weight 1 makes the text take all space left, pushing the badge to the right
		// edge.
		layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		if (num > 0) {
			TextView badge = new TextView(context);
			// Counts above 99 show as 99+.
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			badge.setTextColor(Color.WHITE);
			badge.setTextSize(11);
			badge.setGravity(Gravity.CENTER);
			badge.setPadding(pad / 2, 0, pad / 2, 0);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.RED);
			// A 10dp radius on a 20dp tall badge rounds both ends fully.
			bg.setCornerRadius(10 * density);
			badge.setBackgroundDrawable(bg);
			badge.setMinWidth((int) (20 * density));
			layout.addView(badge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (20 * density)));
		}
		return layout;
	}
}
