/*
 * Turns a Uri returned by the gallery into a filesystem path. file: Uris give their path directly.
 * Media-provider document Uris are resolved by id against the external images table. Any other Uri
 * is queried for its DATA column, and null comes back when nothing is found.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册返回的Uri转为文件路径
 */
public class ChooseImageUtil {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 媒体文档，id 形如 image:123
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Keeps the part after the colon as the row id, e.g. image:123 gives 123, and uses
				// it as the _ID selection argument.
				String id = DocumentsContract.getDocumentId(uri).split(":")[1];
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
			}
		}
		// This fallback also covers document Uris from other providers, which are queried
		// directly.
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * Reads the DATA column of the first row. Returns null when the query gives no cursor or no
	 * rows, and always closes the cursor.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
