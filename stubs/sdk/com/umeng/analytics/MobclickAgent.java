// Stand-in for Umeng analytics: counts nothing; the online parameters (version_name, force_update) come from the replacement server's version data.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static final Map<String, String> onlineConfig = new ConcurrentHashMap<>();

	/** Fetches the online parameters in the background; getConfigParams answers the last ones fetched. */
	public static void updateOnlineConfig(Context context) {
		final String server = System.getProperty("fendatro.server");
		if (server == null) return;
		new Thread(() -> {
			try (InputStream in = new URL(server + UmengUpdateAgent.VERSION_PATH).openStream()) {
				JSONObject result = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
				for (Iterator<String> keys = result.keys(); keys.hasNext();) {
					String key = keys.next();
					onlineConfig.put(key, result.optString(key));
				}
			} catch (Exception e) {
				// no answer: the parameters stay as they were
			}
		}).start();
	}

	public static String getConfigParams(Context context, String key) {
		String value = onlineConfig.get(key);
		return value == null ? "" : value;
	}
}
