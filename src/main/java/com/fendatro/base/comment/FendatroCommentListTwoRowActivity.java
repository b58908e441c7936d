/*
 * Builds a tab strip above a ViewPager, with one tab per title from requestPageTitle and pages
 * from the subclass's getItem. Tapping a tab moves the pager, and page changes recolour the tabs,
 * so both show the same index. The title count sets the pager's count, whatever it is. getItem
 * must therefore return a Fragment for every index below that count.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.lib.R;

/**
 * 两个Tab的评论列表界面（如“我评论的”、“评论我的”），左右滑动切换
 */
public abstract class FendatroCommentListTwoRowActivity extends BaseCommentListActivity {
	private TextView[] tabTextViews;
	private ViewPager viewPager;

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabLayout = new LinearLayout(this);
		tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
		layout.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Called once here; its length fixes both the tab array and the page count.
		String[] titles = requestPageTitle();
		tabTextViews = new TextView[titles.length];
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(this);
			tab.setText(titles[i]);
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewPager is assigned after this loop, but it is read only on a tap, by
					// which time it exists.
					viewPager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tabTextViews[i] = tab;
		}
		viewPager = new ViewPager(this);
		// FragmentPagerAdapter按容器ID保存Fragment，需要固定的ID
		viewPager.setId(R.id.container);
		layout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setAbContentView(layout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initTitle(requestActivityTitle());
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		// Needs loadXml to have run first, since the adapter and listener use tabTextViews and
		// viewPager.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return FendatroCommentListTwoRowActivity.this.getItem(position);
			}

			@Override
			public int getCount() {
				return tabTextViews.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshTab(position);
			}
		});
		// Colours the first tab for the initial page 0.
		refreshTab(0);
	}

	private void refreshTab(int position) {
		for (int i = 0; i < tabTextViews.length; i++) {
			// The selected tab gets the theme colour and the rest get black.
			tabTextViews[i].setTextColor(getResources().getColor(i == position ? R.color.theme_color : R.color.text_black));
		}
	}

	/** 界面标题 */
	public abstract String requestActivityTitle();

	/** 各Tab的标题 */
	public abstract String[] requestPageTitle();

	/** 各Tab的Fragment */
	public abstract Fragment getItem(int position);
}
