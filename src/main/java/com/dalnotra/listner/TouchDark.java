/*
 * Dims a touched view to half opacity and restores it when the finger is lifted.
 */
package com.dalnotra.listner;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时变暗，抬起时恢复；不消费事件，点击事件照常触发
 */
public class TouchDark implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		// A cancel also restores full opacity, so a gesture taken over elsewhere does not leave
		// the view dimmed.
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
