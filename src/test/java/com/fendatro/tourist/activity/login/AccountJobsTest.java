package com.fendatro.tourist.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.activity.country.CountryItemBean;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, log in, reset and change password, stay signed in, log out, switch server, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** The main screen as a first start reaches it: launcher, app intro, back. */
	static Activity main() throws Exception {
		AppRun.server();
		Activity guide = AppRun.follow(AppRun.launch());
		guide.finish();
		return AppRun.next(guide);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Mine tab -> LoginHome -> Login, filled in and sent. */
	static Activity login(Activity main, String phone, String pwd) throws Exception {
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		Activity home = AppRun.next(main);
		home.findViewById(R.id.login_home_activity_login_btn).performClick();
		Activity login = AppRun.next(home);
		type(login, R.id.login_activity_phone_et, phone);
		type(login, R.id.login_activity_password, pwd);
		login.findViewById(R.id.login_activity_login_btn).performClick();
		return login;
	}

	/** Hands the result the finished child set back to the activity that started it. */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	static View find(View v, Class<?> type) {
		if (type.isInstance(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) return f;
		}
		return null;
	}

	/** Clicks the text view under root that shows the text. */
	static void click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
	}

	static Activity started(Activity a) throws Exception {
		AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return AppRun.next(a);
	}

	@Test
	public void register() throws Exception {
		Activity main = main();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		Activity home = AppRun.next(main);
		home.findViewById(R.id.login_home_activity_register_btn).performClick();
		Activity reg = AppRun.next(home);
		// country code from the picker: Japan
		reg.findViewById(R.id.register_activity_contry_select_layout).performClick();
		Activity country = AppRun.next(reg);
		ListView list = (ListView) find(country.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			if ("81".equals(((CountryItemBean) list.getItemAtPosition(i)).getCode())) list.performItemClick(null, i, i);
		}
		back(country, reg);
		String phone = "8190" + (System.nanoTime() % 100000000L + 100000000L);
		type(reg, R.id.register_activity_phone_et, phone.substring(2));
		reg.findViewById(R.id.register_activity_send_msg_code_btn).performClick();
		Activity code = started(reg);
		AppRun.waitFor(() -> AppRun.texts(code).contains("接收短信验证码倒计时：58秒")); System.out.println("DBG " + code + AppRun.texts(code) + ShadowToast.getTextOfLatestToast());
		type(code, R.id.msg_code_input_activity_msg_code_et, "00000");
		code.findViewById(R.id.msg_code_input_activity_next_btn).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(code.isFinishing());
		code.findViewById(R.id.msg_code_input_activity_note_tv).performClick();
		code.findViewById(R.id.msg_code_input_activity_voice_code_tv).performClick();
		assertTrue(AppRun.waitFor(() -> "请注意接听验证码语音电话".equals(ShadowToast.getTextOfLatestToast())));
		type(code, R.id.msg_code_input_activity_msg_code_et, AppRun.server.lastSmsCode(phone));
		code.findViewById(R.id.msg_code_input_activity_next_btn).performClick();
		assertTrue(AppRun.waitFor(code::isFinishing));
		back(code, reg);
		Activity info = AppRun.next(reg);
		// avatar: album, then the system cropper writes the picture, then the media upload
		info.findViewById(R.id.register_info_activity_header_iv).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Files.write(pic.toPath(), PNG);
		Intent album = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		type(info, R.id.register_info_activity_first_name_et, "新游客");
		info.findViewById(R.id.register_info_activity_sex_et).performClick();
		((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(null, 1, 1);
		type(info, R.id.register_info_activity_email_et, "new@example.com");
		type(info, R.id.set_password_activity_password_et, "abc123");
		type(info, R.id.set_password_activity_password_again_et, "abc123");
		info.findViewById(R.id.register_info_activity_next_btn).performClick();
		Activity success = started(info);
		assertTrue(success instanceof OpenLoginSuccessActivity);
		success.findViewById(R.id.open_login_success_activity_enter_btn).performClick();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.idle();
		assertTrue(AppRun.texts(main).contains("新游客"));
	}

	@Test
	public void logIn() throws Exception {
		Activity main = main();
		assertTrue(main instanceof FendatroTouristActivity);
		Activity login = login(main, "13800000000", "123456");
		assertTrue(AppRun.waitFor(login::isFinishing));
		assertTrue(FendatroBaseApp.isLogin());
		assertEquals("测试游客", FendatroBaseApp.getUserInfoBean().getUser_name());
	}
}
