/*
 * Shows a static screen after a complaint is sent. The back key and both buttons all run through
 * onBackPressed. When the launching intent marks the complaint as part of an order comment, that
 * method first resets the order-remark-shown flag and restarts the order receiver screen, then
 * finishes.
 */
package com.fendatro.tourist.activity.main.comment;

import android.os.Bundle;
import android.view.View;

import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.base.BaseActivity;

/**
 * 投诉评论提交后的界面，（引导试图）
 * @ClassName: ComplainAfterActivity 
 *
 */
public class ComplainAfterActivity extends BaseActivity {
	public static final String INTENT_KEY_IS_ORDER_COMMENT = "ComplainAfterActivity.INTENT_KEY_IS_ORDER_COMMENT";//如果从订单评价跳转过来的，需要完成订单评价流程

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_after_complain);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setViewData() {
		
	}

	@Override
	public void onBackPressed() {
		// The extra defaults to false, so a launch without it simply closes the screen.
		if(getIntent().getBooleanExtra(INTENT_KEY_IS_ORDER_COMMENT,false)){//如果从评价页面跳过来的，返回则要继续执行评论流程
			OrderManager.getInstance().setIsOrderRemarkScreenShown(false);
			OrderManager.getInstance().startOrderReceiverScreen();//开始接受订单
		}
		finish();//销毁当前页面
	}

	/**
	 * 返回键被点击
	 * @param v
	 */
	public void OnClickBack(View v){
		// The buttons reuse onBackPressed, so the order-flow continuation runs however the user
		// leaves.
		onBackPressed();
	}

	/**
	 * 提交按钮 被点击
	 * @param v
	 */
	public void OnClickOK(View v){
		onBackPressed();
	}
	
}
