/*
 * Wraps the base HTTP listener so a request can show a loading dialog from start to finish. On a
 * 200 or 1000 reply it reads the JSON body's code field and, on a token failure, tells the message
 * manager and prompts a logged-in user to sign in again. Subclasses that override onSuccess call
 * super first, so this token check runs before their own parsing.
 */
package com.fendatro.base.net;

import android.content.Context;

import com.dalnotra.listner.FinalHttpResponseListner;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroCode;
import com.fendatro.base.message.client.FendatroBaseMessageManager;
import com.fendatro.base.utils.ReLoginDialog;
import com.fendatro.base.utils.FendatroLoadDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FendatroHttpResponseHandler extends FinalHttpResponseListner {

	/*
	 * 默认的参数
	 */
	private static final boolean DefaultShowDialog = false;
	/**
	 * Static, so each constructor overwrites one value shared by every handler; overloads without
	 * a flag argument pass the current shared value back in unchanged.
	 */
	private static int mFlag = 0;

	/*
	 * 可改动的参数
	 */
	private boolean mShowDialog = DefaultShowDialog;
	private String tips = "";

	/*
	 * 对话框
	 */
	private FendatroLoadDialog dialog = null;

	// 基础构造方法
	public FendatroHttpResponseHandler(Context context, boolean shoeToast,
			boolean showDialog, int flag, String tips) {
		super(context);
		// mShowToast is a field of the parent listener and is set here after super(context) has
		// run.
		this.mShowToast = shoeToast;
		this.mShowDialog = showDialog;
		this.mFlag = flag;
		this.tips = tips;
	}

	// 默认提示错误消息，无对话框
	public FendatroHttpResponseHandler(Context context) {
		this(context, true, false, mFlag, "");
	}

	// 是否提示错误消息
	public FendatroHttpResponseHandler(Context context, boolean shoeToast) {
		this(context, shoeToast, false, mFlag, "");
	}

	// 默认提示错误消息，有对话框
	public FendatroHttpResponseHandler(Context context, boolean showDialog,
			String tips) {
		this(context, true, showDialog, mFlag, tips);
	}

	// 有对话框，是否提示错误消息
	public FendatroHttpResponseHandler(Context context, boolean shoeToast,
			boolean showDialog, String tips) {
		this(context, shoeToast, showDialog, mFlag, tips);
	}

	// 参数为整型值
	public FendatroHttpResponseHandler(Context context, boolean showDialog,
			int tips) {
		// tips is an int here, so this resolves to the overload that looks the string resource up
		// through the application instance.
		this(context, true, showDialog, mFlag, tips);
	}

	public FendatroHttpResponseHandler(Context context, boolean showDialog,
			int flag, String tips) {
		this(context, true, showDialog, flag, tips);
	}

	public FendatroHttpResponseHandler(Context context, boolean showDialog,
			int flag, int tips) {
		this(context, true, showDialog, flag, tips);
	}

	// 是否提示错误消息，有对话框，tips为整型值
	public FendatroHttpResponseHandler(Context context, boolean shoeToast,
			boolean showDialog, int flag, int tips) {
		// tips must be a valid string resource id; the app singleton's resources resolve it before
		// delegation.
		this(context, shoeToast, showDialog, flag, FendatroBaseApp.getInstance()
				.getResources().getString(tips));
	}

	@Override
	public void onStart() {
		// A dialog still showing from an earlier start is dismissed first so two never stack; one
		// that exists but no longer shows is simply replaced.
		if (mShowDialog) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}

			dialog = new FendatroLoadDialog(context);
			dialog.show();
		}
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		// Only 200 and 1000 are inspected; any other status code gets only the parent's handling.
		if (statusCode == 200 || statusCode == 1000) {
			String result = null;
			try {
				result = new String(responseBody, "UTF8");
				JSONObject jsonObject = new JSONObject(result);
				String codeStr = null;
				// An absent or JSON-null code leaves codeStr null, and equals on the constant then
				// returns false, so no token handling happens.
				if (!jsonObject.isNull("code")) {
					codeStr = jsonObject.getString("code");
				}
				if (FendatroCode.CODE_TOKENF.equals(codeStr)) {
					FendatroBaseMessageManager.unique.reNewTokenErr();
					// The manager is notified on every token failure, but the re-login dialog
					// appears only when a user is logged in.
					if (FendatroBaseApp.isLogin()) {
						new ReLoginDialog().show();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON and decoding errors are only printed and swallowed, so a subclass
				// still gets control after super returns.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFinish() {
		// The dialog field is not cleared here; the next onStart checks isShowing before replacing
		// it.
		if (mShowDialog && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onFinish();
	}

}
