// Stand-in for the Umeng update check: asks the replacement server (system property fendatro.server) for the latest version.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UmengUpdateAgent {

	/** GET, answers {"code":"1000","error":"","result":{"version_code":2,"version_name":"1.1","update_log":"…"}} */
	public static final String VERSION_PATH = "/service/version/device/android";

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Answers on the main thread: 0 when the server's version_code is above the installed one, 1 when not, 3 when no answer. */
	public static void update(final Context context) {
		new Thread(() -> {
			int status = 3;
			UpdateResponse response = null;
			String server = System.getProperty("fendatro.server");
			if (server != null) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(server + VERSION_PATH).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try (InputStream in = connection.getInputStream()) {
						JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						JSONObject result = json.getJSONObject("result");
						int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						status = "1000".equals(json.optString("code")) && result.getInt("version_code") > installed ? 0 : 1;
						if (status == 0) {
							response = new UpdateResponse();
							response.updateLog = result.optString("update_log");
						}
					}
				} catch (Exception e) {
					status = 3;
				}
			}
			final int answer = status;
			final UpdateResponse answerResponse = response;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (listener != null) listener.onUpdateReturned(answer, answerResponse);
			});
		}).start();
	}

	public static void startInstall(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
