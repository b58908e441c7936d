/*
 * Prepares a DownFile for download and starts an AbDownloadThread for it. download fills a default
 * path, saves a record when none exists for the URL and lowers downLength to the local file's size
 * before starting the thread; setFlag stops or allows the download, both here and in a running
 * thread.
 */
package com.dalnotra.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件下载器：支持断点续传，进度保存在DownFileDao中
 */
public class AbFileDownloader {
	private Context context;
	private DownFile file;
	private AbDownloadThread thread;
	private boolean flag = true;

	/**
	 * @param threadNum 下载线程数（目前只用一个线程）
	 */
	public AbFileDownloader(Context context, DownFile file, int threadNum) {
		this.context = context;
		this.file = file;
	}

	/**
	 * 开始下载（在后台线程中进行），保存路径写回file.setDownPath
	 */
	public void download(AbDownloadProgressListener listener) throws Exception {
		if (file.getDownPath() == null || file.getDownPath().length() == 0) {
			// The default path is a download folder on external storage, with the file named name
			// plus suffix.
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			file.setDownPath(new File(dir, file.getName() + file.getSuffix()).getAbsolutePath());
		}
		DownFileDao dao = DownFileDao.getInstance(context);
		if (dao.getDownFileByUrl(file.getDownUrl()) == null) {
			dao.save(file);
		}
		// 本地文件比记录短（或被删除）时从实际长度继续
		long localLength = new File(file.getDownPath()).length();
		// Example: a record of 5 MB with 3 MB on disk resumes at 3 MB; a missing file has length
		// 0, so it starts over.
		if (file.getDownLength() > localLength) {
			file.setDownLength(localLength);
		}
		// A setFlag(false) before download keeps the thread from starting.
		if (!flag) {
			return;
		}
		thread = new AbDownloadThread(dao, file, listener);
		thread.start();
	}

	/** false 停止下载 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		if (thread != null) {
			thread.setFlag(flag);
		}
	}

	public AbDownloadThread getThreads() {
		return thread;
	}
}
