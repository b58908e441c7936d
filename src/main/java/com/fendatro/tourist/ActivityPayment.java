/*
 * Shows the payment web page for an order id taken from pageUrl and connects it to the Ping++
 * payment SDK. Loading the page also asks the UnionPay helper for SE pay information and hands its
 * version to the page. The page then starts payment through payOrder, and the SDK's answer returns
 * in onActivityResult, where it is passed back to the page as payResult(true) or payResult(false).
 */
package com.fendatro.tourist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pingplusplus.android.Pingpp;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

/**
 * 支付页面
 */
public class ActivityPayment extends ActivityTemp {

    @Override
    protected void loadPageContent() {
        String id = "";
        // Only 36- and 38-character URLs carry an id, read from index 20 to the end: 16 characters
        // for a 36-character URL and 18 for a 38-character one; any other length leaves the id
        // empty.
        if (pageUrl.length() == 36) {
            id = pageUrl.substring(20, 36);
        } else if (pageUrl.length() == 38) {
            id = pageUrl.substring(20, 38);
        }
        String content = localResource.loadPage("app-page:pay").replace("#id#", id);
        webView.loadData(content, "text/html; charset=UTF-8", null);
        VdsAgent.loadData(webView, content, "text/html; charset=UTF-8", null);
        //查询手机是否安装银联控件
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String providerCode, String version, int status, Bundle resultInfo) {
                // Only this success path calls showChannel; onError just logs, so the page then
                // gets no channel call.
                String url = "javascript:window.showChannel('" + version + "');";
                webView.loadUrl(url);
                VdsAgent.loadUrl(webView, url);
                Log.i("====>success: ", providerCode + " - " + version);
            }

            @Override
            public void onError(String error, String errorMessage, String errorDescription, String extra) {
                Log.i("====>fail: ", error + " - " + errorMessage + ": " + errorDescription + " " + extra);
            }
        });
    }

    @Override
    protected void jsBridge() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void payOrder(String order) {
                // The order string from the page is handed to the SDK as is; the outcome arrives
                // later in onActivityResult under REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(ActivityPayment.this, order);
            }

            @JavascriptInterface
            public void setUnionPerm(boolean state) {
                // This is a static SDK flag, so the value set here stays in effect for later
                // payments in the process.
                Pingpp.isPermissionSEPay = state;
                Log.i("---->", "change union permission:" + state);
            }
        }, "android");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Other result codes end without any payResult call.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // Any value other than success reports false to the page.
                if (result.equals("success")) {
                    webView.loadUrl("javascript:window.payResult(true);");
                    VdsAgent.loadUrl(webView, "javascript:window.payResult(true);");
                } else {
                    webView.loadUrl("javascript:window.payResult(false);");
                    VdsAgent.loadUrl(webView, "javascript:window.payResult(false);");
                }
                Log.i("---->支付结果：", result);
            }
        }
    }
}
