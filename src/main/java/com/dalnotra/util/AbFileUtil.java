/*
 * File helpers for checking whether external storage is mounted, deleting recursively, reading and
 * writing whole files as byte arrays, copying streams into files, and getting a file name or
 * content length from a URL through SyncHttp.
 */
package com.dalnotra.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件工具类
 */
public class AbFileUtil {

	/** SD卡是否可用 */
	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 删除文件或目录（递归） */
	public static void delete(File file) {
		if (file == null || !file.exists())
			return;
		// listFiles returns null for a plain file, so plain files go straight to delete.
		// Directories are emptied first because File.delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				delete(f);
			}
		}
		file.delete();
	}

	/** 从url中获取文件名 */
	public static String getFileNameFromUrl(String url) {
		String path = url;
		// The query string is dropped before the last path segment is taken. For example,
		// a/b.png?x=1 gives b.png.
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 获取网络文件的大小，失败返回0 */
	public static int getContentLengthFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = SyncHttp.httpGetConn(url);
			// Only the headers are read. getContentLength gives -1 when the server sends no
			// length, and any failure gives 0.
			return conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		// writeStream closes the input stream after copying.
		writeStream(new FileInputStream(src), dst);
	}

	/** 读取文件内容，文件不存在返回null */
	public static byte[] getByteArrayFromSD(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		try {
			InputStream is = new FileInputStream(file);
			try {
				return ConvertUtil.is2Bytes(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 写入文件，create为true时创建不存在的目录 */
	public static void writeByteArrayToSD(String path, byte[] data, boolean create) {
		File file = new File(path);
		// Parent directories are created only on request. Otherwise writing into a missing
		// directory fails and writeBytes2File returns false.
		if (create && file.getParentFile() != null)
			file.getParentFile().mkdirs();
		writeBytes2File(data, file);
	}

	public static boolean writeBytes2File(byte[] data, File file) {
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(data);
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把输入流写入文件，写完关闭输入流 */
	public static void writeStream(InputStream is, File dst) throws IOException {
		try {
			// The nested finally blocks close the output and then the input, so the input is
			// closed even if opening the output file fails.
			OutputStream os = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
