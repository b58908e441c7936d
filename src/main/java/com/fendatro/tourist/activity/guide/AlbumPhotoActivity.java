/*
 * Shows the photos of one album in a pull-to-refresh grid, loading them page by page from the
 * server using the album's owner and album id. Each reply appends a page, or replaces the list
 * when the load mode is Refresh. Pull-up loading stays on only while fewer photos are held than
 * the server's total count. Tapping a photo opens a full-screen viewer at that photo's index
 * within all images.
 */
package com.fendatro.tourist.activity.guide;

import android.content.Intent;

import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.dalnotra.view.util.RefreshViewTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.album.BaseAlbumPhotoActivity;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.bean.GuidePhotoListBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class AlbumPhotoActivity extends BaseAlbumPhotoActivity {

    @Override
    public void onResultWithPicSelected(String path) {

    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_album_photo;
    }

    @Override
    public void initView() {
        // Both views are assigned here for the base class, whose refresh and grid code then use
        // them.
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_scrollview);
        gv = (NoScrollGridView) findViewById(R.id.album_photo_activity_photo_gv);
    }

    @Override
    public void onItemClick(GuidePhotoItemBean photoItem) {
        Intent intent = new Intent(this, MultiPicViewActivity.class);
        // The index is the photo's position in photoList; indexOf gives -1 if the item is not in
        // the list.
        intent.putExtra("index", photoList.indexOf(photoItem));
        // getImageItem is cast to Serializable to fit the intent extra.
        intent.putExtra("img", (Serializable) getImageItem());
        startActivity(intent);
    }

    @Override
    protected void getPhotoList() {
        // Requests page currentPage, which advances only after a successful, non-empty page.
        HttpManager.post(AlbumPhotoActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_GUIDE_PHOTO_LIST),
                FendatroParams.getAlbumPhotoListParams(albumItemBean.getUser_id(), albumItemBean.getAl_id(),
                        null, currentPage),
                new FendatroHttpResponseHandler(AlbumPhotoActivity.this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs on success and failure alike, so the pull indicator never stays
                        // spinning.
                        mScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        GuidePhotoListBean photoListBean = (GuidePhotoListBean) FendatroParse.getParseObjectListBean(responseBody,
                                GuidePhotoListBean.class);
                        if (photoListBean != null) {
                            if (photoListBean.isSuccess()) {
                                if (photoListBean.getCount() > 0) {
                                    List<GuidePhotoItemBean> temp = photoListBean.getResult();
                                    // In Refresh mode the old photos are dropped, and the refresh
                                    // time is saved under TAG and shown in the header.
                                    if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
                                        photoList.clear();
                                        String time = TimeUtil.getDateStringWithFormate("yyyy-MM-dd HH:mm:ss");
                                        RefreshViewTool.saveRefreshTime(AlbumPhotoActivity.this, TAG, time);
                                        mScrollView.getHeaderLayout().setLastUpdatedLabel(time);
                                    }
                                    photoList.addAll(temp);
                                    // Advanced after appending, so the next pull-up asks for the
                                    // following page.
                                    currentPage++;
                                    refreshView();

                                    // 还有未加载的图片时允许上拉加载更多
                                    if (photoList.size() < photoListBean.getCount()) {
                                        // For example, with a total count of 25 and 20 photos
                                        // held, pulling works from both ends; once the next page
                                        // brings the total to 25, only pull-down remains.
                                        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                } else {
                                    // With count 0 the list is cleared only in Refresh mode.
                                    if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
                                        photoList.clear();
                                    }
                                    refreshView();
                                }
                            } else {
                                // A failed result shows the server's message and leaves the
                                // current photos and paging state untouched.
                                photoListBean.showMessageWithCode();
                            }
                        } else {
                            showToast("数据加载失败");
                        }

                    }
                });
    }
}
