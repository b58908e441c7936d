/*
 * Caches the child views of one list row so each id is searched with findViewById only once per
 * row view. The holder is stored as the row view's tag, and the static get methods either build a
 * new holder with its row or return the one in the tag with its position updated, which lets
 * recycled convertViews reuse their lookups.
 */
package com.dalnotra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用列表ViewHolder：缓存条目中查找过的View
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 获取ViewHolder：convertView为空时新建，否则复用其中的ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Assumes a non-null convertView was made by this class, so its tag is a ViewHolder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	private ViewHolder(View itemView, int position) {
		mPosition = position;
		mConvertView = itemView;
		mConvertView.setTag(this);
	}

	/**
	 * 获取ViewHolder：条目View由代码创建（不来自布局文件）时使用，itemView已带ViewHolder时复用
	 */
	public static ViewHolder get(View itemView, int position) {
		// A tag that is not a ViewHolder is replaced by a new holder.
		if (itemView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) itemView.getTag();
			holder.mPosition = position;
			return holder;
		}
		return new ViewHolder(itemView, position);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// The first request for an id searches the row; later ones come from mViews.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
