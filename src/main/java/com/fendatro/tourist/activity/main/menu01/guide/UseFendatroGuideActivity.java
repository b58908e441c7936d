/*
 * Shows a swipeable guide of eight full-screen images, one pager page each. A circle indicator and
 * a color-animating background follow the pager because the activity forwards every page-change
 * callback to both. setViewData relies on the adapter made in initData and the views found in
 * initView. Tapping back, or dragging far enough left on the last page, closes the screen.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalnotra.listner.TouchDark;
import com.dalnotra.view.ColorAnimationView;
import com.dalnotra.view.util.ViewFinder;
import com.viewpagerindicator.CirclePageIndicator;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;

/**
 * 如何使用玩咨
 * activity_use_fendatro_introduce
 */
public class UseFendatroGuideActivity extends BaseActivity implements View.OnTouchListener , ViewPager.OnPageChangeListener {
	
	private ImageButton btn_back;
	private MyFragmentStatePager mAdpter;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ColorAnimationView mColorAnimationView;
	
	/**
	 * Static, so the adapter's page count and each fragment's image lookup read the same array;
	 * the page count is its length.
	 */
	private static int []imgRes = new int[]{R.drawable.use_fendatro_introduce_01,R.drawable.use_fendatro_introduce_02 
		,R.drawable.use_fendatro_introduce_03,R.drawable.use_fendatro_introduce_04,R.drawable.use_fendatro_introduce_05
		,R.drawable.use_fendatro_introduce_06 ,R.drawable.use_fendatro_introduce_07,R.drawable.use_fendatro_introduce_08};
	/**
	 * One color per page, eight entries like imgRes; both counts go to the color view together in
	 * setViewData.
	 */
	private int[] colors = {
		    -991316,
		    -35467,
		    -9720609,
		    -13254271,
		    -8273215,
		    -1205145,
		    -6974528,
		    -9993047,
	  } ;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_use_fendatro_introduce);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Built here but only attached to the pager in setViewData.
		mAdpter = new MyFragmentStatePager(getSupportFragmentManager());
	}

	@Override
	public void initView() {
		mColorAnimationView = (ColorAnimationView) ViewFinder.findViewById(this, R.id.use_fendatro_introduce_coloranimationview);
		mViewPager = (ViewPager) ViewFinder.findViewById(this, R.id.use_fendatro_introduce_viewPager);
		mIndicator = (CirclePageIndicator) ViewFinder.findViewById(this, R.id.use_fendatro_introduce_indicator);
		btn_back = (ImageButton) ViewFinder.findViewById(this, R.id.use_fendatro_introduce_back_btn);
		btn_back.setOnTouchListener(new TouchDark());
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setViewData() {
		mViewPager.setAdapter(mAdpter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setFillColor(Color.rgb(255 , 255 , 255));
		// With the eight current images the visible branch is the one taken.
		if (mAdpter.getCount() <= 1) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
			
		mColorAnimationView.setmViewPager(mViewPager, imgRes.length, colors);
		// CirclePageIndicator.setViewPager registers itself as the pager's listener, and this call
		// replaces it, so the callbacks below pass each event on to the indicator.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
	}

	/**
	 * X of the latest ACTION_DOWN in pixels, compared against later ACTION_MOVE events.
	 */
	private int lastX = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A leftward drag of more than 120 px on the last page closes the guide; e.g. down at
			// x=500, move to x=370 gives 130 > 120. Returning true consumes that move, and false
			// lets the pager handle everything else.
			if (lastX - event.getX() > 60 * 2 
					&& mViewPager.getCurrentItem() == mAdpter.getCount() - 1) {
				finishFlip();
				return true;
			}
			break;
		}
		return false;
	}
	
	private void finishFlip() {
        finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mColorAnimationView.onPageScrolled(position, positionOffset, positionOffsetPixels);
		mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mColorAnimationView.onPageSelected(position);
		mIndicator.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mColorAnimationView.onPageScrollStateChanged(state);
		mIndicator.onPageScrollStateChanged(state);
	}
	
	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and saves their state, so getItem
	 * may be called more than once per position.
	 */
	public class MyFragmentStatePager extends FragmentStatePagerAdapter {

		public MyFragmentStatePager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return MyFragment.newInstance(position);
		}
		
		@Override
		public int getCount() {
			return imgRes.length;
		}
	}
	
	/**
	 * Static with an empty constructor so the framework can recreate it, and position travels in
	 * the arguments bundle so it survives that recreation.
	 */
	public static class MyFragment extends Fragment {
		private static final String INTENT_KEY_POSITION = "MyFragment.INTENT_KEY_POSITION";
		private int position;
		public static MyFragment newInstance(int position) {
			MyFragment myFragment = new MyFragment();
			Bundle args = new Bundle();
			args.putInt(INTENT_KEY_POSITION, position);
			myFragment.setArguments(args);
			return myFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments position stays 0 and the first image is shown.
			if(getArguments() != null){
				position = getArguments().getInt(INTENT_KEY_POSITION);
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The page view is a bare ImageView built in code, with no layout inflated.
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(imgRes[position]);
			return imageView;
		}
	}
}
