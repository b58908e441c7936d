/*
 * Static helpers for preparing photos before upload and for reusing them afterwards.
 * compressRotateImage downsamples a file so that its longest side is at most MAX_SIDE, rotates it
 * upright from its EXIF orientation and writes it as JPEG through saveBitmap2JPG.
 * changeImageFileWithUrl copies an uploaded file into the image cache under the name BitmapHelper
 * derives from the URL.
 */
package com.fendatro.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dalnotra.util.AbFileUtil;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：压缩、旋转、保存、放入图片缓存
 */
public class BitmapUtils {
	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 按拍摄方向旋转并缩小（最长边不超过MAX_SIDE），以JPEG保存到 dst
	 */
	public static void compressRotateImage(String src, String dst) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		options.inSampleSize = 1;
		// The sample size doubles until the longest side fits. For example, with 4000x3000, 4000/1
		// and 4000/2 = 2000 both exceed 1280, but 4000/4 = 1000 does not, so inSampleSize is 4 and
		// the result is about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// If the file cannot be decoded, nothing is written to dst.
		if (bitmap == null) {
			return;
		}
		int degree = 0;
		try {
			// Only the three plain rotations are handled. Mirrored or unknown orientations keep
			// degree at 0.
			switch (new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The rotated copy is a new bitmap, so the original is recycled right after to free
			// its memory.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			recycle(bitmap);
			bitmap = rotated;
		}
		// Saves at JPEG quality 80. The returned file, or null on failure, is not checked here.
		saveBitmap2JPG(bitmap, dst, 80);
		recycle(bitmap);
	}

	/**
	 * 把已上传的本地图片复制到图片缓存中（文件名为该url的缓存名），显示该url时不再下载
	 */
	public static boolean changeImageFileWithUrl(File localFile, String url) {
		// The copy is named by BitmapHelper's cache name for the URL, inside the default image
		// folder, so a later display of that URL finds the file.
		File cacheFile = new File(FendatroConstant.DEFAULT_IMAGE_FULL_PATH, BitmapHelper.getInstance().getMd5Name(url));
		// Creates the cache folder if it does not exist yet, so the copy can be written.
		cacheFile.getParentFile().mkdirs();
		try {
			AbFileUtil.copyFile(localFile, cacheFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap decodeFileAsBitmap(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 以JPEG保存，失败返回null
	 */
	public static File saveBitmap2JPG(Bitmap bitmap, String path, int quality) {
		// Parent folders are created first. The stream is closed in finally on every path. The
		// file is returned only when compress reports success.
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void recycle(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so calling it twice is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}
}
