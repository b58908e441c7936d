/*
 * Turns an incoming order-message broadcast into a call that shows the next pending order screen
 * and marks order lists for refresh. It acts only when an activity is in the foreground and the
 * intent carries a non-empty order id and a status. Types 1, 2, 3 and 5 all take the same action,
 * and any other type is ignored.
 */
package com.fendatro.tourist.activity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.message.callback.IReciverOrder;

public class OrderReceiverBroadcast extends BroadcastReceiver {

	private IReciverOrder listener;

	public OrderReceiverBroadcast(IReciverOrder listener) {
		this.listener = listener;
	}

	public OrderReceiverBroadcast() {

	}

	public static final String INTENT_FILTER_ACTION = "OrderReceiverBroadcast.INTENT_FILTER_ACTION";

	public static final String INTENT_KEY_RECEIV_TYPE = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_TYPE";

	public static final String INTENT_KEY_RECEIV_ORDER_ID = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_ID";

	public static final String INTENT_KEY_RECEIV_CHAT_TO = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_CHAT_TO";

	public static final String INTENT_KEY_RECEIV_ORDER_STATUS = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_STATUS";

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity curContext = ScreenManager.getInstance().currentActivity();
		if (curContext != null) {
			// The values -1 and -2 mean missing, and a status of -2 blocks any action below.
			int type = -1;
			int odStatus = -2;
			String odId = null;
			if (intent != null) {
				type = intent.getIntExtra(INTENT_KEY_RECEIV_TYPE, -1);
				odId = intent.getStringExtra(INTENT_KEY_RECEIV_ORDER_ID);
				odStatus = intent.getIntExtra(INTENT_KEY_RECEIV_ORDER_STATUS, -2);
				intent.getStringExtra(INTENT_KEY_RECEIV_CHAT_TO);
			}

			if (!AbStrUtil.isEmpty(odId) && odStatus != -2) {
				switch (type) {
				case 1:
				case 2:
				case 3:
					// The order id from the intent is not passed on; the manager takes its next
					// order from its own queue or stored notices.
					OrderManager.getInstance().startOrderReceiverScreen();
					OrderManager.getInstance().setIsNeedRefresh(true);
					break;
				case 5:
					OrderManager.getInstance().startOrderReceiverScreen();
					OrderManager.getInstance().setIsNeedRefresh(true);
					break;
				}
			}
		}
	}
}
