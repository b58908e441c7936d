/*
 * Binds each photo item to one grid cell that shows a single image. An item with an empty al_id
 * becomes an "add" tile with a fixed drawable. Any other item loads its picture from a URL built
 * from pt_id and pt_type. Taps, and in edit mode a long-press delete menu, are passed on to the
 * hosting context only when it is a BaseAlbumPhotoActivity, which does the real viewing and
 * deleting.
 */
package com.fendatro.base.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.album.BaseAlbumPhotoActivity;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.List;

public class AlbumPhotoGridviewAdapter extends BaseListAdapter<GuidePhotoItemBean> {
	/**
	 * Set once in the constructor; when true, photo cells get the long-press delete menu.
	 */
	private boolean isEdited = false;

	public AlbumPhotoGridviewAdapter(Context context, List<GuidePhotoItemBean> datas, boolean isEdited) {
		super(context, datas, R.layout.item_album_photo_gridview);
		this.isEdited = isEdited;
	}

	@Override
	public void convert(ViewHolder holder, final GuidePhotoItemBean item) {
		ImageView iv_content = holder.getView(R.id.album_photo_gridview_item_iv);
		// Every cell gets this listener, the add tile included, so onItemClick must itself tell an
		// add item from a real photo.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof BaseAlbumPhotoActivity) {// 点击查看图片
					((BaseAlbumPhotoActivity) mContext).onItemClick(item);
				}
			}
		});
		if (AbStrUtil.isEmpty(item.getAl_id())) {// 添加图片
			iv_content.setImageResource(R.drawable.img_add_new_album);
			// Cells are recycled, so the add tile clears any long-press menu a reused cell may
			// still carry from a photo item.
			holder.getConvertView().setOnLongClickListener(null);
		} else {
			if (isEdited) {
				holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						QuickActionBar qb = new QuickActionBar(mContext);
						// The order of the actions matters: the listener below treats position 0,
						// the first one added, as delete. Any other position, such as the second
						// action, does nothing.
						final QuickAction quickAction1 = new QuickAction(mContext, 0, "删除");
						qb.addQuickAction(quickAction1);
						final QuickAction quickAction2 = new QuickAction(mContext, 0, "取消");
						qb.addQuickAction(quickAction2);
						qb.show(v);

						qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
							@Override
							public void onQuickActionClicked(QuickActionWidget widget, int position) {
								if (position == 0) {// 点击了删除
									if (mContext instanceof BaseAlbumPhotoActivity) {
										((BaseAlbumPhotoActivity) mContext).deletePhoto(item);
									}
								}
							}
						});

						return true;
					}
				});
			}
			// For example, pt_id "12" and pt_type "jpg" give getPicUrl("12.jpg").
			String url = FendatroBaseUrl.getPicUrl(item.getPt_id()+"."+item.getPt_type());
			BitmapHelper.getInstance().displayImage(url, iv_content);
		}
	}
}
