/*
 * Fetches the notices the server holds for a user and handles each new one in turn: send a
 * delivery receipt, store the notice in DB_Notice, and post it on EventBus. Notices already in the
 * database are skipped, so running checkNotice again does not store or post them twice. Both
 * requests run asynchronously; failures are ignored and nothing is returned to the caller.
 */
package com.fendatro.base.message.underline;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.client.MessageReceiverType;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;

import org.apache.http.Header;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 离线通知：拉取未收到的系统通知，并回执已收到的通知
 */
public class OffLineMessageUtil {

	/**
	 * 回执通知已收到，成功后本地状态记为1（已收到未读）
	 */
	public static void remarkNotice(Context context, final DB_Notice db, final String uuid) {
		// Sends the saved login's user_id and token together with the uuid. With no saved login,
		// only the uuid goes out.
		RequestParams params = FendatroBaseParams.getIdTokenParams();
		params.put("uuid", uuid);
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_NOTICE_RESPONSE), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// Sets status 1 only when the stored status is 0 or below. A notice already marked
				// read (2) is therefore not set back by a late receipt.
				if (bean != null && bean.isSuccess()
						&& db.getSystemNoticeStatus(FendatroBaseApp.getUserLoginId(), uuid) <= 0) {
					db.updateSystemNoticeHasRead(uuid, 1);
				}
			}

			// A failed receipt is not retried here, and the stored status stays as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 拉取离线通知，新通知存入DB_Notice、回执并发出
	 */
	public static void checkNotice(final Context context, String userId, String token) {
		// Uses the id and token passed in rather than the saved login.
		RequestParams params = FendatroBaseParams.getUserDetailParams(userId, token);
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_NOTICE_LIST), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				NoticeListBean bean = FendatroParse.getParseObjectBean(responseBody, NoticeListBean.class);
				// A failed, unsuccessful or list-less response does nothing.
				if (bean == null || !bean.isSuccess() || bean.result == null) {
					return;
				}
				DB_Notice db = FendatroBaseApp.getInstance().getDb_Notice();
				for (SystemNoticeItem item : bean.result) {
					// Already stored, so no receipt, no save and no event.
					if (db.isExist(item)) {
						continue;
					}
					// The receipt goes out before the notice is saved. Its database update runs
					// only when the server replies.
					remarkNotice(context, db, item.getUuid());
					// The four order types go through saveOrderItem. Every other type is inserted
					// directly.
					if (item.getType() == MessageReceiverType.ORDER_NEW || item.getType() == MessageReceiverType.ORDER_CHANGE || item.getType() == MessageReceiverType.ORDER_PAYMENT || item.getType() == MessageReceiverType.ORDER_REMARK_REQ) {
						db.saveOrderItem(item);
					} else {
						db.insert(item);
					}
					// Each new notice is posted as its own event, after it is stored.
					EventBus.getDefault().post(item);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * {"code":"1000","result":[SystemNoticeItem...]}
	 */
	static class NoticeListBean extends BaseObjectBean {
		private static final long serialVersionUID = -2630741815046390182L;
		List<SystemNoticeItem> result;
	}
}
