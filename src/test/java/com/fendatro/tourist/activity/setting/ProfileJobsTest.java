/*
 * Robolectric tests of the Mine tab and the settings screens, run against AppRun's replacement
 * server. The helper mine() gets from the launcher to the logged-in Mine tab, skipping the intro
 * on a first start and logging in only when no saved login was restored. The helper type fills a
 * field, text finds a shown TextView by its exact text, and back delivers a finished screen's
 * result to the screen that opened it. The bytes in PNG serve both as the picture the album
 * returns and as filler for the cache files that housekeeping clears. Some tests change data on
 * the shared server and put it back before they end.
 */
package com.fendatro.tourist.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.base.update.FendatroUpdateDialog;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.AppGuideActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** Profile and settings jobs: verify identity, edit my profile, check for updates, housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * User id of the test tourist; verifyIdentity sets the passport status for this id on the
	 * server.
	 */
	static final String ME = "5600000000001";
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

	@Before
	public void newProcess() throws Exception {
		// Runs before every test, so each test starts from AppRun's new process, and mine() may
		// find a saved login or none.
		AppRun.newProcess();
	}

	/**
	 * From the launcher to the main tabs (the intro on a first start, then back), logged in as the
	 * test tourist (Mine -> LoginHome -> Login unless a saved login was restored), on the Mine tab.
	 */
	public static Activity mine() throws Exception {
		// verifyIdentity calls AppRun.server() before it uses AppRun.server and then calls mine(),
		// so a second call here has to leave the server's changes in place.
		AppRun.server();
		Activity main = AppRun.next(AppRun.launch());
		// A first start shows the intro; finishing it leads on to the main tabs.
		if (main instanceof AppGuideActivity2) {
			main.finish();
			main = AppRun.next(main);
		}
		Activity tabs = main;
		// Logs in through the UI only when no login was restored; otherwise the main tabs are used
		// as they are.
		if (!FendatroBaseApp.isLogin()) {
			tabs.findViewById(R.id.main_activity_tab_my_ll).performClick();
			Activity home = AppRun.next(tabs);
			home.findViewById(R.id.login_home_activity_login_btn).performClick();
			Activity login = AppRun.next(home);
			type(login, R.id.login_activity_phone_et, "13800000000");
			type(login, R.id.login_activity_password, "123456");
			login.findViewById(R.id.login_activity_login_btn).performClick();
			// The login screen finishes once the login succeeds; a failure leaves it open and the
			// wait fails.
			assertTrue(AppRun.waitFor(login::isFinishing));
		}
		// The Mine tab is clicked again after any login, and "身份认证" showing confirms it is on
		// screen.
		tabs.findViewById(R.id.main_activity_tab_my_ll).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(tabs).contains("身份认证")));
		// Clears the screens started on the way here, so the next started screen a test looks for
		// is one it opened itself.
		shadowOf(tabs).clearNextStartedActivities();
		return tabs;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The visible view showing exactly this text. */
	static View text(View v, String t) {
		// Matches only shown TextViews; contentEquals compares the whole text against any
		// CharSequence, including styled text. The search is depth-first in child order, returns
		// the first match, and gives null when none is found.
		if (v instanceof TextView && v.isShown() && t.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = text(((ViewGroup) v).getChildAt(i), t);
			if (f != null) return f;
		}
		return null;
	}

	/** Hands the result of a screen back to the one that started it. */
	static void back(Activity child, Activity parent) {
		// The child must already have set its result; it is delivered with the intent that started
		// the child, and idling then runs the work the parent posts on receiving it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	@Test
	public void verifyIdentity() throws Exception {
		AppRun.server();
		// Passport status 0 makes the Mine tab show "未验证" and the identification card open in
		// status 0.
		AppRun.server.setPassportStatus(ME, 0); // 审核中
		Activity main = mine();
		assertTrue(AppRun.texts(main).contains("未验证"));
		main.findViewById(R.id.mine_fragment_identification_layout).performClick();
		Activity ident = AppRun.next(main);
		FendatroCardView card = AppRun.views(ident, FendatroCardView.class).get(0);
		assertTrue(AppRun.waitFor(() -> card.getStatus() == 0));
		assertTrue(AppRun.texts(ident).containsAll(List.of("ZHANG SAN", "未验证")));
		List<EditText> fields = AppRun.views(ident, EditText.class);
		// The first two fields, in layout order, take the name and the passport number.
		fields.get(0).setText("ZHANG SAN");
		fields.get(1).setText("E12345678");
		text(ident.getWindow().getDecorView(), "确定").performClick();
		assertTrue(AppRun.waitFor(ident::isFinishing));
		// The identification screen reports success through its result extra, which back then
		// hands to the main screen so the tab shows "已验证".
		assertTrue(shadowOf(ident).getResultIntent().getBooleanExtra(FendatroIdentificationActivity.INTENT_KEY_IS_SUCCESS, false));
		back(ident, main);
		assertTrue(AppRun.texts(main).contains("已验证"));
		assertEquals(1, FendatroBaseApp.getFendatroPassportBean().getPa_status());
	}

	@Test
	public void editMyProfile() throws Exception {
		Activity main = mine();
		// avatar: album, the system cropper writes the picture, the media upload, then /users/setAvatar
		main.findViewById(R.id.mine_fragment_header_iv).performClick();
		Activity info = AppRun.next(main);
		info.findViewById(R.id.view_real_user_photo_edit_btn).performClick();
		// The photo dialog offers "相册"; choosing it starts the album intent that the test answers
		// below.
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
		// The picture is written before the album answer, because the app goes on from the
		// returned file URI to the crop step.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Files.write(pic.toPath(), PNG);
		Intent album = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		// No cropper runs, so the test writes the cropped picture itself at the output URI the app
		// put in the crop intent.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		// The crop result carries no data, so the app must read the picture from its own output
		// file; the upload then ends in the "修改头像成功" toast.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(AppRun.waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast())));
		// the picture address the app shows the avatar at serves the uploaded picture
		assertArrayEquals(PNG, new URL(FendatroBaseUrl.getPicHeaderUrl(FendatroBaseApp.getUserInfoBean().getUser_avatar())).openStream().readAllBytes());
		type(info, R.id.user_info_setting_activity_firstname_et, "新名字");
		info.findViewById(R.id.user_info_setting_activity_confirm_btn).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("新名字")));
		// signature
		main.findViewById(R.id.mine_fragment_self_intro_layout).performClick();
		Activity intro = AppRun.next(main);
		type(intro, R.id.user_intro_setting_activity_intro_et, "喜欢美食");
		intro.findViewById(R.id.user_intro_setting_activity_confirm_btn).performClick();
		assertTrue(AppRun.waitFor(intro::isFinishing));
		// contact methods: 手机号, 备用电话, QQ, 微信, 邮箱
		main.findViewById(R.id.mine_fragment_contact_method_layout).performClick();
		Activity contact = AppRun.next(main);
		// Index 3 is the WeChat field, following the field order 手机号, 备用电话, QQ, 微信, 邮箱.
		AppRun.views(contact, EditText.class).get(3).setText("wx_me");
		text(contact.getWindow().getDecorView(), "保存").performClick();
		assertTrue(AppRun.waitFor(contact::isFinishing));
		assertEquals("wx_me", FendatroBaseApp.getUserInfoBean().getUser_wechat());
		// my homepage, as the chat opens it from my own avatar
		Activity homepage = AppRun.open(new Intent(main, UserHomepageActivity.class));
		assertTrue(AppRun.texts(homepage).containsAll(List.of("新名字", "喜欢美食")));
		// the seed name back for the other tests on this server
		type(info, R.id.user_info_setting_activity_firstname_et, "测试游客");
		info.findViewById(R.id.user_info_setting_activity_confirm_btn).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("测试游客")));
	}

	@Test
	public void checkForUpdates() throws Exception {
		Activity main = mine();
		// a device with a storage card, where the APK is kept
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity setting = AppRun.next(main);
		setting.findViewById(R.id.setting_activity_check_update_layout).performClick();
		// The update dialog is an activity started once the version check answers, hence the wait
		// for a started activity.
		assertTrue(AppRun.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null));
		Activity dialog = AppRun.next(setting);
		assertTrue(dialog instanceof FendatroUpdateDialog);
		assertTrue(AppRun.texts(dialog).contains("版本名称:1.1"));
		dialog.findViewById(R.id.fendatro_update_dialog_ok_btn).performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null));
		Intent install = shadowOf(dialog).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = new URL(AppRun.server.baseUrl() + "/app/fendatro.apk").openStream().readAllBytes();
		// The install intent points at the downloaded file, whose length must equal the APK served
		// at /app/fendatro.apk.
		assertEquals(apk.length, new File(install.getData().getPath()).length());
		dialog.findViewById(R.id.fendatro_update_dialog_cancel_btn).performClick();
		// no newer version on the server
		AppRun.server.setVersionCode(1);
		try {
			setting.findViewById(R.id.setting_activity_check_update_layout).performClick();
			assertTrue(AppRun.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
			assertNull(shadowOf(setting).getNextStartedActivity());
		} finally {
			// Restores version code 2, the value the first half found newer, even when an
			// assertion above fails.
			AppRun.server.setVersionCode(2);
		}
	}

	@Test
	public void housekeeping() throws Exception {
		Activity main = mine();
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity setting = AppRun.next(main);
		// clear cache: the image disk cache and the recorded audio and video
		File image = new File(BitmapHelper.getInstance().getImageLoader().getDiskCache().getDirectory(), "cached");
		File audio = new File(FendatroConstant.AUDIO_RECORD_PATH, "a.amr");
		File video = new File(FendatroConstant.VIDEO_RECORD_PATH, "v.mp4");
		for (File f : new File[]{image, audio, video}) {
			// The folders may not exist in a new process, so they are created before writing.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), PNG);
		}
		setting.findViewById(R.id.setting_activity_clear_cache_layout).performClick();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
		assertTrue(AppRun.waitFor(() -> "已清除缓存".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(image.exists() || audio.exists() || video.exists());
		// about
		setting.findViewById(R.id.setting_activity_about_us_layout).performClick();
		Activity about = AppRun.next(setting);
		assertTrue(AppRun.texts(about).contains("关于我们"));
		// The About page loads a local HTML asset into its WebView rather than a remote page.
		assertEquals("file:///android_asset/fendatro/AboutUs.html", shadowOf(AppRun.views(about, WebView.class).get(0)).getLastLoadedUrl());
		// the intro again: back closes it without opening a second main screen
		setting.findViewById(R.id.setting_activity_main_video_layout).performClick();
		Activity intro = AppRun.next(setting);
		assertTrue(intro instanceof AppGuideActivity2);
		// Opened from settings, the intro's back button only finishes it; checking for no started
		// activity proves no second main screen is opened.
		intro.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
