/*
 * After a successful comment, shows a name and avatar taken from the intent extras and offers to
 * share them. The intent is the one CommentActivity passed on, so its extras come from whoever
 * opened that screen. A local broadcast matching the filter closes this screen. When it closes
 * after an order comment, it resets the order-remark state held by OrderManager.
 */
package com.fendatro.tourist.activity.main.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.view.imageview.CircleImageView;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.wxapi.WechatManager;

public class CommentAfterActivity extends BaseActivity {
    public static final String INTENT_KEY_IS_ORDER_COMMENT = "CommentAfterActivity.INTENT_KEY_IS_ORDER_COMMENT";

    private CircleImageView iv_head;
    private TextView tv_name;

    private String name = null;
    private String avatar = null;

    private IntentFilter intentFilter = new IntentFilter("WXEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_after_comment);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        iv_head = (CircleImageView) ViewFinder.findViewById(this, R.id.iv_after_comment_head);
        tv_name = (TextView) ViewFinder.findViewById(this, R.id.tv_after_comment_name);
    }

    @Override
    public void setViewData() {
        // With no intent the screen closes before reading extras, and the receiver is registered
        // only in the other branch.
        if (getIntent() == null) {
            finish();
        } else {
            name = getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_USER_NAME");
            avatar = getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_USER_AVATAR");

            tv_name.setText(name);
            // The avatar extra is turned into a header picture URL and shown with the head display
            // options.
            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(avatar), iv_head, BitmapHelper.headOptions);
            // Registered here and unregistered in onDestroy; any broadcast matching the filter
            // closes this screen.
            LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CommentActivity sets this flag only for order comments, so guide-only comments skip the
        // order bookkeeping.
        if (getIntent().getBooleanExtra(INTENT_KEY_IS_ORDER_COMMENT, false)) {
            // 重置订单评论界面的显示状态
            OrderManager.getInstance().setIsOrderRemarkScreenShown(false);
            // 判断后台是否需要弹出订单还未评论窗口
            OrderManager.getInstance().startOrderReceiverScreen();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
    }

    public void OnClickBack(View v) {
        // Back and refuse both leave through onBackPressed.
        this.onBackPressed();
    }

    // 分享
    public void OnClickShare(View v) {
        FendatroShareDialog dialog = new FendatroShareDialog(CommentAfterActivity.this, new FendatroShareDialog.FendatroShareListener() {

            @Override
            public void onShareClicked(boolean shareFriend) {
                // loadImageSync blocks the calling thread until the avatar bitmap is loaded; that
                // bitmap goes into the share entity with the name and service title.
                Bitmap bitmap = BitmapHelper.getInstance().loadImageSync(
                        FendatroUrl.getPicHeaderUrl(avatar));
                // 要传送的字
                WechatShareEntity entity = new WechatShareEntity(name,
                        getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE"),
                        bitmap);

                // shareFriend comes from the dialog's choice and is passed on with the user_id
                // extra.
                WechatManager.getInstance().sendShare(CommentAfterActivity.this,
                        shareFriend, getIntent().getStringExtra("user_id"),
                        entity);
            }
        });

        dialog.show();
    }

    public void OnClickRefuse(View v) {
        this.onBackPressed();
    }

    private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
           // Any matching broadcast ends this screen, whatever it carries.
           finish();
        }
    };
}
