/*
 * Renders a list of service-content notes as three kinds of row: title text, body text, or an
 * image loaded from a picture path. getItemViewType maps each note's note_type to a view-type
 * index. getView uses that index both to inflate the matching layout with its holder and to bind
 * the note's content. ListView hands back a recycled view only for the same index, so the holder
 * kept in the tag matches the cast.
 */
package com.fendatro.tourist.activity.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.List;

public class SelfIntroduceListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Read directly by getCount and getItem, so it must not be null; setList replaces it and
	 * refreshes the list.
	 */
	private List<ServiceContentListItemBean> mList = null;

	public SelfIntroduceListAdapter(Context context, List<ServiceContentListItemBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setList(List<ServiceContentListItemBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public ServiceContentListItemBean getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every index getItemViewType returns, which are 0, 1 and 2.
		return 3;
	}

	// note_type: 3 标题, 2 文字, 1 图片
	public int getItemViewType(int position) {
		// Worked mapping: note_type 3 gives 0 (title), 2 gives 1 (text) and 1 gives 2 (photo); any
		// other value stays 0 and is shown as a title.
		int type = 0;
		if (3 == getItem(position).getNote_type()) {
			type = 0;
		} else if (2 == getItem(position).getNote_type()) {
			type = 1;
		} else if (1 == getItem(position).getNote_type()) {
			type = 2;
		}
		return type;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandlerTitle handlerTitle = null;
		ViewHandlerContent handlerContent = null;
		ViewHandlerPhoto handlerPhoto = null;
		// These local constants are view-type indexes, not note_type values: 1 is a text row and 2
		// a photo row, and the default branch handles index 0, the titles.
		final int COMMENT_TYPE_MSG = 1;
		final int COMMENT_TYPE_IMG = 2;

		int type = getItemViewType(position);
		// A fresh view gets its holder stored as the tag, and a recycled one has its holder read
		// back, so only one of the three holder variables is non-null below.
		if (convertView == null) {
			switch (type) {
				case COMMENT_TYPE_MSG:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_content, null);
					handlerContent = new ViewHandlerContent();
					handlerContent.tv_content = ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_content_tv);
					convertView.setTag(handlerContent);
					break;
				case COMMENT_TYPE_IMG:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_photo, null);
					handlerPhoto = new ViewHandlerPhoto();
					handlerPhoto.iv_photo = ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_photo_iv);
					convertView.setTag(handlerPhoto);
					break;
				default:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_title, null);
					handlerTitle = new ViewHandlerTitle();
					handlerTitle.tv_title = ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_title_tv);
					convertView.setTag(handlerTitle);
					break;
			}

		} else {
			switch (type) {
				case COMMENT_TYPE_MSG:
					handlerContent = (ViewHandlerContent) convertView.getTag();
					break;
				case COMMENT_TYPE_IMG:
					handlerPhoto = (ViewHandlerPhoto) convertView.getTag();
					break;
				default:
					handlerTitle = (ViewHandlerTitle) convertView.getTag();
					break;
			}
		}

		switch (type) {
			case COMMENT_TYPE_MSG:
				handlerContent.tv_content.setText(AbStrUtil.stringNotNull(getItem(position).getNote_content()));
				break;
			case COMMENT_TYPE_IMG:
				// For photo rows note_content holds a picture path, which FendatroUrl.getPicUrl turns
				// into the URL that is loaded.
				BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(AbStrUtil.stringNotNull(getItem(position).getNote_content())), handlerPhoto.iv_photo);
				break;
			default:
				handlerTitle.tv_title.setText(AbStrUtil.stringNotNull(getItem(position).getNote_content()));
				break;
		}

		return convertView;
	}

	class ViewHandlerTitle {
		TextView tv_title;
	}

	class ViewHandlerContent {
		TextView tv_content;
	}

	class ViewHandlerPhoto {
		ImageView iv_photo;
	}

}
