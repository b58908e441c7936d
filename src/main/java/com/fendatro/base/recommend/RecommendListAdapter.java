/*
 * Binds each RecommendListItem to a RecommendCardView row, passing the card class to the base
 * adapter and applying the same editable, collectable and listener settings to every row. The
 * shorter constructors fill the unused features with false and null. Changing a flag refreshes the
 * list, so visible rows rebind through convert with the new value.
 */
package com.fendatro.base.recommend;

import android.content.Context;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;

import java.util.List;

/**
 * 推荐列表适配器
 */
public class RecommendListAdapter extends BaseListAdapter<RecommendListItem>{
	/**
	 * Only defaults; every constructor overwrites both through the full constructor.
	 */
	private boolean isEditable = false;
	private boolean isCollectable = false;
	
	private RecommendCardView.RecommendHandleListener handleListener;
	private RecommendCardView.RecommendCollectListener collectListener;
	private RecommendCardView.RecommendShareListener shareListener;
	
	public RecommendListAdapter(Context context, List<RecommendListItem> data, boolean isEditable, RecommendCardView.RecommendHandleListener handleListener, boolean isCollectable, RecommendCardView.RecommendCollectListener collectListener, RecommendCardView.RecommendShareListener shareListener) {
		super(context, data, RecommendCardView.class);
		this.isEditable = isEditable;
		this.isCollectable = isCollectable;
		this.handleListener = handleListener;
		this.collectListener = collectListener;
		this.shareListener = shareListener;
	}
	
	public RecommendListAdapter(Context context, List<RecommendListItem> data, RecommendCardView.RecommendShareListener shareListener){
		// A share-only list: no editing and no collecting.
		this(context, data, false, null, false, null, shareListener);
	}
	
	public RecommendListAdapter(Context context, List<RecommendListItem> data, boolean isCollectable, RecommendCardView.RecommendCollectListener collectListener, RecommendCardView.RecommendShareListener shareListener){
		this(context, data, false, null, isCollectable, collectListener, shareListener);
	}
	
	public RecommendListAdapter(Context context, List<RecommendListItem> data, boolean isEditable, RecommendCardView.RecommendHandleListener handleListener, RecommendCardView.RecommendShareListener shareListener){
		this(context, data, isEditable, handleListener, false, null, shareListener);
	}

	@Override
	public void convert(ViewHolder holder, RecommendListItem t) {
		// The cast is guarded, so a row view of another type is left untouched.
		if(holder.getConvertView() instanceof RecommendCardView){
			RecommendCardView recommendCardView = (RecommendCardView) holder.getConvertView();
			
			// The item is bound first and the visibility flags after it; setShareable(true) runs
			// last because it settles the share icons after setEditable may have changed them,
			// which also makes every row shareable.
			recommendCardView.setRecommendItem(t);
			recommendCardView.setEditable(isEditable);
			recommendCardView.setCollectable(isCollectable);
			recommendCardView.setOnRecommendHandleListener(handleListener);
			recommendCardView.setOnRecommendCollectListener(collectListener);
			recommendCardView.setOnRecommendShareListener(shareListener);
			recommendCardView.setShareable(true);
		}
	}
	
	/**
	 * 设置是否可以编辑
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable){
		this.isEditable = isEditable;
		// notifyDataSetChanged makes the list rebind its visible rows, so the new flag reaches
		// each card through convert.
		this.notifyDataSetChanged();
	}
	
	/**
	 * 设置是否可以收藏
	 * @param isCollectable
	 */
	public void setCollectable(boolean isCollectable){
		this.isCollectable = isCollectable;
		this.notifyDataSetChanged();
	}

}
