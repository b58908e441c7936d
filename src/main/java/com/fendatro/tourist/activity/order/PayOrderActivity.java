/*
 * Shows the amount due on an order and lets the user pick a payment channel. A click asks the
 * server for a charge for that channel, and that charge is handed to a payment activity started
 * for a result. The returned pay_result string is then read in onActivityResult. Channel button
 * listeners are removed when a request starts and put back on failure, bad data, or any activity
 * result, so only one request runs at a time. isSuccess and isFromBooking together decide whether
 * back returns a result to the caller or resets the screen stack and opens the order list.
 */
package com.fendatro.tourist.activity.order;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.L;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.dalnotra.view.util.ViewFinder;
import com.unionpay.UPPayAssistEx;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.activity.common.ContactServiceActivity;
import com.fendatro.tourist.activity.main.TabbarView;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.wxapi.WechatManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself: every channel button and the other-help button share the single
 * onClick below, which dispatches on view id.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    // 支付宝        alipay
    // 微信          wx
    // 百付宝        bfb
    // 中国银联 upacp
    private OrderBean orderBean;
    /**
     * Read from the launching intent, defaulting to false. When true, back after a cancel asks for
     * confirmation, and back after a success resets navigation instead of returning a result.
     */
    private boolean isFromBooking = false;
    /**
     * Set only when the payment activity reports "success"; onBackPressed reads it to choose the
     * success branch.
     */
    private boolean isSuccess = false;

    public static final String INTENT_KEY_PAY_SUCCEED = "GoPayActivity.INTENT_KEY_PAY_SUCCEED";
    public static final String INTENT_KEY_ORDER_BEAN = "PayOrderActivity.INTENT_KEY_ORDER_BEAN";
    public static final String INTENT_KEY_IS_FROM_BOOKING = "PayOrderActivity.INTENT_KEY_IS_FROM_BOOKING";
    /**
     * Filled in order by postJson with user login id, token, order id and channel after
     * FendatroUrl.getFullUrl expands it. For example, channel "wx" makes the path end in
     * "/channel/wx".
     */
    private static final String URL = "/pingpay/payOrder/user_id/%s/token/%s/od_id/%s/channel/%s";
    /**
     * Passed to startActivityForResult in onPostExecute; onActivityResult ignores every other
     * request code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_BFB = "bfb";
    private static final String CHANNEL_UPMP = "upacp";

    private RelativeLayout alipayButton;
    private RelativeLayout wechatButton;
    private RelativeLayout upmpButton;
    private RelativeLayout bfbButton;
    private RelativeLayout otherButton;

    private TextView tv_money_other;
    private TextView tv_money_rmb;

    private String doingChannel;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_pay_order);
        initTitle("订单支付");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If the order extra is absent, orderBean stays null and setViewData closes the screen
        // with RESULT_CANCELED.
        if (getIntent() != null) {
            orderBean = (OrderBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_BEAN);
            isFromBooking = getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_BOOKING, false);
        }
    }

    @Override
    public void initView() {
        tv_money_other = ViewFinder.findViewById(this, R.id.tv_pay_money_other);
        tv_money_rmb = ViewFinder.findViewById(this, R.id.tv_pay_money_rmb);

        alipayButton = (RelativeLayout) findViewById(R.id.pay_activity_alipay_btn);
        wechatButton = (RelativeLayout) findViewById(R.id.pay_activity_wx_btn);
        bfbButton = (RelativeLayout) findViewById(R.id.pay_activity_bfb_btn);
        upmpButton = (RelativeLayout) findViewById(R.id.pay_activity_upmp_btn);
        otherButton = (RelativeLayout) findViewById(R.id.pay_activity_other_btn);
    }

    @Override
    public void setViewData() {
        // A missing order makes the page unusable, so it returns RESULT_CANCELED and finishes
        // before any view is filled or any listener is attached.
        if (orderBean == null) {
            showToast("数据异常");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Top line is the price in the order's own currency, with the code turned into a
            // display name. The second line is the order total labelled with the name for "CNY",
            // e.g. "约合" + total + that name.
            tv_money_other.setText(String.format("%s %s", orderBean.getOrderItem().getOd_price(),
                    MoneyCurrencyManager.getNameByCode(orderBean.getOrderItem().getOd_currency())));
            tv_money_rmb.setText(String.format("约合%s%s", orderBean.getOrderItem().getOd_total(),
                    MoneyCurrencyManager.getNameByCode("CNY")));

            // Listeners are attached only when an order exists. postJson still re-checks orderBean
            // because it guards every call.
            alipayButton.setOnClickListener(this);
            wechatButton.setOnClickListener(this);
            bfbButton.setOnClickListener(this);
            upmpButton.setOnClickListener(this);
            otherButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_activity_alipay_btn) {
            postJson(CHANNEL_ALIPAY);
        } else if (v.getId() == R.id.pay_activity_wx_btn) {
            // The wx channel is requested only when WechatManager reports the app installed and
            // supported; otherwise the click does nothing here.
            if (WechatManager.getInstance().isInstalledAndSupported()) {
                postJson(CHANNEL_WECHAT);
            }
        } else if (v.getId() == R.id.pay_activity_bfb_btn) {
            postJson(CHANNEL_BFB);
        } else if (v.getId() == R.id.pay_activity_upmp_btn) {
            postJson(CHANNEL_UPMP);
        } else if (v.getId() == R.id.pay_activity_other_btn) {
            // This button opens the contact-service screen instead of starting a payment.
            startActivity(new Intent(this, ContactServiceActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Four cases. Success not from booking returns RESULT_OK to the caller. Success from
        // booking resets to the main activity and opens the order list. Not paid from booking asks
        // for confirmation. Not paid otherwise returns RESULT_CANCELED.
        if (isSuccess) {
            if (!isFromBooking) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Same steps as the dialog's confirm button: keep only FendatroTouristActivity,
                // ask for the MAIN_TAB_MY tab, flag the order list for refresh, then open
                // OrderListActivity.
                ScreenManager.getInstance().popAllActivityExceptOne(FendatroTouristActivity.class);
                sendChangeTabBroadcast();
                OrderManager.getInstance().setIsNeedRefresh(true);
                startActivity(new Intent(PayOrderActivity.this, OrderListActivity.class));
            }
        } else {
            if (isFromBooking) {
                // Cancels the slide-to-finish gesture so the page stays put while the confirmation
                // dialog is shown.
                if (getContainer() instanceof SildingFinishLayout) {
                    ((SildingFinishLayout) getContainer()).cancelScroll();
                }
                showDialogWithBack();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Sent in-process only through LocalBroadcastManager, carrying TabbarView.MAIN_TAB_MY as the
     * position extra under the action string below.
     */
    private void sendChangeTabBroadcast() {
        Intent bIntent = new Intent("ChangeTabBroadcast.INTENT_FILTER_ACTION");
        bIntent.putExtra("ChangeTabBroadcast.INTENT_KEY_POSITION", TabbarView.MAIN_TAB_MY);
        LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Restores the listeners cleared in the request's onStart for every result, so the user
        // can choose a channel again.
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        upmpButton.setOnClickListener(this);
        bfbButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        /**
         * 处理支付控件返回的支付结果
         */
        String msg = "";
        switch (requestCode) {
            case REQUEST_CODE_PAYMENT: {
                if (resultCode == RESULT_OK) {
                    /*
                     * 支付控件返回字符串:success:支付成功,fail:支付失败,cancel:取消支付,invalid:未安装银联控件
                     */
                    String str = data.getExtras().getString("pay_result");
                    // "invalid" starts the UPPayAssistEx plugin install and shows a retry hint. It
                    // returns before the error extras are read.
                    if (str.toLowerCase().equals("invalid")) {
                        // 未安装银联安全支付插件
                        UPPayAssistEx.installUPPayPlugin(this);
                        msg = "未检测到银联支付安全控件";
                        String msg2 = "请在安装银联支付安全控件后重试";
                        showMsg(msg, msg2, "");
                        return;
                    }

                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    if (str.toLowerCase().equals("success")) {
                        // isSuccess must be set before onBackPressed so that back takes the
                        // success branch.
                        isSuccess = true;
                        showToast("支付成功");
                        onBackPressed();
                    } else if (str.toLowerCase().equals("cancel")) {
                        msg = "支付取消";
                        showToast(msg);
                    } else {
                        msg = "支付失败";
                        showMsg(msg, errorMsg, extraMsg);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    msg = "支付取消";
                    showToast(msg);
                }
                break;
            }
        }
    }

    /**
     * Appends each non-empty message on its own line under the title. For example, title "支付失败",
     * msg1 "x" and msg2 "" give "支付失败\nx"; null and empty parts are skipped.
     */
    private void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        FendatroCustomDialog dialog = new FendatroCustomDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessageText(str);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void postJson(String channel) {
        if (orderBean == null) {
            showToast("数据异常");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Stores the channel being paid.
            doingChannel = channel;

            // Credentials come from FendatroBaseApp, and the order id from the order item.
            String urlString = String.format(FendatroUrl.getFullUrl(URL), FendatroBaseApp.getUserLoginId(), FendatroBaseApp.getUserToken(),
                    orderBean.getOrderItem().getOd_id(), channel);
            L.i("PayOrderUrl:", urlString);

            // Issued as a GET even though the method is named postJson; the handler below drives
            // the rest of the flow.
            HttpManager.get(this, urlString,
                    new FendatroHttpResponseHandler(this, true, "") {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Clearing every listener while the request runs stops a second tap
                            // from starting a parallel charge request.
                            wechatButton.setOnClickListener(null);
                            alipayButton.setOnClickListener(null);
                            upmpButton.setOnClickListener(null);
                            bfbButton.setOnClickListener(null);
                            otherButton.setOnClickListener(null);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);

                            String result = "";
                            try {
                                // If decoding fails, result stays "", the JSONObject constructor
                                // throws, and data stays null.
                                result = new String(responseBody, "UTF8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }

                            L.i("PayOrderUrl.result:", result);

                            JSONObject object = null;
                            String data = null;
                            try {
                                object = new JSONObject(result);
                                // If the body is not JSON or has no "result" key, data stays null
                                // and the buttons are restored instead of calling onPostExecute.
                                if (object.has("result")) {
                                    data = object.getString("result");
                                    object.get("result").toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A null data value ends the flow here with the buttons re-enabled, so
                            // the user can retry.
                            if (data == null) {
                                PayOrderActivity.this.showToast("数据异常");
                                wechatButton.setOnClickListener(PayOrderActivity.this);
                                alipayButton.setOnClickListener(PayOrderActivity.this);
                                upmpButton.setOnClickListener(PayOrderActivity.this);
                                bfbButton.setOnClickListener(PayOrderActivity.this);
                                otherButton.setOnClickListener(PayOrderActivity.this);
                                return;
                            }

                            // The "result" value is the charge string passed to the payment
                            // activity.
                            onPostExecute(data);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // On a network or HTTP failure, the buttons are re-enabled so another
                            // channel or a retry can be chosen.
                            wechatButton.setOnClickListener(PayOrderActivity.this);
                            alipayButton.setOnClickListener(PayOrderActivity.this);
                            upmpButton.setOnClickListener(PayOrderActivity.this);
                            bfbButton.setOnClickListener(PayOrderActivity.this);
                            otherButton.setOnClickListener(PayOrderActivity.this);
                        }

                    });
        }
    }

    /**
     * Starts this package's .wxapi.WXPayEntryActivity by explicit component with the charge as an
     * extra. Its result comes back to onActivityResult under REQUEST_CODE_PAYMENT, and the buttons
     * stay detached until then.
     */
    private void onPostExecute(String data) {
        // 用服务端返回的 charge 启动支付页面
        Log.d("charge", data);
        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi" + ".WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    private void showDialogWithBack() {
        // Tells the user the order can still be paid within an hour from the order list.
        String tip = "若取消支付，可1小时内在我的订单中完成支付。";
        FendatroCustomDialog dialog = new FendatroCustomDialog(this);
        dialog.setMessageText(tip);
        dialog.setTitleText("提示");

        // Confirm leaves payment and navigates exactly as a successful booking payment does,
        // landing on the order list.
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScreenManager.getInstance().popAllActivityExceptOne(FendatroTouristActivity.class);
                sendChangeTabBroadcast();
                OrderManager.getInstance().setIsNeedRefresh(true);
                startActivity(new Intent(PayOrderActivity.this, OrderListActivity.class));
            }
        });

        // The cancel handler does nothing, so no navigation happens and the payment page stays
        // open.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
}
