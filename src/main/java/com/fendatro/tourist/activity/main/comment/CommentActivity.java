/*
 * Collects a review of a guide: three sub-ratings, free text and up to four photos, then posts
 * them and moves on to the after-comment screen. The three rating bars feed onRatingChanged, which
 * updates each band label and derives the overall bar as their mean rounded down to a half star.
 * Photos live in four fixed slots in pics. Picking goes through SelectPicHandler, which returns
 * paths to onPicResult, and each path is uploaded before its slot holds the server name that
 * getPhotoStr sends. When an order id is passed in, the comment is tied to that order and sent
 * with the user token.
 */
package com.fendatro.tourist.activity.main.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.selectpic.SelectPicHandler;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class CommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener,
        SelectPicHandler.OnPicResultCallback {
    /**
     * Intent extras read in loadXml. The order id is optional, and when it is absent or empty the
     * comment is sent as a plain guide comment.
     */
    public static final String INTENT_KEY_COMMENT_GUIDE_ID = "CommentActivity.INTENT_KEY_COMMENT_GUIDE_ID";
    public static final String INTENT_KEY_COMMENT_ORDER_ID = "CommentActivity.INTENT_KEY_COMMENT_ORDER_ID";

    private RatingBar rb01;
    private RatingBar rb02;
    private RatingBar rb03;
    /**
     * Never set by the user here: only calculateScore writes it, and it has no change listener, so
     * writing it does not re-enter onRatingChanged.
     */
    private RatingBar rb04;// 总体

    private TextView tv_label01;
    private TextView tv_label02;
    private TextView tv_label03;
    private TextView tv_label04;
    /**
     * Five texts, one per star band, indexed by refreshRBLabel.
     */
    private String[] labels = null;

    private EditText et;
    private GridView gv;
    private TextView tv_upload_tips;
    private FendatroCardView cardView;

    /**
     * Four fixed photo slots. A slot's image name is empty when free, a local file path while its
     * upload runs, and the server-side name once uploaded; the adapter, hasCommentData and
     * getPhotoStr all read this.
     */
    private List<ImageItemBean> pics = null;
    private DelePicAdapter adapter = null;
    /**
     * Slot the user tapped to replace; null means the next picked pictures fill free slots
     * instead.
     */
    private ImageItemBean curPic = null;
    // ===================================提交数据的东东=================================//
    private String commentStr = "";
    private String guideId = "";// 向导ID
    private String od_id = "";// 订单ID
    private SelectPicHandler selectPicHandler = null;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_comment);
        initTitle(getString(R.string.comment_title));

        // getStringExtra returns null when an extra is missing, which is why later checks on these
        // ids go through AbStrUtil.isEmpty.
        guideId = getIntent().getStringExtra(INTENT_KEY_COMMENT_GUIDE_ID);
        od_id = getIntent().getStringExtra(INTENT_KEY_COMMENT_ORDER_ID);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Index 0 covers ratings 0 to 1, and each next index covers the following one-star band up
        // to 5.
        labels = new String[5];
        labels[0] = getString(R.string.comment_score_label01);
        labels[1] = getString(R.string.comment_score_label02);
        labels[2] = getString(R.string.comment_score_label03);
        labels[3] = getString(R.string.comment_score_label04);
        labels[4] = getString(R.string.comment_score_label05);
        pics = new ArrayList<ImageItemBean>();
        // The grid always shows exactly four cells; slots are never added or removed, only cleared
        // and reordered.
        for (int i = 0; i < 4; i++) {
            ImageItemBean item = new ImageItemBean();
            pics.add(item);
        }
        adapter = new DelePicAdapter(this, pics, R.layout.item_pic_with_del);
        selectPicHandler = new SelectPicHandler(this);
    }

    @Override
    public void initView() {
        rb01 = (RatingBar) findViewById(R.id.rb_comment01);
        rb02 = (RatingBar) findViewById(R.id.rb_comment02);
        rb03 = (RatingBar) findViewById(R.id.rb_comment03);
        rb04 = (RatingBar) findViewById(R.id.rb_comment04);

        tv_label01 = (TextView) findViewById(R.id.tv_comment_rb01);
        tv_label02 = (TextView) findViewById(R.id.tv_comment_rb02);
        tv_label03 = (TextView) findViewById(R.id.tv_comment_rb03);
        tv_label04 = (TextView) findViewById(R.id.tv_comment_rb04);

        et = (EditText) findViewById(R.id.et);

        gv = (GridView) findViewById(R.id.gv);

        tv_upload_tips = (TextView) findView(R.id.activity_comment_guide_upload_pic_tips_tv);
        // The upload tip is shown only for order comments, that is when an order id was passed.
        if (!AbStrUtil.isEmpty(od_id)) {// 订单评论时显示上传图片提示
            tv_upload_tips.setVisibility(View.VISIBLE);
        } else {
            tv_upload_tips.setVisibility(View.GONE);
        }

        cardView = (FendatroCardView) findView(R.id.activity_comment_wanzicardview);
    }

    @Override public void setViewData() {
        gv.setAdapter(adapter);
        // Only the three sub-ratings get this listener; the overall bar is left without one.
        rb01.setOnRatingBarChangeListener(this);
        rb02.setOnRatingBarChangeListener(this);
        rb03.setOnRatingBarChangeListener(this);
        rb01.setRating(0);
        rb02.setRating(0);
        rb03.setRating(0);
        rb01.setThumbOffset(-60);

        cardView.setFendatroPassportId(FendatroApp.getUserLoginId());
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 1 && fromUser) {// 在用户输入情况下，如果没有星星达到1颗就至少1颗，这样就不用管默认值了
            // setRating here is a programmatic change, so the bar reports 1 to this listener again
            // with fromUser false; the return skips the sub-1 value and that second call updates
            // the label and total.
            ratingBar.setRating(1);
            return;
        }
        if (ratingBar == rb01) {
            refreshRBLabel(tv_label01, rating);
        } else if (ratingBar == rb02) {
            refreshRBLabel(tv_label02, rating);
        } else if (ratingBar == rb03) {
            refreshRBLabel(tv_label03, rating);
        }
        // Reads all three current values, so a change on any one bar recomputes the total from the
        // full set.
        calculateScore(rb01.getRating(), rb02.getRating(), rb03.getRating());// 重新计算总体
    }

    private void refreshRBLabel(TextView tv_label, float rating) {
        // Bands are closed at the top: 1 gives labels[0], 1.5 and 2 give labels[1], 4.5 and 5 give
        // labels[4]. A value outside 0 to 5 leaves the label unchanged.
        if (rating >= 0 && rating <= 1) {
            tv_label.setText(labels[0]);
        } else if (rating > 1 && rating <= 2) {
            tv_label.setText(labels[1]);
        } else if (rating > 2 && rating <= 3) {
            tv_label.setText(labels[2]);
        } else if (rating > 3 && rating <= 4) {
            tv_label.setText(labels[3]);
        } else if (rating > 4 && rating <= 5) {
            tv_label.setText(labels[4]);
        }
    }

    /**
     * 根据其余score计算总体score：取三项平均分，并向下取整到0.5分
     */
    private void calculateScore(float score1, float score2, float score3) {
        // Doubling before the floor and halving after rounds down to a half star: ratings 5, 5 and
        // 4 give 14/3 ≈ 4.67, times 2 ≈ 9.33, floored to 9, halved to 4.5; ratings 5, 4 and 4 give
        // 4.33, then 8.67, then 8, then 4.0.
        float score = (float) (Math.floor((score1 + score2 + score3) / 3.0F * 2.0F) / 2.0);
        rb04.setRating(score);
        if (AbAppData.DEBUG) {
            System.out.println("score1:" + score1 + "  score2:" + score2 + "  score3:" + score3
                    + "  scoreTotal:"
                    + score);
        }
        refreshRBLabel(tv_label04, score);
    }


    @Override
    public void onBackPressed() {
        // 弹出对话框，否放弃评论
        if (hasCommentData()) {
            // The confirm dialog appears only when a photo or text exists; ratings alone do not
            // count, so leaving with only stars set closes at once.
            if (getContainer() instanceof SildingFinishLayout) {
                ((SildingFinishLayout) getContainer()).cancelScroll();
            }

            showAlertDialog2("温馨提示", "是否取消本次评论？", new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                    CommentActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 是否有评论产生
     */
    private boolean hasCommentData() {
        boolean result = true;
        // Any filled slot, including one still holding a local path during upload, counts as
        // content and returns true before the text is checked.
        for (ImageItemBean item : pics) {
            if (!AbStrUtil.isEmpty(item.getImageName())) {
                return result;
            }
        }
        if (AbStrUtil.isEmpty(et.getText().toString().trim())) {
            result = false;
        }

        return result;
    }

    public void onClickPostComment(View v) {
        commentStr = et.getText().toString().trim();
        // Text is trimmed first, so whitespace-only input is rejected. Only the three sub-bars are
        // checked, since the overall score is derived from them and is not sent.
        if (AbStrUtil.isEmpty(commentStr)) {
            showToast("请写下您的评论！");
            return;
        } else if (rb01.getRating() <= 0 || rb02.getRating() <= 0 || rb03.getRating() <= 0) {
            showToast("提交评论前，请给丸子打分哟！");
            return;
        }
        postComment();
    }

    private void postComment() {
        RequestParams params = new RequestParams();
        params.put("user_id", FendatroApp.getUserLoginId());
        params.put("oppo_id", guideId);
        // 有od_id时才传token
        params.put("token", AbStrUtil.isEmpty(od_id) ? "" : FendatroApp.getUserToken());
        // For a guide-only comment both order fields are sent as empty strings rather than left
        // out, so the request always carries the same keys.
        params.put("od_id", AbStrUtil.isEmpty(od_id) ? "" : od_id);
        params.put("rm_content", commentStr);
        params.put("rm_score1", String.valueOf(rb01.getRating()));
        params.put("rm_score2", String.valueOf(rb02.getRating()));
        params.put("rm_score3", String.valueOf(rb03.getRating()));
        params.put("rm_photo", getPhotoStr());// 评论图片
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMMENT_REMARK_SERVICE), params,
                new FendatroHttpResponseHandler(this, false, true, "") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean bean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody,
                                ResultOnlyBean.class);
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                // The new intent is this activity's own intent with its target
                                // changed, so every extra passed in here, including the name,
                                // avatar and service title that CommentAfterActivity reads, goes
                                // along with it.
                                Intent intent = getIntent().setClass(CommentActivity.this,
                                        CommentAfterActivity.class);
                                // The flag lets CommentAfterActivity know on close that it
                                // followed an order comment.
                                if (!AbStrUtil.isEmpty(od_id)) {
                                    // 把此OrderNO没有评论标识去掉
                                    OrderManager.getInstance().removeOrderRemarkForceId(od_id);
                                    intent.putExtra(CommentAfterActivity.INTENT_KEY_IS_ORDER_COMMENT,
                                            true);
                                }
                                startActivity(intent);
                                // RESULT_OK tells the caller the comment was posted; finishing
                                // removes the form so going back from the next screen does not
                                // return to it.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // The server answered but refused, so its own message with code is
                                // shown; a reply that cannot be parsed gets the generic toast
                                // below.
                                bean.showMessageWithCode();
                            }
                        } else {
                            T.show(CommentActivity.this, "提交评论失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        T.show(CommentActivity.this, "提交评论失败");
                    }
                });
    }

    private String getPhotoStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pics.size(); i++) {
            if (!AbStrUtil.isEmpty(pics.get(i).getImageName())) {
                sb.append(pics.get(i).getImageName() + "-");
            }
        }
        // Joins filled names with "-" and cuts the last separator: slots "a", "b", free, free give
        // "a-b-" and then "a-b"; with no photos the buffer is empty and "" is returned.
        return sb.lastIndexOf("-") != -1 ? sb.substring(0, sb.lastIndexOf("-")) : sb.toString();
    }

    /**
     * 计算未选择的图片
     */
    private int getEmptyPicNum() {
        // Counts filled slots and subtracts from the slot total: one photo gives 3, which becomes
        // the most pictures the picker may return.
        int count = 0;
        for (int i = 0; i < pics.size(); i++) {
            ImageItemBean imageItemBean = pics.get(i);
            if (!AbStrUtil.isEmpty(imageItemBean.getImageName())) {
                count++;
            }
        }
        return pics.size() - count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler was built with this activity, which is its OnPicResultCallback, so picked
        // paths come back through onPicResult.
        selectPicHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPicResult(String... picUrls) {
        if (curPic != null) {// 更换图片
            // Replacing uses only the first returned path, since the picker was opened for a
            // single picture on a filled slot.
            postPic(picUrls[0]);
        } else {
            // Passing the array selects the varargs overload, which fills free slots.
            postPic(picUrls);
        }
    }

    /**
     * Replaces the picture in curPic with the uploaded name. If the upload fails, curPic stays
     * set until another slot is tapped.
     */
    private void postPic(final String path) {
        final File targetFile = new File(path);
        AlbcManager.getInstance().uploadImage(this, path, true,
                new FendatroHttpResponseHandler(this, true, true, "") {
                    @Override public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        UploadResultBean result = (UploadResultBean) FendatroParse.getParseObjectBean(responseBody,
                                UploadResultBean.class);
                        if (result != null) {
                            if (result.isSuccess()) {
                                BitmapUtils.changeImageFileWithUrl(targetFile,
                                        FendatroUrl.getPicUrl(result.getName()));
                                // curPic is cleared only after a successful upload; the refresh
                                // makes its cell show the new server name.
                                curPic.setImageName(result.getName());
                                adapter.notifyDataSetChanged();
                                curPic = null;
                            } else {
                                result.showMessageWithCode();
                            }
                        }
                    }

                    @Override public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, and any error the handler
                        // gathered is shown as a toast here.
                        NetErrorBean bean = getErrorBean();
                        if (!bean.isSucceed()) {
                            T.show(CommentActivity.this, bean.getErrMessge());
                        }
                    }
                });
    }

    /**
     * 可能选择多张
     *
     * @param filePaths 选择的图片路径
     */
    private void postPic(String... filePaths) {
        // Reset before each batch; startPostFile sets it to the number of uploads and each
        // onFinish counts it down. The field is static, so every instance of this screen shares
        // it.
        postTaskCount = 0;
        PostPicTask task = new PostPicTask();
        task.start(filePaths);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 用于记录上传图片的文件数量
    private static int postTaskCount = 0;

    /**
     * Puts picked local paths into free slots, shows them at once as local previews, then uploads
     * each one and either swaps in the server name or clears the slot; a loading dialog stays up
     * until the last upload finishes.
     */
    class PostPicTask {
        /**
         * Maps each local path to the slot it was placed in, so one upload runs per distinct path.
         */
        private Map<String, ImageItemBean> imageMap = null;

        public PostPicTask() {
            imageMap = new HashMap<String, ImageItemBean>();
        }

        protected void start(String... filePaths) {
            showLoadDialog(true);
            int count = 0;
            // Fills free slots from the front in path order; paths beyond the free slots are
            // dropped, so two free slots and three paths upload only the first two.
            for (int i = 0; i < pics.size(); i++) {
                ImageItemBean imageItemBean = pics.get(i);
                if (AbStrUtil.isEmpty(imageItemBean.getImageName())) {
                    if (count < filePaths.length) {
                        imageItemBean.setImageName(filePaths[count]);
                        imageMap.put(filePaths[count], imageItemBean);
                        count++;
                    }
                }
            }
            // This refresh shows the local files right away, because convert displays FILE-scheme
            // names straight from disk.
            adapter.notifyDataSetChanged();
            startPostFile();
        }

        private void startPostFile() {
            // One count per upload in the map; onFinish uses it to detect the last finished
            // upload.
            postTaskCount = imageMap.size();
            Set<String> filePaths = imageMap.keySet();
            for (final String path : filePaths) {
                final File targetFile = new File(path);
                final ImageItemBean selectItem = imageMap.get(path);
                AlbcManager.getInstance().uploadImage(CommentActivity.this, path, true,
                        new FendatroHttpResponseHandler(CommentActivity.this) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                UploadResultBean result = (UploadResultBean) FendatroParse.getParseObjectBean(
                                        responseBody, UploadResultBean.class);
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        BitmapUtils.changeImageFileWithUrl(targetFile,
                                                FendatroUrl.getPicUrl(result.getName()));
                                        // On success the local path in the slot is replaced by the
                                        // server name. On failure onFinish clears the slot.
                                        selectItem.setImageName(result.getName());
                                    } else {
                                        result.showMessageWithCode();
                                    }
                                } else {
                                    T.show(CommentActivity.this, "图片上传失败");
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // A slot whose name still equals the local path did not receive a
                                // server name, so it is cleared back to free; a successful slot
                                // already holds the server name and does not match.
                                for (ImageItemBean item : pics) {
                                    if (path.equals(item.getImageName())) {
                                        item.setImageName(null);
                                    }
                                }
                                // The dialog is hidden and the grid refreshed only when the last
                                // upload of the batch finishes, e.g. three uploads count 3, 2, 1,
                                // 0.
                                if (--postTaskCount < 1) {
                                    hideLoadDialog();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Binds each slot to a grid cell: free slots show an add button, filled ones show the picture
     * with a delete button.
     */
    class DelePicAdapter extends BaseListAdapter<ImageItemBean> {

        public DelePicAdapter(Context context, List<ImageItemBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ImageItemBean item) {
            final ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
            final ImageView iv_del = (ImageView) holder.getView(R.id.iv_del);
            if (AbStrUtil.isEmpty(item.getImageName())) {// 设置图片选择为加号
                iv_del.setVisibility(View.GONE);
                iv_pic.setImageResource(R.drawable.ic_add_photos);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // curPic is cleared so onPicResult fills free slots rather than replacing
                        // one; the picker may return at most as many pictures as there are free
                        // slots.
                        curPic = null;
                        selectPicHandler.startSelectPic(1, getEmptyPicNum());
                    }
                });
            } else {
                // A FILE-scheme name is a local path whose upload is pending and is shown from
                // disk; any other value is a server name turned into a picture URL.
                if (ImageDownloader.Scheme.ofUri(item.getImageName()) == ImageDownloader.Scheme.FILE) {
                    BitmapHelper.getInstance().displayImage(item.getImageName(), iv_pic);
                } else {
                    BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(item.getImageName()), iv_pic);
                }

                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the tapped slot so onPicResult replaces its picture with the
                        // single one picked.
                        curPic = item;
                        selectPicHandler.startSelectPic(0);
                    }
                });
                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(item);
                    }
                });
            }
        }

        private void deleteItem(ImageItemBean item) {
            // Clearing the name frees the slot, and the sort moves free slots after filled ones.
            // Collections.sort is stable, so filled photos keep their order: a, b, c, free with b
            // deleted becomes a, c, free, free.
            item.setImageName(null);
            Collections.sort(pics, new ImageCom());
            notifyDataSetChanged();
        }

        class ImageCom implements Comparator<ImageItemBean> {

            @Override
            public int compare(ImageItemBean lhs, ImageItemBean rhs) {
                int num1 = AbStrUtil.isEmpty(lhs.getImageName()) ? 0 : 1;// 没有图片的排在后面
                int num2 = AbStrUtil.isEmpty(rhs.getImageName()) ? 0 : 1;
                // Filled scores 1 and free scores 0, so rhs minus lhs puts filled slots first; two
                // slots of the same kind compare equal.
                return num2 - num1;
            }

        }
    }
}
