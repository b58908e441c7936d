/*
 * Base class for the discover pager's child fragments. trunToAreaActivity opens TravelAreaActivity
 * with a type value stored under DiscoverParentFragment.INTENT_KEY_TYPE.
 */
package com.fendatro.tourist.activity.main.menu01;

import android.content.Intent;

import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.tourist.activity.common.TravelAreaActivity;

public abstract class DiscoverChildFragment extends FendatroBaseFragment{

	public void trunToAreaActivity(int type ) {
		Intent intent =  new Intent(getActivity(), TravelAreaActivity.class);
		intent.putExtra(DiscoverParentFragment.INTENT_KEY_TYPE, type );
		startActivity(intent);
		
	}

}
