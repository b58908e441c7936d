/*
 * A horizontal row with one equal-width label per recommendation type. Each label stores its
 * pt_class as its tag, and a click passes that tag to the listener.
 */
package com.fendatro.base.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.lib.R;

/**
 * 推荐类型入口：美食、景点、购物、住宿、娱乐，点击返回对应的推荐类型（pt_class）
 */
public class RecommendTypeView extends LinearLayout implements View.OnClickListener {

	public interface OnItemClickListener {
		public void onItemClick(View v, int recommendType);
	}

	/**
	 * The order of this array sets the left-to-right order of the labels.
	 */
	private static final int[] RECOMMEND_CLASSES = { RecommendConstants.RECOMMEND_CLASS_FOOD,
			RecommendConstants.RECOMMEND_CLASS_SCENERY, RecommendConstants.RECOMMEND_CLASS_SHOPPING,
			RecommendConstants.RECOMMEND_CLASS_HOTEL, RecommendConstants.RECOMMEND_CLASS_FUN };

	private OnItemClickListener onItemClickListener;

	public RecommendTypeView(Context context) {
		super(context);
		init(context);
	}

	public RecommendTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		// 15 dp in pixels, used as the top and bottom padding of each label.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int recommendClass : RECOMMEND_CLASSES) {
			TextView item = new TextView(context);
			item.setText(RecommendConstants.getRecommendTypeByClass(recommendClass));
			item.setTextSize(15);
			item.setTextColor(getResources().getColor(R.color.text_black));
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, padding, 0, padding);
			// The type is stored as a boxed Integer and is read back in onClick.
			item.setTag(recommendClass);
			item.setOnClickListener(this);
			// Zero width with weight 1 gives each of the five labels an equal share of the row.
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			// Safe to unbox because init tags every child with an Integer before it gets a click
			// listener.
			onItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}
}
