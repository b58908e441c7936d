/*
 * Checks the request fields that FendatroParams.orderCreateParams builds for a new order. The
 * user_id and token come from the login stored in FendatroBaseApp, not from the arguments. A null
 * first argument leaves the od_id key out altogether, while an empty string still gives an oi_id
 * key with an empty value.
 */
package com.fendatro.tourist.net;

import static org.junit.Assert.assertEquals;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.net.FendatroBaseParamsTest;
import com.fendatro.tourist.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FendatroParamsTest {

	@After
	public void newProcess() throws Exception {
		// Runs after the test rather than before, since the test sets its own login in
		// FendatroBaseApp and that login must not reach later tests.
		AppRun.newProcess();
	}

	/** The first child order has no od_id yet (the key is left out); the user_id and token are the login's. */
	@Test
	public void createOrder() {
		UserLoginBean login = new UserLoginBean();
		login.setUser_id("5600000000001");
		login.setToken("tk");
		FendatroBaseApp.setUserLoginBean(login);
		// Traced from the arguments (null, "", guide, "1", days, "2"), this gives no od_id, an
		// empty oi_id, od_guide, oi_type=1, the given days and oi_person=2. The keys are listed
		// alphabetically, so the match depends on the order in which fields prints them.
		assertEquals("{days=2016-05-01+2016-05-02, od_guide=55a1b2c3d4e01, oi_id=, oi_person=2, oi_type=1, token=tk, user_id=5600000000001}",
				FendatroBaseParamsTest.fields(FendatroParams.orderCreateParams(null, "", "55a1b2c3d4e01", "1", "2016-05-01+2016-05-02", "2")).toString());
	}
}
