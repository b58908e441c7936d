// Stand-in for the Ping++ payment screen, which PayOrderActivity opens through the alias <pkg>.wxapi.WXPayEntryActivity
// with the server's charge. No payment channel exists here: nothing is paid, and it answers as Ping++ does when the
// payer cancels (RESULT_OK, pay_result "cancel").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		result.putExtra("error_msg", "");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
