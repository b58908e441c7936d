/*
 * Drives the app's start twice in one process: first logged out from the launcher through the
 * intro to the main tabs, then again with a saved login. The second start is checked through
 * server-side effects: token renewal, an order call, and the tourist going online.
 */
package com.fendatro.tourist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alibaba.mobileim.login.YWLoginState;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.server.FendatroServer;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.message.server.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start: from the launcher to the main tabs, logged out and with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/**
	 * Running before and after each test keeps the login, screens and started services this test
	 * leaves from reaching the next test.
	 */
	@Before
	@After
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	static String opened(Activity a) {
		// getNextStartedActivity consumes the recorded intent, so each call sees the next screen
		// started; it throws if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherToMainTabs() throws Exception {
		FendatroServer server = AppRun.server();
		// first run, logged out: the app intro, left by its back button, then the main tabs
		Activity intro = AppRun.follow(AppRun.launch());
		assertTrue(intro instanceof AppGuideActivity2);
		intro.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
		Activity main = AppRun.next(intro);
		assertTrue(main instanceof FendatroTouristActivity);
		assertTrue(AppRun.texts(main).containsAll(Arrays.asList("发现", "消息", "客服", "我的", "目的地", "当地", "故事")));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.discover_fragment_parent_pager)).getChildCount());
		// Robolectric only records startService, so the area service runs here; the wait then
		// checks that its sync stored 东京 under that area id.
		assertTrue(AppRun.service(AreaService.class));
		assertTrue(AppRun.waitFor(() -> "东京".equals(FendatroBaseApp.getInstance().getDB_Area().getAreaNameById("52fdaa7e39c01"))));
		main.findViewById(R.id.main_activity_tab_message_ll).performClick();
		// Logged out, the message and Mine tabs open the login screen instead of switching tabs.
		assertEquals(LoginHomeActivity.class.getName(), opened(main));
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		assertEquals(LoginHomeActivity.class.getName(), opened(main));
		main.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		assertTrue(AppRun.texts(main).contains("联系客服"));

		// next start with a saved login: straight to the main tabs, which renew the token, load the user
		// and the finished orders, log in to IM and start the notice socket
		int orders = server.calls("/order/userGetOrder");
		AppRun.savedLogin("8613800000000", "123456");
		// The token from the fresh login is saved so a renewed one can be told apart from it.
		String token = FendatroBaseApp.getFendatroSharef().getUserToken();
		// With a saved login, the launcher's next screen is the main tabs.
		main = AppRun.next(AppRun.launch());
		assertTrue(main instanceof FendatroTouristActivity);
		assertTrue(AppRun.service(MessageService.class));
		// online() with the tourist id shows that the notice socket has connected to the server.
		assertTrue(AppRun.waitFor(() -> server.online("5600000000001") && !token.equals(FendatroBaseApp.getUserToken())
				&& "测试游客".equals(FendatroBaseApp.getUserName()) && server.calls("/order/userGetOrder") > orders));
		assertEquals(YWLoginState.success, WXSDKHelper.getInstance().getIMCore().getLoginState());
		main.findViewById(R.id.main_activity_tab_message_ll).performClick();
		Activity tabs = main;
		// This text comes from the message tab's loaded conversations, so it needs a wait.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(tabs).contains("好的，到时见")));
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.idle();
		assertTrue(AppRun.texts(main).contains("测试游客"));
	}
}
