// Stand-in for the Alibaba media service: stores an upload under the app's files dir and answers on the main thread.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaService {

	private final Context context;

	public MediaService(Context context) {
		this.context = context;
	}

	/** The file is kept as files/<namespace><dir>/<aliases>; the task's URL is its file:// address. */
	public void upload(File file, String namespace, UploadOptions options, final UploadListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		File target = new File(new File(context.getFilesDir(), namespace + options.dir), options.aliases);
		try {
			target.getParentFile().mkdirs();
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			final UploadTask task = new UploadTask(target.length(), target.toURI().toString());
			main.post(() -> {
				listener.onUploading(task);
				listener.onUploadComplete(task);
			});
		} catch (final Exception e) {
			main.post(() -> listener.onUploadFailed(new UploadTask(0, null), new FailReason(e)));
		}
	}
}
