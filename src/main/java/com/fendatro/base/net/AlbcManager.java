/*
 * Uploads images, voice clips and videos through the SDK's MediaService and reports each result to
 * an AsyncHttpResponseHandler as if it were an HTTP call. initAlibabaSDK must finish its
 * asynchronous init first, because it fills in the static mediaService that every upload checks,
 * and while that is null each upload fails at once. The public upload methods only choose a remote
 * folder, whether to compress and whether to generate a name, then pass the work to uploadImage or
 * uploadFile. Images may be recompressed on a background pool before upload, and
 * CustomUploadListener turns the SDK's upload events back into handler calls.
 */
package com.fendatro.base.net;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.utils.BitmapUtils;

import java.io.File;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 图片服务器相关控制类
public class AlbcManager {
	protected static final String TAG = "AlbcManager";
	protected static final String NAMESPACE = "fendatro";
	private static final String IMAGE_DIR = "/images";
	private static final String CHAT_DIR = "/chats";
	private static final String SOUND_DIR = "/sounds";
	private static final String VEDIO_DIR = "/videos";

	private static boolean isRegist = false;
	private static String userId = null;
	/**
	 * Set only by a successful async init, and static, so every instance shares it.
	 */
	private static MediaService mediaService;
	public static AlbcManager mInstance;

	/**
	 * Cached pool used only for image compression, so several compressions can run at the same
	 * time.
	 */
	protected final ExecutorService SERVICE = Executors.newCachedThreadPool();

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static AlbcManager getInstance() {
		if (mInstance == null) {
			mInstance = new AlbcManager();
		}
		return mInstance;
	}

	/**
	 * Starts init without waiting for it; uploads made before onSuccess runs see mediaService as
	 * null and fail with the server error.
	 */
	public void initAlibabaSDK(Application context) {
		isRegist = false;
		userId = null;
		AlibabaSDK.setEnvironment(Environment.ONLINE);

		AlibabaSDK.asyncInit(context, new InitResultCallback() {
			@Override
			public void onSuccess() {
				L.e("AlibabaSDK   onSuccess");
				mediaService = AlibabaSDK.getService(MediaService.class);
			}

			@Override
			public void onFailure(int code, String msg) {
				L.e("AlibabaSDK onFailure  msg:" + msg + " code:" + code);
			}
		});
	}

	public void uploadImage(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadImage(context, path, responseHandler, IMAGE_DIR);
	}

	/**
	 * Always compresses into IMAGE_DIR; passing isUUIDName false keeps the local file name as the
	 * remote alias instead of a generated one.
	 */
	public void uploadImage(Context context, String path, boolean isUUIDName,
							AsyncHttpResponseHandler responseHandler) {
		uploadImage(context, path, responseHandler, IMAGE_DIR, true, isUUIDName);
	}

	private void uploadImage(Context context, String path, AsyncHttpResponseHandler responseHandler, String dirStr) {
		uploadImage(context, path, responseHandler, dirStr, true, true);
	}

	public void uploadChatImage(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadImage(context, path, responseHandler, CHAT_DIR, true, true);
	}

	public void uploadChatImage(Context context, String path, AsyncHttpResponseHandler responseHandler, boolean compress) {
		uploadImage(context, path, responseHandler, CHAT_DIR, compress, true);
	}

	public void uploadChatSound(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadFile(context, path, responseHandler, CHAT_DIR);
	}

	public void uploadSound(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadFile(context, path, responseHandler, SOUND_DIR);
	}

	public void uploadVedio(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadFile(context, path, responseHandler, VEDIO_DIR);
	}

	/**
	 * Video thumbnails go into VEDIO_DIR uncompressed and keep their local file name.
	 */
	public void uploadVedioImage(Context context, String path, AsyncHttpResponseHandler responseHandler) {
		uploadImage(context, path, responseHandler, VEDIO_DIR, false, false);
	}

	/**
	 * Both early exits call onStart, onFailure and onFinish synchronously before returning, so
	 * callers get the full callback sequence even when nothing is sent; otherwise onStart runs on
	 * the calling thread before the upload begins.
	 */
	public void uploadImage(Context context, final String path, final AsyncHttpResponseHandler responseHandler, final String dirStr,
							boolean compress, boolean isUUIDName) {
		if (mediaService == null) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0, null, null, new Exception("图片服务器异常"));
				responseHandler.onFinish();
			}
			return;
		}
		if (AbStrUtil.isEmpty(path)) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0, null, null, new Exception("图片错误"));
				responseHandler.onFinish();
			}
			return;
		}

		final File file = new File(path);
		String resultName;
		if (isUUIDName) {
			resultName = getUUIDName(dirStr, true);
		} else {
			resultName = file.getName();
		}
		final String fileName = resultName;
		// The tag is the elapsed-realtime clock in ms; the alias is the remote name that the
		// success JSON later echoes back.
		final UploadOptions options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).aliases(fileName)
				.dir(dirStr) // 指定文件夹路径名称
				.build();
		if (responseHandler != null)
			responseHandler.onStart();

		if (!compress) {
			mediaService.upload(new File(path), NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
		} else {
			// new Handler() binds to the calling thread's Looper, so the compress path must be
			// entered from a thread that has one, such as the main thread; onFinish is posted back
			// to that thread when compression fails.
			final Handler handler = new Handler();
			SERVICE.submit(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread with a 200 KB target, and the SDK upload is started
					// from that same thread.
					File newFile = doCompressQuality(file, fileName, 200);
					if (newFile != null) {
						L.d(TAG, "compress  olderSize:" + file.length() / 1024 + " kb    newSize:" + newFile.length() / 1024 + "  kb");
						mediaService.upload(newFile, NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
					} else {
						L.e(TAG, "getSmallBitmapBytes  fail");
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (responseHandler != null) {
									responseHandler.onFinish();
								}
							}
						});
					}
				}
			});
		}
	}

	// 压缩图片品质
	private File doCompressQuality(File file, String newFileName, int kbSize) {
		// Re-encodes the previous output at 10 points lower quality until it is at most kbSize KB
		// or quality reaches 30, so there are at most seven passes. Example with kbSize 200: a 900
		// KB file at quality 90 might become 400 KB, then 180 KB at 80, where the loop stops and
		// returns the 80% JPG. Sizes use integer KB, so a file under 201 KB is returned untouched.
		File newFile = file;
		int quality = 100;
		while (newFile.length() / 1024 > kbSize && quality > 30) {
			quality -= 10;
			Bitmap bitmap = BitmapUtils.decodeFileAsBitmap(newFile);
			// Every pass overwrites one file under DEFAULT_IMAGE_FULL_PATH named after the alias,
			// and a failed save ends compression with null.
			newFile = BitmapUtils.saveBitmap2JPG(bitmap, FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + newFileName, quality);
			BitmapUtils.recycle(bitmap);
			if (newFile == null) {
				return null;
			}
		}
		L.d("质量压缩到原来的" + quality + "%时大小为：" + newFile.length() / 1024 + "kb");
		return newFile;
	}

	@SuppressWarnings("deprecation")
	public void uploadFile(Context context, String path, final AsyncHttpResponseHandler responseHandler, String dirStr) {
		if (mediaService == null) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0, null, null, new Exception("文件服务器异常"));
				responseHandler.onFinish();
			}
			return;
		}
		if (AbStrUtil.isEmpty(path)) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0, null, null, new Exception("文件错误"));
				responseHandler.onFinish();
			}
			return;
		}
		final String fileName = getUUIDName(dirStr, false);

		UploadOptions options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).aliases(fileName)
				.dir(dirStr) // 指定文件夹路径名称
				.build();
		if (responseHandler != null)
			responseHandler.onStart();
		mediaService.upload(new File(path), NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
	}

	/**
	 * Bridges SDK upload events to the response handler, and each callback does nothing when the
	 * handler is null.
	 */
	public class CustomUploadListener implements UploadListener {

		private String name;
		/**
		 * Only the three-argument constructor sets this; each upload in this class uses the
		 * two-argument one, so size stays 0 in the reported JSON.
		 */
		private long size;
		private AsyncHttpResponseHandler handler;
		private boolean isStarted = false;

		public CustomUploadListener(String name, long size, AsyncHttpResponseHandler handler) {
			this.name = name;
			this.size = size;
			this.handler = handler;
		}

		public CustomUploadListener(String name, AsyncHttpResponseHandler handler) {
			this.name = name;
			this.handler = handler;
		}

		@Override
		public void onUploading(UploadTask task) {
			if (handler != null) {
				// Byte counts are narrowed to int for the handler's progress callback.
				handler.onProgress((int) task.getCurrent(), (int) task.getTotal());
			}
		}

		@Override
		public void onUploadFailed(UploadTask task, FailReason reason) {
			if (handler != null) {
				handler.onFailure(0, null, null, reason.getException());
				handler.onFinish();
			}
		}

		@Override
		public void onUploadComplete(UploadTask task) {
			if (handler != null) {
				// Builds a reply with status 200 and a JSON body whose code is 1000 and whose name
				// is the remote alias, e.g. name 18f0a2b3c4d05.jpg and size 0.
				String result = "{\"code\":1000,\"error\":\"\",\"name\":\"%s\",\"type\":\"application\\/octet-stream\",\"size\":%d}";
				String temp = String.format(result, name, size);
				handler.onSuccess(200, null, temp.getBytes());
				handler.onFinish();
			}
		}

		@Override
		public void onUploadCancelled(UploadTask task) {
			if (handler != null) {
				handler.onFinish();
			}
		}
	}

	protected String getUUIDName(String dirStr, boolean isImage) {
		// The name is the current time in ms as 11 hex digits followed by a random 0 to 254 as 2
		// hex digits; e.g. time 0x18f0a2b3c4d with random 5 gives "18f0a2b3c4d 5", which becomes
		// 18f0a2b3c4d05.
		long time = (new Date()).getTime();

		// 时间戳与随机数的十六进制拼接，空位补0
		String fileName = String.format("%11x%2x", time, new Random().nextInt(255)).replace(" ", "0");

		// Images get .jpg; in CHAT_DIR and VEDIO_DIR non-images get .mp3 and .mp4; SOUND_DIR
		// always gets .mp3; any other folder gets no extension.
		if (IMAGE_DIR.equals(dirStr)) {
			fileName += ".jpg";
		} else if (CHAT_DIR.equals(dirStr)) {
			fileName += isImage ? ".jpg" : ".mp3";
		} else if (SOUND_DIR.equals(dirStr)) {
			fileName += ".mp3";
		} else if (VEDIO_DIR.equals(dirStr)) {
			fileName += isImage ? ".jpg" : ".mp4";
		}
		return fileName;
	}
}
