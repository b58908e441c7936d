/*
 * Application base that sets up the shared ACache and a preferences store, and installs itself as
 * the default uncaught exception handler. On a crash it writes a text report to crash.log in the
 * files directory and sets a crashed flag; the next onCreate reads that flag into
 * restartAfterCollapse and clears it. The app can then send the saved report with postCrashReport,
 * which deletes the file after a successful post. Subclasses can add report fields, change the
 * post parameters and change what a main-thread crash does.
 */
package com.dalnotra.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.SharefUtil;
import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Application基类：初始化缓存，捕获崩溃并保存崩溃报告，崩溃后重启时可提交报告
 */
public abstract class FinalApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static final String KEY_CRASHED = "crashed";

	public static ACache aCache;

	private SharefUtil sharefUtil;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** 本次启动是否在崩溃之后 */
	private boolean restartAfterCollapse = false;

	@Override
	public void onCreate() {
		super.onCreate();
		aCache = ACache.get(this);
		sharefUtil = new SharefUtil(this, getPackageName() + "_final");
		// Read before it is cleared, so only the first launch after a crash sees true.
		restartAfterCollapse = sharefUtil.readBoolean(KEY_CRASHED, false);
		sharefUtil.saveData(KEY_CRASHED, false);
		// The previous handler is kept for crashes on other threads.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Report and flag are written before the process can end; a failure here is printed
			// and does not stop the handling below.
			AbFileUtil.writeBytes2File(buildCrashReport(ex).getBytes("UTF-8"), getCrashFile());
			sharefUtil.saveData(KEY_CRASHED, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A main-thread crash goes to OnMainThreadCrash and is not passed on; crashes on other
		// threads go only to the previous handler, if there is one.
		if (thread == Looper.getMainLooper().getThread()) {
			OnMainThreadCrash();
		} else if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 崩溃报告：时间、版本、设备、用户数据和异常堆栈 */
	private String buildCrashReport(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(TimeUtil.getDateString()).append('\n');
		sb.append("versionName=").append(getVersionName()).append('\n');
		sb.append("versionCode=").append(getVersionCode()).append('\n');
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		Map<String, String> data = requestCrashUserData();
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
			}
		}
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		// The stack trace goes last, after the fixed fields and any user data.
		sb.append(sw);
		return sb.toString();
	}

	private File getCrashFile() {
		return new File(getFilesDir(), "crash.log");
	}

	/**
	 * 提交上次保存的崩溃报告（参数由requestPostErrParmas生成），成功后删除报告
	 * @return 没有报告时返回false
	 */
	public boolean postCrashReport(String url, final AsyncHttpResponseHandler handler) {
		byte[] data = AbFileUtil.getByteArrayFromSD(getCrashFile().getAbsolutePath());
		// A null result is treated as no saved report.
		if (data == null) {
			return false;
		}
		new AsyncHttpClient().post(this, url, requestPostErrParmas(new String(data)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				// The report is deleted only on success, so a failed post leaves it for the next
				// try.
				getCrashFile().delete();
				handler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				handler.onFailure(statusCode, headers, responseBody, error);
			}
		});
		return true;
	}

	/** 崩溃报告中附带的用户数据 */
	protected Map<String, String> requestCrashUserData() {
		return null;
	}

	/** 提交崩溃报告的参数 */
	protected RequestParams requestPostErrParmas(String content) {
		RequestParams params = new RequestParams();
		params.put("desc", content);
		return params;
	}

	/** 主线程崩溃（报告已保存），默认结束进程 */
	public void OnMainThreadCrash() {
		// Ends the process at once; override to do something else instead.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 本次启动是否在崩溃之后 */
	public boolean isRestartAfterCollapse() {
		return restartAfterCollapse;
	}

	public SharefUtil getSharefUtil() {
		return sharefUtil;
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * NameNotFoundException yields null, which the version getters turn into an empty name and
	 * code 0.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
