/*
 * Feeds a ListView with the blocks of a story, drawing each bean as a photo, body text or title
 * row. getItemViewType maps the bean's note_type to a view type, and getView inflates or reuses
 * the matching layout, keeping its widget in a small holder stored as the view's tag before
 * binding the bean's note_content. setList swaps in a whole new list and asks the list to redraw.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.List;

public class StoryDetailAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private List<StoryDetailItemBean> mList = null;
	public StoryDetailAdapter(Context context,List<StoryDetailItemBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}
	
	/**
	 * Keeps the caller's list reference; notifyDataSetChanged makes the ListView call getCount and
	 * getView again against it.
	 */
	public void setList(List<StoryDetailItemBean> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StoryDetailItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ListView requires every value from getItemViewType to lie between 0 and this count minus
	 * one; four slots cover 0 through 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example: a bean with note_type TYPE_TEXT (2) gets view type 2, and any note_type outside
		// 1 to 3 falls through to 0.
		if (StoryDetailItemBean.TYPE_IMAGE == getItem(position).getNote_type()) {
			return 1;
		} else if (StoryDetailItemBean.TYPE_TEXT == getItem(position).getNote_type()) {  
			return 2;
		} else if (StoryDetailItemBean.TYPE_TITLE == getItem(position).getNote_type()) {  
			return 3;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);

		ViewHandlerTitle handlerTitle = null;
		ViewHandlerContent handlerContent = null;
		ViewHandlerPhoto handlerPhoto = null;
		// ListView only passes back a convertView recycled from a row of the same view type, so
		// the tag cast in the else branch finds the holder built here.
		if (null == convertView) {
			
			switch (type) {
			
				case 1:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_photo, null);
					handlerPhoto = new ViewHandlerPhoto();
					handlerPhoto.iv_photo = (ImageView) ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_photo_iv);
					convertView.setTag(handlerPhoto);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_content, null);
					handlerContent = new ViewHandlerContent();
					handlerContent.tv_content = (TextView) ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_content_tv);
					convertView.setTag(handlerContent);
					break;
				case 3:
					convertView = mInflater.inflate(R.layout.item_self_introduce_list_title, null);
					handlerTitle = new ViewHandlerTitle();
					handlerTitle.tv_title = (TextView) ViewFinder.findViewById(convertView, R.id.self_introduce_list_item_title_tv);
					convertView.setTag(handlerTitle);
					break;
			}
		} else {
			switch (type) {
			
				case 1:
					handlerPhoto = (ViewHandlerPhoto) convertView.getTag();
					break;
				case 2:
					handlerContent = (ViewHandlerContent) convertView.getTag();
					break;
				case 3:
					handlerTitle = (ViewHandlerTitle) convertView.getTag();
					break;
			}
		}
		
		StoryDetailItemBean bean = getItem(position);
		switch (type) {
			case 1:
				// For photo rows note_content holds a picture path, which getPicUrl turns into a
				// full address that the shared BitmapHelper loads into the view.
				BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(bean.getNote_content()), handlerPhoto.iv_photo);
				break;
			case 2:
				handlerContent.tv_content.setText(bean.getNote_content());
				break;
			case 3:
				handlerTitle.tv_title.setText(bean.getNote_content());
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
