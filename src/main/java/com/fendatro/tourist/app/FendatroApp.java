/*
 * Application object for the app. It turns debug off, runs the base start-up, then creates the
 * messaging, WeChat and order singletons. It holds process-wide static listener lists, and login,
 * logout, comment and order events are passed to every entry in the matching list. On session loss
 * it clears caches, tells listeners and receivers the user is logged out, and reopens the login
 * screen over the main activity. It also restarts the app after a main-thread crash and builds the
 * fields for a crash report.
 */
package com.fendatro.tourist.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.global.AbAppData;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.tourist.IListener.ICommentEvent;
import com.fendatro.tourist.IListener.IOrderEvent;
import com.fendatro.tourist.IListener.LogoutListener;
import com.fendatro.tourist.StartActivity;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.db.guide.DB_GuideCollect;
import com.fendatro.tourist.message.client.FendatroMessageManager;
import com.fendatro.tourist.wxapi.WechatManager;

import java.util.ArrayList;
import java.util.List;

public class FendatroApp extends FendatroBaseApp {
	/**
	 * Created lazily by getDB_GuideCollect and then reused for the life of the process.
	 */
	private DB_GuideCollect db_GuideCollect = null;

	/**
	 * Static and shared across the process; each notify method walks its list in insertion order
	 * on the caller's thread.
	 */
	public static List<LogoutListener> logoutListeners = new ArrayList<>();
	public static List<ICommentEvent> commentEvents = new ArrayList<>();
	public static List<IOrderEvent> orderEvents = new ArrayList<>();

	public static FendatroApp getInstance() {
		// Casts the inherited unique instance, so it only works once the base class has set it to
		// this object.
		return (FendatroApp) unique;
	}
	@Override
	public void onCreate() {
		// Set before super.onCreate so the base start-up already runs with debug off.
		AbAppData.DEBUG = false;
		super.onCreate();

		// run() is called directly, so these inits happen synchronously on the main thread during
		// onCreate.
		new Runnable() {
			@Override
			public void run() {
				FendatroMessageManager.getInstance().init(unique);
				WechatManager.getInstance();
				OrderManager.getInstance();
			}
		}.run();

	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so secondary dex classes can be loaded before onCreate.
		MultiDex.install(this);
	}

	public void onComment() {
		for (int i = 0; i < commentEvents.size(); i++) {
			commentEvents.get(i).onComment();
		}
	}

	/**
	 * Synchronized so two first calls from different threads cannot create two database objects.
	 */
	public synchronized DB_GuideCollect getDB_GuideCollect() {
		if (db_GuideCollect == null) {
			db_GuideCollect = new DB_GuideCollect(this);
		}
		return db_GuideCollect;
	}

	/**
	 * 清除登录缓存需要清除的数据
	 */
	@Override
	public void clearLoginCache() {
		super.clearLoginCache();
		// Logout listeners are told before order data is cleared and before the logged-out
		// broadcast.
		FendatroApp.logout();

		OrderManager.getInstance().clearDatas();

		// 广播登录状态已变为未登录
		Intent i = new Intent("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
		i.putExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);

	}

	@Override
	public void startLoginScreen() {
		// 1、清除缓存
		clearLoginCache();
		// 2、关闭所有Activity之后回到主Activity
		ScreenManager.getInstance().popAllActivityExceptOne(
				FendatroTouristActivity.class);
		// 3、打开登录界面
		Intent i = new Intent(this, LoginHomeActivity.class);
		// Needed because the activity is started from the Application context rather than from an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void gotoLoginScreen(Context mContext) {
		// Unlike startLoginScreen, this neither clears caches nor pops activities; it just opens
		// login from the caller's context.
		Intent i1 = new Intent(mContext, LoginHomeActivity.class);
		mContext.startActivity(i1);
	}

	public static void login() {
		for (LogoutListener logoutListener : logoutListeners) {
			logoutListener.onLogin();
		}
	}

	public static void logout() {
		for (LogoutListener logoutListener : logoutListeners) {
			logoutListener.onLogout();
		}
	}


    public static boolean isFendatroGuideInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks only for basic package info; the list is scanned for an exact package-name
        // match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.fendatro.guide"))
                    return true;
            }
        }
        return false;
    }

	@Override
	public void OnMainThreadCrash() {
		// The restart extra lets StartActivity tell a crash relaunch from a normal launch; the
		// start request is issued before this process is killed.
		final Intent intent = new Intent(unique, StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("StartActivity.INTENT_KEY_RESTART_AFTER_COLLAPSE", true);
		unique.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Passes the new child order to every registered order listener, in list order.
	 */
	public void createChildOrder(OrderChildItemBean orderChildItemBean) {
		for (IOrderEvent orderEvent : orderEvents)
			orderEvent.creatChildOrder(orderChildItemBean);

	}

	public void removeChildOrder(OrderChildItemBean orderChildItemBean) {
		for (IOrderEvent orderEvent : orderEvents)
			orderEvent.removeChildOrder(orderChildItemBean);
	}

	@Override
	protected RequestParams requestPostErrParmas(String content) {
		// Crash report fields: user id, device id, build fingerprint, SDK level, app version,
		// fixed title and source tag, and the crash text in "desc".
		RequestParams params = new RequestParams();
		params.put("user", FendatroBaseApp.getUserLoginId());
		params.put("devid", FendatroBaseApp.getDeviceId_2());
		params.put("devname", android.os.Build.FINGERPRINT);
		params.put("app", android.os.Build.VERSION.SDK_INT);
		params.put("version", getVersionName());
		params.put("title", "安卓err");
		params.put("reason", "Tourist");
		params.put("desc", content);

		L.i("FendatroParams", "奔溃信息params：" + params.toString());

		return params;
	}

}
