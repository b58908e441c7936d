/*
 * Fades in an image the first time its URI finishes loading into an ImageView. Later loads of the
 * same URI appear without animation.
 */
package com.dalnotra.listner;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Static, so the record of shown URIs is shared by all listener instances and kept until clear
	 * is called.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView) {
			if (!displayedImages.contains(imageUri)) {
				// The fade lasts 500 ms.
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	/** 清除已显示图片的记录 */
	public void clear() {
		displayedImages.clear();
	}
}
