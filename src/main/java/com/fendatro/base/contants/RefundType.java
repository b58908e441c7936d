/*
 * Maps refund type codes to display text and computes a refund rate. The rate comes from the day
 * thresholds and percentages that RefundManager gives for each type, measured from now, corrected
 * by the server time offset, to the order start.
 */
package com.fendatro.base.contants;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.lib.R;

import java.util.Date;

public class RefundType {
	public final static int REFUND_TYPE_WEAK = 1;
	public final static int REFUND_TYPE_MID = 2;
	public final static int REFUND_TYPE_HIGH = 3;

	public static String getRefundStr(int refundType) {
		// A type other than WEAK or HIGH, including an unknown one, gets the MID text.
		return refundType == REFUND_TYPE_WEAK ? FendatroBaseApp
				.getStringWithRes(R.string.refund_activity_weak)
				: refundType == REFUND_TYPE_HIGH ? FendatroBaseApp
						.getStringWithRes(R.string.refund_activity_high)
						: FendatroBaseApp
								.getStringWithRes(R.string.refund_activity_mid);
	}

	public static String getRefundContent(int refundType) {
		return RefundManager.getRefundContent(refundType);
	}

	// 按距开始时间（以服务器时间校正）所在的天数区间取退款比例
	public static double refundRate(int refundType, Date starTime) {
		double p = 0;
		// Milliseconds until the start, measured against the local clock shifted by
		// serverTimeDiff.
		long time = starTime.getTime()
				- (new Date().getTime() - BaseOrderManager.serverTimeDiff);
		String[] dateArray = RefundManager.getRefundDate(refundType);
		String[] perArray = RefundManager.getRefundPercent(refundType);
		if (dateArray == null || perArray == null) {
			return p;
		}
		int date = -1;
		// Picks the first threshold that the time to start falls under. With thresholds {"1","3"},
		// 2 days left gives index 1; 5 days left matches none, so index 2 is used.
		for (int i = 0; i < dateArray.length; i++) {
			int limit = Integer.valueOf(dateArray[i]);
			if (time < limit * (24 * 60 * 60 * 1000L)) {
				date = i;
				break;
			}
		}
		if (date == -1) {
			date = dateArray.length;
		}
		// Returns 0 when the percent array has no entry for the chosen index.
		if (perArray.length < date + 1) {
			return p;
		}
		p = Double.valueOf(perArray[date]);
		return p;
	}
}
