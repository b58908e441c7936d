/*
 * Sets its background to a colour blended between the current page's colour and the next page's.
 * The blend is driven by ViewPager scroll callbacks that the owner forwards to it.
 */
package com.dalnotra.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 背景色随ViewPager的滑动在相邻两页的颜色之间渐变（页面回调由使用者转发）
 */
public class ColorAnimationView extends View {
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private ViewPager mViewPager;
	private int mCount;
	private int[] mColors;

	public ColorAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param count 页数
	 * @param colors 每页的颜色
	 */
	public void setmViewPager(ViewPager viewPager, int count, int[] colors) {
		mViewPager = viewPager;
		mCount = count;
		mColors = colors;
		if (colors != null && colors.length > 0) {
			// Starts on the current page's colour, clamped to the last colour when the pager's
			// index is past the end of the array.
			setBackgroundColor(colors[Math.min(viewPager.getCurrentItem(), colors.length - 1)]);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only pages covered by both the page count and the colour array are blended.
		if (mColors == null || position >= Math.min(mCount, mColors.length)) {
			return;
		}
		// On the last covered page, next equals position, so the colour stays fixed.
		int next = Math.min(position + 1, Math.min(mCount, mColors.length) - 1);
		// ArgbEvaluator blends each ARGB channel by positionOffset. For example, 0.5 between two
		// colours gives each channel's midpoint.
		setBackgroundColor((Integer) evaluator.evaluate(positionOffset, mColors[position], mColors[next]));
	}

	public void onPageSelected(int position) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
