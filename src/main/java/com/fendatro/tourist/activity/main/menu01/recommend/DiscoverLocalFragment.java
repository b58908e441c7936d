/*
 * Nearby-discovery tab built on fendatro_discover_local. Tapping its header image asks the
 * parent-tab logic in trunToAreaActivity to open the area screen with the recommend type. Tapping
 * a recommendation type opens RecommendListActivity for that type, without an area id. setViewData
 * has nothing to load.
 */
package com.fendatro.tourist.activity.main.menu01.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendatro.base.recommend.RecommendTypeView;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.DiscoverChildFragment;
import com.fendatro.tourist.activity.main.menu01.DiscoverParentFragment;

/**
 * 周边页面
 * fragment_discover_local
 */
public class DiscoverLocalFragment extends DiscoverChildFragment{
	
	RecommendTypeView recommendCardView;
	
	/**
	 * The factory takes no arguments, so every instance is the same.
	 */
	public final static DiscoverLocalFragment newInstance() {
		DiscoverLocalFragment fragment = new DiscoverLocalFragment();
		return fragment;
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_discover_local;
	}

	@Override
	protected void initView(View aview) {
		findView(R.id.fragment_discover_local_headview_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trunToAreaActivity(DiscoverParentFragment.TYPE_RECOMMEND);
			}
		});
		recommendCardView = (RecommendTypeView) findView(R.id.fragment_discover_recommend_cardview);
		recommendCardView.setOnItemClickListener(new RecommendTypeView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int recommendType) {
				// Same extras as the area screen except the area id, so the list is filtered only
				// by type, status and clickability.
				Intent intent = new Intent(getActivity(),RecommendListActivity.class);
		    	intent.putExtra("RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS", recommendType);
		    	intent.putExtra("RecommendListActivity.INTENT_KEY_RECOMMEND_STATUS", 9);
		    	intent.putExtra("RecommendListActivity.INTENT_KEY_IS_ITEM_CLICKABLE", true);
		    	startActivity(intent);
			}
		});
	}

	@Override
	protected void setViewData(Bundle aSavedInstanceState) {
		
	}
}
