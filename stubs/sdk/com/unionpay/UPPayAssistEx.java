// Stand-in for the UnionPay payment helper: no UnionPay plugin can be installed here.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static void installUPPayPlugin(Context context) {
	}
}
