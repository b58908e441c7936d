/*
 * Hosts three discover pages in a ViewPager and keeps the pager in step with a RadioGroup:
 * checking a button moves the pager, and a page change checks the matching button. The adapter
 * stores the page that the pager marks as primary in curFragment. The title popup menu uses that
 * fragment to open the area screen with a type. A title button opens and closes this menu, and its
 * fourth entry opens the QR capture screen when the device has a camera. initView must run before
 * setViewData, which builds the adapter and checks the first button.
 */
package com.fendatro.tourist.activity.main.menu01;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.zxing.activity.CaptureActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.guide.DiscoverAreaFragment;
import com.fendatro.tourist.activity.main.menu01.recommend.DiscoverLocalFragment;
import com.fendatro.tourist.activity.main.menu01.story.DiscoverStoryFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverParentFragment extends FendatroTabFragment implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Extra key under which one of the TYPE_ values below is passed to the area screen.
	 */
	public final static String INTENT_KEY_TYPE = "DiscoverParentFragment.intent_key_type";

	public final static int TYPE_GUIDE = 0;
	public final static int TYPE_STORY = 1;
	public final static int TYPE_RECOMMEND = 2;

	private RadioGroup rg = null;
	private ViewPager viewPager = null;
	private DiscoverFragmentAdapter adapter = null;
	private DiscoverChildFragment curFragment = null;
	private View btn_more;
	private PopMenuTitleOption popMenuTitleOption = null;

	public static final DiscoverParentFragment newInstance() {
		return new DiscoverParentFragment();
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_diacover_parent;
	}

	@Override
	protected void initView(View rootView) {
		rg = (RadioGroup) findView(R.id.discover_fragment_parent_rg);
		rg.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findView(R.id.discover_fragment_parent_pager);
		// With three pages, a limit of 3 keeps every page fragment alive.
		viewPager.setOffscreenPageLimit(3);
		btn_more = findView(R.id.discover_fragment_parent_btn_more);
		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitleOptionMenu();
			}
		});
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		adapter = new DiscoverFragmentAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 1 maps to the recommend button and page 2 to the story button. Page 0 and
				// any other value map to destination, which matches getItem below.
				switch (position) {
				case 1:
					rg.check(R.id.discover_fragment_parent_rb_recommend);
					break;

				case 2:
					rg.check(R.id.discover_fragment_parent_rb_story);
					break;

				default:
					rg.check(R.id.discover_fragment_parent_rb_destination);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		rg.setOnCheckedChangeListener(this);

		// Checking the first button fires onCheckedChanged, which moves the pager to page 0.
		// Checking a button that is already checked does nothing, and neither does moving the
		// pager to its current page, so the two listeners do not call each other in a loop.
		rg.check(R.id.discover_fragment_parent_rb_destination);
	}

	public void showTitleOptionMenu() {

		// The menu is built on first use and then reused.
		if (popMenuTitleOption == null) {
			List<ActionItem> mActionItems = new ArrayList<ActionItem>();
			mActionItems.add(new ActionItem(getActivity(),
					"搜索丸子", R.drawable.ic_popmenu_discover_fendatro));
			mActionItems.add(new ActionItem(getActivity(),
					"搜索当地", R.drawable.ic_popmenu_discover_local));
			mActionItems.add(new ActionItem(getActivity(),
					"搜索社区", R.drawable.ic_popmenu_discover_story));
			mActionItems.add(new ActionItem(getActivity(),
					"扫描二维码", R.drawable.ic_popmenu_discover_scan));
			popMenuTitleOption = new PopMenuTitleOption(getActivity(),
					mActionItems);
		}

		// A second tap on the button closes a menu that is already open.
		if (popMenuTitleOption.isShowing()) {
			popMenuTitleOption.dismiss();
		} else {
			popMenuTitleOption.showAsDropDown(btn_more, -10, 0);
			// The click listener is set again on each show, which replaces the previous listener.
			popMenuTitleOption
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							// Positions map to types as follows: 0 to TYPE_GUIDE (0), 1 to
							// TYPE_RECOMMEND (2) and 2 to TYPE_STORY (1). For the last two
							// entries, the position and the type value differ.
							switch (position) {
							case 0:
								getCurrentFragment().trunToAreaActivity(
										DiscoverParentFragment.TYPE_GUIDE);
								break;
							case 1:
								getCurrentFragment().trunToAreaActivity(
										DiscoverParentFragment.TYPE_RECOMMEND);
								break;
							case 2:
								getCurrentFragment().trunToAreaActivity(
										DiscoverParentFragment.TYPE_STORY);
								break;
							case 3:
								// If no camera is reported, a toast is shown and the scanner
								// screen is not opened.
								int cameraCount = Camera.getNumberOfCameras();
								if (cameraCount <= 0) {
									showToast("未检测到摄像头或摄像头不可用");
									return;
								}
								Intent intent = new Intent(getActivity(),
										CaptureActivity.class);
								startActivity(intent);
								break;

							default:
								break;
							}

						}

					});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup argRadioGroup, int checkId) {
		if (checkId == R.id.discover_fragment_parent_rb_destination) {
			viewPager.setCurrentItem(0, true);
		} else if (checkId == R.id.discover_fragment_parent_rb_recommend) {
			viewPager.setCurrentItem(1, true);
		} else if (checkId == R.id.discover_fragment_parent_rb_story) {
			viewPager.setCurrentItem(2, true);
		}
	}

	class DiscoverFragmentAdapter extends FragmentPagerAdapter {
		public DiscoverFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at three pages, one for each radio button.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Every branch returns a DiscoverChildFragment, and the cast in setPrimaryItem relies
			// on this.
			DiscoverChildFragment fragment = null;
			switch (position) {
			case 1:
				fragment = DiscoverLocalFragment.newInstance();
				break;
			case 2:
				fragment = DiscoverStoryFragment.newInstance();
				break;

			default:
				fragment = DiscoverAreaFragment.newInstance();
				break;
			}
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the fragment the ViewPager is showing. curFragment stays null until the
			// pager first calls this method.
			curFragment = (DiscoverChildFragment) object;
			super.setPrimaryItem(container, position, object);
		}

	}

	public DiscoverChildFragment getCurrentFragment() {
		return curFragment;
	}
}
