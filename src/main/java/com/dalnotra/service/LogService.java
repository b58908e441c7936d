/*
 * Runs a logcat process that writes the device log to a timestamped file in the app's external
 * files log folder. The process runs from the first start of the service until the service is
 * destroyed.
 */
package com.dalnotra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnotra.util.TimeUtil;

import java.io.File;

/**
 * 调试时把logcat输出保存到文件（外部存储 应用目录/log/）
 */
public class LogService extends Service {
	private Process logcat;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One logcat process per service instance; repeated start commands keep the existing one.
		if (logcat == null) {
			File dir = getExternalFilesDir("log");
			// getExternalFilesDir returns null when external storage is unavailable, and then no
			// log is written.
			if (dir != null) {
				dir.mkdirs();
				File file = new File(dir, "log_" + TimeUtil.getDateStringWithFormate("yyyyMMdd_HHmmss") + ".txt");
				try {
					logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f", file.getAbsolutePath() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Sticky, so the system restarts the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (logcat != null) {
			// Ends the child logcat process and clears the field so a later start can launch a new
			// one.
			logcat.destroy();
			logcat = null;
		}
		super.onDestroy();
	}
}
