/*
 * Hashes the UTF-8 bytes of a string with MD5 into a 32-character lowercase hex string.
 */
package com.dalnotra.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class AbMd5 {

	/** 小写十六进制MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps negative bytes to 0..255, so each byte gives exactly two hex
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
