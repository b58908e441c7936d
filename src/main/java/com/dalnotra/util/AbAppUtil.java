/*
 * Static helpers over Android system services and intents. They cover network state, permission
 * checks, opening the app settings, network settings and the dialer, copying text to the
 * clipboard, looking up drawable ids, checking the foreground activity, and copying a bundled
 * database out of raw resources.
 */
package com.dalnotra.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.util.List;

/**
 * 应用工具类
 */
public class AbAppUtil {

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasPermission(Context context, String permission) {
		// Checks the permission of the calling process during a binder call, or of this app
		// otherwise.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** 打开应用的系统设置界面 */
	public static void showInstalledAppDetails(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// NEW_TASK lets the activity start from a non-Activity context such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开网络设置界面 */
	public static void startNetSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void saveTextToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** 打开拨号界面 */
	public static void callPhone(Context context, String number) {
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 根据图片名获取drawable资源id，没有返回0 */
	public static int getImageResIdByDrawableName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 该Activity是否在前台运行 */
	public static boolean isActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is examined, and className must be the fully qualified name to equal
		// getClassName. On newer Android versions getRunningTasks may return only the caller's own
		// tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top != null && className.equals(top.getClassName());
		}
		return false;
	}

	/** 把raw中的数据库复制到数据库目录，已存在时只有overwrite才覆盖 */
	public static boolean importDatabase(Context context, String dbName, int rawRes, boolean overwrite) {
		File dbFile = context.getDatabasePath(dbName);
		// An existing database is kept unless overwrite is set, and true is still returned.
		if (dbFile.exists() && !overwrite) {
			return true;
		}
		// The databases directory may not exist before the first database is created.
		dbFile.getParentFile().mkdirs();
		try {
			// writeStream also closes the raw resource stream.
			AbFileUtil.writeStream(context.getResources().openRawResource(rawRes), dbFile);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
