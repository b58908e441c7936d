/*
 * Wraps AbMd5.MD5 so callers can hash a string through this class.
 */
package com.fendatro.base.utils;

import com.dalnotra.util.AbMd5;

/**
 * MD5（与 com.dalnotra.util.AbMd5 同一实现）
 */
public class MD5Utils {

	/** 小写十六进制MD5 */
	public static String genMD5String(String str) {
		return AbMd5.MD5(str);
	}
}
