/*
 * Shows the user's orders as a tabbed pager inside the main menu, with a radio group acting as the
 * tab bar. onCreate builds the page list and adapter before any view exists, and the base class's
 * initView and setViewData then attach them, so the adapter must already be set by then. The pager
 * and the radio group each move the other through two listeners. When the screen resumes or the
 * user logs in, it asks OrderManager to reload all order lists after a short delay. On logout it
 * clears that cached data and shows the logged-out view.
 */
package com.fendatro.tourist.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.adapter.CommonViewPagerAdapter;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseMainMenuFragment;
import com.fendatro.tourist.message.client.MessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseMainMenuFragment {
	
	private ViewPager viewPager;
	private RadioGroup mRadioGroup;
	private CommonViewPagerAdapter adapter;
	private List<Fragment> orderListFragments;
	private String[] TITLE;
	
	public static final OrderFragment newInstance() {
		OrderFragment fragment = new OrderFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tab titles for the pages, in the same order as orderListFragments.
		TITLE = new String[] { "all order" };
		
		// Status 0 is the one page: the "all order" list.
		Fragment allOrderListFragment = OrderListFragment.newInstance(0);
		orderListFragments = new ArrayList<Fragment>();
		orderListFragments.add(allOrderListFragment);
		
		// Uses the child fragment manager so the pages are owned by this fragment rather than by
		// the activity.
		adapter = new CommonViewPagerAdapter(getChildFragmentManager(), orderListFragments, TITLE);
		FendatroApp.logoutListeners.add(this);
	}
	
	@Override
	public int requestLayoutId() {
		return R.layout.fragment_order;
	}

	@Override
	protected void initView(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.order_fragment_viewpager);
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.order_tab_rg);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// The listener is set before the check below, so the initial check also moves the pager to
		// page 0.
		mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		mRadioGroup.check(R.id.order_tab_item00);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				mRadioGroup.check(R.id.order_tab_item00);
			} else if (position == 1) {
				mRadioGroup.check(R.id.order_tab_item01);
			} else if (position == 2) {
				mRadioGroup.check(R.id.order_tab_item02);
			} else if (position == 3) {
				mRadioGroup.check(R.id.order_tab_item03);
			} else if (position == 4) {
				mRadioGroup.check(R.id.order_tab_item04);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.order_tab_item00) {
				viewPager.setCurrentItem(0);
			} else if (checkedId == R.id.order_tab_item01) {
				viewPager.setCurrentItem(1);
			} else if (checkedId == R.id.order_tab_item02) {
				viewPager.setCurrentItem(2);
			} else if (checkedId == R.id.order_tab_item03) {
				viewPager.setCurrentItem(3);
			} else if (checkedId == R.id.order_tab_item04) {
				viewPager.setCurrentItem(4);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The reload runs only for a logged-in user, but the order notifications below are cleared
		// either way.
		if (FendatroApp.isLogin()) {
			// postDelayed runs the reload on the UI thread 150 ms after resume; getActivity() is
			// read at that moment, not now.
			viewPager.postDelayed(new Runnable() {
				public void run() {
					OrderManager.getInstance().getAllOrderStatusLists(getActivity());
				}
			}, 150L);
		}
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_NEW);
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_CHANGE);
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_WATER);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onLogin() {
		viewPager.postDelayed(new Runnable() {
			public void run() {
				// The refresh flag is set before the reload so the manager treats the login as
				// needing fresh data.
				OrderManager.getInstance().setIsNeedRefresh(true);
				OrderManager.getInstance().getAllOrderStatusLists(getActivity());
			}
		}, 150L);
		showUnLoginView(false);
	}
	
	@Override
	public void onLogout() {
		// Cached orders are cleared so the next user cannot see the previous user's lists.
		OrderManager.getInstance().clearDatas();
		showUnLoginView(true);
	}
	
}
