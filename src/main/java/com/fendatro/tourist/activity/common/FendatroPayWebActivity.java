/*
 * Shows a payment web page in a portrait WebView and returns the outcome to the calling activity.
 * The page URL and title come from the "url" and "title" intent extras. The page reports its
 * outcome by calling onPayResult on the object exposed as "FendatroAndroid". Code 0 finishes with
 * RESULT_OK; any other code, the back key or the title-bar logo finishes with RESULT_CANCELED.
 */
package com.fendatro.tourist.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.T;
import com.dalnotra.web.FinalWebActivity;
import com.fendatro.tourist.R;

public class FendatroPayWebActivity extends FinalWebActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
		init1(R.color.title_color,R.drawable.btn_back_white,getIntent().getStringExtra("title"));
		getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
		getAbTitleBar().setTitleTextSize(18);
		// The title bar height is set in pixels converted from 50 dp, so it looks the same size on
		// every screen density.
		ViewGroup.LayoutParams layoutParams = getAbTitleBar().getLayoutParams();
		layoutParams.height = AbViewUtil.dip2px(this, 50);
		getAbTitleBar().setLayoutParams(layoutParams);
		
		getAbTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		getWebView().getSettings().setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		getWebView().getSettings().setPluginState(WebSettings.PluginState.ON);// 运行网页使用插件
		// JavaScript must be enabled on the line above, or the page cannot reach this bridge.
		getWebView().addJavascriptInterface(new AndroidBridge(), "FendatroAndroid"); //设置常量给js调用
		
		loadUrl(getIntent().getStringExtra("url"));
		
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	final class AndroidBridge
	  {
	    public AndroidBridge()
	    {
	    }
	    @JavascriptInterface
	    public void onPayResult(final int code)
	    {
	      // Results are posted through a Handler rather than handled in the bridge call itself.
	      new Handler().post(new Runnable() {
	        public void run() {
	        	System.out.println(code);
	        	switch (code) {
				case 0:
					Intent intent = new Intent();
					// The caller reads the result code from the "code" extra.
					intent.putExtra("code", code);
					setResult(RESULT_OK,intent);
					finish();
					break;
				default:
					T.show(FendatroPayWebActivity.this, "无返回值");
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
	        }
	      });
	    }
	  }
	
}
