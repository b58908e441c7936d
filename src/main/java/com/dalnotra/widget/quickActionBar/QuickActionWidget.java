/*
 * Shows a popup of quick actions centered on an anchor view, above it when it fits on screen and
 * below it otherwise. Actions are queued with addQuickAction before show, which asks the subclass
 * to build the content view from that list. A click in that view reaches onQuickActionClicked,
 * which notifies any listener and then closes the popup.
 */
package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的操作项窗口，显示在anchor的上方（上方放不下时在下方）。点击后回调监听并关闭。
 */
public abstract class QuickActionWidget extends PopupWindow {
	private final Context mContext;
	private final List<QuickAction> mActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected Context getContext() {
		return mContext;
	}

	public void addQuickAction(QuickAction action) {
		mActions.add(action);
	}

	/** 可以在show之后设置 */
	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		View content = createContentView(mActions);
		setContentView(content);
		// The view must be measured before its measured size can be read for placement.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		// Centers on the anchor and clamps at 0: an anchor at x 100 and 80 wide with 200-wide
		// content gives 100 + (80 - 200) / 2 = 40.
		int x = Math.max(0, loc[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2);
		int y = loc[1] - content.getMeasuredHeight();
		// Falls back to just below the anchor when the content would start above the screen top.
		if (y < 0) {
			y = loc[1] + anchor.getHeight();
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/** 子类创建操作项的界面，点击第position项时调用onQuickActionClicked */
	protected abstract View createContentView(List<QuickAction> actions);

	protected void onQuickActionClicked(int position) {
		if (mListener != null) {
			mListener.onQuickActionClicked(this, position);
		}
		// Dismisses even when no listener is set.
		dismiss();
	}

	public interface OnQuickActionClickListener {
		/** @param position 按添加顺序的位置 */
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}
}
