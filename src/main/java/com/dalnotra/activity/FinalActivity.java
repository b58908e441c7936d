/*
 * Base activity that builds its own view tree in onCreate: a vertical layout with a 50dp title bar
 * above a FrameLayout for page content, wrapped in a SildingFinishLayout unless isContentSliding
 * returns false. Every setAbContentView and setContentView overload goes through setContent, which
 * swaps the page view, shows or hides the title bar and installs the shared container as the
 * window content. Subclasses must call super.onCreate before using any of these, since the
 * inflater, title bar and container are created there.
 */
package com.dalnotra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalnotra.dialog.FinalCustomDialog;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.dalnotra.view.titlebar.AbTitleBar;
import com.dalnotra.view.util.ViewFinder;

/**
 * Activity基类：标题栏 + 内容布局contentLayout，整体可放在向右滑动关闭的SildingFinishLayout中。
 * setAbContentView显示标题栏，setContentView不显示标题栏。
 */
public abstract class FinalActivity extends FragmentActivity {
	/** 根布局：标题栏和contentLayout */
	protected View ab_base;
	/** 内容布局，布局文件为第0个子View */
	protected ViewGroup contentLayout;
	protected LayoutInflater mInflater;

	private AbTitleBar mAbTitleBar;
	/** 窗口内容：SildingFinishLayout或ab_base */
	private View container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mAbTitleBar = new AbTitleBar(this);
		// Tapping the title bar logo behaves like the back key.
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		contentLayout = new FrameLayout(this);
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		// The title bar is a fixed 50dp tall, so on a density-3 screen dip2px gives 150px;
		// setTitleHeight later changes these same LinearLayout params.
		base.addView(mAbTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.dip2px(this, 50)));
		// Height 0 with weight 1 lets the content take all the height left below the title bar,
		// and all of it when the title bar is GONE.
		base.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		ab_base = base;
		// Called from onCreate before a subclass's own onCreate code after super has run, so an
		// override must not depend on fields that code sets.
		if (isContentSliding()) {
			SildingFinishLayout sliding = new SildingFinishLayout(this);
			sliding.addView(ab_base, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container = sliding;
		} else {
			container = ab_base;
		}
	}

	/** 内容是否放在向右滑动关闭的布局中，默认是 */
	protected boolean isContentSliding() {
		return true;
	}

	/** 把布局放到标题栏下面 */
	public void setAbContentView(int layoutResID) {
		// Inflating against contentLayout with attachToRoot false gives the layout's root
		// FrameLayout params from the XML without attaching it; setContent adds it.
		setContent(mInflater.inflate(layoutResID, contentLayout, false), true);
	}

	public void setAbContentView(View view) {
		setContent(view, true);
	}

	/** 不带标题栏 */
	@Override
	public void setContentView(int layoutResID) {
		setContent(mInflater.inflate(layoutResID, contentLayout, false), false);
	}

	@Override
	public void setContentView(View view) {
		setContent(view, false);
	}

	private void setContent(View view, boolean showTitle) {
		// Only one page view is kept, so a second call replaces the first.
		contentLayout.removeAllViews();
		// Views built in code usually carry no params, so they are made to fill the content area.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentLayout.addView(view);
		setTitleVisible(showTitle);
		// The same container object is passed on each call, so the title bar and any sliding
		// wrapper stay across calls.
		super.setContentView(container);
	}

	public AbTitleBar getAbTitleBar() {
		return mAbTitleBar;
	}

	public View getContainer() {
		return container;
	}

	/** 是否允许向右滑动关闭 */
	public void setSlidable(boolean slidable) {
		// When isContentSliding returned false there is no sliding wrapper and this does nothing.
		if (container instanceof SildingFinishLayout) {
			((SildingFinishLayout) container).setSlidable(slidable);
		}
	}

	public void setTitleVisible(boolean visible) {
		mAbTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** @param height 单位dp */
	public void setTitleHeight(int height) {
		// These are the LinearLayout params given in onCreate; the dp value is converted to pixels
		// before it is stored.
		ViewGroup.LayoutParams lp = mAbTitleBar.getLayoutParams();
		lp.height = AbViewUtil.dip2px(this, height);
		mAbTitleBar.setLayoutParams(lp);
	}

	/**
	 * @param bgRes 标题栏背景
	 * @param resId Logo（返回）图标，0为不显示
	 * @param title 标题
	 */
	public void initTitle1(int bgRes, int resId, int title) {
		initTitle1(bgRes, resId, getString(title));
	}

	public void initTitle1(int bgRes, int resId, String title) {
		mAbTitleBar.setBackgroundResource(bgRes);
		mAbTitleBar.setLogo(resId);
		mAbTitleBar.setTitleText(title);
	}

	/**
	 * @param textColorResId 标题文字颜色
	 * @param bgResId 标题栏背景
	 */
	public void initTitle2(int textColorResId, int bgResId, int title) {
		initTitle2(textColorResId, bgResId, getString(title));
	}

	public void initTitle2(int textColorResId, int bgResId, String title) {
		mAbTitleBar.setBackgroundResource(bgResId);
		// textColorResId must be a color resource, resolved to a color value here.
		mAbTitleBar.getTitleTextButton().setTextColor(getResources().getColor(textColorResId));
		mAbTitleBar.setTitleText(title);
	}

	/**
	 * 右上角按钮
	 * @param bgRes 背景，0为无背景
	 */
	public void setRightTitleBtn(String text, int textColorRes, int bgRes, View.OnClickListener l) {
		Button btn = mAbTitleBar.getRightBtn();
		// The right button is added to the title bar only the first time; later calls just update
		// its text, colors, background and listener.
		if (btn.getParent() == null) {
			mAbTitleBar.addRightView(btn);
		}
		btn.setText(text);
		btn.setTextColor(getResources().getColor(textColorRes));
		// Zero clears the background instead of being looked up as a resource.
		if (bgRes == 0) {
			btn.setBackgroundDrawable(null);
		} else {
			btn.setBackgroundResource(bgRes);
		}
		btn.setOnClickListener(l);
		btn.setVisibility(View.VISIBLE);
	}

	public View getRightbtn() {
		return mAbTitleBar.getRightBtn();
	}

	public View getRightView() {
		return mAbTitleBar.getRightView();
	}

	/** 状态栏使用标题栏颜色 */
	public void setupTranslucentStatus(int colorRes) {
		int color = getResources().getColor(colorRes);
		// From Lollipop the window paints the status bar in the color itself. On KitKat the status
		// bar is made translucent, the container is padded below it through fitsSystemWindows and
		// its background shows through. Earlier versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			container.setFitsSystemWindows(true);
			container.setBackgroundColor(color);
		}
	}

	/** 隐藏软键盘 */
	public void hideSoftInputView() {
		// With no focused view there is no window token to use, so the keyboard is left as it is.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public <T extends View> T findView(int id) {
		return ViewFinder.findViewById(this, id);
	}

	public <T extends View> T findView(View root, int id) {
		return ViewFinder.findViewById(root, id);
	}

	/** 只有“确认”按钮的对话框 */
	public void showAlertDialog1(String title, String msg, DialogInterface.OnClickListener l) {
		FinalCustomDialog dialog = new FinalCustomDialog(this);
		dialog.setTitleText(title).setMessageText(msg);
		dialog.setPositiveButton("确认", l);
		dialog.show();
	}

	/** “确认”和“取消”按钮的对话框，取消时关闭 */
	public void showAlertDialog2(String title, String msg, DialogInterface.OnClickListener l) {
		FinalCustomDialog dialog = new FinalCustomDialog(this);
		dialog.setTitleText(title).setMessageText(msg);
		dialog.setPositiveButton("确认", l);
		// Cancel only closes the dialog; the listener l is called only for the confirm button.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
