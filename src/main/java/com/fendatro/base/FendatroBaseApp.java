/*
 * Sets up process-wide services for the app and holds the signed-in session. onCreate stores the
 * instance first, then on the same thread resets the URL environment, empties the receiver
 * listener lists, drops any old HTTP client, loads the message sound and starts the third-party
 * SDKs. The cached beans are read back from preferences only while their static field is null, so
 * a null stored value is re-read on each call. Databases, Gson, MD5, media and notification
 * helpers are built on first request and then reused by later callers.
 */
package com.fendatro.base;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnotra.app.FinalApplication;
import com.dalnotra.global.AbAppData;
import com.dalnotra.notification.NotificationHelper;
import com.dalnotra.service.LogService;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.MD5;
import com.dalnotra.util.T;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.common.CostExplainManager;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.db.message.DB_ChatMsg;
import com.fendatro.base.db.message.DB_Recent;
import com.fendatro.base.db.message.DB_User;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.db.order.DB_Order;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.utils.MD5Utils;
import com.fendatro.lib.R;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base Application for the app. Login, user info, passport and content beans are kept in static
 * fields and mirrored into FendatroBaseSharedPreference. Most static helpers go through unique, so
 * they need onCreate to have run first. Subclasses supply the login screens.
 */
public abstract class FendatroBaseApp extends FinalApplication {
	
	private static FendatroPassportBean fendatroPassportBean;
	private static ContentColumnBean refundContentDetailBean;
	private static ContentColumnBean costExplainDetailBean;
	private static UserLoginBean userLoginBean;
	private static UserInfoBean userInfoBean;

	/**
	 * Set in onCreate and never cleared; the static getters reach the Context, resources and
	 * system services through it.
	 */
	protected static FendatroBaseApp unique = null;
	
	/**
	 * Shared by all callers of getAsyncHttpClient; onCreate cancels its requests and nulls it so a
	 * fresh client is built on next use.
	 */
	private static AsyncHttpClient client = null;
	
	private DB_Area db_Area = null;
	private DB_User db_User = null;
	private DB_Recent db_Recent = null;
	private DB_ChatMsg db_ChatMsg = null;
	private DB_Order db_Order = null;
	private DB_Notice db_Notice = null;
	private MD5 md5 = null;
	private static Gson mGson = null;
	
	private MediaPlayer mMediaPlayer;
	private NotificationHelper noticeHelper;
	private NotificationManager mNotificationManager;
	private static FendatroBaseSharedPreference fendatroBaseSharedPreference = null;

	/**
	 * Nothing in this class computes this flag; it only changes through setAppOnBackground.
	 */
	private static boolean isAppOnBackground = false;

	/**
	 * -1 means the manifest meta-data has not been read yet; after the first getFendatroDeviceType
	 * call it holds 0 or the configured value.
	 */
	private static int fendatroDeviceType = -1;

	public static FendatroBaseApp getInstance() {
		return unique;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the block below, because resetFendatroUrlService builds its preference
		// object from getInstance() and the SDK setup passes unique.
		unique = this;
		// run() is called directly, so this block executes synchronously on the main thread inside
		// onCreate; no new thread is started.
		new Runnable() {
			
			@Override
			public void run() {
				// 清理上次残留的监听列表和网络请求
				resetFendatroUrlService();
				FendatroBaseMessageReceiver.orderEHList.clear();
				FendatroBaseMessageReceiver.commentEHList.clear();
				if (client != null) {
					// Passing true lets in-flight requests be interrupted; nulling the field makes
					// getAsyncHttpClient create a new client with the timeout below.
					client.cancelAllRequests(true);
					client = null;
				}
				// Creates the SoundPool and sets music_msg, so play(music_msg) has a loaded id to
				// use.
				initMedia();
				// 初始化Bitmap
			    BitmapHelper.init(unique);
				// 初始化WX SDK
				WXSDKHelper.getInstance().initSDK(unique);
				// 阿里百川sdk初始化
				AlbcManager.getInstance().initAlibabaSDK(unique);
				// 友盟统计需要设置一下这个Debug
				MobclickAgent.setDebugMode(AbAppData.DEBUG);
				// 友盟升级的Debug设置
				UpdateConfig.setDebug(AbAppData.DEBUG);
				// 调试时记录Log
				if (AbAppData.DEBUG) startService(new Intent(unique, LogService.class));
			}
		}.run();
	}
	
	/**
	 * 存储一下推送IP列表
	 * @param context
	 * @param value ip列表
	 */
	public void saveIpList(Context context, String value) {
		// This writes to the default SharedPreferences, not FendatroBaseSharedPreference. commit()
		// writes synchronously on the calling thread.
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharePref.edit();
		edit.putString("push_ip_list_openim_online_key", value);
		edit.commit();
	}
	
	/**
	 * 崩溃数据上传--当前登录的用户ID
	 */
	@Override
	protected Map<String, String> requestCrashUserData() {
		Map<String, String> data = new HashMap<String, String>();
		// Reads the id from preferences rather than the static login bean, so the id is reported
		// even when getUserLoginBean has not run in this process.
		data.put("USER_ID", new FendatroBaseSharedPreference(unique).getUserId());
		return data;
	}

	/**
	 * 获取AsyncHttpClient
	 */
	public static AsyncHttpClient getAsyncHttpClient(){
		if(null == client){
			client = new AsyncHttpClient() {
				// 每个请求用自己的HttpContext：共用一个时，并发的请求会取到别的请求已释放的连接（Connection has been shut down）
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext context, HttpUriRequest request,
						String contentType, ResponseHandlerInterface handler, Context ctx) {
					// A BasicHttpContext built with a parent reads attributes from the shared
					// context but keeps its own writes, so per-request state stays separate.
					return super.newAsyncHttpRequest(c, new BasicHttpContext(context), request, contentType, handler, ctx);
				}
			};
			// 30 * 1000 = 30000 milliseconds, used for both connect and socket timeouts by this
			// client.
			client.setTimeout(30 * 1000);
		}
		return client;
	}
	
	/** 获取MD5Code工具 */
	public synchronized MD5 getMD5() {
		// The synchronized getters share the instance lock, so two threads asking at once still
		// get one object.
		if (md5 == null) {
			md5 = new MD5();
		}
		return md5;
	}
	
	/** 获取Gson解析 */
	public synchronized Gson getGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}
	
	/** 获取地区DB */
	public synchronized DB_Area getDB_Area() {
		if (db_Area == null) {
			db_Area = new DB_Area(this);
		}
		return db_Area;
	}
	
	/** 获取联系人DB */
	public synchronized DB_User getDB_User() {
		if (db_User == null) {
			db_User = new DB_User(this);
		}
		return db_User;
	}
	
	/** 获取会话列表DB */
	public synchronized DB_Recent getDb_Recent() {
		if (db_Recent == null) {
			db_Recent = new DB_Recent(this);
		}
		return db_Recent;
	}
	
	/** 获取聊天记录DB */
	public synchronized DB_ChatMsg getDb_ChatMsg() {
		if (db_ChatMsg == null) {
			db_ChatMsg = new DB_ChatMsg(this);
		}
		return db_ChatMsg;
	}
	
	/** 获取订单记录DB */
	public synchronized DB_Order getDb_Order() {
		if (db_Order == null) {
			db_Order = new DB_Order(this);
		}
		return db_Order;
	}
	
	/** 获取SharedPreference */
	public static FendatroBaseSharedPreference getFendatroSharef() {
		// The instance is cached here, but most methods below still create their own
		// FendatroBaseSharedPreference. This needs unique to be set.
		if (fendatroBaseSharedPreference == null) {
			fendatroBaseSharedPreference = new FendatroBaseSharedPreference(unique);
		}
		return fendatroBaseSharedPreference;
	}
	
	/** 获取通知消息DB */
	public synchronized DB_Notice getDb_Notice() {
		if (db_Notice == null) {
			db_Notice = new DB_Notice(this);
		}
		return db_Notice;
	}

	/**
	 * 设置wanzi url环境
	 */
	public static void resetFendatroUrlService() {
		// Reads the environment index saved in preferences and applies it, so a restart keeps the
		// last selected server.
		int service = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getServiceSelected();
		resetFendatroUrlService(service);
	}
	
	/**
	 * 设置wanzi url环境
	 * @param service
	 */
	public static void resetFendatroUrlService(int service) {
		FendatroBaseUrl.setFendatroService(service);
	}

	/**
	 * 设置当前用户登录成功后返回的loginbean
	 */
	public static void setUserLoginBean(UserLoginBean loginBean) {
		userLoginBean = loginBean;
		FendatroBaseSharedPreference fendatroBaseSharedPreference = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance());
		fendatroBaseSharedPreference.setUserLoginBean(loginBean);
		// A null bean stores empty strings for id and token, for example setUserLoginBean(null)
		// leaves the preference user id as "".
		fendatroBaseSharedPreference.setUserId(userLoginBean == null ? "" : userLoginBean.getUser_id());
		fendatroBaseSharedPreference.setUserToken(userLoginBean == null ? "" : userLoginBean.getToken());
	}
	
	/**
	 * 获取当前用户登录成功后返回的loginbean
	 */
	public static UserLoginBean getUserLoginBean() {
		// Loads from preferences only while the field is null; if nothing is stored it stays null
		// and the next call reads again.
		if(userLoginBean == null){
			userLoginBean = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).readUserLoginBean();
		}
		return userLoginBean;
	}
	
	/**
	 * 获取当前用户ID
	 */
	public static String getUserLoginId() {
		// Reads only the static field and does not load from preferences, so it returns null until
		// getUserLoginBean or setUserLoginBean has filled it.
		return userLoginBean != null ? userLoginBean.getUser_id() : null;
	}
	
	/**
	 * 获取当前用户token
	 */
	public static String getUserToken() {
		return userLoginBean != null ? userLoginBean.getToken() : null;
	}
	
	/**
	 * 保存用户登录密码
	 * @param pwd
	 */
	public static void setUserPwd(String pwd) {
		getFendatroSharef().setUserPwd(pwd);
	}
	
	/**
	 * 获取保存的用户登录密码
	 * @return
	 */
	public static String getUserPwd() {
		return getFendatroSharef().getUserPwd();
	}
	
	public static boolean isAccountValiable(UserLoginBean userLoginBean) {
		// Same test as isLogin but on the bean passed in, for checking a bean before it is stored.
		return userLoginBean != null
				&& !AbStrUtil.isEmpty(userLoginBean.getUser_id())
				&& !AbStrUtil.isEmpty(userLoginBean.getToken());
	}

	/**
	 * 获取当前用户的userInfobean信息
	 */
	public static UserInfoBean getUserInfoBean() {
		// isLogin checks only the static login field, so this returns null until the login bean is
		// loaded, even if an info cache exists.
		if(!isLogin()) return null;
		if(userInfoBean == null){
			String userInfoJson = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getUserInfoCache();
			userInfoBean = UserInfoBean.fromString(userInfoJson);
		}
		return userInfoBean;
	}
	
	/**
	 * 设置UserInfoBean
	 */
	public static void setUserInfoBean(UserInfoBean userInfoBean) {
		FendatroBaseApp.userInfoBean = userInfoBean;
		// A null bean clears the cached JSON instead of leaving the old one to be read back later.
		if(userInfoBean != null) {
			String userInfoJson = userInfoBean.toString();
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setUserInfoCache(userInfoJson);
		} else {
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setUserInfoCache(null);
		}
	}

	/**
	 * 获取当前用户的username
	 */
	public static String getUserName() {
		// Calling getUserInfoBean first fills the static field, which the second half then reads;
		// a missing name becomes "" via stringNotNull.
		return getUserInfoBean() == null ? "" : AbStrUtil.stringNotNull(userInfoBean.getUser_name());
	}
	
	/**
	 * 获取wanziPassportBean
	 */
	public static FendatroPassportBean getFendatroPassportBean() {
		// Like getUserInfoBean, this returns null while no valid login bean is in memory,
		// regardless of what the passport cache holds.
		if(!isLogin()) return null;
		if(fendatroPassportBean == null){
			String fendatroPassportJson = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getFendatroPassportCache();
			fendatroPassportBean = FendatroPassportBean.fromString(fendatroPassportJson);
		}
		return fendatroPassportBean;
	}
	
	/**
	 * 设置wanziPassportBean
	 */
	public static void setFendatroPassportBean(FendatroPassportBean fendatroPassportBean) {
		FendatroBaseApp.fendatroPassportBean = fendatroPassportBean;
		if(fendatroPassportBean != null) {
			String fendatroPassportJson = fendatroPassportBean.toString();
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setFendatroPassportCache(fendatroPassportJson);
		} else {
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setFendatroPassportCache(null);
		}
	}
	
	/**
	 * 获取售后维权
	 */
	public static ContentColumnBean getContentRefundBean() {
		// initRefundMap runs each time the cache is loaded here, after the field is assigned.
		if(refundContentDetailBean == null){
			String refundContentJson = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getContentRefundCache();
			refundContentDetailBean = ContentColumnBean.fromString(refundContentJson);
			RefundManager.initRefundMap();
		}
		return refundContentDetailBean;
	}
	
	/**
	 * 设置售后维权
	 */
	public static void setContentRefundBean(ContentColumnBean refundContentBean) {
		refundContentDetailBean = refundContentBean;
		// Only a non-null bean rebuilds the refund map; clearing just empties the cached JSON.
		if(refundContentBean != null) {
			String refundContentBeanJson = refundContentBean.toString();
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setContentRefundCache(refundContentBeanJson);
			RefundManager.initRefundMap();
		} else {
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setContentRefundCache(null);
		}
	}
	
	/**
	 * 获取发包要求和费用说明
	 */
	public static ContentColumnBean getContentCostExplainBean() {
		// Mirrors getContentRefundBean: load the JSON once, then rebuild the explain map.
		if(costExplainDetailBean == null) {
			String costExplainContentJson = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getContentRequirementCache();
			costExplainDetailBean = ContentColumnBean.fromString(costExplainContentJson);
			CostExplainManager.initExplainMap();
		}
		return costExplainDetailBean;
	}
	
	/**
	 * 设置发包要求和费用说明
	 */
	public static void setContentCostExplainBean(ContentColumnBean costExplainBean) {
		costExplainDetailBean = costExplainBean;
		if (costExplainBean != null) {
			String costExplainBeanJson = costExplainBean.toString();
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setContentRequirementCache(costExplainBeanJson);
			CostExplainManager.initExplainMap();
		} else {
			new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setContentRequirementCache(null);
		}
	}

	/**
	 * Subclasses decide which screen is the login screen; the base class only declares the entry
	 * points.
	 */
	public abstract void gotoLoginScreen(Context context);
	public abstract void startLoginScreen();

	public static boolean isLogin(){
		// Needs both a non-empty user id and a non-empty token; a bean with only one of them
		// counts as logged out.
		return userLoginBean != null 
				&& !AbStrUtil.isEmpty(userLoginBean.getUser_id())
				&& !AbStrUtil.isEmpty(userLoginBean.getToken());
	}

	/**
	 * Only the three session beans are cleared; the refund and cost-explain content beans stay
	 * cached.
	 */
	public void clearLoginCache() {
		// 清除所有登录相关信息和缓存
		userLoginBean = null;
		userInfoBean = null;
		fendatroPassportBean = null;
		// Memory fields are nulled before the preferences are cleared, so later lazy getters find
		// no stored login to reload.
		new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).clearLoginInfo();
		// 退出吧，我们的持久连接
		WXSDKHelper.getInstance().loginOut();
		// 另外，停止推送吧=。=
		PushManager.getInstance().turnOffPush(unique);
	}
	
	public static void showToast(int strId) {
		T.show(unique, getStringWithRes(strId));
	}
	
	public static void showToast(String str) {
		T.show(unique, str);
	}
	
	/** 退出程序 */
	public static void exitApp() {
		// 完成结束所有的Activity
		ScreenManager.getInstance().finishAllActivity();
		// 回到桌面
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// Starting an activity from the Application context, not an Activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		unique.startActivity(startMain);
		// Lets the analytics SDK save its data; this method does not end the process itself.
		MobclickAgent.onKillProcess(unique);
	}
	
	/**
	 * 程序是否在前台运行
	 */
	public static boolean isAppOnForeground() {
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) unique.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = unique.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// The system may return null here; that case is reported as not in the foreground.
		if (appProcesses == null)
			return isOnForeground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// A process counts only when its name equals the package name and its importance is
			// exactly IMPORTANCE_FOREGROUND.
			if (appProcess.processName.equals(packageName) &&
					appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return isOnForeground;
	}
	
	/**
	 * Get unique id 获取唯一标示
	 */
	public static String getDeviceId_2() {
		String deviceId = "";
		try {
			FendatroBaseSharedPreference sharef = new FendatroBaseSharedPreference(getInstance());
			deviceId = sharef.getDeviceId();
			// Once an id has been generated and saved, later calls return it without touching
			// TelephonyManager.
			if (!AbStrUtil.isEmpty(deviceId)) return deviceId;
			final TelephonyManager tm = (TelephonyManager) unique.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// String concatenation turns a null result into the text "null", so hashCode below
			// never sees a null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(unique.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The ANDROID_ID hash fills the high 64 bits; the low 64 bits take the device-id hash
			// shifted left by 32, OR-ed with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			String id_2 = deviceUuid.toString();
			// The UUID text is hashed with MD5 and the result is stored, so the same id is
			// returned across launches.
			deviceId = MD5Utils.genMD5String(id_2);
			sharef.setDeviceId(deviceId);
			L.i("DeviceId:" + deviceId);
		} catch (Exception e) {
			// Any failure, for example a missing telephony permission, returns "" and saves
			// nothing, so the next call tries again.
			L.e("Get deviceId error.", e.toString());
			deviceId = "";
		}
		return deviceId;
	}
	
	/**
	 * 是否是新版本
	 * @return
	 */
	public static boolean isNewVersion(int newVersion) {
		int nowVersion = unique.getVersionCode();
		// Example: installed versionCode 5 with newVersion 6 returns true; 6 against 6 returns
		// false.
		if (nowVersion < newVersion)
			return true;
		return false;
	}
	
	/* ================== Notification Start ================= */
	/** 获取Media Player */
	public synchronized MediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			// MediaPlayer.create returns null if the resource cannot be prepared; the field then
			// stays null and the next call tries again.
			mMediaPlayer = MediaPlayer.create(this, R.raw.office);
		}
		return mMediaPlayer;
	}
	
	/**
	 * 获得NotificationManager
	 */
	public NotificationManager getNotificationManager() {
		// Cached after the first lookup; not synchronized, unlike the getters above.
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		return mNotificationManager;
	}
	
	/**
	 * 获取我们封装的显示消息帮助类
	 * @return
	 */
	public NotificationHelper getNotificationHelper() {
		// Built with this Application as its Context and reused for every later notification.
		if (noticeHelper == null)
			noticeHelper = new NotificationHelper(this);
		return noticeHelper;
	}
	/* ================== Notification End ================= */
	
	/**
	 * 获取资源文件里面的字符串
	 * @param resId
	 * @return
	 */
	public static String getStringWithRes(int resId) {
		// Uses the Application context, so no Activity is needed and the device's current locale
		// applies.
		return unique.getString(resId);
	}
	
	// 消息提示
	private SoundPool sp = null;
	// 消息提示音ID
	public static int music_msg = 0;
	
	private void initMedia() {
		// Up to 10 simultaneous streams on the system stream; the third argument is the
		// sample-rate converter quality.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// load returns a sound id at once, while loading finishes in the background; a play before
		// that may produce no sound.
		music_msg = sp.load(this, R.raw.office, 1);
	}
	
	public void play(int music) {
		// Rebuilds the pool if it is missing; plays at full left and right volume, priority 0, no
		// loop and normal rate.
		if (sp == null) initMedia();
		sp.play(music, 1, 1, 0, 0, 1);
	}
	
	public static boolean isAppOnBackground() {
		return isAppOnBackground;
	}

	public static void setAppOnBackground(boolean isAppOnBackground) {
		// Callers must keep this in step with the app's state, since isAppOnBackground only
		// returns what was set last.
		FendatroBaseApp.isAppOnBackground = isAppOnBackground;
	}

	/**
	 * 获取wanzi设备类型，未配置时为 0
	 * @return
	 */
	public static int getFendatroDeviceType() {
		if (fendatroDeviceType == -1) {
			// Set to 0 before the lookup so a failed lookup is not repeated on later calls.
			fendatroDeviceType = 0;
			try {
				ApplicationInfo appInfo = unique.getPackageManager()
						.getApplicationInfo(unique.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = appInfo.metaData;
				// Example: meta-data fendatro_device_type with value 2 makes every later call
				// return 2; absent meta-data leaves 0.
				if(bundle != null && bundle.get("fendatro_device_type") != null) {
					fendatroDeviceType = (Integer)bundle.get("fendatro_device_type");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return fendatroDeviceType;
	}
	
}
