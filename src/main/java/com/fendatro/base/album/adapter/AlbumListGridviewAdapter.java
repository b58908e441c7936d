/*
 * Binds album beans to grid cells and runs the album actions started from them. A bean with an
 * empty al_id is drawn as the "add album" tile; any other bean shows its name, photo count and
 * cover image. Taps go back to BaseAlbumListActivity.onItemClick, and a long press opens a quick
 * action bar. Rename and delete are offered only for editable lists and albums of type 0. They
 * post to the server and, on success, update the bean or remove it from the adapter.
 */
package com.fendatro.base.album.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.album.BaseAlbumListActivity;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 相册列表gridview适配器
 */
public class AlbumListGridviewAdapter extends BaseListAdapter<GuideAlbumItemBean> {

    /**
     * Decodes covers as RGB_565, caches them in memory and on disk, and shows the default album
     * image for empty or failed URIs.
     */
    private DisplayImageOptions options = null;
    private boolean isEditAble = false;

    /**
     * The list comes from the activity and is shared with it, so changes made through either side
     * show up in both.
     */
    public AlbumListGridviewAdapter(Context context, List<GuideAlbumItemBean> list, boolean isEditAble) {
        super(context, list, R.layout.item_album_list_gridview);
        this.isEditAble = isEditAble;
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.image_loader_loading)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.image_loading_default_album)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.image_loading_default_album)
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public void convert(ViewHolder holder, final GuideAlbumItemBean item) {
        View view_container = holder.getView(R.id.album_gridview_item_ll);
        ImageView iv_content = (ImageView) holder.getView(R.id.album_gridview_item_iv);
        ImageView iv_empty = (ImageView) holder.getView(R.id.album_gridview_item_empty_iv);
        LinearLayout bottomTextLayout = (LinearLayout) holder.getView(R.id.album_gridview_item_text_layout);

        TextView tv_name = (TextView) holder.getView(R.id.tv_album_name);
        TextView tv_num = (TextView) holder.getView(R.id.tv_album_num);
        // The name strip has its own click listener, which renames only when the list is editable
        // and the album type is 0.
        bottomTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getAl_type() == 0 && isEditAble) {
                    changeAlbumName(item);
                }
            }
        });
        // Listeners are set again on every bind because convert views are recycled, and each
        // closure holds the bean for the current position; taps reach onItemClick only when the
        // context is a BaseAlbumListActivity.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BaseAlbumListActivity) {
                    ((BaseAlbumListActivity) mContext).onItemClick(item);
                }
            }
        });

        // The long-click listener is cleared for the placeholder, since a recycled view could
        // still hold one from an album it showed earlier.
        if (AbStrUtil.isEmpty(item.getAl_id())) {
            view_container.setVisibility(View.GONE);
            iv_empty.setVisibility(View.VISIBLE);
            iv_empty.setImageResource(R.drawable.img_add_new_album);
            bottomTextLayout.setVisibility(View.INVISIBLE);
            holder.getConvertView().setOnLongClickListener(null);
        } else {
            view_container.setVisibility(View.VISIBLE);
            iv_empty.setVisibility(View.GONE);
            bottomTextLayout.setVisibility(View.VISIBLE);
            tv_name.setText(item.getAl_name());
            tv_num.setText(String.valueOf(item.getAl_count()));
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    QuickActionBar qb = new QuickActionBar(mContext);
                    // Actions are added in order, so position 0 views, 1 renames and 2 deletes;
                    // positions 1 and 2 exist only when the condition below holds.
                    QuickAction quickAction1 = new QuickAction(mContext, 0, "查看详情");
                    qb.addQuickAction(quickAction1);

                    //可编辑且相册类型为0时才能改名和删除
                    if (item.getAl_type() == 0 && isEditAble) {
                        QuickAction quickAction2 = new QuickAction(mContext, 0, "修改名称");
                        qb.addQuickAction(quickAction2);

                        QuickAction quickAction3 = new QuickAction(mContext, 0, "删除");
                        qb.addQuickAction(quickAction3);
                    }


                    qb.show(v);

                    // The click listener is attached after show; the selected position maps to the
                    // action order above.
                    qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
                        @Override
                        public void onQuickActionClicked(QuickActionWidget widget, int position) {
                            if (position == 0) {
                                if (mContext instanceof BaseAlbumListActivity) {
                                    ((BaseAlbumListActivity) mContext).onItemClick(item);
                                }
                            } else if (position == 1) {
                                changeAlbumName(item);
                            } else if (position == 2) {
                                deleteAlbum(item);
                            }
                        }
                    });
                    // Returning true consumes the long press, so the view's click listener
                    // does not also run when the finger lifts.
                    return true;
                }
            });

            //默认封面 default.jpg 按空地址处理
            item.setAl_face(("default.jpg".equals(item.getAl_face())) ? "" : item.getAl_face());
            // Loaded through the shared BitmapHelper with the options from the constructor.
            BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(item.getAl_face()), iv_content, options);
        }
    }


    /**
     * Opens a dialog filled with the current name, with the cursor placed at its end.
     */
    private void changeAlbumName(final GuideAlbumItemBean item) {
        final EditText et = new EditText(mContext);
        et.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        et.setPadding(10, 10, 10, 10);

        String al_name = item.getAl_name();
        et.setText(al_name);
        et.setSelection(et.getText().toString().length());
        FendatroCustomDialog dialog = new FendatroCustomDialog(mContext);
        dialog.setTitleText("修改相册名称").setCustomContent(et)
                .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString().trim();
                        // An empty or blank name shows a toast and sends no request.
                        if (AbStrUtil.isEmpty(name)) {
                            T.show(mContext, "相册名称不能为空!");
                        } else {
                            changeAlbumNameHttp(item, name);
                        }
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On success only the local bean's name changes and the grid redraws; the list is not fetched
     * again.
     */
    private void changeAlbumNameHttp(final GuideAlbumItemBean item, final String name) {
        HttpManager.post(mContext, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SET_ALBUM_NAME), FendatroBaseParams.setAlbumNmaeParams(item.getAl_id(), name),
                new FendatroHttpResponseHandler(mContext, true, "操作中,请稍后") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

                        // A parsed failure shows the server message, and an unparsable response
                        // shows a generic failure toast.
                        if (null != baseBean) {
                            if (baseBean.isSuccess()) {
                                item.setAl_name(name);
                                notifyDataSetChanged();
                            } else {
                                baseBean.showMessageWithCode();
                            }
                        } else {
                            T.show(mContext, "操作失败");
                        }
                    }

                });
    }

    /**
     * Sends the delete right away with no confirmation step, keyed by the album id.
     */
    private void deleteAlbum(final GuideAlbumItemBean item) {

        HttpManager.post(mContext, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_DELETE_ALBUM), FendatroBaseParams.deleteAlbumParams(item.getAl_id()),
                new FendatroHttpResponseHandler(mContext, true, "操作中,请稍后") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

                        if (null != baseBean) {
                            if (baseBean.isSuccess()) {
                                // The bean is handed to the base adapter's remove method once the
                                // server reports success.
                                remove(item);
                            } else {
                                baseBean.showMessageWithCode();
                            }
                        } else {
                            T.show(mContext, "操作失败");
                        }
                    }
                });
    }
}
