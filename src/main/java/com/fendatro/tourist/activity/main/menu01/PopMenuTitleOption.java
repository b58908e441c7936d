/*
 * Wraps a PopupWindow that holds a ListView of ActionItem rows, shown below an anchor view. A row
 * click first closes the window and then passes the click to the listener set by
 * setOnItemClickListener, if there is one. The window width comes from a test TextView that is
 * measured on the first draw and then hidden. addAction and cleanAction change the item list given
 * to the constructor and refresh the adapter.
 */
package com.fendatro.tourist.activity.main.menu01;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.tourist.R;

import java.util.List;

public class PopMenuTitleOption {

	private PopupWindow popupWindow;
	private ListView lv;
	private AdapterView.OnItemClickListener mItemOnClickListener;
	private OptionAdapter adapter;

	private List<ActionItem> mActionItems;
	private View mainView;
	private Context mContext;

	public PopMenuTitleOption(Context context, List<ActionItem> mActionItems) {
		this.mContext = context;
		this.mActionItems = mActionItems;
		mainView = LayoutInflater.from(context).inflate(
				R.layout.layout_popmenu, null);
		initView();
	}

	private void initView() {
		lv = (ListView) ViewFinder
				.findViewById(mainView, R.id.layout_popmenu_lv);
		lv.setFocusableInTouchMode(true);
		lv.setFocusable(true);
		adapter = new OptionAdapter(mContext);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				PopMenuTitleOption.this.dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(adapter, view, position,
							id);
				}
			}
		});

		final TextView tv = (TextView) ViewFinder.findViewById(mainView,
				R.id.layout_popmenu_test_view);
		// Runs once, before the first draw: it removes itself, sets the window to the text view's
		// width, hides the view and returns false to skip that draw. popupWindow is only created
		// below, but this listener fires after the window is shown, so the field is set by then.
		tv.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						tv.getViewTreeObserver().removeOnPreDrawListener(this);
						// 用测量视图的宽度作为弹窗宽度，随后隐藏测量视图
						popupWindow.update(tv.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
						tv.setVisibility(View.GONE);
						return false;
					}
				});		
		
		popupWindow = new PopupWindow(mainView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the window or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public boolean isShowing() {

		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			adapter.notifyDataSetChanged();
		}
	}

	public void cleanAction() {
		// A list that is already empty is left alone, and the adapter is not notified.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public ActionItem getAction(int position) {
		// A position out of range returns null instead of throwing an exception.
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	/**
	 * Only one listener is kept. A new call replaces the old listener, and passing null stops the
	 * forwarding of clicks.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	class OptionAdapter extends BaseListAdapter<ActionItem> {

		public OptionAdapter(Context mContext) {
			super(mContext, PopMenuTitleOption.this.mActionItems,
					R.layout.item_popmenu_list);
		}

		@Override
		public void convert(ViewHolder mHolder, ActionItem item) {
			TextView mtv = (TextView) mHolder
					.getView(R.id.item_popmenu_list_tv);
			mtv.setText(item.mTitle);
			mtv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null,
					null, null);
		}

	}
}
