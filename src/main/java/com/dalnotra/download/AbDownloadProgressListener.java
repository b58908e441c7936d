package com.dalnotra.download;

/**
 * 下载进度监听，在下载线程中回调
 */
public interface AbDownloadProgressListener {
	/** @param size 已下载的字节数 */
	void onDownloadSize(long size);
}
