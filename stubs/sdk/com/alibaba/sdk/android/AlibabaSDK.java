// Stand-in for the Alibaba SDK entry point: offers the media (upload) service.
package com.alibaba.sdk.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;

public class AlibabaSDK {

	private static MediaService mediaService;

	public static void setEnvironment(Environment environment) {
	}

	public static void asyncInit(Application application, final InitResultCallback callback) {
		mediaService = new MediaService();
		// Always succeeds here; the real SDK init can fail and call onFailure.
		new Handler(Looper.getMainLooper()).post(callback::onSuccess);
	}

	public static <T> T getService(Class<T> type) {
		return type.isInstance(mediaService) ? type.cast(mediaService) : null;
	}
}
