/*
 * Draws a white header with a gray area-and-time line above three equal-width text tabs, and
 * reports a tap to a single listener as the tab's index. A tap does not change the highlight by
 * itself. The owner calls refreshTab with the index, which is 2 right after construction.
 * setViewData builds the gray line from an area id looked up in the app's area table plus a time
 * string. refreshTabVisable can hide the middle tab.
 */
package com.fendatro.base.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

/**
 * 聊天界面顶部的Tab：0 联系方式，1 主页，2 聊天；上方显示对方所在地及当地时间
 */
public class MessageTabView extends LinearLayout implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(int checkedId);
	}

	/**
	 * The array order fixes the indices given to the listener and to refreshTab.
	 */
	private static final String[] TAB_TITLES = { "联系方式", "主页", "聊天" };

	private TextView areaTimeTextView;
	private TextView[] tabTextViews = new TextView[TAB_TITLES.length];
	private OnCheckedChangeListener onCheckedChangeListener;

	public MessageTabView(Context context) {
		super(context);
		init(context);
	}

	public MessageTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		int padding = (int) (8 * getResources().getDisplayMetrics().density);

		areaTimeTextView = new TextView(context);
		areaTimeTextView.setGravity(Gravity.CENTER);
		areaTimeTextView.setTextSize(12);
		areaTimeTextView.setTextColor(getResources().getColor(R.color.text_gray));
		// Half padding on top and none below keeps this line close to the tabs.
		areaTimeTextView.setPadding(padding, padding / 2, padding, 0);
		areaTimeTextView.setVisibility(View.GONE);
		addView(areaTimeTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(TAB_TITLES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(0, padding, 0, padding);
			// The index is stored as an Integer tag, which onClick unboxes for the listener.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabTextViews[i] = tab;
		}
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts with the chat tab highlighted.
		refreshTab(2);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public void onClick(View v) {
		if (onCheckedChangeListener != null) {
			// Taps go straight to the listener without calling refreshTab. They are dropped when
			// no listener is set.
			onCheckedChangeListener.onCheckedChanged((Integer) v.getTag());
		}
	}

	/**
	 * 高亮当前页面对应的Tab
	 * @param index 0 联系方式，1 主页，2 聊天
	 */
	public void refreshTab(int index) {
		for (int i = 0; i < tabTextViews.length; i++) {
			// An index outside 0 to 2 leaves every tab black.
			tabTextViews[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.text_black));
		}
	}

	/**
	 * 显示对方所在地和当地时间
	 */
	public void setViewData(String areaId, String time) {
		// An empty id skips the database lookup.
		String areaName = AbStrUtil.isEmpty(areaId) ? "" : FendatroBaseApp.getInstance().getDB_Area().getAreaNameById(areaId);
		// With both parts present, the text is the area name, a space, then the local-time label
		// and the time. With only the area, the trailing space is removed by the trim below.
		String text = (AbStrUtil.isEmpty(areaName) ? "" : areaName + " ") + (AbStrUtil.isEmpty(time) ? "" : "当地时间 " + time);
		areaTimeTextView.setText(text.trim());
		// The line is hidden when both parts are empty.
		areaTimeTextView.setVisibility(AbStrUtil.isEmpty(text.trim()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 丸子客服没有主页，隐藏主页Tab
	 */
	public void refreshTabVisable(boolean isFendatroService) {
		// The other tabs keep indices 0 and 2 while this one is hidden.
		tabTextViews[1].setVisibility(isFendatroService ? View.GONE : View.VISIBLE);
	}
}
