/*
 * Wraps one shared Universal Image Loader instance behind a singleton helper and provides preset
 * display options for avatars, small pictures, large pictures and card heads. The first
 * constructor call creates the disk cache folder and configures the loader once, with an MD5-named
 * unlimited disk cache, the project's downloader and picBigOptions as the library-wide default.
 * Every display and load method forwards to that shared loader. The display overloads that take no
 * options or listener use this helper's defaultOption and loadingListener. Cache clearing and
 * lifecycle methods also pass through, and clearAnimateMemory resets the fade-in listener's record
 * of already shown images.
 */
package com.fendatro.base.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalnotra.imageloader.FinalImageDownLoader;
import com.dalnotra.listner.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.lib.R;

import java.io.File;

public class BitmapHelper {
	
	/**
	 * Held instance; init replaces it, and getInstance creates one only while it is still null.
	 */
	private static BitmapHelper unique = null;
	
	/**
	 * Static and shared by every helper instance, so it is configured only by the first
	 * constructor call; later instances reuse it unchanged.
	 */
	private static ImageLoader imageLoader = null;
	// MD5算法文件名存储格式
	private static FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
	
	/**
	 * The four cached presets differ only in their placeholder drawable, which is shown while
	 * loading, for an empty uri and on failure. RGB_565 uses 2 bytes per pixel instead of 4, so a
	 * 1000x1000 image takes about 2 MB rather than 4 MB.
	 */
	public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			// CacheOn内存，CacheOn本地
			.cacheInMemory(true).cacheOnDisk(true)
					      // 加载图片前重置该view
					     .resetViewBeforeLoading(false)
					     .considerExifParams(true)
					     .imageScaleType(ImageScaleType.EXACTLY)
					     .bitmapConfig(Bitmap.Config.RGB_565)
					     .showImageForEmptyUri(R.drawable.default_head)
					     .showImageOnFail(R.drawable.default_head)
					     .showImageOnLoading(R.drawable.default_head)
					     .build();

	public static final DisplayImageOptions picSmallOptions = new DisplayImageOptions.Builder()
					     // CacheOn内存，CacheOn本地
					     .cacheInMemory(true)
					     .cacheOnDisk(true)
					     // 加载图片前重置该view
					     .resetViewBeforeLoading(false)
					     .considerExifParams(true)
					     .imageScaleType(ImageScaleType.EXACTLY)
					     .bitmapConfig(Bitmap.Config.RGB_565)
					     .showImageForEmptyUri(R.drawable.image_loading_empty)
					     .showImageOnFail(R.drawable.image_loading_empty)
					     .showImageOnLoading(R.drawable.image_loading_empty)
					     .build();
	
	public static final DisplayImageOptions picBigOptions = new DisplayImageOptions.Builder()
					     // CacheOn内存，CacheOn本地
					     .cacheInMemory(true)
					     .cacheOnDisk(true)
					     // 加载图片前重置该view
					     .resetViewBeforeLoading(false)
					     .considerExifParams(true)
					     .imageScaleType(ImageScaleType.EXACTLY)
					     .bitmapConfig(Bitmap.Config.RGB_565)
					     .showImageForEmptyUri(R.drawable.image_loading_defult_discover)
					     .showImageOnFail(R.drawable.image_loading_defult_discover)
					     .showImageOnLoading(R.drawable.image_loading_defult_discover)
					     .build();
	
	/**
	 * Same as picBigOptions but with no memory or disk caching, and it clears the view before each
	 * load, so an old image never shows through while the new one downloads.
	 */
	public static final DisplayImageOptions picBigOptionsNoCache = new DisplayImageOptions.Builder()
					     // CacheOn内存，CacheOn本地
					     .cacheInMemory(false)
					     .cacheOnDisk(false)
					     // 加载图片前重置该view
					     .resetViewBeforeLoading(true)
					     .considerExifParams(true)
					     .imageScaleType(ImageScaleType.EXACTLY)
					     .bitmapConfig(Bitmap.Config.RGB_565)
					     .showImageForEmptyUri(R.drawable.image_loading_defult_discover)
					     .showImageOnFail(R.drawable.image_loading_defult_discover)
					     .showImageOnLoading(R.drawable.image_loading_defult_discover)
					     .build();

	public static final DisplayImageOptions fendatroCardHeadOptions = new DisplayImageOptions.Builder()
					     // CacheOn内存，CacheOn本地
					     .cacheInMemory(true)
					     .cacheOnDisk(true)
					     // 加载图片前重置该view
					     .resetViewBeforeLoading(false)
					     .considerExifParams(true)
					     .imageScaleType(ImageScaleType.EXACTLY)
					     .bitmapConfig(Bitmap.Config.RGB_565)
					     .showImageForEmptyUri(R.drawable.icon_people_passport)
					     .showImageOnFail(R.drawable.icon_people_passport)
					     .showImageOnLoading(R.drawable.icon_people_passport)
					     .build();
	
	
	/**
	 * Used by the display overloads that take no listener; clearAnimateMemory only acts while this
	 * is still an AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	
	/**
	 * Read by the configuration in the constructor, and field initializers run before the
	 * constructor body, so the loader's library-wide default is picBigOptions.
	 */
	private DisplayImageOptions defaultOption = picBigOptions;
	
	/**
	 * Builds a helper on FendatroBaseApp's context when init was not called first.
	 */
	public static BitmapHelper getInstance() {
		if (unique == null) {
			unique = new BitmapHelper();
		}
		return unique;
	}
	
	public static void init(Application app) {
		// Always builds a new helper, but the shared loader is left as already configured if an
		// earlier instance exists.
		unique = new BitmapHelper(app);
	}
	
	public BitmapHelper() {
		this(FendatroBaseApp.getInstance());
	}
	
	public BitmapHelper(Context context) {
		// The folder is created before the disk cache is built on the same path.
		File imageCacheFile = new File(FendatroConstant.DEFAULT_IMAGE_FULL_PATH);
		if (!imageCacheFile.exists()) {
			imageCacheFile.mkdirs();
		}
		
		// Guards the one-time setup; ImageLoader.getInstance returns the library's process-wide
		// singleton, which must be initialised before any display call.
		if (imageLoader == null) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					// 自定义缓存文件名存储格式(MD5)
					.diskCacheFileNameGenerator(fileNameGenerator)
					// 单独自定义目录
					.diskCache(new UnlimitedDiskCache(new File(FendatroConstant.DEFAULT_IMAGE_FULL_PATH), null, fileNameGenerator))
					// 统一默认的Option
					.defaultDisplayImageOptions(defaultOption)
					// 最多保存的图片数
					.diskCacheFileCount(299)
					// 图片解码工具
					.imageDecoder(new BaseImageDecoder(true))
					// 图片下载工具
					.imageDownloader(new FinalImageDownLoader(context))
					.build();
			// Initialize ImageLoader with config.
			L.writeLogs(false);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}
	
	public void displayImage(String url, ImageView iv) {
		// Uses the current defaultOption, so a value passed to setOptions applies here but not to
		// the configured library default.
		imageLoader.displayImage(url, iv, defaultOption, loadingListener, null);
	}
	
	public void displayImage(String url, ImageAware imageAware) {
		imageLoader.displayImage(url, imageAware, defaultOption, loadingListener, null);
	}
	
	public void displayImage(String url, ImageView iv, DisplayImageOptions options) {
		imageLoader.displayImage(url, iv, options, loadingListener, null);
	}
	
	public void displayImage(String url, ImageAware imageAware, DisplayImageOptions options) {
		imageLoader.displayImage(url, imageAware, options, loadingListener, null);
	}
	
	public void displayImage(String url, ImageView iv, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
		imageLoader.displayImage(url, iv, options, imageLoadingListener, null);
	}
	
	public void displayImage(String url, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
		imageLoader.displayImage(url, imageAware, options, imageLoadingListener, null);
	}
	
	public void displayImage(String url, ImageView iv, DisplayImageOptions options, ImageLoadingListener loadingListener, ImageLoadingProgressListener loadingProgressListener) {
		imageLoader.displayImage(url, iv, options, loadingListener, loadingProgressListener);
	}
	
	public void displayImage(String url, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener loadingListener, ImageLoadingProgressListener loadingProgressListener) {
		imageLoader.displayImage(url, imageAware, options, loadingListener, loadingProgressListener);
	}
	
	/**
	 * Without options the library falls back to its configured default, picBigOptions, and not to
	 * setOptions' value; the bitmap arrives through the listener and is bound to no view.
	 */
	public void loadImage(String uri, ImageLoadingListener listener) {
		imageLoader.loadImage(uri, listener);
	}
	
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.loadImage(uri, options, listener);
	}
	
	public void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
		imageLoader.loadImage(uri, targetImageSize, listener);
	}
	
	public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.loadImage(uri, targetImageSize, options, listener);
	}
	
	public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		imageLoader.loadImage(uri, targetImageSize, options, listener, progressListener);
	}
	
	/**
	 * Blocks the calling thread until the image has been fetched and decoded.
	 */
	public Bitmap loadImageSync(String url) {
		return imageLoader.loadImageSync(url);
	}
	
	/**
	 * 获取文件名存储方式
	 * @return
	 */
	public FileNameGenerator getFileNameGenerator() {
		return fileNameGenerator;
	}
	
	/**
	 * 获取UIL中对应网址url的md5文件名
	 * @param fullUrl 完整的网址
	 * @return
	 */
	public String getMd5Name(String fullUrl) {
		// Gives the file name under which the disk cache stores that url's image in
		// DEFAULT_IMAGE_FULL_PATH.
		return fileNameGenerator.generate(fullUrl);
	}
	
	// 外部动态配置
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * 设置loader显示Options
	 * @param displayImageOptions
	 */
	public void setOptions(DisplayImageOptions displayImageOptions) {
		// Affects only the display overloads that take no options.
		defaultOption = displayImageOptions;
	}
	
	public DisplayImageOptions getOptions() {
		return defaultOption;
	}
	
	public void setImageLoadingListener(ImageLoadingListener loadingListener) {
		// Replacing the listener with another type makes clearAnimateMemory a no-op.
		this.loadingListener = loadingListener;
	}
	
	public ImageLoadingListener getAnimateFirstListener() {
		return loadingListener;
	}
	
	public void resume() {
		getImageLoader().resume();
	}
	
	public void pause() {
		getImageLoader().pause();
	}
	
	public void stop() {
		getImageLoader().stop();
	}
	
	public void destroy() {
		getImageLoader().destroy();
	}
	
	/**
	 * 清除AnimateFirstDisplayListener的内存缓存displayedImages
	 */
	public void clearAnimateMemory() {
		if (loadingListener instanceof AnimateFirstDisplayListener) {
			AnimateFirstDisplayListener listener = (AnimateFirstDisplayListener) loadingListener;
			listener.clear();
		}
	}
	
	/**
	 * 清除本地图片缓存
	 */
	public void clearDiskCache() {
		// Also clears the fade-in record, so images that have to be downloaded again fade in
		// again.
		getImageLoader().clearDiskCache();
		clearAnimateMemory();
	}
	
	/**
	 * 清除内存缓存，不会清除AnimateFirstDisplayListener的内存缓存displayedImages
	 * 注意：在随后在适当的地方调用clearAnimateMemory()方法
	 */
	public void clearMemoryCache() {
		getImageLoader().clearMemoryCache();
	}
	
}
