/*
 * Tests the chat between a tourist and guides, using a real IM core in the same process as the
 * app. freshTourist creates and logs in a new tourist per test and stores the tourist's id in the
 * static me. im logs in other accounts, and say sends from one of them to me, so a test must call
 * freshTourist before any say to me. messages, lastRow and conversations read the list adapters
 * behind the chat and Messages screens to check what is shown.
 */
package com.fendatro.tourist.activity.main.menu02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.BookingJobsTest;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.order.OrderJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Chat with a guide: first contact, messages, the conversation list, contact details after a booking. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * These guide ids serve both as IM user ids and as order guide ids.
	 */
	static final String TOKYO_GUIDE = "55a1b2c3d4e01", BANGKOK_GUIDE = "55a1b2c3d4e02";
	/** The tourist of the test */
	public static String me;

	/**
	 * Resets the app before every test, so each one starts without the previous test's screens.
	 */
	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** The main tabs of a new tourist (passport verified), logged in as the app keeps a login: its IM conversations start empty. */
	public static Activity freshTourist() throws Exception {
		// The phone number ends in nanoTime modulo 10^8, so each run gets a new account. A
		// remainder of 1234 gives "861391234": leading zeros are not padded, so the number can be
		// shorter.
		String phone = "86139" + System.nanoTime() % 100000000;
		// addUser returns the new user's id, which say and the order helpers use as the recipient.
		me = AppRun.server().addUser(phone, "新游客", "123456");
		// Passport status 1 is what makes the identity step in contactGuideAndChat show the
		// tourist as verified.
		AppRun.server.setPassportStatus(me, 1);
		AppRun.savedLogin(phone, "123456");
		return BookingJobsTest.start();
	}

	/** Someone else's IM account (a guide's, a service account's), logged in in this process as their app would. */
	public static YWIMCore im(String userId, String password) {
		// Each call makes a new core, so several accounts can be logged in at the same time. The
		// login has no callback, and the idle after it lets the login finish before the core is
		// returned.
		YWIMCore core = YWAPI.createIMCore();
		core.getLoginService().login(YWLoginParam.createLoginParam(userId, password), null);
		AppRun.idle();
		return core;
	}

	public static void say(YWIMCore from, String to, String text) {
		// createConversationIfNotExist reuses an existing conversation with the peer. The idle
		// that follows lets the tourist's side receive the message, which is why callers assert
		// the result right away without waitFor.
		from.getConversationService().getConversationCreater().createConversationIfNotExist(to).getMessageSender()
				.sendMessage(YWMessageChannel.createTextMessage(text), 0, null);
		AppRun.idle();
	}

	static ListAdapter rows(ListView lv) {
		// The cast holds only when the ListView has header or footer views, since only then is its
		// adapter a HeaderViewListAdapter; the wrapped adapter holds just the data rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The messages that the chat screen lists. */
	static List<YWMessage> messages(Activity chat) {
		ListAdapter a = rows(chat.findViewById(R.id.message_chat_activity_msg_list));
		List<YWMessage> out = new ArrayList<>();
		// Every item of the chat adapter is expected to be a YWMessage. Any other item type fails
		// the cast.
		for (int i = 0; i < a.getCount(); i++) out.add((YWMessage) a.getItem(i));
		return out;
	}

	/** The row that the chat screen draws for its last message. */
	public static View lastRow(Activity chat) {
		ListView lv = chat.findViewById(R.id.message_chat_activity_msg_list);
		// Passing a null convertView inflates a new row for the last message rather than reusing
		// one on screen. An empty list gives index -1 and fails.
		return rows(lv).getView(rows(lv).getCount() - 1, null, lv);
	}

	/** The peers of the Messages tab's rows, top first. */
	static List<String> conversations(Activity main) {
		ListAdapter a = rows(main.findViewById(R.id.message_list_fragment_listview));
		List<String> out = new ArrayList<>();
		// Each conversation body is cast to a peer-to-peer body to read its contact id. The tests
		// create only one-to-one chats.
		for (int i = 0; i < a.getCount(); i++) out.add(((YWP2PConversationBody) ((YWConversation) a.getItem(i)).getConversationBody()).getContact().getUserId());
		return out;
	}

	@Test
	public void contactGuideAndChat() throws Exception {
		Activity main = freshTourist();
		// 导游主页 "联系" -> 实名认证（已通过）-> 写下第一段话 -> 聊天
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, TOKYO_GUIDE));
		// Waits until the guide's trip title has loaded and no dialog is covering the page before
		// contact is pressed.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("东京美食与购物一日游") && !ShadowDialog.getLatestDialog().isShowing()));
		home.findViewById(R.id.new_home_page_activity_contact_btn).performClick();
		Activity pre = AppRun.next(home);
		BookingJobsTest.text(pre, "去认证").performClick();
		Activity identity = AppRun.next(pre);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(identity).contains("已验证")));
		BookingJobsTest.text(identity, "确定").performClick();
		BookingJobsTest.back(identity, pre);
		Activity contact = AppRun.next(pre);
		((EditText) contact.findViewById(R.id.contact_guide_activity_note)).setText("你好，想约下周的东京一日游");
		contact.findViewById(R.id.contact_guide_activity_start_chat_btn).performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null));
		// The chat is built with its own ActivityController rather than through AppRun.next, so
		// the test can destroy it later and receive a reply while outside the chat.
		ActivityController<MessageChatActivity> controller = Robolectric.buildActivity(MessageChatActivity.class, shadowOf(contact).getNextStartedActivity()).setup();
		Activity chat = controller.get();
		AppRun.idle();

		// 文字、表情、相册里的一张图片
		ViewGroup input = chat.findViewById(R.id.view_message_input);
		((EditText) ((ViewGroup) input.getChildAt(0)).getChildAt(1)).setText("明天上午有空吗");
		BookingJobsTest.text(chat, "发送").performClick();
		BookingJobsTest.text(chat, "表情").performClick();
		GridView faces = (GridView) input.getChildAt(1);
		// Grid item 0 is the first emoji, which is sent as the text "[微笑]".
		faces.performItemClick(null, 0, 0);
		BookingJobsTest.text(chat, "发送").performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dcim, "tokyo.jpg"))) {
			// Writes an 8×8 JPEG so the album chooser has one picture to pick.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		BookingJobsTest.text(chat, "+").performClick();
		BookingJobsTest.text(chat, "相册").performClick();
		Activity chooser = AppRun.next(chat);
		AppRun.views(chooser, ListView.class).get(0).performItemClick(null, 0, 0);
		BookingJobsTest.text(chooser, "确定").performClick();
		BookingJobsTest.back(chooser, chat);
		// Four messages are expected: the first note, the typed text, the emoji and the picture.
		// The picture is the one with sub-type 1.
		assertTrue(AppRun.waitFor(() -> messages(chat).size() == 4));
		assertEquals("你好，想约下周的东京一日游", messages(chat).get(0).getMessageBody().getContent());
		assertEquals("明天上午有空吗", messages(chat).get(1).getMessageBody().getContent());
		assertEquals("[微笑]", messages(chat).get(2).getMessageBody().getContent());
		assertEquals(1, messages(chat).get(3).getSubType());
		// my picture beside them comes from the server's picture address
		ImageView head = lastRow(chat).findViewById(R.id.message_chat_list_item_headimg_iv_r);
		// The head image must end up as something other than the default_head placeholder.
		assertTrue(AppRun.waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_head));

		// 导游的回复出现在聊天中，联系方式被屏蔽
		YWIMCore guide = im(TOKYO_GUIDE, "g1g1g1g1");
		say(guide, me, "有空，加我微信 hanako_tokyo");
		// The guide's reply is the fifth message. It is shown with the contact handle masked by x
		// characters, and with the warning line visible.
		assertEquals(5, messages(chat).size());
		assertNotNull(BookingJobsTest.text(lastRow(chat), "xxxxx微信xxxxxko_tokyo"));
		assertEquals(View.VISIBLE, BookingJobsTest.text(lastRow(chat), chat.getString(R.string.chat_tips_for_warnning_keyword)).getVisibility());

		// 离开聊天后的回复：消息Tab的未读数；打开会话后清零
		controller.pause().stop().destroy();
		say(guide, me, "那就明天九点见");
		assertEquals("1", ((TextView) main.findViewById(R.id.main_activity_tab_message_num_tv)).getText().toString());
		main.findViewById(R.id.main_activity_tab_message_ll).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("那就明天九点见")));
		ListView list = main.findViewById(R.id.message_list_fragment_listview);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity again = AppRun.next(main);
		assertTrue(again instanceof MessageChatActivity);
		// The reopened chat lists all six messages, and opening it clears the unread badge.
		assertEquals(6, messages(again).size());
		assertEquals(View.GONE, main.findViewById(R.id.main_activity_tab_message_num_tv).getVisibility());
	}

	@Test
	public void conversationListPinsAndDeletes() throws Exception {
		Activity main = freshTourist();
		main.findViewById(R.id.main_activity_tab_message_ll).performClick();
		AppRun.idle();
		say(im(TOKYO_GUIDE, "g1g1g1g1"), me, "你好");
		say(im(BANGKOK_GUIDE, "g2g2g2g2"), me, "曼谷欢迎你");
		// The newest conversation comes first: Bangkok spoke last, so it sits on top.
		assertEquals(List.of(BANGKOK_GUIDE, TOKYO_GUIDE), conversations(main));
		ListView list = main.findViewById(R.id.message_list_fragment_listview);
		// Index of the second data row, skipping the headers, for both long-presses below.
		int second = list.getHeaderViewsCount() + 1;
		// Traced: [Bangkok, Tokyo]. Pinning row 2 gives [Tokyo, Bangkok], and then deleting row 2
		// removes Bangkok, leaving [Tokyo].
		for (String action : new String[]{"置顶", "删除"}) {
			// 长按第二行
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(second), second, 0);
			BookingJobsTest.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action).performClick();
			AppRun.idle();
		}
		// 置顶的东京导游到了第一行，删除的是曼谷导游
		assertEquals(List.of(TOKYO_GUIDE), conversations(main));
	}

	@Test
	public void oldConversationsAndTheirHistory() throws Exception {
		// 测试游客以前和两位导游聊过：在新设备上登录（IM里还没有前面各次运行留下的会话），消息Tab带出两个会话
		IYWConversationService mine = im("5600000000001", "a1b2c3d4").getConversationService();
		// Clears the test tourist's conversations left in IM by earlier runs, so the migration
		// below has to bring them back.
		for (YWConversation c : mine.getConversationList()) mine.deleteConversation(c);
		// 也没有前面的测试做过迁移后留下的标记文件
		new File(FendatroConstant.DOWNLOAD_FILE_PATH, "converstation_list_file.txt").delete();
		Activity main = BookingJobsTest.main();
		main.findViewById(R.id.main_activity_tab_message_ll).performClick();
		assertTrue(AppRun.waitFor(() -> conversations(main).size() == 2));
		assertTrue(conversations(main).containsAll(List.of(BANGKOK_GUIDE, TOKYO_GUIDE)));
		ListView list = main.findViewById(R.id.message_list_fragment_listview);
		// Rows are matched by peer id, because the order of the two migrated conversations is not
		// fixed.
		list.performItemClick(null, list.getHeaderViewsCount() + conversations(main).indexOf(TOKYO_GUIDE), 0);
		Activity chat = AppRun.next(main);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(chat).contains("您和这位丸子以前聊过，可以查看历史消息")));
		BookingJobsTest.text(chat, "查看").performClick();
		Activity history = AppRun.next(chat);
		ListView rows = AppRun.views(history, ListView.class).get(0);
		assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 6));
		// 文字（电话被屏蔽）、图片、语音、行程
		String[] shown = {"花子你好，想约十月的东京一日游", "xxxxx电话xxxxx345678", null, "3\"", "[行程]", "好的，到时见"};
		// A null entry marks the picture row: only that row shows its picture label, and every
		// other row hides it and shows its text.
		for (int i = 0; i < shown.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(shown[i] == null ? View.VISIBLE : View.GONE, row.findViewById(R.id.message_history_pic_tv).getVisibility());
			assertTrue(shown[i] == null || BookingJobsTest.text(row, shown[i]) != null);
		}
		// 搜索一条文字消息里的词，只列出这一条；清空后又是全部
		EditText search = AppRun.views(history, EditText.class).get(0);
		// Filtering is by message text, so only the one text message containing the word stays.
		// Clearing the search brings all six rows back.
		search.setText("一日游");
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("5e00000000001", ((ChatListItemBean) rows.getAdapter().getItem(0)).getChat_id());
		search.setText("");
		assertEquals(6, rows.getAdapter().getCount());
	}

	@Test
	public void contactDetailsOnlyAfterBooking() throws Exception {
		Activity main = freshTourist();
		Intent intent = new Intent(main, MessageChatActivity.class).putExtra("user_id", BANGKOK_GUIDE);
		Activity chat = AppRun.open(intent);
		BookingJobsTest.text(chat, "联系方式").performClick();
		// Before any booking, the contact panel only says the details become visible after a
		// successful booking.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(chat).contains("预定成功后可见")));
		// An accepted order with this guide, 94 days ahead, is enough for the details to show in a
		// newly opened chat.
		AppRun.server.setOrderStatus(OrderJobsTest.order(BANGKOK_GUIDE, 94), 4);
		Activity booked = AppRun.open(intent);
		BookingJobsTest.text(booked, "联系方式").performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(booked).contains("查看详情")));
		booked.findViewById(R.id.message_contact_method_detail_phone_btn).performClick();
		// The phone button opens a dialog that shows the guide's number.
		assertNotNull(BookingJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "66812345678"));
	}
}
