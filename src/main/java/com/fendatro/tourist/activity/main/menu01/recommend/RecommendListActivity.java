/*
 * Connects the recommendation list's card callbacks. A collect tap updates that item in the list
 * fragment, and a tap on an item opens the homepage of the guide who posted it.
 */
package com.fendatro.tourist.activity.main.menu01.recommend;

import android.content.Intent;

import com.fendatro.base.recommend.RecommendCardView;
import com.fendatro.base.recommend.RecommendListBaseActivity;
import com.fendatro.base.recommend.RecommendListFragment;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;

public class RecommendListActivity extends RecommendListBaseActivity{

	@Override
	public void initRecommendCardViewListener() {
		// Base listeners are set up first, then the two set calls below register this screen's
		// handlers.
		super.initRecommendCardViewListener();
		setCollectListener(new RecommendCardView.RecommendCollectListener() {
			@Override
			public void onRecommendCollectClick(RecommendListItem recommendListItem) {
				// Only the list's displayed state is updated here, through recommendListFragment.
				recommendListFragment.collectRecommendItemUI(recommendListItem);
			}
		});
		
		setOnItemClickListener(new RecommendListFragment.OnRecommendClickListener() {
			@Override
			public void onRecommendClick(RecommendListItem recommendListItem) {
				Intent intent = new Intent(RecommendListActivity.this, NewHomepageActivity.class);
				// The item's pt_user value is passed to NewHomepageActivity as the guide id.
				intent.putExtra("NewHomepageActivity.INTENT_KEY_GUIDE_ID", recommendListItem.getPt_user());
				startActivity(intent);
			}
		});
	}
}
