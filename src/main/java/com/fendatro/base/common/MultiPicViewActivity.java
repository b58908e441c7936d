/*
 * Shows a swipeable full-screen pager of zoomable images taken from a serializable list in the
 * intent extra "img", opening at the page given by "index". initData reads both extras and builds
 * one set of image-loading options shared by every page. initView attaches the adapter and a
 * circle indicator, and setViewData jumps to the start page. Each page inflates a PhotoView, loads
 * that item's big image URL through BitmapHelper while a pre-load view is shown, and a tap on the
 * photo closes the activity.
 */
package com.fendatro.base.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnotra.widget.viewpager.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MultiPicViewActivity extends FendatroBaseActivity {

	public static final String TAG = MultiPicViewActivity.class.getSimpleName();
	private PhotoViewPager mViewPager = null;// 滚动的ViewPager
	private List<ImageItemBean> imgs = null;// 要显示的图片
	private CirclePageIndicator mIndicator = null;// 页面指示器
	/**
	 * Start page, which defaults to 0 when the extra is absent.
	 */
	private int index = 0;
	private DisplayImageOptions options;// ImageLoader的图片加载配置
	@Override
	public void loadXml() {
		setTheme(R.style.Activity_translucent);
		setContentView(R.layout.activity_mul_photoview);
	}

	/**
	 * The options cache images in memory and on disc, so swiping back to a page can reuse the
	 * image. They use RGB_565 to use less memory per pixel than ARGB_8888, draw the same
	 * placeholder for an empty URI and for a failure, and fade each image in over 300 ms.
	 */
	@Override
	public void initData(Bundle paramBundle) {
		index = getIntent().getIntExtra("index", 0);
		imgs = (List<ImageItemBean>) getIntent().getSerializableExtra("img");
		// An absent or empty list closes the viewer.
		if (imgs == null || imgs.size() == 0) {
			finish();
		}
		//初始化ImageLoader的图片加载配置
		options = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.image_loading_defult_discover)
				.showImageOnFail(R.drawable.image_loading_defult_discover)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		
	}

	@Override
	public void initView() {
		mViewPager = (PhotoViewPager) findViewById(R.id.viewPager);
		// The indicator reads its page count from the pager's adapter, so the adapter is attached
		// first.
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(this.mViewPager);
		mIndicator.setFillColor(Color.rgb(0, 0, 255));
		// With one image or none there is nothing to page between, so the dots are hidden.
		if (this.mPagerAdapter.getCount() <= 1) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setViewData() {
		// ViewPager clamps the item to the valid range. For example, index 5 with three images
		// opens the last page.
		mViewPager.setCurrentItem(index);
	}

	// 适配器
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 这个方法用来实例化页卡
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater layoutInflater = LayoutInflater.from(MultiPicViewActivity.this);
			// Inflated without attaching to the container; the view is added explicitly below.
			View view = layoutInflater.inflate(
					R.layout.item_gesture_image_view, container, false);
			
			final View preLoadView = view
					.findViewById(R.id.pre_load);
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.image);
			// Guards against a position beyond the list; such a page is left with no image.
			if (position < imgs.size()) {
				photoView.setTag(imgs.get(position).getBigImageUrl());
				loadImag(preLoadView, photoView, imgs.get(position)
						.getBigImageUrl());
			}
			// A single tap anywhere on the photo dismisses the whole viewer.
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					finish();
				}
			});
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public int getCount() {
			// Null-safe, so an adapter queried before the list is loaded reports zero pages.
			return imgs == null ? 0 : imgs.size();
		}

		// 销毁页卡
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// progressBar receives the page's pre-load view. The four callbacks toggle its visibility
		// and the photo's scale type and enabled state around the load.
		private void loadImag(final View progressBar,
				final ImageView imageView, String imgUrl) {
			BitmapHelper.getInstance().displayImage(imgUrl, imageView, options, new SimpleImageLoadingListener() {
				// While loading, the photo is disabled so it does not react to input, and the
				// pre-load view is shown.
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					progressBar.setVisibility(View.VISIBLE);
					((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setEnabled(false);
				};

				// On failure the placeholder is drawn centred at its own size rather than
				// stretched, and the photo is enabled again.
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					progressBar.setVisibility(View.GONE);
					((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
					view.setEnabled(true);
				};

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					progressBar.setVisibility(View.GONE);
					((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
					view.setEnabled(true);
				}

				// On success FIT_CENTER scales the whole picture into the page.
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					progressBar.setVisibility(View.GONE);
					((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setEnabled(true);
				};
			});
		}

	};

}
