/*
 * Grid adapter for the users who liked something. Each cell is a LikeItemView showing a 50dp
 * cropped avatar above a one-line name. Before a cell is built, getView checks whether its
 * position falls within loadMoreLimit of the end and, if so, tells the listener to load more.
 * convert then fills in the name and loads the avatar through BitmapHelper.
 */
package com.fendatro.base.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 点赞用户头像网格，滑到距末尾loadMoreLimit项以内时通知加载更多
 */
public class ShareLikeGridviewAdapter extends BaseListAdapter<LikeListItemBean> {

	private ShareLikeLoadMoreListener loadMoreListener;
	/**
	 * With the default 0, the trigger needs position >= getCount(), which a valid position never
	 * reaches, so nothing loads until a limit is set.
	 */
	private int loadMoreLimit = 0;

	public ShareLikeGridviewAdapter(Context context, List<LikeListItemBean> datas) {
		super(context, datas, LikeItemView.class);
	}

	public void setLoadMoreListener(ShareLikeLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setLoadMoreLimit(int loadMoreLimit) {
		this.loadMoreLimit = loadMoreLimit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For example, with 30 items and a limit of 5, positions 25 to 29 trigger. This fires on
		// every getView in that range, including repeated binds while scrolling, so the listener
		// has to ignore calls while a load is already running.
		if (loadMoreListener != null && position >= getCount() - loadMoreLimit) {
			loadMoreListener.startLoadMore();
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public void convert(ViewHolder holder, LikeListItemBean item) {
		LikeItemView itemView = (LikeItemView) holder.getConvertView();
		itemView.nameTextView.setText(AbStrUtil.stringNotNull(item.getUser_name()));
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()),
				itemView.headImageView, BitmapHelper.headOptions);
	}

	/**
	 * 加载更多的监听
	 */
	public interface ShareLikeLoadMoreListener {
		void startLoadMore();
	}

	/**
	 * 一个点赞用户：头像和昵称
	 */
	public static class LikeItemView extends LinearLayout {
		/**
		 * Package-private so convert can reach the child views directly without any lookup.
		 */
		ImageView headImageView;
		TextView nameTextView;

		public LikeItemView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			// 50dp in pixels; at density 3.0 this is a 150px square avatar.
			int size = (int) (50 * getResources().getDisplayMetrics().density);
			headImageView = new ImageView(context);
			headImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Placeholder shown until the avatar request sets a downloaded image.
			headImageView.setImageResource(R.drawable.default_head);
			addView(headImageView, new LayoutParams(size, size));
			nameTextView = new TextView(context);
			nameTextView.setSingleLine(true);
			nameTextView.setEllipsize(TextUtils.TruncateAt.END);
			nameTextView.setTextSize(12);
			nameTextView.setTextColor(getResources().getColor(R.color.text_gray));
			addView(nameTextView);
		}
	}
}
