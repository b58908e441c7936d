/*
 * Process-wide singleton that keeps a stack of live activities, treats the top one as current, and
 * caches the screen size each time an activity is pushed.
 */
package com.fendatro.base;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理，并缓存屏幕宽高
 */
public class ScreenManager {
	/** 屏幕宽度（像素） */
	public static int screenWidth = 0;
	/** 屏幕高度（像素） */
	public static int screenHeight = 0;

	private static ScreenManager instance = null;

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * 入栈，同时记录屏幕宽高
	 */
	public void pushActivity(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Removing first moves an activity that is already present to the top, so it is never
		// listed twice.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/** 出栈 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 栈顶的Activity，没有时返回null */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 关闭除cls以外的所有Activity
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Loops over a copy so entries can be removed from the stack during the loop. The class
		// must match exactly, so subclasses of cls are closed too.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/** 关闭所有Activity */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// The stack is emptied here directly and does not wait for removeActivity calls.
		activityStack.clear();
	}
}
