/*
 * Shows a vertical list of button items in a ListView. Callers queue items with addItem or
 * addItems and then call commit, which builds one row view per item and installs a new adapter
 * over those prebuilt rows. Clicks are mapped back to item indexes, skipping header views, and are
 * passed to the listener only for clickable items. Items added after a commit are not shown until
 * commit runs again, because the adapter's count comes from the rows built at that commit.
 */
package com.dalnotra.librichbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮列表：addItem/addItems后commit显示。每一行是一个LinearLayout（上方间隔、内容、分割线）。
 */
public class RichButtonWigdet extends ListView {
	private final List<RichButtonBaseItem> items = new ArrayList<RichButtonBaseItem>();
	private OnRichButtonItemClickListener listener;

	public RichButtonWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rows draw their own divider line, so the ListView divider is turned off.
		setDivider(null);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views first, so subtracting them gives the index
				// into items. For example, with one header, position 3 is item 2.
				int index = position - getHeaderViewsCount();
				RichButtonBaseItem item = childAtPostion(index);
				// Footer positions fall outside items, so childAtPostion returns null for them and
				// the click is ignored.
				if (item != null && item.isClickable() && listener != null) {
					listener.OnItemClick(view, item, index);
				}
			}
		});
	}

	public RichButtonWigdet addItems(List<RichButtonBaseItem> list) {
		items.addAll(list);
		return this;
	}

	public RichButtonWigdet addItem(RichButtonBaseItem item) {
		items.add(item);
		return this;
	}

	/** 按当前的各项（重新）显示 */
	public void commit() {
		// Rows are built once here and held by the adapter, so each item's createView runs once
		// per commit.
		final List<View> rows = new ArrayList<View>();
		for (RichButtonBaseItem item : items) {
			rows.add(createRow(item));
		}
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Each position is its own view type, so ListView never recycles one row's view
				// into another position. The value is at least 1 because the count must be
				// positive even when there are no rows.
				return Math.max(1, rows.size());
			}

			@Override
			public int getItemViewType(int position) {
				return position;
			}

			@Override
			public boolean isEnabled(int position) {
				return items.get(position).isClickable();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored; the row prebuilt at commit is always returned.
				return rows.get(position);
			}
		});
	}

	private View createRow(RichButtonBaseItem item) {
		Context context = getContext();
		// The top spacing is given in dp. For example, 10 at density 2 gives a 20 px spacer.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		if (item.getPadingTop() > 0) {
			row.addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (item.getPadingTop() * density)));
		}
		row.addView(item.createView(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (item.isShowLine()) {
			View line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		return row;
	}

	public void setOnRichButtonItemClickListener(OnRichButtonItemClickListener listener) {
		this.listener = listener;
	}

	/** 第position项，越界返回null */
	public RichButtonBaseItem childAtPostion(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public interface OnRichButtonItemClickListener {
		void OnItemClick(View v, RichButtonBaseItem item, int position);
	}
}
