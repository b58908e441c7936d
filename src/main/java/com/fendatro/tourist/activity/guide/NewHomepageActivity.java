/*
 * Shows one guide's public homepage. It takes a guide id, a serializable list item, or both from
 * the launching intent and paints provisional views from the item. It then runs a chain of
 * requests: service detail, album list, latest comment, like count and recommendation list. Each
 * success stores its bean, repaints its section through a resetViewData overload and starts the
 * next request. Clicks are handled in onClick, which re-fetches the detail bean and replays the
 * click if the bean has not arrived. Liking, sharing and the returned result all use that bean,
 * and build a DiscoverGuideListItem from it when the intent gave none.
 */
package com.fendatro.tourist.activity.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.comment.CommentListActivity;
import com.fendatro.base.comment.CommentToGuideFragment;
import com.fendatro.base.common.ViewGuideVideoActivity;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.guide.BaseGuideHomePageActivity;
import com.fendatro.base.guide.CostExplanActivity;
import com.fendatro.base.guide.ReceptionExplanActivity;
import com.fendatro.base.guide.RefundActivity;
import com.fendatro.base.guide.ShareActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpManagerListener;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.recommend.RecommendListBean;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.GuideServiceNoOpenPopWindow;
import com.fendatro.tourist.activity.booking.PreBookingActivity;
import com.fendatro.tourist.activity.collect.CollectTools;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.leftmenu.StartCommentActivity;
import com.fendatro.tourist.activity.main.menu01.recommend.MyRecommendActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;
import com.fendatro.tourist.wxapi.WechatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The views, guideId, serviceDetailBean, album, comment and recommendation fields,
 * mRecordPath/mRecordLength and helpers such as playRecord and showToast are inherited from
 * BaseGuideHomePageActivity; this subclass fills them from network responses and decides what each
 * click opens.
 */
public class NewHomepageActivity extends BaseGuideHomePageActivity {
    /**
     * Intent extra holding the guide id as a String; when it is absent or empty, initData falls
     * back to the user id of the item passed under INTENT_KEY_DISCOVER_GUIDE_ITEM.
     */
    public static final String INTENT_KEY_GUIDE_ID = "NewHomepageActivity.INTENT_KEY_GUIDE_ID";
    /**
     * Intent extra holding a serializable DiscoverGuideListItem; when present, it supplies the
     * provisional header data painted before the detail request returns, and it is handed back to
     * the caller on finish.
     */
    public static final String INTENT_KEY_DISCOVER_GUIDE_ITEM = "NewHomepageActivity.INTENT_KEY_DISCOVER_GUIDE_ITEM";

    /**
     * Number of likes shown on the like row; set from the like list response in getLikeCount,
     * incremented by onActivityResult after the share screen returns RESULT_OK, and passed to
     * ShareActivity as its starting count.
     */
    private int likeCount = 0;

    /**
     * These are request codes for startActivityForResult. Only REQUEST_CODE_LIKE_SCREEN is handled
     * in onActivityResult; the booking result passes on to super unchanged.
     */
    private static final int REQUEST_CODE_BOOKING = 11;
    private static final int REQUEST_CODE_LIKE_SCREEN = 12;

    /**
     * Null when the intent did not carry an item; doClickLike and doWechatShare then build it from
     * serviceDetailBean through getDiscoverGuideListItemFromSerDetail, and finishCurrentScreen
     * returns whichever item is held here.
     */
    private DiscoverGuideListItem discoverGuideListItem;
    /**
     * Created only on initData's valid branch; setViewData calls isCollect on it, so setViewData
     * depends on initData having found a guide id or an item.
     */
    private CollectTools collectTools;

    /**
     * Created and shown only by the initial detail load (no view, no share); every step of the
     * request chain dismisses it on failure, and onClick ignores taps while it is showing.
     */
    private FendatroLoadDialog loadingDialog;

    /**
     * Created lazily on the first booking tap that finds no service open, then reused for later
     * taps.
     */
    GuideServiceNoOpenPopWindow popWindow = null;

    /**
     * Resolves which guide to show, then starts the request chain; with no guide id and no list
     * item there is nothing to load, so it shows a toast, logs and finishes the activity.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Both extras are read here; a null item or an empty id is resolved by the checks that
        // follow.
        if (getIntent() != null) {
            guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
            discoverGuideListItem = (DiscoverGuideListItem) getIntent().getSerializableExtra(INTENT_KEY_DISCOVER_GUIDE_ITEM);
        }

        // Example: launched with only the item extra → guideId is empty but the item exists, so
        // the else branch copies the item's user id into guideId.
        if (AbStrUtil.isEmpty(guideId) && discoverGuideListItem == null) {
            showToast("数据异常");
            L.e("未获得丸子Id");
            finish(); //失败，直接退出
        } else {
            // An explicit guide id takes precedence; the item's user id is used only when no id
            // was passed.
            if (AbStrUtil.isEmpty(guideId)) {
                guideId = discoverGuideListItem.getUser_id();
            }
            // Must be created before setViewData runs, because setViewData reads the local collect
            // state through it.
            collectTools = new CollectTools();
            // A null view selects the full first-load path: the local loading dialog is shown and,
            // on success, the album, comment, like and recommendation requests follow in turn.
            getGuideServiceDetail(null);
        }
    }

    /**
     * Runs after super has bound the views; paints the like state and passport id, then fills the
     * header from the list item until resetViewData() overwrites it with detail data.
     */
    @Override
    public void setViewData() {
        super.setViewData();
        // Selected state comes from CollectTools' record for this guide, so the button shows
        // whether the guide is already collected before any network reply.
        likeButton.setSelected(collectTools.isCollect(guideId));//初始化赞：设置选中状态
        likeButton.setVisibility(View.VISIBLE);
        cardView.setFendatroPassportId(guideId);//通行证
        setViewDataWithItem();
    }

    /**
     * Routes taps to the matching screen or action; cases that `break` leave an Intent in `intent`
     * for the shared startActivity at the end, while cases that `return` launch or act on their
     * own.
     */
    @Override
    public void onClick(View v) {
        // While the first-load dialog is showing, taps are dropped, so no duplicate detail request
        // is sent for a tap made during loading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Without detail data no case can run, so the tapped view is passed to the loader; on
        // success the loader calls v.performClick(), which re-enters here with serviceDetailBean
        // set. Example: tapping the booking button too early → detail request → resetViewData →
        // performClick → booking case.
        if (serviceDetailBean == null) {
            getGuideServiceDetail(v);
        } else {
            // Stays null for cases that only show a toast or start a request, so the final
            // startActivity is skipped for them.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.new_home_page_activity_main_picture_iv:
                case R.id.new_home_page_activity_self_introduce_layout:
                    // Both a missing content bean and a zero count lead to the toast instead of
                    // the introduction screen.
                    if (serviceDetailBean.getContent() == null || serviceDetailBean.getContent().getCount() == 0) {
                        showToast("该丸子无个人介绍");
                    } else {
                        intent = new Intent(this, SelfIntroductionActivity.class);
                        intent.putExtra("SelfIntroductionActivity.INTENT_KEY_GUIDE_NAME", serviceDetailBean.getUsers().getUser_name());
                        // The result list is cast to Serializable so it can go into the Intent;
                        // the cast fails at runtime if the list returned by getResult does not
                        // implement it.
                        intent.putExtra("SelfIntroductionActivity.INTENT_KEY_GUIDE_SERVICE_CONTENT", (Serializable) serviceDetailBean.getContent().getResult());
                        intent.putExtra("SelfIntroductionActivity.INTENT_KEY_GUIDE_ID", guideId);
                    }
                    break;

                case R.id.new_home_page_activity_btn_like:
                    // Liking needs a logged-in user; otherwise the login screen opens and nothing
                    // is toggled.
                    if (!FendatroApp.isLogin()) {
                        startActivity(new Intent(this, LoginHomeActivity.class));
                    } else {
                        doClickLike();
                    }
                    return;

                case R.id.new_home_page_activity_play_record_layout:
                    // mRecordPath is set only when the detail response carried a non-empty voice
                    // name, so an empty path means the guide has no recording.
                    if (AbStrUtil.isEmpty(mRecordPath)) {
                        showToast("无录音");
                    } else {
                        playRecord(mRecordPath);
                    }
                    return;

                case R.id.new_home_page_activity_comment_layout: // 评论
                    intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("fragment_class", CommentToGuideFragment.class.getName());
                    intent.putExtra("activity_title", "评论");
                    intent.putExtra("user_id", guideId); //丸子
                    break;

                case R.id.new_home_page_activity_i_like_layout: { // 我喜欢
                    // Started for result so that a RESULT_OK return can bump likeCount in
                    // onActivityResult.
                    Intent intent1 = new Intent(this, ShareActivity.class);
                    intent1.putExtra("ShareActivity.INTENT_KEY_LIKE_COUNT", likeCount);
                    intent1.putExtra("ShareActivity.INTENT_KEY_GUIDE_ID", guideId);
                    intent1.putExtra("ShareActivity.INTENT_KEY_GUIDE_SER_FACE", serviceDetailBean.getSer_face());
                    intent1.putExtra("ShareActivity.INTENT_KEY_GUIDE_NAME", serviceDetailBean.getUsers().getUser_name());
                    intent1.putExtra("ShareActivity.INTENT_KEY_GUIDE_AVATAR", serviceDetailBean.getUsers().getUser_avatar());
                    intent1.putExtra("ShareActivity.INTENT_KEY_SER_TITLE", serviceDetailBean.getSer_title());
                    // Uses REQUEST_CODE_LIKE_SCREEN, the code that onActivityResult checks.
                    startActivityForResult(intent1, REQUEST_CODE_LIKE_SCREEN);
                    return;
                }

                case R.id.new_home_page_activity_recommend_layout: // 推荐
                    intent = new Intent(this, MyRecommendActivity.class);
                    intent.putExtra("MyRecommendBaseActivity.INTENT_KEY_GUIDE_ID", guideId);
                    intent.putExtra("MyRecommendBaseActivity.INTENT_KEY_GUIDE_NAME", serviceDetailBean.getUsers().getUser_name());
                    intent.putExtra("MyRecommendBaseActivity.INTENT_KEY_GUIDE_AVATAR", serviceDetailBean.getSer_avatar());
                    break;

                case R.id.new_home_page_activity_videoview_iv: //点击播放视频
                    // With an empty video name `intent` stays null and the tap does nothing.
                    if (!AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_vedio())) {
                        intent = new Intent(this, ViewGuideVideoActivity.class);
                        intent.putExtra("ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME", serviceDetailBean.getGuide().getGd_vedio());
                    }
                    break;

                case R.id.new_home_page_activity_view_calendar_tv: // 查看日历
                    intent = new Intent(this, ViewCalendarActivity.class);
                    intent.putExtra("ViewCalendarActivity.INTENT_KEY_GUIDE_ID", guideId);
                    break;

                case R.id.new_home_page_activity_album_item_layout:
                    intent = new Intent(this, AlbumListActivity.class);
                    intent.putExtra("AlbumListActivity.INTENT_KEY_GUIDE_ID", guideId);
                    // guideAlbumListBean is null if the album request has not yet succeeded, and
                    // is passed as null in that case.
                    intent.putExtra("AlbumListActivity.INTENT_KEY_ALBUM_LIST_BEAN", guideAlbumListBean);
                    break;

                case R.id.new_home_page_activity_reception_tv:
                    intent = new Intent(this, ReceptionExplanActivity.class);
                    intent.putExtra("ReceptionExplanActivity.INTENT_KEY_GUIDE_DETAIL_BEAN", serviceDetailBean.getGuide());
                    intent.putExtra("ReceptionExplanActivity.INTENT_KEY_SERVICE_DETAIL_BEAN", serviceDetailBean);
                    break;

                case R.id.new_home_page_activity_tariff_detail_item_tv:
                    intent = new Intent(this, CostExplanActivity.class);
                    intent.putExtra("CostExplanActivity.INTENT_KEY_AREA_ID", serviceDetailBean.getArea_id());
                    break;

                case R.id.new_home_page_activity_refund_item_layout: //退款
                    intent = new Intent(this, RefundActivity.class);
                    intent.putExtra("RefundActivity.INTENT_KEY_REFUND_TYPE", serviceDetailBean.getSer_refund());
                    intent.putExtra("RefundActivity.INTENT_KEY_USER_HEADER", serviceDetailBean.getUsers().getUser_avatar());
                    intent.putExtra("RefundActivity.INTENT_KEY_USER_NAME", serviceDetailBean.getUsers().getUser_name());
                    break;

                case R.id.new_home_page_activity_view_detail_layout: // 查看详情
                    intent = new Intent(this, GuideDetailEditActivity.class);
                    intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN", serviceDetailBean.getGuide());
                    intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN", serviceDetailBean);
                    break;

                case R.id.new_home_page_activity_tags_layout:
                    intent = new Intent(this, ViewGuideTargetsActivity.class);
                    intent.putExtra("ViewGuideTargetsActivity.INTENT_KEY_TARGETS_LIST", (Serializable) serviceDetailBean.getTargets());
                    break;

                case R.id.new_home_page_activity_group_photo_iv:
                    // A null album means the album list has not been loaded; the list is fetched
                    // with this view, and on success getAlbumList replays the tap through
                    // performClick.
                    if (customerAlbum != null) {
                        intent = new Intent(this, AlbumPhotoActivity.class);
                        intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", customerAlbum);
                        intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", customerAlbum.getAl_name());
                    } else {
                        getAlbumList(v);
                    }
                    break;
                case R.id.new_home_page_activity_my_car_iv:
                    // Same flow as the group-photo case, but for the car album that getAlbumList's
                    // parser stores in carAlbum.
                    if (carAlbum != null) {
                        intent = new Intent(this, AlbumPhotoActivity.class);
                        intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", carAlbum);
                        intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", carAlbum.getAl_name());
                    } else {
                        getAlbumList(v);
                    }
                    break;

                case R.id.new_home_page_activity_booking_btn: {
                    // Booking requires login; the login screen opens and the tap ends here.
                    if (!FendatroApp.isLogin()) {//未登录
                        startActivity(new Intent(this, LoginHomeActivity.class));
                        return;
                    }
                    // Accounts recognised by FendatroServiceTools get a toast instead of a booking
                    // screen.
                    if(FendatroServiceTools.isFendatroService(serviceDetailBean.getUser_id())) {//丸子客服
                        showToast("很抱歉，丸子客服暂不提供预订服务哟！");
                        return;
                    }
                    //判断是否有开放服务
                    if (serviceDetailBean.getSer_tpc() == 0
                            && serviceDetailBean.getSer_tpn() == 0
                            && serviceDetailBean.getSer_ppc() == 0
                            && serviceDetailBean.getSer_ppn() == 0) {
                        // The booking screen opens only if at least one of the four ser_tpc,
                        // ser_tpn, ser_ppc and ser_ppn values is non-zero; when all four are zero,
                        // this popup shows centred on ab_base.
                        if (popWindow == null) {
                            popWindow = new GuideServiceNoOpenPopWindow(this);
                        }
                        popWindow.showAtLocation(ab_base, Gravity.CENTER, 0, 0);
                        return;
                    }

                    // Carries the whole detail bean under "guide_service_detail_bean" and is
                    // started for result with REQUEST_CODE_BOOKING.
                    Intent intent1 = new Intent(this, PreBookingActivity.class);
                    intent1.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", "预订");
                    intent1.putExtra("FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS", true);//是否显示登记提示
                    intent1.putExtra("guide_service_detail_bean", serviceDetailBean);//服务内容
                    startActivityForResult(intent1, REQUEST_CODE_BOOKING);
                    return;
                }

                case R.id.new_home_page_activity_discuss_btn:
                    if (!FendatroApp.isLogin()) {
                        startActivity(new Intent(this, LoginHomeActivity.class));
                        return;
                    }
                    // Started without a result, so posting a comment does not refresh the comment
                    // section shown here.
                    Intent commentIntent = new Intent(this, StartCommentActivity.class);
                    commentIntent.putExtra("user_id", guideId);
                    commentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_NAME", serviceDetailBean.getUsers().getUser_name());
                    commentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_AVATAR", serviceDetailBean.getUsers().getUser_avatar());
                    commentIntent.putExtra("StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE", serviceDetailBean.getSer_title());
                    startActivity(commentIntent);
                    return;

                case R.id.new_home_page_activity_contact_btn://联系
                    if (!FendatroApp.isLogin()) {//未登录
                        startActivity(new Intent(this, LoginHomeActivity.class));
                        return;
                    }
                    // Unlike booking, contacting is not gated by the service flags; the intent
                    // falls through to the shared startActivity below.
                    intent = new Intent(this, PreContactGuideActivity.class);
                    intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", "联系");
                    intent.putExtra("FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS", true);//是否显示登记提示
                    intent.putExtra("user_id", guideId);
                    intent.putExtra("guide_service_detail_bean", serviceDetailBean);
                    break;

                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Example: likeCount is 5 and the share screen returns RESULT_OK → likeCount becomes 6 and the
     * like row is re-rendered through the format string. super runs for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LIKE_SCREEN && resultCode == RESULT_OK) {//从喜欢页成功返回后喜欢数加1
            likeCount++;
            iLikeTextView.setText(getString(R.string.home_page_activity_like_count, likeCount));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Under key "item", hands back the intent's item, or the one built from detail data by a like
     * or share, so the calling screen receives it; with no item, no result is set.
     */
    @Override
    protected void finishCurrentScreen() {
        if (discoverGuideListItem != null) {
            Intent data = new Intent();
            data.putExtra("item", discoverGuideListItem);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * 刷新评论数量标签
     */
    private void refreshRemarkCount(int ser_hot, int ser_rmkc) {
        tv_remark_count.setVisibility(View.VISIBLE);
        // The golden background needs both ser_hot equal to 1 and at least one comment; either
        // condition alone gives the normal background.
        if(ser_hot == 1 && ser_rmkc > 0) {//金榜+评论大于0
            tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_golden);
        } else {
            tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_normal);
        }
        // setNumOnly switches the badge between showing a count and showing the fixed text used
        // when there are no comments.
        if(ser_rmkc > 0) {
            tv_remark_count.setNumOnly(true);
            tv_remark_count.setLabel(getString(R.string.comment_label));
            tv_remark_count.setText("" + ser_rmkc);
        } else {
            tv_remark_count.setNumOnly(false);
            tv_remark_count.setLabel("新人");
            tv_remark_count.setText("New");
        }
    }

    /**
     * 设置view数据,使用推荐列表传过来的数据
     */
    private void setViewDataWithItem() {
        if(discoverGuideListItem != null) {
            refreshRemarkCount(discoverGuideListItem.getSer_hot(), discoverGuideListItem.getSer_rmkc());

            // The item's face image name is turned into a full URL by FendatroUrl.getPicUrl before
            // loading.
            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(discoverGuideListItem.getSer_face()), mainPicImageView);
            // 设置标题
            brifTitleTextView.setText(AbStrUtil.stringNotNull(discoverGuideListItem.getSer_title()));// 标题

            // 地址
            AreaItemBean areaItem = FendatroApp.getInstance().getDB_Area().getAreaItem(discoverGuideListItem.getArea_id());
            addressTextView.setText(areaItem == null ? "" : areaItem.getArea_name());

            // 当地时间
            String dateLocalString = (areaItem == null || AbStrUtil.isEmpty(areaItem.getArea_timezone())) ? "" :
                    TimeUtil.getDateStringWithFormate(new Date(), Integer.valueOf(areaItem.getArea_timezone()), "HH:mm");
            localTextView.setText("当地时间：" + dateLocalString);

            //标题头
            getAbTitleBar().setTitleText(discoverGuideListItem.getUser_name());
            introNameTextView.setText(discoverGuideListItem.getUser_name());

            jobTypeTextView.setText(discoverGuideListItem.getGd_job());
        }
    }

    /**
     * 重置精确数据
     */
    private void resetViewData() {
        if (null != serviceDetailBean) {
            getAbTitleBar().setTitleText(serviceDetailBean.getUsers().getUser_name()); // 标题

            refreshRemarkCount(serviceDetailBean.getSer_hot(), serviceDetailBean.getSer_rmkc());

            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(serviceDetailBean.getSer_face()), mainPicImageView); // 图
            // The same avatar is loaded into both header image views with the head display
            // options.
            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(serviceDetailBean.getSer_avatar()), headerPhotoImageView, BitmapHelper.headOptions); // 头像
            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(serviceDetailBean.getSer_avatar()), bottomHeaderPhotoImageView, BitmapHelper.headOptions); // 头像
            // An empty avatar name or "default.jpg" hides the certification photo; any other name
            // loads it with the full-size picture URL.
            if (AbStrUtil.isEmpty(serviceDetailBean.getSer_avatar()) || "default.jpg".equals(serviceDetailBean.getSer_avatar())) {
                certifyPhotoLayout.setVisibility(View.GONE);
            } else {
                certifyPhotoLayout.setVisibility(View.VISIBLE);
                BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(serviceDetailBean.getSer_avatar()), certifyImageView); // 认证照片
            }

            // Only the value 1 shows the pricing sentence; the minimum and maximum are each passed
            // twice to match the four %d slots. Example: nmin 2, nmax 6 → arguments (2, 2, 6, 6).
            if (serviceDetailBean.getSer_tpn() == 1) {// 是否提供服务，步行
                String format = "徒步：不足%d人按%d人计费，超过%d人按%d人计费";
                String result = String.format(format, serviceDetailBean.getSer_nmin(), serviceDetailBean.getSer_nmin(), serviceDetailBean.getSer_nmax(), serviceDetailBean.getSer_nmax());
                walkReceptionCountTextView.setText(result);
            } else {
                walkReceptionCountTextView.setText("徒步：暂不提供");
            }
            // Same pattern as the row above, using ser_cmin and ser_cmax.
            if (serviceDetailBean.getSer_tpc() == 1) {// 是否提供服务，带车
                String format = "带车：不足%d人按%d人计费，超过%d人按%d人计费";
                String result = String.format(format, serviceDetailBean.getSer_cmin(), serviceDetailBean.getSer_cmin(), serviceDetailBean.getSer_cmax(), serviceDetailBean.getSer_cmax());
                carReceptionCountTextView.setText(result);
            } else {
                carReceptionCountTextView.setText("带车：暂不提供");
            }

            // Three cases: both flags 1 gives both lines joined; ser_ppn alone gives the first
            // line; otherwise ser_ppc must be 1 and the second line is shown.
            if (serviceDetailBean.getSer_ppn() == 1 || serviceDetailBean.getSer_ppc() == 1) {// 是否提供服务，接机
                String line1Receive = "可以步行接送机";
                String line2Receive = "可以带车接送机";
                String planeReceptionCount;
                if (serviceDetailBean.getSer_ppn() == 1 && serviceDetailBean.getSer_ppc() == 1) {
                    planeReceptionCount = "接送机：" + line1Receive + "；" + line2Receive;
                    planeReceptionCountTextView.setText(planeReceptionCount);
                } else {
                    if (serviceDetailBean.getSer_ppn() == 1) {
                        planeReceptionCount = "接送机：" + line1Receive;
                        planeReceptionCountTextView.setText(planeReceptionCount);
                    } else {
                        planeReceptionCount = "接送机：" + line2Receive;
                        planeReceptionCountTextView.setText(planeReceptionCount);
                    }
                }
            } else {
                planeReceptionCountTextView.setText("接送机：暂不提供");
            }

            // ser_car is read as a bit set using its two low bits. Examples: 3 → both strings; 1 →
            // only the first; 2 → only the second; 4 → 4 & 3 is 0, so the unavailable text is
            // shown.
            if ((serviceDetailBean.getSer_car() & 0x03) > 0) {
                //有车
                String line1Receive = getString(R.string.my_service_activity_car_7);
                String line2Receive = getString(R.string.my_service_activity_car_7p);
                String car;
                if ((serviceDetailBean.getSer_car() & 0x01) == 1 && (serviceDetailBean.getSer_car() & 0x02) == 2) {
                    car = "我的车：" + line1Receive + "；" + line2Receive;
                    receptionCarTextView.setText(car);
                } else {
                    if ((serviceDetailBean.getSer_car() & 0x01) == 1) {
                        car = "我的车：" + line1Receive;
                        receptionCarTextView.setText(car);
                    } else {
                        car = "我的车：" + line2Receive;
                        receptionCarTextView.setText(car);
                    }
                }
            } else {
                receptionCarTextView.setText("我的车：暂不提供");
            }

            String priorTxt;
            // An empty gd_accept value shows the no-information text instead of an empty label.
            if (AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_accept())) {
                priorTxt = "优先接待：暂无信息";
            } else {
                priorTxt = "优先接待：" + serviceDetailBean.getGuide().getGd_accept();
            }
            priorSerTextView.setText(priorTxt);

            String refuseTxt;
            if (AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_refuse())) {
                refuseTxt = "暂不接待：暂无信息";
            } else {
                refuseTxt = "暂不接待：" + serviceDetailBean.getGuide().getGd_refuse();
            }
            notSerTextView.setText(refuseTxt);

            // RefundType maps the refund code to its display string; the same code is passed to
            // RefundActivity on tap.
            refundTypeTextView.setText(RefundType.getRefundStr(serviceDetailBean.getSer_refund()));

            // 接受率：接受数占接受与拒绝总数的百分比（取整）
            int od_count = serviceDetailBean.getSer_accept() + serviceDetailBean.getSer_refuse();
            if (od_count > 0) {
                int rate = serviceDetailBean.getSer_accept() * 100 / od_count;
                acceptRateTextView.setText("" + rate + "%");
            } else
                acceptRateTextView.setText("待统计");

            // 回复率
            if (!AbStrUtil.isEmpty(serviceDetailBean.getSer_reply()) && Float.valueOf(serviceDetailBean.getSer_reply()).intValue() > 0) {
                replyRateTextView.setText(Float.valueOf(serviceDetailBean.getSer_reply()).intValue() + "%");
            } else
                replyRateTextView.setText("待统计");
            // ser_avgrt is divided by 3600 and raised to at least 1. Example: 1800 → 0 → shown as
            // 1; 7300 → 2.
            if (serviceDetailBean.getSer_avgrt() > 0) {
                replyTimeTextView.setText(Math.max(serviceDetailBean.getSer_avgrt() / 3600, 1) + "小时内");
            } else
                replyTimeTextView.setText("待统计");

            brifTitleTextView.setText(AbStrUtil.stringNotNull(serviceDetailBean.getSer_title()));// 标题

            // 设置视频
            if (!AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_vedio())) {
                mVideoLayout.setVisibility(View.VISIBLE);
                // The thumbnail name is the video name with ".mp4" replaced by ".jpg" under the
                // /videos/ path. Example: "intro.mp4" → "intro.jpg".
                String picName = serviceDetailBean.getGuide().getGd_vedio().replace(".mp4", ".jpg");
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.URL_FILES + "/videos/" + picName, mVideoImageView);//视频获取图片的地址不一样
            } else {
                mVideoLayout.setVisibility(View.GONE);
            }

            // 地址
            AreaItemBean areaItem = FendatroApp.getInstance().getDB_Area().getAreaItem(serviceDetailBean.getArea_id());
            addressTextView.setText(areaItem == null ? "" : areaItem.getArea_name());
            // 当地时间
            if(areaItem == null || AbStrUtil.isEmpty(areaItem.getArea_timezone())) {
                localTextView.setText("当地时间：");
            } else {
                String dateString = TimeUtil.getDateStringWithFormate(
                        new Date(),
                        Integer.valueOf(areaItem.getArea_timezone()),
                        "HH:mm");
                localTextView.setText("当地时间：" + dateString);
            }

            introNameTextView.setText(serviceDetailBean.getUsers().getUser_name());
            jobTypeTextView.setText(serviceDetailBean.getGuide().getGd_job());
            //标签
            if (serviceDetailBean.getTargets() == null || serviceDetailBean.getTargets().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
            }

            //录音
            recordTextView.setText(mRecordLength + " ″");
            if (AbStrUtil.isEmpty(mRecordPath)) {
                recordLayout.setVisibility(View.GONE);
            } else {
                recordLayout.setVisibility(View.VISIBLE);
            }

            //资质
            licenceLayout.setVisibility(View.GONE);

            //个人介绍
            if (serviceDetailBean.getContent() == null || serviceDetailBean.getContent().getCount() <= 0) {
                selfIntroductionLayout.setVisibility(View.GONE);
            } else {
                List<ServiceContentListItemBean> list = new ArrayList<>();
                for (int i = 0; i < serviceDetailBean.getContent().getCount(); i++) {
                    ServiceContentListItemBean contentListItemBean = serviceDetailBean.getContent().getResult().get(i);
                    if (1 == contentListItemBean.getNote_type()) continue;
                    list.add(contentListItemBean);
                    if (list.size() >= 3) break;
                }
                if (list.size() > 0) {
                    selfIntroductionLayout.setVisibility(View.VISIBLE);
                    // Cleared first so that a repeated call replaces the lines instead of
                    // appending to them.
                    introductListLayout.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        // Each line is a TextView built in code: light grey, size 12, at most
                        // three lines, with a small bottom margin.
                        TextView textView = new TextView(this);
                        textView.setTextColor(getResources().getColor(R.color.text_light_gray));
                        textView.setTextSize(12);
                        textView.setMaxLines(3);
                        textView.setLineSpacing(2, 1);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 2);
                        textView.setLayoutParams(layoutParams);
                        textView.setText(list.get(i).getNote_content());
                        introductListLayout.addView(textView);
                    }
                } else {
                    // Reached when every entry had note_type 1, so no line qualified.
                    selfIntroductionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置view数据
     */
    private void resetViewData(Object object) {
        if (null == object)
            return;

        // 设置相册
        if (guideAlbumListBean != null && object == guideAlbumListBean) {
            // Counts the photos of all albums, not only the car and customer albums. Example:
            // albums holding 3 and 5 photos → label shows 8.
            int albumPicCount = 0;
            if (guideAlbumListBean.getResults() != null) {
                for (GuideAlbumItemBean userAlbumItemBean : guideAlbumListBean.getResults()) {
                    // If several albums share a type, the last one in the list wins.
                    if (AlbumType.ALBUM_TYPE_CAR == userAlbumItemBean.getAl_type()) {// 车辆相册
                        carAlbum = userAlbumItemBean;
                    } else if (AlbumType.ALBUM_TYPE_MY_CUSTOMMER == userAlbumItemBean.getAl_type()) {// 客人合影相册
                        customerAlbum = userAlbumItemBean;
                    }
                    albumPicCount += userAlbumItemBean.getAl_count();
                }

                // An album whose face is "default.jpg" is treated as having no cover, so its row
                // is hidden.
                if (carAlbum != null && !"default.jpg".equals(carAlbum.getAl_face())) {
                    carLayout.setVisibility(View.VISIBLE);
                    BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(carAlbum.getAl_face()), carImageView);
                } else {
                    carLayout.setVisibility(View.GONE);
                }
                if (customerAlbum != null && !"default.jpg".equals(customerAlbum.getAl_face())) {
                    groupPhotoLayout.setVisibility(View.VISIBLE);
                    BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(customerAlbum.getAl_face()), groupPhotoImageView);
                } else {
                    groupPhotoLayout.setVisibility(View.GONE);
                }
            } else {
                // With no album results both rows are hidden and the count label shows 0.
                carLayout.setVisibility(View.GONE);
                groupPhotoLayout.setVisibility(View.GONE);
            }
            itemAlbumTextView.setText(String.format("共%d张照片", albumPicCount));
        }

        // 设置精选评论
        if (guideComment != null && object == guideComment) {
            if (guideComment.getCount() > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                float allsc = 0F;
                // getAllsc is parsed as a float; unparsable text or a thrown exception leaves the
                // rating at 0 instead of failing the repaint.
                try {
                    allsc = Float.parseFloat(guideComment.getAllsc());
                } catch (Exception e) {
                }

                commentRatingBar.setRating(allsc);
                commentCountTextView.setText(String.format("%d条评论", guideComment.getCount()));

                // Only the first comment is shown; this reads index 0, so it relies on a positive
                // count coming with a non-empty result list.
                CommentListItemBean commentListItemBean = guideComment.getResult().get(0);
                BitmapHelper.getInstance().displayImage(
                        FendatroUrl.getPicHeaderUrl(commentListItemBean.getUser_avatar()), commentHeaderImageView, BitmapHelper.headOptions);
                commentNameTextView.setText(commentListItemBean.getUser_name());
                // rm_ctime is converted by TimeUtil.getDateStringFromPhpTime and shown as year and
                // month.
                commentTimeTextView.setText(String.format("评论于%s",
                        TimeUtil.getDateStringFromPhpTime(commentListItemBean.getRm_ctime(), "yyyy年MM月")));
                commentContentTextView.setText(commentListItemBean.getRm_content());
            } else {
                commentLayout.setVisibility(View.GONE);
            }
        }

        //设置我的推荐
        if (recommendListBean != null && (object == recommendListBean || object == null)) {
            // Lays out up to four avatars with weight-1 spacers. Examples: count 2 → spacer,
            // image, spacer, image, spacer; count 4 → image, spacer, image, spacer, image, spacer,
            // image; count 9 → three images separated by spacers, then a spacer and the "more"
            // icon.
            if (recommendListBean.getCount() > 0 && recommendListBean.getResult() != null && !recommendListBean.getResult().isEmpty()) {
                mRecommendLayout.setVisibility(View.VISIBLE);
                mRecommendCountTextView.setText(String.format("共%d个推荐", recommendListBean.getCount()));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1);
                layoutParams.weight = 1;
                int recommendSize = 0;
                // Cleared first so that repeated calls do not stack avatars.
                mRecommendItemLayout.removeAllViews();
                for (RecommendListItem recommendListItem : recommendListBean.getResult()) {
                    // Below four items a leading spacer is added too, together with the trailing
                    // one after the loop, to centre the images; otherwise spacers go only between
                    // items.
                    if (recommendSize > 0 || recommendListBean.getCount() < 4) {
                        View view = new View(this);
                        view.setLayoutParams(layoutParams);
                        mRecommendItemLayout.addView(view);
                    }
                    // With more than four recommendations, the fourth slot becomes the "more" icon
                    // and the loop stops.
                    if (recommendSize == 3 && recommendListBean.getCount() > 4) {
                        // Each avatar slot is square, one fifth of ScreenManager.screenWidth on
                        // each side.
                        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ScreenManager.screenWidth / 5, ScreenManager.screenWidth / 5);
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.more_recommendations);
                        imageView.setLayoutParams(layoutParams1);
                        mRecommendItemLayout.addView(imageView);
                        break;
                    }

                    ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ScreenManager.screenWidth / 5, ScreenManager.screenWidth / 5);
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    BitmapHelper.getInstance().displayImage(FendatroUrl.getPicSmallUrl(recommendListItem.getPt_face()), imageView);
                    imageView.setLayoutParams(layoutParams1);
                    mRecommendItemLayout.addView(imageView);
                    recommendSize++;
                    // Stops after four avatars even if the result list holds more.
                    if (recommendSize == 4) {
                        break;
                    }
                }
                if (recommendListBean.getCount() < 4) {
                    View view = new View(this);
                    view.setLayoutParams(layoutParams);
                    mRecommendItemLayout.addView(view);
                }
            } else {
                mRecommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 赞|收藏
     */
    public final void doClickLike() {
        // When the intent gave no item, one is built from serviceDetailBean; onClick calls this
        // only after the detail has loaded, so the built item is non-null there.
        if (discoverGuideListItem == null) {
            discoverGuideListItem = getDiscoverGuideListItemFromSerDetail();
        }
        // The current selected state decides between removing and adding; the callback then
        // inverts it.
        if (likeButton.isSelected()) {// 已经赞过了
            collectTools.delCollect(this, discoverGuideListItem, new CollectTools.OnCollectListener() {
                @Override
                public void collect() {
                    likeButton.setSelected(!likeButton.isSelected());
                }
            });
        } else {
            collectTools.addCollect(this, discoverGuideListItem, new CollectTools.OnCollectListener() {
                @Override
                public void collect() {
                    likeButton.setSelected(!likeButton.isSelected());
                }
            });
        }
    }

    /**
     * Shows a login-required alert whose button listener opens LoginHomeActivity.
     */
    public void showDialogToLogin() {
        showAlertDialog2("提示",
                "您还未登录，请先登录！",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(NewHomepageActivity.this, LoginHomeActivity.class));
                    }
                });
    }

    /**
     * 读取服务数据
     */
    private void getGuideServiceDetail(final View v) {
        getGuideServiceDetail(v, false, false);
    }

    /**
     * 读取服务数据
     */
    private void getGuideServiceDetail(final View v, final boolean isShare, final boolean isToPerson) {
        // The local dialog is created only for the plain first load; the handler's progress flag
        // below, v != null || isShare, is true in exactly the cases where it is not created.
        if (v == null && !isShare) {
            loadingDialog = new FendatroLoadDialog(this);
            loadingDialog.show();
        }
        // guideId is sent as the request parameter; the handler's own progress display uses the
        // given message when its flag is true.
        HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_DISCOVERY_GUIDE_SERVICE_DETAIL), guideId, new FendatroHttpResponseHandler(this, v != null || isShare, "读取数据中") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                ServiceDetailBean baseBean = (ServiceDetailBean) FendatroParse.getParseBean(responseBody, ServiceDetailBean.class);
                // A null parse result and an unsuccessful result both end the chain here; the
                // first-load dialog is dismissed in both cases.
                if (baseBean == null) {
                    NewHomepageActivity.this.showToast("数据异常，请重试");
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                } else if (!baseBean.isSuccess()) {
                    baseBean.showMessageWithCode();
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                } else {
                    L.i("获取服务详情组合成功");
                    // Must be stored before resetViewData() and the replayed click run, because
                    // both read serviceDetailBean.
                    serviceDetailBean = baseBean.getResult();

                    // The recording URL is built under the /sounds/ path; with no voice name,
                    // mRecordPath keeps its earlier value.
                    String voiceName = serviceDetailBean.getGuide().getGdVoiceName();
                    if (!AbStrUtil.isEmpty(voiceName)) {
                        mRecordPath = FendatroBaseUrl.URL_FILES + "/sounds/" + voiceName;
                        mRecordLength = serviceDetailBean.getGuide().getGdVoiceLength();
                    }

                    resetViewData();
                    // doWechatShare now finds serviceDetailBean set, so it shares instead of
                    // fetching again.
                    if(isShare) {
                        doWechatShare(isToPerson);
                    } else if (v == null) {
                        // v is null here, so the album request continues the first-load chain
                        // instead of replaying a tap.
                        getAlbumList(v);
                    } else {
                        v.performClick();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On a network failure the remaining requests are not started, so the dialog is
                // closed here.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 读取相册数据
     */
    private void getAlbumList(final View v) {
        HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_GUIDE_ALBUM_LIST), guideId, new FendatroHttpResponseHandler(this, v != null, "获取丸子相册中") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Parsed as an object-list bean, unlike the detail request's getParseBean.
                GuideAlbumListBean albumListBean = (GuideAlbumListBean) FendatroParse.getParseObjectListBean(responseBody, GuideAlbumListBean.class);
                if (albumListBean == null) {
                    NewHomepageActivity.this.showToast("数据异常，请重试");
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                } else if (!albumListBean.isSuccess()) {
                    albumListBean.showMessageWithCode();
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                } else {
                    L.i("获取相册成功");
                    // Stored before the repaint, because resetViewData(Object) matches its
                    // argument by identity against this field.
                    guideAlbumListBean = albumListBean;
                    resetViewData(guideAlbumListBean);
                    //get精选评论
                    if (v == null) {
                        getLastComment();
                    } else {
                        v.performClick();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取最后一条评论
     */
    private void getLastComment() {
        // Posts comment-list parameters built from guideId, 0 and 1 and keeps the returned list as
        // guideComment; the handler's progress flag is false, so only the first-load dialog covers
        // this step.
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMMENT_GET_GUIDE_LIST), FendatroParams.getCommentListParams(guideId, 0, 1),
                new FendatroHttpResponseHandler(this, false, "获取评论信息中") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        CommentListBean localBaseBean = (CommentListBean) FendatroParse.getParseObjectListBean(responseBody, CommentListBean.class);
                        // A null parse result skips the error message and only closes the dialog.
                        if (localBaseBean != null) {
                            if (!localBaseBean.isSuccess()) {
                                localBaseBean.showMessageWithCode();
                                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            } else {
                                // Assigned before resetViewData(guideComment) so the identity
                                // check selects the comment section.
                                guideComment = localBaseBean;
                                resetViewData(guideComment);
                                // Continues the chain only after a successful comment response.
                                getLikeCount();
                            }
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 获取喜欢列表信息
     */
    private void getLikeCount() {
        // Fetches the like list for this guide; the count sets likeCount and the like row, and the
        // chain moves on to recommendations.
        LikeHttpManager.getLikeList(this, guideId, 1, new FendatroHttpManagerListener() {
            @Override
            public void onSuccess(int requestTag, Object object) {
                // A success object that is not a LikeListBean neither updates the count nor starts
                // the recommendation request.
                if (object != null && object instanceof LikeListBean) {
                    likeCount = ((LikeListBean) object).getCount();
                    // Zero likes shows the separate no-likes string instead of a formatted count.
                    if (likeCount > 0) {
                        iLikeTextView.setText(getString(R.string.home_page_activity_like_count,
                                likeCount));
                    } else {
                        iLikeTextView.setText(R.string.home_page_activity_no_like);
                    }
                    getPoitList();
                }
            }

            @Override
            public void onFinish(int requestTag) {
            }

            // On failure the chain stops and the first-load dialog is closed here.
            @Override
            public void onFailure(int requestTag) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }, false);
    }

    /**
     * 获取推荐列表
     */
    private void getPoitList() {
        // Last step of the first-load chain; the request goes through HttpCacheUtil rather than
        // HttpManager, and its onFinish is the point where the success path closes the loading
        // dialog.
        RequestParams params = FendatroBaseParams.getRecommendPointListParams(0, 4, guideId, null, 0, 0);
        new HttpCacheUtil(this).post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_GET_POINT_LIST), params, true, false, new OnLoadDataListner() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                super.onSuccess(statusCode, responseBody);
                RecommendListBean recommendListBean = (RecommendListBean) FendatroParse.getParseObjectListBean(responseBody, RecommendListBean.class);
                if (recommendListBean == null) {
                    NewHomepageActivity.this.showToast("数据异常，请重试");
                } else if (!recommendListBean.isSuccess()) {
                    recommendListBean.showMessageWithCode();
                } else {
                    // The local variable shadows the field, so the qualified name is needed to
                    // store the bean before the identity-based repaint.
                    NewHomepageActivity.this.recommendListBean = recommendListBean;
                    resetViewData(recommendListBean);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void onFinish(NetErrorBean errorBean) {
                // Runs after the request completes, so the dialog is closed whether parsing
                // succeeded or not.
                super.onFinish(errorBean);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 微信分享
     */
    @Override
    protected void doWechatShare(boolean isToPerson) {
        if (serviceDetailBean == null) {
            // No local dialog is created on this path; the handler shows its own progress because
            // isShare is true.
            getGuideServiceDetail(null, true, isToPerson);//先获取数据再进行分享
        } else {
            if(discoverGuideListItem == null) {
                // Built from the detail bean so the avatar name below can be read from the item.
                discoverGuideListItem = getDiscoverGuideListItemFromSerDetail();
            }
            // The avatar is loaded into a Bitmap with loadImageSync before the share entity is
            // built, and that bitmap is passed to WechatShareEntity.
            Bitmap bitmap = BitmapHelper.getInstance().loadImageSync(FendatroUrl.getPicHeaderUrl(discoverGuideListItem.getUser_avatar())); //获取缩略图
            WechatShareEntity entity = new WechatShareEntity(serviceDetailBean.getUsers().getUser_name(), serviceDetailBean.getSer_title(), bitmap);
            WechatManager.getInstance().sendShare(this, isToPerson, guideId, entity);
            // wechatLoadingDialog is inherited; it is shown after the share request has been
            // handed to WechatManager.
            wechatLoadingDialog = new FendatroLoadDialog(this);
            wechatLoadingDialog.show();
        }
    }

    /**
     * Copies the service and user fields of serviceDetailBean into a new list item, so like and
     * share work without an intent item; returns null when the detail has not loaded.
     */
    public DiscoverGuideListItem getDiscoverGuideListItemFromSerDetail() {
        DiscoverGuideListItem discoGuideListItem = null;
        if(serviceDetailBean != null) {
            discoGuideListItem = new DiscoverGuideListItem();
            discoGuideListItem.setSer_title(serviceDetailBean.getSer_title());
            discoGuideListItem.setSer_face(serviceDetailBean.getSer_face());
            discoGuideListItem.setSer_tpn(serviceDetailBean.getSer_tpn());
            discoGuideListItem.setSer_tpc(serviceDetailBean.getSer_tpc());
            discoGuideListItem.setSer_ppn(serviceDetailBean.getSer_ppn());
            discoGuideListItem.setSer_ppc(serviceDetailBean.getSer_ppc());
            discoGuideListItem.setSer_rmkc(serviceDetailBean.getSer_rmkc());
            discoGuideListItem.setSer_hot(serviceDetailBean.getSer_hot());
            discoGuideListItem.setSer_status(serviceDetailBean.getSer_status());

            discoGuideListItem.setArea_id(serviceDetailBean.getArea_id());
            // The area name comes from the local area database by id, as the detail bean is not
            // read for it.
            discoGuideListItem.setArea_name(FendatroApp.getInstance().getDB_Area().getAreaNameById(serviceDetailBean.getArea_id()));

            // guideId is used rather than the bean's user id, so the item matches the id used for
            // collect lookups.
            discoGuideListItem.setUser_id(guideId);
            discoGuideListItem.setUser_name(serviceDetailBean.getUsers().getUser_name());
            discoGuideListItem.setUser_avatar(serviceDetailBean.getUsers().getUser_avatar());
            // The user's gender is parsed from its string form with Integer.valueOf, which throws
            // NumberFormatException on text that is not an integer.
            discoGuideListItem.setUser_gender(Integer.valueOf(serviceDetailBean.getUsers().getUser_gender()));
        }
        return discoGuideListItem;
    }

}
