/*
 * Reads a stream to its end into a byte array in 8 KB chunks. The stream is not closed here, so
 * the caller must close it.
 */
package com.dalnotra.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据转换工具类
 */
public class ConvertUtil {

	/** 读出输入流的全部内容 */
	public static byte[] is2Bytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
