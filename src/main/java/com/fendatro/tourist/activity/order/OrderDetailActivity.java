/*
 * Shows the tourist's view of one order and routes each tap on it to the matching follow-up
 * screen. The base class supplies the order data (orderBean and orderListItemBean) and the views.
 * This class fills the text in resetViewData, picks the status and countdown texts in
 * setOrderStatus, and shows or hides each section by status in setViewVisible. setOrderStatus sets
 * the shared isOverdue flag, which setViewVisible and the pay button in onClick read. Screens
 * started for a result (cancel, pay, comment) lead back to onActivityResult, which reloads the
 * order through getOrderDetail. Status changes are announced with a local broadcast that
 * OrderEventBroadcast receives.
 */
package com.fendatro.tourist.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.OrderSummaryBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.guide.RefundActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.order.BaseOrderDetailActivity;
import com.fendatro.base.order.OrderBookingDetailActivity;
import com.fendatro.base.order.OrderCancelTripActivity;
import com.fendatro.base.order.OrderFlowActivity;
import com.fendatro.base.order.OrderStatus;
import com.fendatro.base.order.OtherFeeActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.ContactServiceActivity;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.main.leftmenu.StartCommentActivity;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.ArrayList;
import java.util.Date;

/**
 * 游玩客端的订单详情界面
 */
public class OrderDetailActivity extends BaseOrderDetailActivity {

    /**
     * Request code for the web pay screen; onActivityResult reloads the detail for it whatever the
     * result code, and only logs when the returned "code" extra is 0.
     */
    protected static final int REQUEST_CODE_ORDER_PAY_WEBVIEW = 15;

    /**
     * Request code used by startPingPay; onActivityResult reloads the detail for it on any result
     * code, so a cancelled payment also refreshes the screen.
     */
    protected static final int REQUEST_CODE_ORDER_PAY_PING = 16;

    /**
     * Request code used by startCommentScreen; the detail is reloaded only when the comment screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_START_COMMENT = 21;

    /**
     * Routes every clickable view by id, and each branch reads orderBean, so a missing order stops
     * here with a toast. Branches that also read orderListItemBean depend on it having been filled
     * by resetViewData.
     */
    @Override
    public void onClick(View v) {
        if (orderBean == null) {
            this.showToast("获取订单详情失败");
            return;
        }
        switch (v.getId()) {
            case R.id.order_detail_activity_refused_tv:
                // refuse为立即支付按钮
                if (2 == orderListItemBean.getOd_status() && !isOverdue) {
                    // Reached only when the order is unpaid (status 2) and not overdue.
                    // setViewVisible attaches this listener only in that same state and clears it
                    // for the other statuses, so the button is a plain label otherwise.
                    this.startPingPay();
                } else if (6 == orderListItemBean.getOd_status()) {
                }
                break;
            case R.id.order_detail_activity_header_null_iv:
            case R.id.order_detail_activity_header_iv:
                // 进入导游主页
                this.startHomepageScreen(this.orderBean.getUsers().getUser_id());
                break;
            case R.id.order_detail_activity_contact_btn:
                // 联系领队
                if(AbStrUtil.isEmpty(orderBean.getUsers().getUser_id())){
                    // With no leader user id on the order, the chat opens with a fixed user id
                    // instead of failing.
                    Intent serIntent = new Intent(this, MessageChatActivity.class);
                    serIntent.putExtra("user_id","543cdc530131e");
                    startActivity(serIntent);
                }else{
                    Intent localIntent = new Intent(this, MessageChatActivity.class);
                    localIntent.putExtra("user_id", orderBean.getUsers().getUser_id());
                    startActivity(localIntent);
                }
                break;
            case R.id.order_detail_activity_phone_layout:
                startOrderPhoneScreen();
                break;
            case R.id.order_detail_activity_booking_detail_layout:
                // 跳转到预订信息界面
                Intent bookingDetailIntent = new Intent(this, OrderBookingDetailActivity.class);
                bookingDetailIntent.putExtra("OrderBookingDetailActivity.INTENT_KEY_ORDER_BEAN",
                        this.orderBean);
                startActivity(bookingDetailIntent);
                break;
            case R.id.order_detail_activity_other_fee_layout:
                // 跳转到自费项目查看界面
                Intent otherFeeIntent = new Intent(this, OtherFeeActivity.class);
                otherFeeIntent.putExtra("OtherFeeActivity.INTENT_KEY_AREA_ID",
                        this.orderBean.getOrderItem().getOd_area());
                startActivity(otherFeeIntent);
                break;
            case R.id.order_detail_activity_deposit_rule_layout:
                // 跳转到退款规则界面
                Intent refundIntent = new Intent(this, RefundActivity.class);
                refundIntent.putExtra("RefundActivity.INTENT_KEY_REFUND_TYPE", this.orderBean
                        .getOrderItem().getOd_refund());
                refundIntent.putExtra("RefundActivity.INTENT_KEY_USER_HEADER", this.orderBean
                        .getUsers().getUser_avatar());
                refundIntent.putExtra("RefundActivity.INTENT_KEY_USER_NAME", this.orderBean
                        .getUsers().getUser_name());
                startActivity(refundIntent);
                break;
            case R.id.order_detail_activity_fast_comment_layout:
                // 跳到评论界面
                // 行程是否已开始
                boolean isStarted = false;
                // Device time minus serverTimeDiff gives an estimate of server time, the same
                // adjustment used in resetViewData and setOrderStatus. The trip counts as started
                // only when this time is strictly later than the parsed start date, so an exactly
                // equal time still counts as not started.
                long now = (new Date()).getTime() - OrderManager.serverTimeDiff;
                long startDate = TimeUtil.getDateFromString(orderListItemBean.getOd_start(),
                        "yyyy-MM-dd").getTime();
                isStarted = (now - startDate) > 0;
                if (!isStarted) {
                    this.showToast("请于行程开始后进行评论");
                } else {
                    // An empty rmId means nothing is recorded yet. A new comment may then be
                    // written unless the status is already 7. A non-empty rmId opens the existing
                    // comment or complaint instead, and status 7 is not checked in that case.
                    String rmId = orderListItemBean.getRmId();
                    if (AbStrUtil.isEmpty(rmId)) {
                        if (7 != orderListItemBean.getOd_status()) {
                            this.startCommentScreen();
                        } else {
                            this.showToast("该订单已评价");
                        }
                    } else {
                        int rmType = orderListItemBean.getRmType();
                        this.startCommentOrComplainScreen(rmType, rmId);
                    }
                }
                break;
            case R.id.order_detail_activity_cancel_trip_layout:
                // 申请取消行程
                Intent cancelIntent = new Intent(this, OrderCancelTripActivity.class);
                cancelIntent.putExtra("OrderCancelTripActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN",
                        this.orderBean.getOrderItem());
                // onActivityResult checks this request code to reload the detail after a
                // confirmed cancel.
                this.startActivityForResult(cancelIntent, REQUEST_CODE_ORDER_CANCEL);
                break;
            case R.id.order_detail_activity_complain_layout:
                // 进入投诉入口界面
                Intent complainIntent = new Intent(this, ContactServiceActivity.class);
                startActivity(complainIntent);
                break;
            case R.id.order_detail_activity_flow_layout:
                // 进入到订单流程界面
                Intent flowIntent = new Intent(this, OrderFlowActivity.class);
                // The cast requires getFlows to return an ArrayList so the list can go into the
                // Intent as a Serializable; any other List type would throw ClassCastException
                // here.
                flowIntent.putExtra("OrderFlowActivity.INTENT_KEY_ORDER_FLOW_LIST",
                        (ArrayList) this.orderBean.getDetail().getFlows());
                startActivity(flowIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Each reload branch calls getOrderDetail, which refreshes orderBean, and the super call
     * afterwards runs for every request code, including ones this class does not handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel that is backed out of without RESULT_OK leaves the shown data untouched.
        if (requestCode == REQUEST_CODE_ORDER_CANCEL
                && resultCode == Activity.RESULT_OK) {
            // 取消订单完成
            this.getOrderDetail();
        } else if (requestCode == REQUEST_CODE_ORDER_PAY_WEBVIEW) {
            if (null != data) {
                int code = data.getIntExtra("code", -1);
                if (code == 0) {
                    L.i("Order pay success");
                }
            }
            // Reload runs even when data is null or the code is not 0, because the payment state
            // can only be trusted after the order is fetched again.
            this.getOrderDetail();
        } else if (requestCode == REQUEST_CODE_ORDER_PAY_PING) {
            this.getOrderDetail();
        } else if (requestCode == REQUEST_CODE_START_COMMENT && resultCode == Activity.RESULT_OK) {
            // 点评完成
            this.getOrderDetail();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the static texts from orderListItemBean after first copying the guide name, avatar and
     * rm id into it from orderBean. It returns early when neither object exists, or when no list
     * item can be derived.
     */
    @Override
    protected void resetViewData() {
        if (orderListItemBean == null && orderBean == null) {
            return;
        }

        // 保存orderListItemBean
        this.resetOrderListItemFromOrderBean();
        // resetOrderListItemFromOrderBean does nothing when orderBean is null, so
        // orderListItemBean can still be null here.
        if (orderListItemBean == null) {
            return;
        }

        // The comment label has three states: already commented (non-empty rm id), before the trip
        // starts, and open for comment.
        if (AbStrUtil.isEmpty(orderListItemBean.getRm_id())) {
            // 行程是否已开始
            boolean isStarted = false;
            // Same server-adjusted start check as the comment click in onClick, so the label and
            // the click agree on whether the trip has started.
            long now = (new Date()).getTime() - OrderManager.serverTimeDiff;
            long startDate = TimeUtil.getDateFromString(orderListItemBean.getOd_start(),
                    "yyyy-MM-dd").getTime();
            isStarted = (now - startDate) > 0;
            if (!isStarted) {
                this.fastCommentTextView.setText("评价(行程开始后)");
            } else {
                this.fastCommentTextView.setText("评价");
            }
        } else {
            this.fastCommentTextView.setText("评价(已评价)");
        }
        // 重置头像
        BitmapHelper.getInstance().displayImage(
                FendatroUrl.getPicUrl(orderListItemBean.getGuide_avatar()), headerImageView);

        // 重置投诉文本
        this.complainTextView.setText(R.string.order_detail_activity_complain_btn_text);

        // 重置名字
        this.nameTextView.setText("丸子 " + AbStrUtil.stringNotNull(orderListItemBean.getGuide_name()));

        // 重置deposit
        this.depositTextView.setText(orderListItemBean.getOd_price());

        // 保证金币种
        this.depositCurrencyTextView.setText(MoneyCurrencyManager.getNameByCode(orderListItemBean
                .getOd_currency()));

        // 重置下单时间
        String orderCreateDate = AbStrUtil.stringNotNull(TimeUtil.getDateStringFromPhpTime(
                orderListItemBean.getOd_ctime(), "yyyy年MM月dd日 HH时mm分"));
        // stringNotNull keeps the view from receiving null, for example when the creation time
        // cannot be formatted.
        this.createTimeTextView.setText(orderCreateDate);

        // 重置订单号
        this.identifierTextView.setText(AbStrUtil.stringNotNull(orderListItemBean.getOd_id()));

        // 重置日期
        this.dateTextView.setText(getString(R.string.order_detail_activity_order_date,
                orderListItemBean.getOdStartYMD()));

        // 重置天数
        this.daysTextView.setText(String.format("行程共%1$s天", orderListItemBean.getOd_days()));

        // 退款说明
        this.viewDepositRuleTextView.setText(RefundType.getRefundStr(orderListItemBean
                .getOd_refund()));
    }

    /**
     * Shows or hides each section by order status, using the isOverdue flag last set by
     * setOrderStatus. If this runs before setOrderStatus for a new order, it sees the earlier flag
     * value. Statuses not listed fall to the last branch.
     */
    @Override
    protected void setViewVisible() {
        if (orderListItemBean != null) {
            if (2 == orderListItemBean.getOd_status()) {
                // 待付款
                this.statusLayout.setVisibility(View.VISIBLE);
                // When the unpaid order is overdue, the pay button is hidden rather than just left
                // without a listener, so it cannot be tapped.
                if (!isOverdue) {
                    this.twoLineLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                    this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    this.twoLineLayout.setVisibility(View.VISIBLE);
                    this.refusedTextView.setVisibility(View.VISIBLE);
                    this.refusedTextView.setOnClickListener(this);
                } else {
                    this.twoLineLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                    this.twoLineLayout.setVisibility(View.VISIBLE);
                    this.refusedTextView.setVisibility(View.GONE);
                }
                this.flowLayout.setVisibility(View.GONE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.fastCommentLayout.setVisibility(View.GONE);
            } else if (3 == orderListItemBean.getOd_status()) {
                // 待确认
                this.statusLayout.setVisibility(View.VISIBLE);
                if (!isOverdue) {
                    this.twoLineLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                    this.twoLineLayout.setVisibility(View.VISIBLE);
                    this.refusedTextView.setVisibility(View.GONE);
                } else {
                    this.twoLineLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                    this.twoLineLayout.setVisibility(View.VISIBLE);
                    this.refusedTextView.setVisibility(View.GONE);
                }
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.fastCommentLayout.setVisibility(View.GONE);
            } else if (4 == orderListItemBean.getOd_status()) {
                // 待出行
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.VISIBLE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.twoLineLayout.setVisibility(View.GONE);
                this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                this.refusedTextView.setVisibility(View.VISIBLE);
                // Clearing the listener turns the button into a status label for this state; only
                // the unpaid, not-overdue case keeps it clickable.
                this.refusedTextView.setOnClickListener(null);
                this.fastCommentLayout.setVisibility(View.VISIBLE);
            } else if (5 == orderListItemBean.getOd_status()) {
                // 被拒绝
                this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.twoLineLayout.setVisibility(View.GONE);
                this.refusedTextView.setVisibility(View.VISIBLE);
                this.refusedTextView.setOnClickListener(null);
                this.fastCommentLayout.setVisibility(View.GONE);
            } else if (6 == orderListItemBean.getOd_status()) {
                // 行程已结束
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.twoLineLayout.setVisibility(View.GONE);
                this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color));
                this.refusedTextView.setVisibility(View.VISIBLE);
                this.refusedTextView.setOnClickListener(null);
                this.fastCommentLayout.setVisibility(View.VISIBLE);
            } else if (7 == orderListItemBean.getOd_status()) {
                // 行程已点评
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.twoLineLayout.setVisibility(View.GONE);
                this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                this.refusedTextView.setVisibility(View.VISIBLE);
                this.refusedTextView.setOnClickListener(null);
                this.fastCommentLayout.setVisibility(View.VISIBLE);
            } else if (8 == orderListItemBean.getOd_status()
                    || 9 == orderListItemBean.getOd_status()) {
                // 用户取消或导游取消
                this.flowLayout.setVisibility(View.VISIBLE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.twoLineLayout.setVisibility(View.GONE);
                this.refusedTextView.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
                this.refusedTextView.setVisibility(View.VISIBLE);
                this.refusedTextView.setOnClickListener(null);
                this.fastCommentLayout.setVisibility(View.GONE);
            } else {
                // For unknown statuses this branch hides the sections but leaves the visibility of
                // twoLineLayout and refusedTextView untouched, so those keep whatever an earlier
                // call set.
                this.flowLayout.setVisibility(View.GONE);
                this.cancelTripLayout.setVisibility(View.GONE);
                this.orderHandleLayout.setVisibility(View.GONE);
                this.statusLayout.setVisibility(View.GONE);
                this.fastCommentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the status text for the body and a separate title for the title bar from od_status.
     * For statuses 2 and 3 it also computes the time left before the order lapses and sets
     * isOverdue, which the pay button and setViewVisible rely on.
     */
    @Override
    protected void setOrderStatus() {
        if (orderListItemBean != null) {
            String orderText = OrderStatus.getStatusOrderStr(orderListItemBean.getOd_status());
            String statusString = "";
            this.phoneTextView.setText(this.getString(R.string.order_detail_activity_order_to_view_phone));

            // For statuses 2 and 3, isOverdue is assigned on both paths. For the other statuses it
            // is not touched, so its previous value remains.
            if (orderListItemBean.getOd_status() == 2) {// 未支付，判断离订单过期还有多久
                Date itemDate = TimeUtil.getDateFromPhpTime(orderListItemBean.getOd_ctime());
                long leftMIllis = 0L;
                if (itemDate != null) {
                    // Time left is the creation time plus the window from millisecondsOfDay, minus
                    // the server-adjusted now, which is device time minus serverTimeDiff. If the
                    // creation time cannot be parsed, leftMIllis stays 0 and the order is treated
                    // as overdue.
                    leftMIllis = itemDate.getTime()
                            + TimeUtil.millisecondsOfDay(1, 0, 0) - (new Date()).getTime()
                            + OrderManager.serverTimeDiff;
                }
                // Exactly zero time left already counts as overdue.
                if (leftMIllis <= 0) {// 已过期
                    orderText = this.getString(R.string.order_list_item_notice_text_overdue);
                    statusString = this.getString(R.string.order_list_item_notice_overdue);
                    isOverdue = true;
                    countDownTitleTextView.setText(R.string.order_list_item_count_down_title_pay);
                    countDownDateTextView.setText(R.string.order_list_item_count_down_overdue);
                } else {
                    statusString = this.getString(R.string.order_list_item_notice_un_pay);
                    isOverdue = false;
                    // The remaining time is split into hours and minutes; for example, 125 minutes
                    // becomes 125 / 60 = 2 and 125 % 60 = 5, shown as "2小时5分钟".
                    int minuts = TimeUtil.getMinutsFromMillis(leftMIllis);
                    String leftDateString = minuts / 60 + "小时" + minuts % 60 + "分钟";
                    countDownTitleTextView.setText(R.string.order_list_item_count_down_title_pay);
                    countDownDateTextView.setText(leftDateString);

                    this.refusedTextView.setText("立即支付");
                }
            } else if (orderListItemBean.getOd_status() == 3) {// 待确认
                Date itemDate = TimeUtil.getDateFromPhpTime(orderListItemBean.getOd_ctime());
                long leftMIllis = 0L;
                if (itemDate != null) {
                    // Same calculation as the unpaid branch, but with millisecondsOfDay(24, 0, 0)
                    // as the window for confirmation.
                    leftMIllis = itemDate.getTime()
                            + TimeUtil.millisecondsOfDay(24, 0, 0) - (new Date()).getTime()
                            + OrderManager.serverTimeDiff;
                }
                if (leftMIllis <= 0) {// 已过期
                    orderText = this.getString(R.string.order_list_item_notice_text_overdue);
                    statusString = this.getString(R.string.order_list_item_notice_overdue);
                    isOverdue = true;
                    countDownTitleTextView.setText(R.string.order_list_item_count_down_title_accept);
                    countDownDateTextView.setText(R.string.order_list_item_count_down_overdue);
                } else {
                    statusString = this.getString(R.string.order_list_item_notice_un_confirmed);
                    isOverdue = false;
                    int minuts = TimeUtil.getMinutsFromMillis(leftMIllis);
                    String leftDateString = minuts / 60 + "小时" + minuts % 60 + "分钟";
                    countDownTitleTextView.setText(R.string.order_list_item_count_down_title_accept);
                    countDownDateTextView.setText(leftDateString);
                }
            } else if (orderListItemBean.getOd_status() == 4) {// 待出行
                statusString = this.getString(R.string.order_list_item_notice_accepted);
                this.refusedTextView.setText(R.string.order_detail_activity_confirm_trip_finished_text);
            } else if (orderListItemBean.getOd_status() == 5) {// 被拒绝
                statusString = this.getString(R.string.order_list_item_notice_refused);
                this.refusedTextView.setText(R.string.order_detail_activity_refused_text);
            } else if (orderListItemBean.getOd_status() == 6) {
                // 行程已结束
                orderText = this.getString(R.string.order_list_item_notice_finished);
                statusString = this.getString(R.string.order_list_item_notice_finished);
                this.refusedTextView.setText(R.string.order_detail_activity_finished_trip_text);
            } else if (orderListItemBean.getOd_status() == 7) {// 已评价
                statusString = this.getString(R.string.order_list_item_notice_remarked);
                this.refusedTextView.setText(R.string.order_detail_activity_commented_trip_text);
            } else if (orderListItemBean.getOd_status() == 8) {// 用户取消
                statusString = this.getString(R.string.order_list_item_notice_canceled_user);
                this.refusedTextView.setText(R.string.order_list_item_notice_canceled_user);
            } else if (orderListItemBean.getOd_status() == 9) {// 导游取消
                statusString = this.getString(R.string.order_list_item_notice_canceled_guide);
                this.refusedTextView.setText(R.string.order_list_item_notice_canceled_guide);
            } else { // 未知状态
                statusString = this.getString(R.string.order_detail_activity_title);
            }
            // 重置状态
            this.statusTextView.setText(orderText);
            this.getAbTitleBar().setTitleText(statusString);

        }
    }

    /**
     * The status is read before it is overwritten, so listeners get both the old and new values.
     * The passed item is changed in place, so the caller's object also holds the new status
     * afterwards.
     */
    @Override
    protected void sendOrderChangedBroadcast(int toStatus, OrderListItemBean orderItem) {
        int fromStatus = orderItem.getOd_status();
        orderItem.setOd_status(toStatus);
        Intent intent = new Intent(OrderEventBroadcast.INTENT_FILTER_ACTION);
        intent.putExtra(OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM, fromStatus);
        intent.putExtra(OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO, toStatus);
        intent.putExtra(OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN, orderItem);
        // LocalBroadcastManager delivers only inside this app's process, to receivers registered
        // for INTENT_FILTER_ACTION, such as OrderEventBroadcast.
        LocalBroadcastManager.getInstance(FendatroApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Opens the guide's home page for the given id; onClick passes the user id from orderBean.
     */
    @Override
    protected void startHomepageScreen(String guideId) {
        Intent intent = new Intent(this, NewHomepageActivity.class);
        intent.putExtra("NewHomepageActivity.INTENT_KEY_GUIDE_ID", guideId);
        startActivity(intent);
    }

    /**
     * 执行点评
     */
    private void startCommentScreen() {
        // Only reached from onClick when no comment is recorded and the status is not 7. The
        // summary bean is built from the full orderBean, and the result comes back under
        // REQUEST_CODE_START_COMMENT.
        Intent startCommentIntent = new Intent(this, StartCommentActivity.class);
        startCommentIntent.putExtra("user_id", orderBean.getUsers().getUser_id());
        startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_ORDER_SUMMARY_BEAN",
                OrderSummaryBean.getOrderSummaryBeanWithOrder(orderBean));
        startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE", "");
        startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_NAME", orderBean.getUsers()
                .getUser_name());
        startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_AVATAR", orderBean
                .getUsers().getUser_avatar());
        startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_ORDER_COMMENT_IS_CANCELABLE",
                true);
        startActivityForResult(startCommentIntent, REQUEST_CODE_START_COMMENT);
    }

    /**
     * rmType 1:评论, 0:投诉
     */
    private void startCommentOrComplainScreen(int rmType, String rmId) {
        // The extra key depends on whether the record is a comment or a complaint. For any other
        // rmType the intent is dropped and no screen opens, so the tap does nothing.
        Intent intent = new Intent(this, OrderCommentOrReportDetailActivity.class);
        if (rmType == OrderListItemBean.RM_TYPE_COMMENT) {// 评论
            intent.putExtra("OrderCommentOrReportDetailActivity.intent_key_comment_id", rmId);
        } else if (rmType == OrderListItemBean.RM_TYPE_COMPLAIN) {// 投诉
            intent.putExtra("OrderCommentOrReportDetailActivity.intent_key_report_id", rmId);
        } else {
            intent = null;
        }
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    /**
     * Makes sure orderListItemBean exists, taking orderBean's order item when it is null. It then
     * overwrites the guide name, avatar and rm id with the values from orderBean, so values left
     * from the list screen are replaced by the fresh detail.
     */
    private void resetOrderListItemFromOrderBean() {
        if (orderBean != null) {
            if (orderListItemBean == null) {
                orderListItemBean = orderBean.getOrderItem();
            }
            orderListItemBean.setGuide_name(orderBean.getUsers().getUser_name());
            orderListItemBean.setGuide_avatar(orderBean.getUsers().getUser_avatar());

            // 重置id
            orderListItemBean.setRm_id(orderBean.getOrderItem().getRm_id());
        }
    }

    /**
     * 启动支付界面
     */
    private void startPingPay() {
        // The whole orderBean goes to the pay screen. Whatever result comes back, onActivityResult
        // reloads the detail under REQUEST_CODE_ORDER_PAY_PING.
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra("PayOrderActivity.INTENT_KEY_ORDER_BEAN", orderBean);
        startActivityForResult(intent, REQUEST_CODE_ORDER_PAY_PING);
    }
}
