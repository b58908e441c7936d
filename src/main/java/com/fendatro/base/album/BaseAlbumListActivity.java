/*
 * Shows the user's albums in a grid with swipe-to-refresh, leaving the fetch and the opening of an
 * album to subclasses. initData creates the shared list and adapter and initView finds the views,
 * so both must run before setViewData, which wires them together and starts the first fetch.
 * Subclasses store the server result in userAlbumListBean and call refreshView, which rebuilds the
 * list and, in edit mode, appends an empty item that the adapter draws as an "add album" tile.
 * Tapping that tile asks for a name; a successful create inserts the new album before the tile and
 * opens it, and an OK result from the photo screen reloads the list.
 */
package com.fendatro.base.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.album.adapter.AlbumListGridviewAdapter;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 相册列表界面
 *
 */
public abstract class BaseAlbumListActivity extends FendatroBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code checked in onActivityResult; a result under this code reloads the album list
     * only with RESULT_OK and non-null data.
     */
    protected static final int REQUEST_CODE_VIEW_ALBUM_PHOTO = 11;

    /**
     * While true, onRefresh starts no new fetch; onRefresh sets it, and nothing in this class sets
     * it back to false.
     */
    protected boolean isRefresh = false;

    /**
     * 数据
     */
    protected List<GuideAlbumItemBean> datas;

    /**
     * 刷新控件
     */
    protected SwipeRefreshLayout swipeLayout;

    /**
     * gridview 列表
     */
    private GridView albumGridView;

    protected AlbumListGridviewAdapter adapter;

    /**
     * Read from the "op_flag" extra; when true the list ends with an "add album" placeholder and
     * the adapter offers rename and delete.
     */
    protected boolean isEditAble = false;

    /**
     * Latest album list result; refreshView copies its results into datas, and while it or its
     * results are null only the placeholder (if any) is shown.
     */
    protected GuideAlbumListBean userAlbumListBean;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_album_list);
        initTitle(getString(R.string.personal_page_album));
    }

    @Override
    public void initData(Bundle bundle) {

        //判断是否可编辑
        isEditAble = getIntent().getBooleanExtra("op_flag", false);

        // The same list object is handed to the adapter, so the code changes it in place and calls
        // notifyDataSetChanged rather than replacing it.
        datas = new ArrayList<GuideAlbumItemBean>();
        adapter = new AlbumListGridviewAdapter(BaseAlbumListActivity.this, datas, isEditAble);
    }

    @Override
    public void initView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        albumGridView = (GridView) findViewById(R.id.album_list_activity_gridview);
    }

    @Override
    public void setViewData() {

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        //初始化Gridview
        albumGridView.setAdapter(adapter);
        // The adapter also sets its own click listener on each cell, which routes through
        // onItemClick(GuideAlbumItemBean) and handles the placeholder.
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuideAlbumItemBean selectedAlbumItem = datas.get(position);
                startAlbumPhotoScreen(selectedAlbumItem);
            }
        });

        //可编辑时在列表末尾加入"新建相册"项
        refreshView();
        // Runs after refreshView, so before any data arrives an editable screen already shows the
        // add tile.
        getAlbumList();
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Only a pull made while isRefresh is false triggers getAlbumList.
        if (!isRefresh) {
            isRefresh = true;
            getAlbumList();
        }
    }

    /**
     * 获取相册列表
     */
    protected abstract void getAlbumList();

    /**
     * An empty al_id marks the placeholder; it opens the name dialog only in edit mode, and every
     * other case opens the album screen.
     */
    public void onItemClick(GuideAlbumItemBean item) {

        if (AbStrUtil.isEmpty(item.getAl_id()) && isEditAble) {
            showInputDialog();
        } else {
            startAlbumPhotoScreen(item);
        }
    }

    /**
     * 查看相册
     */
    protected abstract void startAlbumPhotoScreen(GuideAlbumItemBean selectedAlbumItem);

    /**
     * 显示输入框对话框
     */
    private void showInputDialog() {

        // Built in code as the dialog body and final so the confirm listener can read its text.
        final EditText inputEditText = new EditText(BaseAlbumListActivity.this);
        inputEditText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        inputEditText.setPadding(10, 10, 10, 10);
        FendatroCustomDialog dialog = new FendatroCustomDialog(BaseAlbumListActivity.this);
        dialog.setTitleText("请输入相册名称").setCustomContent(inputEditText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The trimmed text is passed on as typed; no empty check happens here.
                        String albumName = inputEditText.getText().toString().trim();
                        addNewAlbum(albumName);
                    }
                }).setNegativeButton("取消", null);
        dialog.show();

    }

    public void refreshView() {
        // Clearing first means repeated calls rebuild the list instead of adding duplicates or a
        // second placeholder.
        datas.clear();
        if (null != userAlbumListBean && null != userAlbumListBean.getResults()) {
            datas.addAll(userAlbumListBean.getResults());
        }

        if (isEditAble) {
            GuideAlbumItemBean lastAlbumItem = new GuideAlbumItemBean();
            datas.add(lastAlbumItem);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 添加新的相册
     *
     * @param albumName 相册名称
     */
    private void addNewAlbum(final String albumName) {
        // Sends the name with an empty string and 0 as the other two parameters; the handler shows
        // a progress message while the request runs.
        HttpManager.post(BaseAlbumListActivity.this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ADD_NEW_ALBUM),
                FendatroBaseParams.addNewAlbumParams(albumName, "", 0),

                new FendatroHttpResponseHandler(BaseAlbumListActivity.this, true, "操作中,请稍后") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

                        // A response that cannot be parsed shows a generic failure toast, and a
                        // parsed failure shows the server's message and code.
                        if (null == baseBean) {
                            showToast("操作失败");
                        } else if (!baseBean.isSuccess()) {
                            baseBean.showMessageWithCode();
                        } else {
                            // The new album's id is the string form of the response result.
                            String newAlbumId = baseBean.getResult().toString();
                            L.i("添加相册成功" + newAlbumId);

                            GuideAlbumItemBean newItemBean = new GuideAlbumItemBean(newAlbumId);
                            newItemBean.setAl_name(albumName);
                            //刷新缓存
                            refreshAlbumCache(newItemBean);
                            // Inserting at size - 1 keeps the placeholder last, for example [A, B,
                            // add] becomes [A, B, New, add]; this relies on the placeholder being
                            // present, since an empty list would give index -1.
                            datas.add(datas.size() - 1, newItemBean);
                            adapter.notifyDataSetChanged();

                            //查看相册
                            startAlbumPhotoScreen(newItemBean);
                        }
                    }

                });
    }

    /**
     * 子类实现 更新相册缓存
     *
     * @param newItemBean
     */
    protected void refreshAlbumCache(GuideAlbumItemBean newItemBean) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is ignored here after the superclass has handled it.
        if (requestCode == REQUEST_CODE_VIEW_ALBUM_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                //更新相册
                getAlbumList();
            }
        }

    }
}
