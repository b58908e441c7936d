/*
 * LinearLayout that consumes every touch it receives until setTouchAble(true) is called, after
 * which touches get the normal LinearLayout handling.
 */
package com.fendatro.tourist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 
 * 分发触摸事件的布局
 * 
 */
public class DispatchTouchLinearLayout extends LinearLayout
{
	/**
	 * Starts false, so a newly created layout consumes touches until it is enabled.
	 */
	private boolean touchAble = false;

	@SuppressLint("NewApi")
	public DispatchTouchLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public DispatchTouchLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DispatchTouchLinearLayout(Context context)
	{
		super(context);
	}
	
	public void setTouchAble(boolean touchAble){
		this.touchAble = touchAble;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(touchAble){
			return super.onTouchEvent(event);
		}else{

		    // Returning true while disabled consumes the event, so it is not handed back to the
		    // parent views.
		    return true;
		}
	}
}
