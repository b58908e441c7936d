/*
 * Starts simple view animations around the view's centre: a linear rotation, and a pulse that
 * grows and then shrinks back.
 */
package com.dalnotra.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */
public class AnimUtils {

	/** 以中心旋转，开始并返回动画 */
	public static Animation rotate(View view, float fromDegrees, float toDegrees, long duration) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		// Linear, so the angle changes at a constant rate.
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
		return anim;
	}

	/** 点赞时的放大再还原动画 */
	public static void scale(View view, long duration) {
		ScaleAnimation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// One forward run and one reversed repeat, each half the duration, so the whole pulse
		// takes duration. For example, 400 ms gives 200 ms growing to 1.5x and 200 ms shrinking
		// back.
		anim.setDuration(duration / 2);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(anim);
	}
}
