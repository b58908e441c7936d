// Stand-in for the Alibaba OpenIM SDK entry point: creates in-process IM cores.
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {

	private static String appKey;

	public static void init(Application application, String key) {
		appKey = key;
	}

	/** A new core per call, so several accounts can be logged in from one process. */
	public static YWIMCore createIMCore() {
		return new YWIMCore(appKey);
	}
}
