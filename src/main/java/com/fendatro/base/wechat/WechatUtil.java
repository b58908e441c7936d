/*
 * Converts a bitmap into PNG bytes for use as a share thumbnail, and can recycle the bitmap
 * afterwards.
 */
package com.fendatro.base.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WechatUtil {

	/**
	 * 图片转PNG字节（分享缩略图）
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens only after compress has written the bytes, so the returned array
			// stays valid.
			bitmap.recycle();
		}
		return output.toByteArray();
	}
}
