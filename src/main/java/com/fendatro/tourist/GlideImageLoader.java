/*
 * Adapts Glide to the UnicornImageLoader interface. Each request loads a bitmap asynchronously and
 * reports success or failure to the given listener. The synchronous variant returns null.
 */
package com.fendatro.tourist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼使用的Glide图片加载器
 */
public class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        // Stores the application context, so the loader never keeps an activity alive and each
        // Glide request follows the application lifecycle.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // A width or height of zero or less makes both sizes fall back to the original image size;
        // for example, 0 by 200 loads full size.
        if (width <= 0 || height <= 0) {
            width = Target.SIZE_ORIGINAL;
            height = Target.SIZE_ORIGINAL;
        }
        Glide.with(context).load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null listener is accepted, and the loaded bitmap is then dropped.
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The failure exception is passed on unchanged.
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String url, int width, int height) {
        return null;
    }
}
