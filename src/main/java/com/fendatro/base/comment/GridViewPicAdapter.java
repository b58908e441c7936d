/*
 * Shows comment images as square thumbnails in a list adapter. Tapping one opens
 * MultiPicViewActivity with the whole image list and the tapped position.
 */
package com.fendatro.base.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.view.CustomScalingImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 评论图片的缩略图网格，点击查看大图
 */
public class GridViewPicAdapter extends BaseListAdapter<ImageItemBean> {

	public GridViewPicAdapter(Context context, List<ImageItemBean> datas) {
		super(context, datas, CustomScalingImageView.class);
	}

	@Override
	public void convert(final ViewHolder holder, ImageItemBean item) {
		// The convert view is cast to the view class passed to the base constructor.
		CustomScalingImageView imageView = (CustomScalingImageView) holder.getConvertView();
		imageView.setAspect(1, 1);
		BitmapHelper.getInstance().displayImage(item.getSmallImageUrl(), imageView, BitmapHelper.picSmallOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MultiPicViewActivity.class);
				// The list is passed as Serializable, so the cast needs the list object to
				// implement it, as ArrayList does. The position is read from the holder at click
				// time.
				intent.putExtra("img", (Serializable) getList());
				intent.putExtra("index", holder.getPosition());
				mContext.startActivity(intent);
			}
		});
	}
}
