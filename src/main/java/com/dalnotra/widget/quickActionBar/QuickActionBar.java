package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向排列的操作项
 */
public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(List<QuickAction> actions) {
		Context context = getContext();
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xE0333333);
		bg.setCornerRadius(pad / 2f);
		bar.setBackgroundDrawable(bg);
		for (int i = 0; i < actions.size(); i++) {
			QuickAction action = actions.get(i);
			TextView tv = new TextView(context);
			tv.setText(action.mTitle);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			tv.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			bar.addView(tv);
		}
		return bar;
	}
}
