/*
 * RatingBar subclass whose setStepSize override forwards the value to RatingBar unchanged, so it
 * behaves like a plain RatingBar.
 */
package com.fendatro.tourist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class NoZeroRatingBar extends RatingBar {
	public NoZeroRatingBar(Context context) {
		super(context);
	}

	public NoZeroRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoZeroRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setStepSize(float stepSize) {
		// RatingBar rounds ratings to multiples of this step.
		super.setStepSize(stepSize);
	}
}
