// Stand-in for the Alibaba media service: PUTs an upload to the replacement server (system property fendatro.server) and answers on the main thread.
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class MediaService {

	/** The file is stored at <server><dir>/<aliases>, from where the app reads it back; the task's URL is that address. */
	public void upload(final File file, String namespace, final UploadOptions options, final UploadListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				URL url = new URL(System.getProperty("fendatro.server") + options.dir + "/" + options.aliases);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("PUT");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/octet-stream");
				try (OutputStream out = c.getOutputStream()) {
					Files.copy(file.toPath(), out);
				}
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("upload answered " + c.getResponseCode());
				final UploadTask task = new UploadTask(file.length(), url.toString());
				main.post(() -> {
					listener.onUploading(task);
					listener.onUploadComplete(task);
				});
			} catch (final Exception e) {
				main.post(() -> listener.onUploadFailed(new UploadTask(0, null), new FailReason(e)));
			}
		}, "media-upload").start();
	}
}
