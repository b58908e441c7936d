/*
 * An activity with no UI that receives WeChat SDK callbacks and passes the result on to the rest
 * of the app. In initData it registers the app through the WechatBaseManager singleton and hands
 * the launching intent to the SDK, with itself as the event handler. It then shows a loading
 * dialog. When the SDK calls onResp, the error code becomes a short result string, and a
 * successful login also adds its auth code. The result is sent as a local broadcast, after which
 * the dialog is dismissed and the activity finishes. onDestroy unregisters the app from the SDK.
 */
package com.fendatro.base.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.util.L;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.utils.FendatroLoadDialog;

public abstract class WXBaseEntryActivity extends FendatroBaseActivity implements IWXAPIEventHandler{

	/**
	 * The broadcast action, and the extra keys under which receivers find the result and the auth
	 * code.
	 */
	public static final String WECHAT_BROADCAST_INTENT_FILTER = "WXEntryActivity.WECHAT_BROADCAST_INTENT_FILTER";
	public static final String INTENT_KEY_WX_OPEN_ID = "WXEntryActivity.INTENT_KEY_WX_OPEN_ID";
	public static final String INTENT_KEY_WX_RESULT = "WXEntryActivity.INTENT_KEY_WX_RESULT";
	public static final String INTENT_KEY_WX_TOKEN = "WXEntryActivity.INTENT_KEY_WX_TOKEN";
	public static final String INTENT_KEY_WX_CODE = "WXEntryActivity.INTENT_KEY_WX_CODE";

	private FendatroLoadDialog loadingDialog;

	@Override
	public void loadXml() {
		// no xml required

	}

	@Override
	public void initView() {
		// no view required

	}

	@Override
	public void initData(Bundle paramBundle) {
		// With no manager instance there is no SDK to pass the intent to, so the activity closes
		// at once.
		if( WechatBaseManager.getInstance() == null ){
			finish();
			return;
		}
		WechatBaseManager.getInstance().registerApp(this);
		WechatBaseManager.getInstance().handleIntent(getIntent(), this);
		// The dialog stays up until onResp or onDestroy dismisses it.
		loadingDialog = new FendatroLoadDialog(this);
		loadingDialog.show();
	}

	@Override
	public void setViewData() {
		// no data required

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving its activity's window when the activity
		// ends before any response.
		if( loadingDialog != null && loadingDialog.isShowing() ){
			loadingDialog.dismiss();
		}
		if( WechatBaseManager.getInstance() != null ){
			WechatBaseManager.getInstance().unregisterApp();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, which is then handed to the SDK.
		setIntent(intent);
		WechatBaseManager.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged. Nothing is broadcast and the activity stays open.
		L.e(req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		// Stays "Unknown" for any error code other than the three handled below.
		String result = "Unknown";
		Intent wechatBroadcast = new Intent(WECHAT_BROADCAST_INTENT_FILTER);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "Succeed";
				if (resp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp) resp).code;
					// Only a successful SendAuth response carries a code. Share responses
					// broadcast the result alone.
					wechatBroadcast.putExtra(INTENT_KEY_WX_CODE, code);
				}else if( resp instanceof SendMessageToWX.Resp) {

				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "Cancel";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "Denied";
				break;
		}
		L.i("WXEntryActivity-resp", result);
		if( loadingDialog != null && loadingDialog.isShowing() ){
			loadingDialog.dismiss();
		}
		wechatBroadcast.putExtra(INTENT_KEY_WX_RESULT, result);
		// The local broadcast reaches receivers registered in this app's process only.
		LocalBroadcastManager.getInstance(this).sendBroadcast(wechatBroadcast);
		finish();
	}

}
