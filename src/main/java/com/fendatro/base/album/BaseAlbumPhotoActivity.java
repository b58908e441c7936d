/*
 * Shows the photos of one album in a non-scrolling grid inside a pull-to-refresh scroll view;
 * subclasses supply the layout, bind gv and mScrollView, and fetch pages into photoList through
 * getPhotoList. A pull down resets currentPage to 0 and sets Refresh mode, and a pull up sets
 * LoadMore mode; both then call getPhotoList. The edit flag and the album bean come from the
 * starting intent. In edit mode refreshView keeps one empty "add photo" placeholder at index 0,
 * and getImageItem turns the real photos into image URLs for viewing.
 */
package com.fendatro.base.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.dalnotra.view.util.RefreshViewTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.album.adapter.AlbumPhotoGridviewAdapter;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册内图片列表界面
 *
 */
public abstract class BaseAlbumPhotoActivity extends FendatroBasePictureActivity {

	/**
	 * Intent extra key under which the album bean arrives as a Serializable.
	 */
	public static final String INTENT_KEY_ALBUM_ITEM_BEAN = "AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN";

	/**
	 * Also used as the key for the last-refreshed time shown in the pull header.
	 */
	protected String TAG = BaseAlbumPhotoActivity.class.getSimpleName();

	protected boolean isEdited = false;

	/**
	 * Page index for getPhotoList; this class only resets it to 0 on a pull down, so advancing it
	 * is left to subclasses.
	 */
	protected int currentPage = 0;

	/**
	 * 传递过来的参数
	 */
	protected GuideAlbumItemBean albumItemBean;

	/**
	 * 数据
	 */
	protected List<GuidePhotoItemBean> photoList;

	/**
	 * gv 列表
	 */
	protected NoScrollGridView gv;

	/**
	 * 滚动控件
	 */
	protected PullToRefreshScrollView mScrollView;

	protected AlbumPhotoGridviewAdapter adapter;

	@Override
	public void loadXml() {

		setAbContentView(requestLayout());
	}

	@Override
	public void initData(Bundle paramBundle) {

		if (getIntent() != null) {
			// The same "op_flag" extra as the album list controls whether the photo adapter is
			// editable.
			isEdited = getIntent().getBooleanExtra("op_flag", false);
			albumItemBean = (GuideAlbumItemBean) getIntent().getSerializableExtra(INTENT_KEY_ALBUM_ITEM_BEAN);
		}

		// String concatenation turns a missing title extra into "相册-null".
		initTitle("相册-" + getIntent().getStringExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE"));

		// 设置相册标题滚动
		getAbTitleBar().getTitleTextButton().setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A marquee only scrolls on a single-line view that is focusable and focused, so these
		// calls go with the ellipsize setting.
		getAbTitleBar().getTitleTextButton().setSingleLine(true);
		getAbTitleBar().getTitleTextButton().setFocusable(true);
		getAbTitleBar().getTitleTextButton().setFocusableInTouchMode(true);

		// 初始化数据
		photoList = new ArrayList<GuidePhotoItemBean>();
		adapter = new AlbumPhotoGridviewAdapter(BaseAlbumPhotoActivity.this, photoList, isEdited);
	}

	@Override
	public void setViewData() {

		// gv and mScrollView are never assigned in this class; a subclass must set them before
		// setViewData, or these calls throw a NullPointerException.
		gv.setAdapter(adapter);
		// Only pulling from the start is enabled here, so the pull-up callback fires only if a
		// subclass changes the mode.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView.getHeaderLayout().setLastUpdatedLabel(RefreshViewTool.getRefreshTime(BaseAlbumPhotoActivity.this, TAG));

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage = 0;
				curLoadDataMode = FendatroBaseActivity.LoadMode.Refresh;
				getPhotoList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				curLoadDataMode = FendatroBaseActivity.LoadMode.LoadMore;
				getPhotoList();
			}
		});

		// Switches the view into its refreshing state 150 ms after setup rather than at once.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 150);

	}

	/**
	 * 下载相册图片
	 */
	protected abstract void getPhotoList();

	/**
	 * 获取layout文件
	 *
	 * @return
	 */
	protected abstract int requestLayout();

	public abstract void onItemClick(GuidePhotoItemBean photoItemBean);

	/**
	 * Empty default; subclasses that allow deletion override it.
	 */
	public void deletePhoto(GuidePhotoItemBean photoItemBean) {

	}

	protected void refreshView() {

		// With photoList [P(al_id "5")] the first call gives [add, P], and a second call sees the
		// empty al_id at index 0 and adds nothing.
		if (isEdited) {

			GuidePhotoItemBean addPhotoPlaceholder = new GuidePhotoItemBean();
			// The add placeholder goes at index 0 in edit mode. It is prepended only when index 0
			// does not already hold one.
			if (photoList.isEmpty() || !AbStrUtil.isEmpty(photoList.get(0).getAl_id())) {
				photoList.add(0, addPhotoPlaceholder);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null when photoList is null; otherwise it skips placeholders, so in edit mode each
	 * index is one lower than in photoList.
	 */
	protected List<ImageItemBean> getImageItem() {

		List<ImageItemBean> temp = null;
		if (null != photoList) {
			temp = new ArrayList<ImageItemBean>();
			for (GuidePhotoItemBean guidePhotoItemBean : photoList) {
				if (!AbStrUtil.isEmpty(guidePhotoItemBean.getAl_id())) {
					ImageItemBean item = new ImageItemBean();

					// The file name is pt_id, a dot, then pt_type, for example "12" and "jpg" give
					// getPicUrl("12.jpg").
					item.setBigImageUrl(FendatroBaseUrl.getPicUrl(guidePhotoItemBean.getPt_id() + "." + guidePhotoItemBean.getPt_type()));
					temp.add(item);
				}
			}
		}

		return temp;
	}
}
