/*
 * Plugs into Universal Image Loader as its downloader, changing only the timeouts passed to
 * BaseImageDownloader.
 */
package com.dalnotra.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片下载器（连接超时5秒，读取超时20秒）
 */
public class FinalImageDownLoader extends BaseImageDownloader {

	public FinalImageDownLoader(Context context) {
		super(context, 5 * 1000, 20 * 1000);
	}
}
