/*
 * Downloads one DownFile over HTTP into its local path, resuming from the saved downLength with a
 * Range request. Progress goes into the DownFile after each chunk, to the listener on this thread,
 * and to DownFileDao about every 512 KB and once more when run ends for any reason. Clearing the
 * flag stops the loop before the next read.
 */
package com.dalnotra.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import com.dalnotra.util.SyncHttp;

/**
 * 下载线程：从file.getDownLength()处续传到file.getDownPath()
 */
public class AbDownloadThread extends Thread {
	private DownFileDao dao;
	private DownFile file;
	private AbDownloadProgressListener listener;
	private volatile boolean flag = true;

	public AbDownloadThread(DownFileDao dao, DownFile file, AbDownloadProgressListener listener) {
		this.dao = dao;
		this.file = file;
		this.listener = listener;
	}

	/** false 停止下载 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			long start = file.getDownLength();
			conn = SyncHttp.httpGetConn(file.getDownUrl());
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			// 200 means the whole file is coming, so writing restarts at 0; any code other than
			// 200 or 206 ends the run.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持续传，从头下载
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return;
			}
			if (file.getTotalLength() <= 0) {
				// With a 206 reply the content length is what remains, so start 1000 and content
				// length 9000 give a total of 10000.
				file.setTotalLength(start + conn.getContentLength());
			}
			out = new RandomAccessFile(file.getDownPath(), "rw");
			// Truncates the file to start, dropping any bytes past it, and empties it when start
			// is 0.
			out.setLength(start);
			out.seek(start);
			InputStream is = conn.getInputStream();
			byte[] buf = new byte[8192];
			long downLength = start;
			long lastSave = 0;
			int len;
			// flag is checked before each read, so a stop takes effect after the current chunk.
			while (flag && (len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
				downLength += len;
				file.setDownLength(downLength);
				if (listener != null) {
					listener.onDownloadSize(downLength);
				}
				// lastSave starts at 0, so a resumed download already past 512 KB saves after its
				// first chunk; from 0 with full 8192-byte reads the first save comes at 532480
				// bytes.
				if (downLength - lastSave > 512 * 1024) {
					lastSave = downLength;
					dao.update(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on completion, error, stop and early return, so the stored record always gets
			// the latest downLength.
			dao.update(file);
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
