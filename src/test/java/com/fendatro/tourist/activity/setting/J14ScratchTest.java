package com.fendatro.tourist.activity.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J14ScratchTest {
	static Activity main() throws Exception {
		AppRun.server();
		Activity guide = AppRun.follow(AppRun.launch());
		guide.finish();
		return AppRun.next(guide);
	}

	static void item(Activity a, int listId, int index) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(null, lv.getHeaderViewsCount() + index, 0);
	}

	static Activity login() throws Exception {
		Activity main = main();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		Activity home = AppRun.next(main);
		home.findViewById(R.id.login_home_activity_login_btn).performClick();
		Activity login = AppRun.next(home);
		((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_activity_password)).setText("123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		AppRun.waitFor(login::isFinishing);
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.waitFor(() -> false);
		return main;
	}

	@Test
	public void mine() throws Exception {
		Activity main = login();
		System.out.println("MINE " + AppRun.texts(main));
		main.findViewById(R.id.mine_fragment_fendatro_apply_layout).performClick();
		Activity apply = AppRun.next(main);
		System.out.println("APPLY " + apply + AppRun.texts(apply));
		item(apply, R.id.apply_to_be_guide_richbuttonwigdet, 1);
		System.out.println("FORM " + shadowOf(apply).getNextStartedActivity());
		item(apply, R.id.apply_to_be_guide_richbuttonwigdet, 2);
		Activity help = AppRun.next(apply);
		System.out.println("HELP18 " + help + AppRun.texts(help));
		main.findViewById(R.id.mine_fragment_identification_layout).performClick();
		Activity id = AppRun.next(main);
		AppRun.waitFor(() -> false);
		System.out.println("ID " + id + AppRun.texts(id));
		main.findViewById(R.id.mine_fragment_header_iv).performClick();
		System.out.println("HEAD " + shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.mine_fragment_contact_method_layout).performClick();
		Activity cs = AppRun.next(main);
		System.out.println("CONTACT " + cs + AppRun.texts(cs));
		main.findViewById(R.id.mine_fragment_self_intro_layout).performClick();
		Activity in = AppRun.next(main);
		System.out.println("INTRO " + in + AppRun.texts(in));
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity set = AppRun.next(main);
		System.out.println("SET " + set + AppRun.texts(set));
	}

	static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	static android.view.View text(android.view.View v, String t) {
		if (v instanceof android.widget.TextView && t.contentEquals(((android.widget.TextView) v).getText())) return v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.view.View f = text(((android.view.ViewGroup) v).getChildAt(i), t);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void profile() throws Exception {
		Activity main = login();
		main.findViewById(R.id.mine_fragment_header_iv).performClick();
		Activity info = AppRun.next(main);
		System.out.println("INFO " + info + AppRun.texts(info));
		info.findViewById(R.id.view_real_user_photo_edit_btn).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DLG " + d);
		text(d.getWindow().getDecorView(), "相册").performClick();
		java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		java.nio.file.Files.write(pic.toPath(), PNG);
		Intent album = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pic)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		java.nio.file.Files.write(new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		AppRun.waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("AVATAR " + ShadowToast.getTextOfLatestToast() + " " + FendatroApp.getUserInfoBean().getUser_avatar());
		((EditText) info.findViewById(R.id.user_info_setting_activity_firstname_et)).setText("新名字");
		info.findViewById(R.id.user_info_setting_activity_confirm_btn).performClick();
		AppRun.waitFor(() -> "修改姓名成功".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("NAME " + ShadowToast.getTextOfLatestToast() + AppRun.texts(main));
		main.findViewById(R.id.mine_fragment_self_intro_layout).performClick();
		Activity in = AppRun.next(main);
		((EditText) in.findViewById(R.id.user_intro_setting_activity_intro_et)).setText("喜欢美食");
		in.findViewById(R.id.user_intro_setting_activity_confirm_btn).performClick();
		AppRun.waitFor(in::isFinishing);
		System.out.println("NOTE " + ShadowToast.getTextOfLatestToast() + in.isFinishing());
		main.findViewById(R.id.mine_fragment_contact_method_layout).performClick();
		Activity cs = AppRun.next(main);
		java.util.List<EditText> ets = AppRun.views(cs, EditText.class);
		for (EditText e : ets) System.out.println("ET " + e.getHint() + "=" + e.getText());
		ets.get(ets.size() - 2).setText("wx_me");
		text(cs.getWindow().getDecorView(), "保存").performClick();
		AppRun.waitFor(cs::isFinishing);
		System.out.println("CS " + ShadowToast.getTextOfLatestToast() + cs.isFinishing() + FendatroApp.getUserInfoBean().getUser_wechat());
		Activity hp = AppRun.open(new Intent(main, UserHomepageActivity.class));
		System.out.println("HP " + AppRun.texts(hp));
		main.findViewById(R.id.mine_fragment_setting_layout).performClick();
		Activity set = AppRun.next(main);
		set.findViewById(R.id.setting_activity_check_update_layout).performClick();
		AppRun.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent upi = shadowOf(set).getNextStartedActivity();
		System.out.println("BEFORE " + com.dalnotra.util.AbFileUtil.getContentLengthFromUrl(com.fendatro.base.contants.FendatroBaseUrl.getFullUrl("/app/fendatro.apk")));
		final String uu = com.fendatro.base.contants.FendatroBaseUrl.getFullUrl("/app/fendatro.apk");
		new android.os.AsyncTask<String, Void, Integer>() {
			protected Integer doInBackground(String... p) { System.out.println("BG " + Thread.currentThread()); return com.dalnotra.util.AbFileUtil.getContentLengthFromUrl(p[0]); }
			protected void onPostExecute(Integer r) { System.out.println("POST " + r); }
		}.execute(uu);
		AppRun.waitFor(() -> false);
		Activity up = AppRun.open(upi);
		java.lang.reflect.Field f = up.getClass().getDeclaredField("mDownFile"); f.setAccessible(true);
		com.dalnotra.download.DownFile df = (com.dalnotra.download.DownFile) f.get(up);
		System.out.println("DF " + df.getDownUrl() + " " + df.getName() + " " + df.getState()+ " " + df.getTotalLength());
		System.out.println("UP " + up + AppRun.texts(up));
		AppRun.waitFor(() -> false);
		System.out.println("UP " + up + AppRun.texts(up));
		String u = com.fendatro.base.contants.FendatroBaseUrl.getFullUrl(com.fendatro.base.contants.FendatroBaseUrl.URL_DOWNLOAD_TOURIST_APP);
		System.out.println("URL " + u + " " + com.dalnotra.util.AbFileUtil.getContentLengthFromUrl(u));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		up.findViewById(R.id.fendatro_update_dialog_ok_btn).performClick();
		AppRun.waitFor(() -> false);
		System.out.println("UP " + up + AppRun.texts(up) + " " + ShadowToast.getTextOfLatestToast() + shadowOf(up).peekNextStartedActivity());
		set.findViewById(R.id.setting_activity_clear_cache_layout).performClick();
		android.app.Dialog cd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("CD " + cd);
		text(cd.getWindow().getDecorView(), "确认").performClick();
		AppRun.waitFor(() -> "已清除缓存".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("CLR " + ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.setting_activity_about_us_layout).performClick();
		Activity about = AppRun.next(set);
		System.out.println("ABOUT " + about + AppRun.texts(about));
		set.findViewById(R.id.setting_activity_main_video_layout).performClick();
		Activity vid = AppRun.next(set);
		System.out.println("VID " + vid + AppRun.texts(vid));
		vid.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
		System.out.println("VID " + vid.isFinishing() + shadowOf(vid).getNextStartedActivity());
	}

	@Test
	public void compass() throws Exception {
		Activity main = main();
		main.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		item(main, R.id.fragment_main_tab_service_richbutton, 1);
		Activity use = AppRun.next(main);
		System.out.println("USE " + use + " " + AppRun.texts(use));
		AppRun.waitFor(() -> false);
		item(use, R.id.compass_use_fendatro_richbuttonwigdet, 1);
		Activity help = AppRun.next(use);
		System.out.println("HELP1 " + AppRun.texts(help));
		item(use, R.id.compass_use_fendatro_richbuttonwigdet, 6);
		help = AppRun.next(use);
		System.out.println("HELP5 " + AppRun.texts(help));
	}
}
