/*
 * A GridView that puts full-width footer views below its items. setAdapter wraps the caller's
 * adapter in FooterAdapter. This pads the last data row with invisible cells and gives each footer
 * a whole row: the footer sits in the first cell and is stretched across the grid width, and the
 * other cells are placeholders. Changes to the inner adapter or to the footer list trigger a
 * refresh of the wrapper.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加底部View（占满整行）的GridView
 */
public class GridViewWithHeaderAndFooter extends GridView {
	/**
	 * Footers appear in the order they were added, one row each.
	 */
	private List<View> footerViews = new ArrayList<View>();
	private FooterAdapter footerAdapter = null;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		footerViews.add(v);
		// Without an adapter, the footer is only stored and is shown once setAdapter creates the
		// wrapper.
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		boolean result = footerViews.remove(v);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
		return result;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The grid always sees the wrapper, never the caller's adapter. A null adapter clears
		// both.
		footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(footerAdapter);
	}

	private int getColumns() {
		// getNumColumns can be below 1, e.g. auto-fit before layout, so 1 is used then to keep the
		// row math and divisions valid.
		return Math.max(1, getNumColumns());
	}

	/**
	 * 包装原Adapter：原数据之后补齐最后一行，每个底部View占一整行（第一列放View并撑满整行，其余列为等高的占位）
	 */
	private class FooterAdapter extends BaseAdapter {
		private ListAdapter adapter;

		FooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Changes in the wrapped adapter are passed on, so the grid refreshes when the
			// caller's data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		/** 原数据补齐到整行后的数量 */
		private int getPaddedCount() {
			int columns = getColumns();
			// Rounds up to whole rows. For example, 7 items in 3 columns give (7+2)/3*3 = 9.
			return (adapter.getCount() + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// With no footers, there is no padding. Otherwise, for 7 items, 3 columns and 2
			// footers, the count is 9 + 2*3 = 15.
			return footerViews.isEmpty() ? adapter.getCount() : getPaddedCount() + footerViews.size() * getColumns();
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Padding and footer cells have no item and report id -1.
			return position < adapter.getCount() ? adapter.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Padding and footer cells are never enabled, so they cannot be clicked or selected.
			return position < adapter.getCount() && adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because some cells are always disabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Extra cells are marked to ignore so the grid does not recycle them as item views.
			return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			// For example, with 7 items in 3 columns, positions 7 and 8 give -2 and -1 and become
			// padding, position 9 gives 0 and holds footer 0, and position 10 gives 1 and is a
			// placeholder.
			int footerPosition = position - getPaddedCount();
			if (footerPosition < 0) {
				// 补齐最后一行的空位
				return new RowFillView(getContext());
			}
			View footer = footerViews.get(footerPosition / getColumns());
			if (footerPosition % getColumns() != 0) {
				return new RowFillView(getContext());
			}
			FullWidthLayout container = new FullWidthLayout(getContext());
			// A view can have only one parent, so the footer is detached from its old container
			// before it is added to the new one.
			if (footer.getParent() != null) {
				((ViewGroup) footer.getParent()).removeView(footer);
			}
			container.addView(footer);
			return container;
		}
	}

	/** 宽度撑满整个GridView的容器 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces the width of the grid's content area, padding excluded, so the footer covers
			// the whole row, not one column.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 不可见的占位View。GridView以每行最后一列的高度作为行高，所以占位与同一行前一个View等高
	 */
	private static class RowFillView extends View {
		RowFillView(Context context) {
			super(context);
			// INVISIBLE, not GONE, so the cell still takes space in the row.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the measured height of the sibling just before it. With no parent, or at index
			// 0, the height is 0.
			int height = 0;
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent == null ? -1 : parent.indexOfChild(this);
			if (index > 0) {
				height = parent.getChildAt(index - 1).getMeasuredHeight();
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
