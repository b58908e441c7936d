/*
 * Runs account flows end to end in Robolectric against AppRun's test server. The flows are phone
 * registration with a country pick, SMS and voice codes and an avatar crop; phone login and its
 * refusals; password reset and change; token renewal at launch; logout; the server choice; and the
 * unavailable chat-app login. Helpers chain screens by clicking a view and then waiting for the
 * next started activity of an expected class. back() passes results on as the framework would when
 * a screen finishes. Server call counters are read before an action, so the assertions compare
 * differences rather than totals.
 */
package com.fendatro.tourist.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.dalnotra.activity.country.CountryItemBean;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.login.MsgCodeInputBaseActivity;
import com.fendatro.base.login.ServiceSelectActivity;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.setting.ChangePasswordActivity;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.setting.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, log in, reset and change password, stay signed in, log out, switch server, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * These bytes are written both as the album pick and as the cropper's output, so the upload
	 * step has a file to read.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * Running both before and after every test means each test begins from, and leaves behind, a
	 * new process.
	 */
	@Before
	@After
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** The main tabs as a first start reaches them: launcher, app intro, its back button. */
	static Activity main() throws Exception {
		// The server is set up before the launch, so the app's start-up requests have it to talk
		// to; the returned object is not needed here.
		AppRun.server();
		// follow moves from the launcher to the screen it starts, here the intro, whose back
		// button leads to the main tabs.
		Activity intro = AppRun.follow(AppRun.launch());
		intro.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
		return AppRun.next(intro);
	}

	/** Opens the screen of the class that the app starts next (after server replies), passing over others (the update offer). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, Class<T> c) throws Exception {
		// A one-element array lets the lambda record the match, because a lambda cannot assign a
		// local variable.
		Intent[] found = {null};
		AppRun.waitFor(() -> {
			// Each poll drains started intents and drops those for other classes (an update offer,
			// or an implicit intent with no component). The loop stops at the first match, so
			// intents started later stay queued for the next call.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found[0] = i;
			}
			return found[0] != null;
		});
		return (T) AppRun.open(found[0]);
	}

	/** Hands the result that the finished screen set back to the one that started it. */
	static void back(Activity child, Activity parent) {
		// The child's result code and result intent are delivered under the child's starting
		// intent. Idling then runs whatever onActivityResult queued, so the parent's next screen
		// is ready for open().
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static boolean toast(String text) throws Exception {
		// waitFor polls, so a toast raised only after a server reply still matches; the text must
		// equal it exactly.
		return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Clicks the text under root that shows the text; false when none does. */
	static boolean click(View v, String text) {
		// The search is depth-first in child order and matches the whole text, so only the first
		// such view (buttons included) is clicked.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	/**
	 * Returns the first ListView found depth-first under the view, or null when there is none.
	 */
	static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	static Activity loginHome(Activity main) throws Exception {
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		// While the user is logged out, the Mine tab is expected to start LoginHomeActivity, and
		// open waits for that start.
		return open(main, LoginHomeActivity.class);
	}

	/** Mine tab, LoginHome, Login: filled in and sent. */
	static LoginActivity login(Activity main, String phone, String pwd) throws Exception {
		Activity home = loginHome(main);
		home.findViewById(R.id.login_home_activity_login_btn).performClick();
		LoginActivity login = open(home, LoginActivity.class);
		type(login, R.id.login_activity_phone_et, phone);
		type(login, R.id.login_activity_password, pwd);
		// This returns right after the click without waiting for the reply, so callers check the
		// outcome themselves, by the screen finishing or by a toast.
		login.findViewById(R.id.login_activity_login_btn).performClick();
		return login;
	}

	/** A phone number of an account of its own (country code 86 included) for jobs that change the password. */
	static String newAccount(String password) throws Exception {
		// The random suffix is zero-padded to eight digits, e.g. 1234 gives 8613900001234, which
		// makes a clash with an existing account unlikely.
		String phone = "86139" + String.format("%08d", new Random().nextInt(100000000));
		// The server stores the full number; callers drop the leading 86 with substring(2) when
		// typing it into the app.
		AppRun.server().addUser(phone, "改密游客", password);
		return phone;
	}

	@Test
	public void registerWithPhone() throws Exception {
		Activity main = main();
		Activity home = loginHome(main);
		home.findViewById(R.id.login_home_activity_register_btn).performClick();
		Activity reg = open(home, RegisterActivity.class);
		reg.findViewById(R.id.register_activity_contry_select_layout).performClick();
		Activity country = open(reg, CountryActivity.class);
		ListView countries = list(country.getWindow().getDecorView());
		for (int i = 0; i < countries.getCount(); i++) {
			// Every row with code 81 is clicked, because the loop runs to the end rather than
			// stopping at the first match.
			if ("81".equals(((CountryItemBean) countries.getItemAtPosition(i)).getCode())) countries.performItemClick(null, i, i);
		}
		back(country, reg);
		String phone = "8190" + String.format("%08d", new Random().nextInt(100000000));
		// The number begins with the chosen code 81, so only the rest is typed; e.g. 8190xxxxxxxx
		// is typed as 90xxxxxxxx.
		type(reg, R.id.register_activity_phone_et, phone.substring(2));
		reg.findViewById(R.id.register_activity_send_msg_code_btn).performClick();

		// SMS code: the countdown runs, a wrong code (1001) keeps the screen, then a voice code is sent and used
		Activity code = open(reg, MsgCodeInputBaseActivity.class);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(code).contains("接收短信验证码倒计时：58秒")));
		type(code, R.id.msg_code_input_activity_msg_code_et, "00000");
		code.findViewById(R.id.msg_code_input_activity_next_btn).performClick();
		assertTrue(toast("验证码错误"));
		assertFalse(code.isFinishing());
		code.findViewById(R.id.msg_code_input_activity_note_tv).performClick();
		code.findViewById(R.id.msg_code_input_activity_voice_code_tv).performClick();
		assertTrue(toast("请注意接听验证码语音电话"));
		// The test server accepts the code it recorded last for this number.
		type(code, R.id.msg_code_input_activity_msg_code_et, AppRun.server.lastSmsCode(phone));
		code.findViewById(R.id.msg_code_input_activity_next_btn).performClick();
		assertTrue(AppRun.waitFor(code::isFinishing));
		// Handing the code screen's result to the register screen makes it start the info screen
		// opened next.
		back(code, reg);

		// avatar from the album, cut by the system cropper, uploaded by the media stand-in; then the details
		Activity info = open(reg, RegisterInfoActivity.class);
		info.findViewById(R.id.register_info_activity_header_iv).performClick();
		click(dialog(), "相册");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Files.write(pic.toPath(), PNG);
		// Choosing the album starts a picker intent; the test answers it with RESULT_OK and a file
		// URI, as a gallery app would.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		// The app then starts the cropper, and EXTRA_OUTPUT names the file it will read. The test
		// writes the image there itself before reporting success.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// The dialog shown after the crop result is taken as the upload progress, and its closing
		// marks the upload as done.
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.waitFor(() -> !uploading.isShowing()));
		type(info, R.id.register_info_activity_first_name_et, "新游客");
		info.findViewById(R.id.register_info_activity_sex_et).performClick();
		// Row 1 of the dialog's list is picked as the sex.
		list(dialog()).performItemClick(null, 1, 1);
		type(info, R.id.register_info_activity_email_et, "new@example.com");
		type(info, R.id.set_password_activity_password_et, "abc123");
		type(info, R.id.set_password_activity_password_again_et, "abc123");
		info.findViewById(R.id.register_info_activity_next_btn).performClick();

		Activity success = open(info, OpenLoginSuccessActivity.class);
		success.findViewById(R.id.open_login_success_activity_enter_btn).performClick();
		// The enter button completes the login at once, with no wait needed.
		assertTrue(FendatroBaseApp.isLogin());
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.idle();
		// The name typed at registration must appear on the Mine tab once idling has rebuilt it.
		assertTrue(AppRun.texts(main).contains("新游客"));
	}

	@Test
	public void logInWithPhone() throws Exception {
		Activity main = main();
		// Reading the counter first lets the later check see a sync caused by this login.
		int collects = AppRun.server.calls("/service/getCollectList");
		LoginActivity login = login(main, "13800000000", "123456");
		assertTrue(AppRun.waitFor(login::isFinishing));
		assertEquals("测试游客", FendatroBaseApp.getUserName());
		// the main tabs got the login broadcast: collects loaded, IM logged in
		assertTrue(AppRun.waitFor(() -> AppRun.server.calls("/service/getCollectList") > collects));
		// Polls until the IM core reports a successful login, which the app starts after the login
		// broadcast.
		assertTrue(AppRun.waitFor(() -> WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success));
	}

	@Test
	public void logInRefusalsShowTheirMessages() throws Exception {
		// First a wrong password for a known account, then an account the test server locks. Both
		// must keep the login screen open and leave nobody logged in.
		LoginActivity login = login(main(), "13800000000", "654321");
		assertTrue(toast("账号或密码错误"));
		type(login, R.id.login_activity_phone_et, "13800000009");
		type(login, R.id.login_activity_password, "123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		assertTrue(toast("您的帐号被系统锁定,请联系客服处理"));
		assertFalse(login.isFinishing());
		assertFalse(FendatroBaseApp.isLogin());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		String phone = newAccount("123456");
		// The failed login leaves the login screen open, which supplies the forget link and is
		// reused to log in at the end.
		LoginActivity login = login(main(), phone.substring(2), "000000");
		assertTrue(toast("账号或密码错误"));
		login.findViewById(R.id.login_activity_forget_password).performClick();
		Activity forget = open(login, ForgetPasswordActivity.class);
		type(forget, R.id.forget_password_activity_phone_et, phone.substring(2));
		forget.findViewById(R.id.forget_password_activity_next_btn).performClick();
		Activity code = open(forget, MsgCodeInputBaseActivity.class);
		type(code, R.id.msg_code_input_activity_msg_code_et, AppRun.server.lastSmsCode(phone));
		code.findViewById(R.id.msg_code_input_activity_next_btn).performClick();
		assertTrue(AppRun.waitFor(code::isFinishing));
		back(code, forget);
		Activity reset = open(forget, ResetPasswordActivity.class);
		type(reset, R.id.reset_password_activity_password_et, "12345");
		type(reset, R.id.reset_password_activity_password_again_et, "12345");
		reset.findViewById(R.id.reset_password_activity_commit_button).performClick();
		// Five characters trip the length check; the six-character password below passes.
		assertTrue(toast("密码不能少于6位"));
		type(reset, R.id.reset_password_activity_password_et, "654321");
		type(reset, R.id.reset_password_activity_password_again_et, "654321");
		reset.findViewById(R.id.reset_password_activity_commit_button).performClick();
		assertTrue(AppRun.waitFor(reset::isFinishing));
		back(reset, forget);
		// Handing the reset result back makes the forget screen finish as well.
		assertTrue(forget.isFinishing());
		// The same login screen still holds the phone number, so only the new password is typed.
		type(login, R.id.login_activity_password, "654321");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		assertTrue(AppRun.waitFor(login::isFinishing));
		assertTrue(FendatroBaseApp.isLogin());
	}

	@Test
	public void changePasswordInSettings() throws Exception {
		String phone = newAccount("123456");
		Activity main = main();
		assertTrue(AppRun.waitFor(login(main, phone.substring(2), "123456")::isFinishing));
		// The bean read before the change keeps the old token for the comparison below.
		UserLoginBean before = FendatroBaseApp.getUserLoginBean();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity setting = open(main, SettingActivity.class);
		setting.findViewById(R.id.setting_activity_change_password_layout).performClick();
		Activity change = open(setting, ChangePasswordActivity.class);
		type(change, R.id.change_password_activity_old_password_et, "111111");
		type(change, R.id.change_password_activity_password_et, "abcdef");
		type(change, R.id.change_password_activity_password_again_et, "abcdef");
		change.findViewById(R.id.change_password_activity_commit_button).performClick();
		assertTrue(toast("原密码错误"));
		type(change, R.id.change_password_activity_old_password_et, "123456");
		change.findViewById(R.id.change_password_activity_commit_button).performClick();
		assertTrue(toast("密码修改成功"));
		assertTrue(change.isFinishing());
		assertNotEquals(before.getToken(), FendatroBaseApp.getUserToken());
		// The new token must differ from the old one, and the copy in shared preferences must
		// match the one in memory.
		assertEquals(FendatroBaseApp.getUserToken(), FendatroBaseApp.getFendatroSharef().getUserToken());
		assertFalse(FendatroBaseApp.getUserPwd().isEmpty());
	}

	@Test
	public void staySignedIn() throws Exception {
		Activity main = main();
		assertTrue(AppRun.waitFor(login(main, "13800000000", "123456")::isFinishing));
		String token = FendatroBaseApp.getUserToken();
		// Both counters are read before the two launches. Over both launches, renew may grow by
		// only one while getUser must grow by at least two.
		int renews = AppRun.server.calls("/users/renew"), details = AppRun.server.calls("/users/getUser");
		// the next start renews the saved login, a second start the same day does not
		AppRun.follow(AppRun.launch());
		assertTrue(AppRun.waitFor(() -> !token.equals(FendatroBaseApp.getUserToken())));
		AppRun.follow(AppRun.launch());
		// Waiting for two more getUser calls shows that both starts loaded the user; only then is
		// the renew count final.
		assertTrue(AppRun.waitFor(() -> AppRun.server.calls("/users/getUser") >= details + 2));
		assertEquals(renews + 1, AppRun.server.calls("/users/renew"));
		// a token the server no longer takes (1004): ReLoginDialog, then the login screen
		UserLoginBean old = FendatroBaseApp.getUserLoginBean();
		// The saved login now carries a token the server refuses, so the next launch takes the
		// relogin path.
		old.setToken("expired");
		FendatroBaseApp.setUserLoginBean(old);
		Activity again = AppRun.follow(AppRun.launch());
		// The && skips the click while no dialog exists, and the poll ends only when the button
		// was found and clicked.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && click(dialog(), "重新登录")));
		assertFalse(FendatroBaseApp.isLogin());
		assertTrue(open(again, LoginHomeActivity.class) != null);
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Activity main = main();
		assertTrue(AppRun.waitFor(login(main, "13800000000", "123456")::isFinishing));
		assertTrue(AppRun.waitFor(() -> WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success));
		int logouts = AppRun.server.calls("/users/logout");
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity setting = open(main, SettingActivity.class);
		setting.findViewById(R.id.setting_activity_logout_layout).performClick();
		click(dialog(), "确认");
		assertTrue(AppRun.waitFor(setting::isFinishing));
		// Handing the settings result back to main lets the tabs react to the logout before they
		// are checked.
		back(setting, main);
		assertEquals(logouts + 1, AppRun.server.calls("/users/logout"));
		assertFalse(FendatroBaseApp.isLogin());
		// Not only the copy in memory but also the saved token is emptied.
		assertEquals("", FendatroBaseApp.getFendatroSharef().getUserToken());
		assertTrue(AppRun.waitFor(() -> WXSDKHelper.getInstance().getIMCore().getLoginState() != YWLoginState.success));
		assertFalse(AppRun.texts(main).contains("测试游客"));
		// the tabs are logged out again: Mine asks for a login
		loginHome(main);
	}

	@Test
	public void switchServer() throws Exception {
		Activity home = loginHome(main());
		home.findViewById(R.id.login_home_activity_login_btn).performClick();
		LoginActivity login = open(home, LoginActivity.class);
		login.findViewById(R.id.login_activity_service_select_layout).performClick();
		Activity select = open(login, ServiceSelectActivity.class);
		select.findViewById(R.id.service_select_activity_other_layout).performClick();
		// The other server is picked and the screen is left by its back button; the choice is
		// stored as 1 in the preferences.
		select.findViewById(R.id.service_select_activity_title_back_btn).performClick();
		back(select, login);
		assertEquals(1, new FendatroBaseSharedPreference(login).getServiceSelected());
		// the setting still points at this machine: logging in works
		assertEquals(AppRun.server.baseUrl(), FendatroServiceUrl.URL_FENDATRO);
		type(login, R.id.login_activity_phone_et, "13800000000");
		type(login, R.id.login_activity_password, "123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		assertTrue(AppRun.waitFor(login::isFinishing));
		// the next login screen starts with the saved choice
		assertTrue(AppRun.texts(AppRun.open(new Intent(home, LoginActivity.class))).contains("海外服务器"));
	}

	@Test
	public void wechatLoginStopsAtNotInstalled() throws Exception {
		Activity home = loginHome(main());
		home.findViewById(R.id.login_home_activity_wechat_login_btn).performClick();
		assertTrue(toast("您的手机未安装微信或当前微信版本不可用"));
		// getLatestDialog is null, which shows that no dialog was shown at all before or after the
		// toast.
		assertTrue(ShadowDialog.getLatestDialog() == null);
		// WeChat answers through <package>.wxapi.WXEntryActivity, which the manifest exports
		Intent wx = new Intent().setClassName(home.getPackageName(), home.getPackageName() + ".wxapi.WXEntryActivity");
		// The callback activity is resolved by its explicit class name, and exported must be true
		// so that another app can start it.
		assertTrue(home.getPackageManager().resolveActivity(wx, 0).activityInfo.exported);
	}
}
