/*
 * Shows a guide's album list. It reuses a list passed in through the intent when one is present,
 * and otherwise fetches the list from the server by guide id. initData must fill guideId and
 * userAlbumListBean before setViewData decides whether to request data. Each reply either replaces
 * the list and redraws it or shows the server's message. Opening an album starts
 * AlbumPhotoActivity with the album and its name as the screen title.
 */
package com.fendatro.tourist.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dalnotra.util.T;
import com.fendatro.base.album.BaseAlbumListActivity;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.constant.FendatroUrl;

import org.apache.http.Header;

public class AlbumListActivity extends BaseAlbumListActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extras read by initData: the guide id string and a serialized GuideAlbumListBean.
     */
    public static final String INTENT_KEY_GUIDE_ID = "AlbumListActivity.INTENT_KEY_GUIDE_ID";
    public static final String INTENT_KEY_ALBUM_LIST_BEAN = "AlbumListActivity.INTENT_KEY_ALBUM_LIST_BEAN";
    private String guideId;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
            userAlbumListBean = (GuideAlbumListBean) getIntent().getSerializableExtra(INTENT_KEY_ALBUM_LIST_BEAN);
        }
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // A list passed in by the caller skips the network request entirely.
        if (userAlbumListBean == null) {
            getAlbumList();
        }
    }

    @Override
    protected void startAlbumPhotoScreen(GuideAlbumItemBean albumItem) {
        Intent intent = new Intent(this, AlbumPhotoActivity.class);
        // Extra keys are literal strings that the target screen is expected to read.
        intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", albumItem);
        intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", albumItem.getAl_name());
        startActivity(intent);
    }

    @Override
    protected void getAlbumList() {
        // The guide id is passed as the request argument, and the handler is told to show a
        // progress message while loading.
        HttpManager.get(AlbumListActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_GUIDE_ALBUM_LIST),
                guideId,
                new FendatroHttpResponseHandler(AlbumListActivity.this, true,
                        "获取相册中") {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and failure alike, so the refresh spinner stops and
                        // isRefresh is reset in both cases.
                        swipeLayout.setRefreshing(isRefresh = false);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        GuideAlbumListBean temp = (GuideAlbumListBean) FendatroParse.getParseObjectListBean(responseBody,
                                GuideAlbumListBean.class);

                        if (temp != null) {
                            if (temp.isSuccess()) {
                                // Only a successful parse replaces the list; on any failure the
                                // previous data stays on screen.
                                userAlbumListBean = temp;
                                refreshView();
                            } else {
                                temp.showMessageWithCode();
                            }
                        } else {
                            T.show(AlbumListActivity.this, "获取数据失败");
                        }
                    }
                });
    }
}
