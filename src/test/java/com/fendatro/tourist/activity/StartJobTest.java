package com.fendatro.tourist.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Test
	public void loggedIn() throws Exception {
		System.out.println("B0 static login " + FendatroBaseApp.isLogin());
		AppRun.server();
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server.baseUrl() + "/users/login").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) { o.write("user_phone=8613800000000&password=123456".getBytes()); }
		UserLoginBean bean = (UserLoginBean) FendatroParse.getParseBean(c.getInputStream().readAllBytes(), UserLoginBean.class);
		FendatroBaseSharedPreference p = new FendatroBaseSharedPreference(RuntimeEnvironment.getApplication());
		p.setUserLoginBean(bean.getResult());
		p.setUserPwd(bean.getIm_pwd());
		p.saveData("StartActivity.KEY_APP_GUIDE_SHOWN", true);
		String tok = bean.getResult().getToken();
		Activity m = AppRun.follow(AppRun.launch());
		System.out.println("B1 " + m + " login=" + FendatroBaseApp.isLogin());
		AppRun.waitFor(() -> false);
		System.out.println("B2 tokchanged=" + !tok.equals(FendatroBaseApp.getUserToken()) + " user=" + FendatroBaseApp.getUserInfoBean() + " im=" + WXSDKHelper.getInstance().getIMCore().getLoginState());
		Intent s;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("SVC " + s + " " + s.getExtras());
		}
		m.findViewById(R.id.main_activity_tab_message_ll).performClick();
		AppRun.idle();
		System.out.println("B3 " + shadowOf(m).getNextStartedActivity() + AppRun.texts(m));
		m.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.idle();
		System.out.println("B4 " + shadowOf(m).getNextStartedActivity() + AppRun.texts(m));
	}

	@Test
	public void loggedOut() throws Exception {
		System.out.println("A0 static login " + FendatroBaseApp.isLogin());
		AppRun.server();
		Activity a = AppRun.follow(AppRun.launch());
		System.out.println("A1 " + a);
		a.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
		Activity m = AppRun.next(a);
		AppRun.waitFor(() -> false);
		System.out.println("A2 " + m + " " + AppRun.texts(m));
		System.out.println("A2b " + shadowOf(m).getNextStartedActivity());
		m.findViewById(R.id.main_activity_tab_message_ll).performClick();
		System.out.println("A3 " + shadowOf(m).getNextStartedActivity());
		m.findViewById(R.id.main_activity_tab_my_ll).performClick();
		System.out.println("A4 " + shadowOf(m).getNextStartedActivity());
		m.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		System.out.println("A5 " + AppRun.texts(m));
		Intent s;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) System.out.println("SVC " + s);
	}
}
