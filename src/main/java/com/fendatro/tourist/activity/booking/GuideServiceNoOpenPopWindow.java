/*
 * Full-screen popup saying that a guide service is not open. It inflates
 * layout_guide_service_no_open_dialog, and the popup closes itself from a button in that layout.
 * Size, focus, animation and a translucent black background are all set in the constructor, so a
 * caller only has to show the instance.
 */
package com.fendatro.tourist.activity.booking;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.tourist.R;

/**
 * 向导服务未开通 弹出框
 */
public class GuideServiceNoOpenPopWindow extends PopupWindow {
	public GuideServiceNoOpenPopWindow(Context context) {
		super(context);
		// 设置内容View
		View mainView =  LayoutInflater.from(context).inflate(R.layout.layout_guide_service_no_open_dialog, null);
		// The click handler calls this popup's own dismiss, so closing needs no callback from the
		// code that showed it.
		ViewFinder.findViewById(mainView, R.id.guide_service_no_open_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mainView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗口的高
		setFocusable(true);// 设置弹出窗口可获得焦点，否则无法点击
		// 设置弹出窗口外可点击
		setOutsideTouchable(true);
		// 设置弹出窗口的动画
		setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗口的背景
		setBackgroundDrawable(dw);
	}
}
