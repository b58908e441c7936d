/*
 * Downloads IM message attachments and plain urls through the IM SDK's file manager, each on its
 * own thread, and keeps at most one running download per key. The key is the message body content,
 * or the url itself. A shared synchronized map holds each running thread under its key. A second
 * request with the same key is ignored while the first is still in the map, and its callback is
 * never called. When the download call returns or throws, the thread removes its own key, so the
 * same key can be downloaded again.
 */
package com.fendatro.base.helper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.utils.MD5Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FendatroFileManager {
	
	private static FendatroFileManager unique = null;
	
	/**
	 * Fetched once in the constructor from the IM core; when it is null every downFile reports
	 * error code 0 to the callback instead of starting a thread.
	 */
	private static YWFileManager ywFileManager = null;
	
	/**
	 * Maps the download key to its running thread; the synchronized wrapper lets worker threads
	 * remove entries while callers add them.
	 */
	private Map<String, Thread> threadPool = null;
	
	FendatroFileManager() {
		ywFileManager = WXSDKHelper.getInstance().getIMCore().getFileManager();
		threadPool = Collections.synchronizedMap(new HashMap<String, Thread>());
	}
	
	public static FendatroFileManager getInstance() {
		if (unique == null) {
			unique = new FendatroFileManager();
		}
		return unique;
	}
	
	/**
	 * 配置下载音频文件的存储路径
	 * @param name 存储的文件名（推荐使用MD5）
	 * @return
	 */
	public static String getAutioSavePath(String name) {
		// The name is appended directly to the folder constant; no separator is inserted, and the
		// same holds for the other path helpers below.
		return FendatroConstant.AUDIO_RECORD_PATH + name;
	}
	
	/**
	 * 配置下载视频文件的存储路径
	 * @param name 存储的文件名（推荐使用MD5）
	 * @return
	 */
	public static String getVedioSavePath(String name) {
		return FendatroConstant.VIDEO_RECORD_PATH + name;
	}
	
	/**
	 * 配置下载图像文件的存储路径
	 * @param name 存储的文件名（推荐使用MD5）
	 * @return
	 */
	public static String getImageSavePath(String name) {
		return FendatroConstant.DEFAULT_IMAGE_FULL_PATH + name;
	}
	
	/**
	 * 配置下载文件的存储路径
	 * @param name 存储的文件名（推荐使用MD5）
	 * @return
	 */
	public static String getFileSavePath(String name) {
		return FendatroConstant.DOWNLOAD_FILE_PATH + name;
	}
	
	public void downFile(YWMessage ywMessage, IWxCallback callback) {
		if (ywMessage == null) {
			if (callback != null) {
				callback.onError(0, "ywMessage is null");
			}
		} else if (ywFileManager == null) {
			if (callback != null) {
				callback.onError(0, "ywFileManager is null");
			}
		} else {
			// Deduplication: while a download for this content is running, the call does nothing.
			if (!threadPool.containsKey(ywMessage.getMessageBody().getContent())) {
				String targetFilePath = null;
				String targetFileName = null;
				// Subtype 1 is saved as an image and 2 as audio, each under the MD5 of the
				// content. Any other subtype leaves the path and name null when they are passed to
				// the downloader.
				switch (ywMessage.getSubType()) {
				// 图片消息
				case 1:
					targetFileName = MD5Utils.genMD5String(ywMessage.getMessageBody().getContent());
					targetFilePath = getImageSavePath(targetFileName);
					break;
				// 语音消息
				case 2:
					targetFileName = MD5Utils.genMD5String(ywMessage.getMessageBody().getContent());
					targetFilePath = getAutioSavePath(targetFileName);
					break;
				default:
					break;
				}
				Thread thread = new LoadYWMessageThread(ywMessage, targetFilePath, targetFileName, callback);
				threadPool.put(ywMessage.getMessageBody().getContent(), thread);
				// start() runs the download on its own thread. Its finally removes the key when
				// the download call returns.
				thread.start();
			}
		}
	}
	
	/**
	 * Same checks and deduplication as above, but the caller chooses the path and name.
	 */
	public void downFile(YWMessage ywMessage, String targetFilePath, String targetFileName, IWxCallback callback) {
		if (ywMessage == null) {
			if (callback != null) {
				callback.onError(0, "ywMessage is null");
			}
		} else if (ywFileManager == null) {
			if (callback != null) {
				callback.onError(0, "ywFileManager is null");
			}
		} else {
			if (!threadPool.containsKey(ywMessage.getMessageBody().getContent())) {
				Thread thread = new LoadYWMessageThread(ywMessage, targetFilePath, targetFileName, callback);
				threadPool.put(ywMessage.getMessageBody().getContent(), thread);
				thread.start();
			}
		}
	}

	/**
	 * Plain urls are saved under DOWNLOAD_FILE_PATH, named by the MD5 of the url, and the url is
	 * the deduplication key.
	 */
	public void downFile(String url, IWxCallback callback) {
		if (AbStrUtil.isEmpty(url)) {
			if (callback != null) {
				callback.onError(0, "url is null");
			}
		} else if (ywFileManager == null) {
			if (callback != null) {
				callback.onError(0, "ywFileManager is null");
			}
		} else {
			if (!threadPool.containsKey(url)) {
				String targetFileName = MD5Utils.genMD5String(url);
				String targetFilePath = getFileSavePath(targetFileName);
				Thread thread = new LoadFileThread(url, targetFilePath, targetFileName, callback);
				threadPool.put(url, thread);
				thread.start();
			}
		}
	}
	
	public void downFile(String url, String targetFilePath, String targetFileName, IWxCallback callback) {
		if (AbStrUtil.isEmpty(url)) {
			if (callback != null) {
				callback.onError(0, "url is null");
			}
		} else if (ywFileManager == null) {
			if (callback != null) {
				callback.onError(0, "ywFileManager is null");
			}
		} else {
			if (!threadPool.containsKey(url)) {
				Thread thread = new LoadFileThread(url, targetFilePath, targetFileName, callback);
				threadPool.put(url, thread);
				thread.start();
			}
		}
	}
	
	/**
	 * Called from inside the worker thread, so the interrupt targets that same thread before its
	 * key is dropped.
	 */
	private void remove(String threadId) {
		if (threadPool.containsKey(threadId)) {
			Thread thread = threadPool.get(threadId);
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
			threadPool.remove(threadId);
		}
	}
	
	private class LoadYWMessageThread extends Thread {
		
		private YWMessage ywMessage = null;
		private String targetFilePath = null;
		private String targetFileName = null; 
		private IWxCallback callback = null;
		
		
		public LoadYWMessageThread(YWMessage ywMessage, String targetFilePath, String targetFileName, IWxCallback callback) {
			this.ywMessage = ywMessage;
			this.targetFilePath = targetFilePath;
			this.targetFileName = targetFileName;
			this.callback = callback;
		}
		
		public void run() {
			try {
				// Any Throwable is only printed; the callback isn't told of it, and finally still
				// frees the key.
				ywFileManager.downloadFile(ywMessage, targetFilePath, targetFileName, callback);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				remove(ywMessage.getMessageBody().getContent());
			}
		}
		
	}
	
	private class LoadFileThread extends Thread {
		
		private String url = null;
		private String targetFilePath = null;
		private String targetFileName = null; 
		private IWxCallback callback = null;
		
		
		public LoadFileThread(String url, String targetFilePath, String targetFileName, IWxCallback callback) {
			this.url = url;
			this.targetFilePath = targetFilePath;
			this.targetFileName = targetFileName;
			this.callback = callback;
		}
		
		public void run() {
			try {
				// Removes the url key whether the download call returned normally or threw.
				ywFileManager.downloadFile(url, targetFilePath, targetFileName, callback);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				remove(url);
			}
		}
		
	}

}
