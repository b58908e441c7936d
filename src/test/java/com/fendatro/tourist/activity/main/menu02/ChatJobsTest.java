package com.fendatro.tourist.activity.main.menu02;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
	/** The latest started activity of that class */
	static Intent started(Class<?> c) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found = i;
		}
		return found;
	}
	static View find(Activity a, String text) { return find(a.getWindow().getDecorView(), text); }

	@Test
	public void explore() throws Exception {
		AppRun.server();
		Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_activity_password)).setText("123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		AppRun.waitFor(() -> FendatroBaseApp.isLogin());
		Activity intro = AppRun.follow(AppRun.launch());
		intro.finish();
		Activity main = AppRun.next(intro);
		System.out.println("MAIN " + main.getClass() + " " + AppRun.texts(main));
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, "55a1b2c3d4e01"));
		AppRun.waitFor(() -> false);
		System.out.println("HOME " + AppRun.texts(home));
		home.findViewById(R.id.new_home_page_activity_contact_btn).performClick();
		Activity pre = AppRun.next(home);
		System.out.println("PRE " + pre + " " + AppRun.texts(pre) + ShadowToast.getTextOfLatestToast());
		find(pre, "去认证").performClick();
		Intent idIntent = shadowOf(pre).getNextStartedActivity();
		Activity ident = AppRun.open(idIntent);
		AppRun.waitFor(() -> false);
		System.out.println("ID " + AppRun.texts(ident));
		find(ident, "确定").performClick();
		AppRun.idle();
		shadowOf(pre).receiveResult(idIntent, shadowOf(ident).getResultCode(), shadowOf(ident).getResultIntent());
		Activity contact = AppRun.next(pre);
		System.out.println("CONTACT " + contact + AppRun.texts(contact));
		((EditText) contact.findViewById(R.id.contact_guide_activity_note)).setText("你好，想约下周的东京一日游");
		contact.findViewById(R.id.contact_guide_activity_start_chat_btn).performClick();
		AppRun.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
		Activity chat = AppRun.next(contact);
		AppRun.waitFor(() -> false);
		System.out.println("CHAT " + chat + AppRun.texts(chat));
		ViewGroup input = chat.findViewById(R.id.view_message_input);
		EditText et = (EditText) ((ViewGroup) input.getChildAt(0)).getChildAt(1);
		et.setText("明天上午有空吗");
		find(chat, "发送").performClick();
		find(chat, "表情").performClick();
		android.widget.GridView faces = (android.widget.GridView) input.getChildAt(1);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		System.out.println("EMOJI " + et.getText());
		find(chat, "发送").performClick();
		AppRun.waitFor(() -> false);
		System.out.println("CHAT2 " + AppRun.texts(chat));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(new java.io.File(dcim, "tokyo.jpg"))) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o); }
		find(chat, "+").performClick();
		find(chat, "相册").performClick();
		Intent pick = started(com.learnncode.mediachooser.activity.MediaChooseActivity.class);
		Activity chooser = AppRun.open(pick);
		System.out.println("PICK " + pick + " " + chooser);
		android.widget.ListView lv = (android.widget.ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		lv.performItemClick(null, 0, 0);
		find(chooser, "确定").performClick();
		System.out.println("PICKED " + lv.getCount() + " " + shadowOf(chooser).getResultCode() + " " + shadowOf(chooser).getResultIntent() + dcim + " " + java.util.Arrays.toString(dcim.list()));
		shadowOf(chat).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppRun.waitFor(() -> false);
		System.out.println("CHAT3 " + AppRun.texts(chat));
		com.alibaba.mobileim.YWIMCore guide = com.alibaba.mobileim.YWAPI.createIMCore();
		guide.getLoginService().login(com.alibaba.mobileim.YWLoginParam.createLoginParam("55a1b2c3d4e01", "g1g1g1g1"), null);
		AppRun.idle();
		guide.getConversationService().getConversationByUserId("5600000000001").getMessageSender().sendMessage(com.alibaba.mobileim.conversation.YWMessageChannel.createTextMessage("有空，加我微信 hanako_tokyo"), 0, null);
		AppRun.waitFor(() -> false);
		System.out.println("CHAT4 " + AppRun.texts(chat) + guide.getLoginState() + " rows " + ((android.widget.ListView) chat.findViewById(R.id.message_chat_activity_msg_list)).getAdapter().getCount());
		android.widget.ListAdapter ad = ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) chat.findViewById(R.id.message_chat_activity_msg_list)).getAdapter()).getWrappedAdapter();
		for (int i = 0; i < ad.getCount(); i++) { com.alibaba.mobileim.conversation.YWMessage m = (com.alibaba.mobileim.conversation.YWMessage) ad.getItem(i); System.out.println("MSG " + m.getSubType() + " " + m.getAuthorUserId() + " " + m.getMessageBody().getContent()); }
		System.out.println("IM " + com.fendatro.base.message.client.WXSDKHelper.getInstance().getIMCore().getLoginState() + " " + com.fendatro.base.message.client.WXSDKHelper.getInstance().getIMCore().getLoginUserId());
	}
}
