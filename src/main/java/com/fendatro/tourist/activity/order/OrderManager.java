/*
 * Singleton order manager for the tourist app that supplies BaseOrderManager with its endpoint,
 * request parameters and list broadcast, and runs a queue of status-6 orders that drives a remark
 * screen. getFinishedOrders fetches the first page of status-6 orders into allFinishedDatas and
 * calls startOrderReceiverScreen. That method takes one order at a time, fetches its summary and
 * opens OrderCommentPreActivity only if the order is still status 6. Each skipped or failed order
 * calls startOrderReceiverScreen again for the next one. When the queue and the stored remark
 * notices are empty, it falls back to the base class dialog. The flags isOrderRemarkScreenShown
 * and isOrderDialogShown stop screens from stacking.
 */
package com.fendatro.tourist.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.OrderListBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.OrderSummaryBean;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单管理器
 * 
 */
public class OrderManager extends BaseOrderManager {
    /**
     * Set just before a summary request and cleared here only on paths that do not open the remark
     * screen; otherwise it stays set until setIsOrderRemarkScreenShown clears it.
     */
    private boolean isOrderRemarkScreenShown = false;

    /**
     * Pending finished orders for the remark screen; getFinishedOrders replaces the whole list,
     * and the server result may be null.
     */
    protected List<OrderListItemBean> allFinishedDatas = new ArrayList<OrderListItemBean>();

    private OrderManager() {
    }

    /**
     * Creates the shared instance in the base class field mInstance on first use and casts it back
     * on every call.
     */
    public static OrderManager getInstance() {
        if (mInstance == null) {
            mInstance = new OrderManager();
        }

        return (OrderManager) mInstance;
    }

    @Override
    public void clearDatas() {
        super.clearDatas();
        // Every clear also notifies list screens through the local list broadcast.
        sendOrderBroadcast(0);
    }

    @Override
    public void getAllLocalOrderStatusLists() {
        clearDatas();

        // Clears the in-memory data, then refills the all-status list from the local order store
        // for the logged-in user.
        allDatas.addAll(FendatroApp.getInstance().getDb_Order()
                .getOrderListBeanByStatus(FendatroApp.getUserLoginId(),
                        0, 10, 0));
    }

    public void getAllOrderStatusLists(Context context) {
        getAllOrderStatusLists(context, false);
    }

    @Override
    public void getAllOrderStatusLists(Context context, boolean isForce) {
        // The flag is reset as soon as the request is issued, not when it completes, so a second
        // call before the reply sends nothing.
        if (isForce || isNeedRefresh) {
            getOrderList(context, 0);
            isNeedRefresh = false;
        }
    }

    @Override
    protected void sendOrderBroadcast(int orderStatus) {
        // orderStatus is ignored: one action reaches every list fragment, matching their
        // listIntentFilter.
        Intent intent = new Intent("OrderListBroadcast.INTENT_FILTER_ACTION");
        LocalBroadcastManager
                .getInstance(FendatroApp.getInstance())
                .sendBroadcast(intent);
    }

    @Override
    protected String getRequestUrl() {
        return FendatroUrl
                .getFullUrl(FendatroUrl.URL_ORDER_GET_USER_ORDER_LIST);
    }

    @Override
    protected RequestParams getRequestParams(int offset, int status) {
        // Status 0 becomes an empty string and any other status its digits, e.g. 3 gives "3".
        return FendatroParams.orderGetUserOrderListParams(offset, status == 0 ? "" : String
                .valueOf(status));
    }

    public boolean isOrderRemarkScreenShown() {
        return isOrderRemarkScreenShown;
    }

    public void setIsOrderRemarkScreenShown(boolean isOrderRemarkScreenShown) {
        this.isOrderRemarkScreenShown = isOrderRemarkScreenShown;
    }

    /**
     * 启动收单界面
     */
    @Override
    public void startOrderReceiverScreen() {
        // Does nothing when logged out or while a remark screen or order dialog is already up.
        if (!FendatroApp.isLogin() || isOrderRemarkScreenShown || isOrderDialogShown) {
            return;
        }

        if (allFinishedDatas != null && allFinishedDatas.size() > 0) {
            // The head is removed before its summary is fetched, so each queued order is tried at
            // most once per fetch.
            OrderListItemBean itemBean = allFinishedDatas.get(0);

            allFinishedDatas.remove(itemBean);

            getOrderAndShowOrderRemarkScreen(itemBean.getOd_id());

            OrderManager.getInstance().setIsNeedRefresh(true);
        } else {
            // With the queue empty, the most recent stored remark notice for this user is used
            // instead.
            SystemNoticeItem item = FendatroApp.getInstance().getDb_Notice()
                    .getLastRemarkOrderItem(FendatroApp.getUserLoginId());
            if (item != null) {
                getOrderAndShowOrderRemarkScreen(item.getStruct().getOd_id());

                OrderManager.getInstance().setIsNeedRefresh(true);
            } else {
                // Nothing pending for a remark, so the base class receiver dialog runs instead.
                startReceiverOrderDialog();
            }
        }
    }

    public void removeOrderRemarkForceId(String od_id) {
        if (AbStrUtil.isEmpty(od_id)) {
            return;
        }

        if (allFinishedDatas != null && allFinishedDatas.size() > 0) {
            OrderListItemBean removeBean = null;
            for (OrderListItemBean itemBean : allFinishedDatas) {
                if (od_id.equals(itemBean.getOd_id())) {
                    removeBean = itemBean;
                    break;
                }
            }

            // When no id matches, removeBean stays null and no order is taken from the queue.
            allFinishedDatas.remove(removeBean);
        }

        // The stored notice is deleted whether or not the id was queued.
        FendatroApp.getInstance().getDb_Notice().deleteOrderNotice(
                FendatroApp.getUserLoginId(), od_id);
    }

    public void getFinishedOrders(Context context) {
        if (FendatroApp.isLogin()) {
            // Stored remark notices are cleared before fetching, so the fresh queue becomes the
            // source of pending remarks.
            FendatroApp.getInstance().getDb_Notice()
                    .clearRemarkOrders(FendatroApp.getUserLoginId());

            // Requests offset 0 with status "6", the first page of status-6 orders.
            HttpManager
                    .post(context, getRequestUrl(), FendatroParams.orderGetUserOrderListParams(0,
                            String.valueOf(6)),
                            new FendatroHttpResponseHandler(context, false) {

                                @Override
                                public void onSuccess(int statusCode,
                                        Header[] headers, byte[] response) {
                                    super.onSuccess(statusCode, headers,
                                            response);

                                    OrderListBean listBean = FendatroParse
                                            .getParseObjectListBean(response,
                                                    OrderListBean.class);
                                    if (listBean != null) {
                                        if (!listBean.isSuccess()) {
                                            listBean.showMessageWithCode();
                                        } else {
                                            // 保存服务器与手机的时间差值
                                            if (listBean.getTimestamp() != 0) {
                                                // Phone time minus server time in milliseconds; e.g.
                                                // a phone clock of 1 000 500 ms against a timestamp
                                                // of 1 000 s gives 500 ms.
                                                serverTimeDiff = new Date().getTime()
                                                        - (listBean
                                                                .getTimestamp() * 1000L);
                                                isGetServerTimeDiff = true;
                                            } else {
                                                // A zero timestamp marks the difference as unknown
                                                // instead of storing a bogus value.
                                                isGetServerTimeDiff = false;
                                            }

                                            allFinishedDatas = listBean
                                                    .getOrderList();

                                            FendatroBaseApp.getInstance().getDb_Order()
                                                    .saveList(FendatroApp.getUserLoginId(),
                                                            allFinishedDatas);

                                            // The queue is only processed when the reply holds at
                                            // least one order.
                                            if (allFinishedDatas != null
                                                    && allFinishedDatas.size() > 0) {
                                                startOrderReceiverScreen();
                                            }
                                        }
                                    }

                                }
                            });
        }
    }

    private void getOrderAndShowOrderRemarkScreen(final String orderId) {
        // An empty id is logged and skipped by moving on to the next pending order.
        if (AbStrUtil.isEmpty(orderId)) {
            L.e("Can not get the order summary with a null order id.");
            startOrderReceiverScreen();
        } else {
            // Set before the request so any startOrderReceiverScreen call made while it is in
            // flight returns early.
            isOrderRemarkScreenShown = true;

            HttpManager
                    .get(FendatroUrl
                            .getFullUrl(FendatroUrl.URL_GET_ORDER_SUMMARY),
                            orderId,
                            new FendatroHttpResponseHandler(
                                    FendatroApp.getInstance(), false) {

                                @Override
                                public void onSuccess(int statusCode,
                                        Header[] headers, byte[] responseBody) {
                                    super.onSuccess(statusCode, headers,
                                            responseBody);

                                    // The notice is deleted on success and on failure, so
                                    // getLastRemarkOrderItem cannot return this order again and
                                    // loop on it.
                                    FendatroApp.getInstance().getDb_Notice()
                                            .deleteOrderNotice(
                                                    FendatroApp.getUserLoginId(), orderId);

                                    BaseBean<OrderSummaryBean> result = FendatroParse
                                            .getParseBean(responseBody,
                                                    OrderSummaryBean.class);

                                    // A reply that cannot be parsed, or an unsuccessful one,
                                    // clears the flag and moves to the next order.
                                    if (result == null) {
                                        isOrderRemarkScreenShown = false;
                                        startOrderReceiverScreen();
                                    } else {
                                        if (!result.isSuccess()) {
                                            result.showMessageWithCode();

                                            isOrderRemarkScreenShown = false;

                                            startOrderReceiverScreen();
                                        } else {
                                            // The sound plays before the status check, so it also
                                            // plays for orders that are then skipped.
                                            FendatroApp.getInstance().play(
                                                    FendatroApp.music_msg);

                                            Activity curContext = ScreenManager
                                                    .getInstance()
                                                    .currentActivity();

                                            OrderSummaryBean summaryBean = result
                                                    .getResult();
                                            // Only an order still at status 6 with a foreground
                                            // activity opens the screen; otherwise the next order
                                            // is tried.
                                            if (summaryBean.getStatus() != 6 || curContext == null) {
                                                isOrderRemarkScreenShown = false;
                                                startOrderReceiverScreen();
                                            } else {
                                                summaryBean
                                                        .setOrderId(orderId);
                                                Intent intent = new Intent(
                                                        curContext,
                                                        OrderCommentPreActivity.class);
                                                intent.putExtra(
                                                        "OrderCommentPreActivity.INTENT_KEY_ORDER_SUMMARY_BEAN",
                                                        result.getResult());
                                                curContext
                                                        .startActivity(intent);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                        byte[] responseBody, Throwable error) {
                                    super.onFailure(statusCode, headers, responseBody, error);

                                    FendatroApp.getInstance().getDb_Notice()
                                            .deleteOrderNotice(
                                                    FendatroApp.getUserLoginId(), orderId);

                                    // A network failure clears the flag and moves on, just like a
                                    // bad reply.
                                    isOrderRemarkScreenShown = false;
                                    startOrderReceiverScreen();
                                }
                            });
        }
    }

    @Override
    protected void showOrderReceiverDialog(final String od_id, final int od_status) {
        // Without a foreground activity nothing is shown and the flag stays clear.
        final Activity curContext = ScreenManager.getInstance().currentActivity();
        if (curContext != null) {
            FendatroApp.getInstance().getDb_Notice().deleteOrderNotice(FendatroApp.getUserLoginId(), od_id);

            // Both buttons clear this flag; startOrderReceiverScreen returns early while it is
            // set.
            isOrderDialogShown = true;
            FendatroApp.getInstance().play(FendatroApp.music_msg);
            FendatroCustomDialog dialog = new FendatroCustomDialog(curContext);
            dialog.setTitleText("温馨提示")
                    .setMessageText(getOrderReceiverDialogMsg(od_status))
                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // "查看" opens the order detail by id and does not go on to the next
                            // pending order.
                            isOrderDialogShown = false;
                            curContext.startActivity(new Intent(curContext,
                                    OrderDetailActivity.class).putExtra(
                                    "OrderDetailActivity.INTENT_KEY_ORDER_ID",
                                    od_id));
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The flag is cleared before startOrderReceiverScreen, which would
                            // otherwise return early at its guard.
                            isOrderDialogShown = false;
                            startOrderReceiverScreen();
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    }
}
