/*
 * Opens a guide's recommendation list for the tapped type, titled with the guide's name and the
 * type's display name, using the guideName and guideId fields of the base class.
 */
package com.fendatro.tourist.activity.main.menu01.recommend;

import android.content.Intent;

import com.fendatro.base.recommend.MyRecommendBaseActivity;
import com.fendatro.base.recommend.RecommendConstants;

public class MyRecommendActivity extends MyRecommendBaseActivity{

	@Override
	protected void startRecommendListScreen(int recommendType) {
		Intent intent = new Intent(MyRecommendActivity.this,RecommendListActivity.class);
		// The title reads as guideName + "的推荐·" + the type name from RecommendConstants.
		intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", guideName + "的推荐·" + RecommendConstants.getRecommendTypeByClass(recommendType));
		intent.putExtra("RecommendListActivity.INTENT_KEY_GUIDE_ID", guideId);
		intent.putExtra("RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS", recommendType);
		startActivity(intent);
	}
	
}
