/*
 * Turns a list of items into ListView rows. getView builds or reuses a ViewHolder, either from a
 * layout resource or by creating an instance of a View class through reflection, and then passes
 * it with the row's item to the subclass's convert. Each constructor sets only one of layoutId and
 * viewClass, and a null viewClass selects the layout path. The data list is stored as given and
 * not copied, so remove and clear change the caller's list before they notify the view.
 */
package com.fendatro.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fendatro.base.helper.BitmapHelper;

import java.util.List;

/**
 * 通用列表适配器：持有数据列表，为每一行创建或复用ViewHolder，再交给convert填充数据。<br>
 * 条目可以来自布局文件（layoutId），也可以是带(Context)构造方法的View类（viewClass）
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDatas;
	private int layoutId;
	private Class<? extends View> viewClass;

	public BaseListAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	public BaseListAdapter(Context context, List<T> datas, Class<? extends View> viewClass) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.viewClass = viewClass;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (viewClass == null) {
			holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		} else {
			// A recycled convertView is reused as it is, and a new view is built through
			// reflection only when there is none to recycle.
			holder = ViewHolder.get(convertView != null ? convertView : createItemView(), position);
		}
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 通过View类的(Context)构造方法创建条目 */
	private View createItemView() {
		try {
			// Any reflection failure is rethrown as IllegalStateException with the cause attached.
			// This covers a class that has no public constructor taking a single Context, and a
			// constructor that throws.
			return viewClass.getConstructor(Context.class).newInstance(mContext);
		} catch (Exception e) {
			throw new IllegalStateException(viewClass.getName() + " needs a public (Context) constructor", e);
		}
	}

	/**
	 * 填充一行的数据
	 */
	public abstract void convert(ViewHolder holder, T item);

	protected void setImageByUrl(ViewHolder holder, int viewId, String url) {
		ImageView imageView = holder.getView(viewId);
		BitmapHelper.getInstance().displayImage(url, imageView);
	}

	protected void setImageByUrl(ViewHolder holder, int viewId, String url, DisplayImageOptions options) {
		ImageView imageView = holder.getView(viewId);
		BitmapHelper.getInstance().displayImage(url, imageView, options);
	}

	/** 删除一项并刷新 */
	public void remove(T item) {
		// The view is notified only when the list actually held the item, so removing an absent
		// item changes nothing on screen.
		if (mDatas != null && mDatas.remove(item)) {
			notifyDataSetChanged();
		}
	}

	/** 清空数据并刷新 */
	public void clear() {
		if (mDatas != null) {
			mDatas.clear();
			notifyDataSetChanged();
		}
	}

	public List<T> getList() {
		return mDatas;
	}
}
