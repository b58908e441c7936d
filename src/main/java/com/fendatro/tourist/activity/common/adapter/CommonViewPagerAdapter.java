/*
 * Pager adapter over a caller-supplied list of fragments with optional titles; the page count
 * follows the fragment list, and titles are matched to pages by index.
 */
package com.fendatro.tourist.activity.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的Fragment页面适配器
 */
public class CommonViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public CommonViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		// The list is stored as passed, not copied, so pages follow whatever the caller's list
		// holds.
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles may be null or shorter than the fragment list; position 3 with two titles returns
		// a null title rather than throwing an index error.
		return titles != null && position < titles.length ? titles[position] : null;
	}
}
