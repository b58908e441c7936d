/*
 * Stores byte arrays on disk under the app cache directory, one file per key named by the key's
 * MD5. Each file starts with a 12-byte header, the save time in milliseconds and a lifetime in
 * seconds, followed by the data; getAsBinary checks the header against both the saved lifetime and
 * this instance's limit and deletes stale files. put and getAsBinary are synchronized per
 * instance, and get builds a new instance on each call.
 */
package com.dalnotra.app;

import android.content.Context;

import com.dalnotra.util.AbMd5;
import com.dalnotra.util.ConvertUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存：每个key一个文件（文件名为key的MD5），文件头记录保存时间和有效期（秒）
 */
public class ACache {
	/** 默认缓存时间（秒） */
	public static int cacheTime = 24 * 60 * 60;

	private final File cacheDir;
	/** 读取时允许的最长缓存时间（秒） */
	private int mCacheTime = cacheTime;

	private ACache(File dir) {
		cacheDir = dir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * Applies to reads only; files keep the lifetime given to put.
	 */
	public void setCacheTime(int seconds) {
		mCacheTime = seconds;
	}

	public synchronized void put(String key, byte[] value, int saveTime) {
		File file = new File(cacheDir, AbMd5.MD5(key));
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeLong(System.currentTimeMillis());
				out.writeInt(saveTime);
				out.write(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed so a later read does not meet a bad header or cut
			// data.
			file.delete();
		}
	}

	/** 没有或已过期返回null（过期的文件会被删除） */
	public synchronized byte[] getAsBinary(String key) {
		File file = new File(cacheDir, AbMd5.MD5(key));
		if (!file.exists())
			return null;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long age = System.currentTimeMillis() - in.readLong();
				int saveTime = in.readInt();
				// The shorter lifetime wins: saveTime 3600 with mCacheTime 86400 expires the entry
				// after 3,600,000 ms. The multiply is done in long, so large values do not
				// overflow; a negative lifetime makes the entry always stale.
				if (age > Math.min(saveTime, mCacheTime) * 1000L) {
					file.delete();
					return null;
				}
				// Everything after the header is returned as the value.
				return ConvertUtil.is2Bytes(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
