/*
 * Drives the customer-service screen in one Robolectric test against the app's test server,
 * opening it from the compass tab and then clicking rows of its list by position. The phone row's
 * dialog must show both numbers and dial the overseas one. The travel request screen must refuse
 * to post without a destination, and must post exactly once to /demand/addDemand when it is filled
 * in. List rows 6 down to 3 each open a chat with a fixed service account.
 */
package com.fendatro.tourist.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.BookingJobsTest;
import com.fendatro.tourist.activity.main.menu02.ChatJobsTest;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Customer service: the phone numbers, a travel request, a chat with each service account. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	/**
	 * Runs before every test, so each test starts from a new process built by AppRun rather than
	 * from state left by an earlier test.
	 */
	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/**
	 * The listener gets a null view and id 0, so the screen must act on the position alone.
	 */
	static void item(Activity a, int position) {
		((ListView) a.findViewById(R.id.contact_fendatro_service_richbuttonwigdet)).performItemClick(null, position, 0);
	}

	/**
	 * A dialog must already be open; without one, getLatestDialog returns null and this throws.
	 */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void contactService() throws Exception {
		Activity main = ChatJobsTest.freshTourist();
		main.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		((ListView) main.findViewById(R.id.fragment_main_tab_service_richbutton)).performItemClick(null, 0, 0);
		// AppRun.next gives the screen that the main activity started after the click on row 0.
		Activity service = AppRun.next(main);

		// 客服电话：国内、境外两个号码
		item(service, 1);
		assertNotNull(BookingJobsTest.text(dialog(), "4008000000"));
		assertNotNull(BookingJobsTest.text(dialog(), "+861000000000"));
		dialog().findViewById(R.id.ll_country_num_out).performClick();
		// The overseas row must start a dial intent whose data is a tel: URI built from the number
		// shown above.
		assertEquals("tel:+861000000000", shadowOf(service).getNextStartedActivity().getDataString());

		// 快速求购：没选目的地时提示，选好地区、日期、人数和说明后提交
		item(service, 2);
		Activity request = AppRun.next(service);
		// This click comes before any field is filled, so the only outcome must be the
		// missing-destination toast.
		request.findViewById(R.id.btn_order_service_postrequest).performClick();
		assertEquals("请选择您的旅游目的地！", ShadowToast.getTextOfLatestToast());
		request.findViewById(R.id.tv_order_service_area).performClick();
		Activity areas = AppRun.next(request);
		EditText search = areas.findViewById(R.id.et_search);
		search.setText("东京");
		// IME_ACTION_GO picks the typed area, and back() hands the area screen's result to the
		// request screen.
		search.onEditorAction(EditorInfo.IME_ACTION_GO);
		BookingJobsTest.back(areas, request);
		assertEquals("东京", ((TextView) request.findViewById(R.id.tv_order_service_area)).getText().toString());
		// Dates come from today so the test holds on any day; the end is start plus three, e.g.
		// today+10 and today+13.
		LocalDate start = LocalDate.now().plusDays(10);
		for (int id : new int[]{R.id.ll_postrequest_start, R.id.ll_postrequest_end}) {
			request.findViewById(id).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			LocalDate day = id == R.id.ll_postrequest_start ? start : start.plusDays(3);
			// DatePicker months run from 0 and LocalDate months from 1 to 12, so March (3) is
			// passed as 2.
			picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the work queued by the OK click before the next picker opens and is
			// fetched as the latest dialog.
			AppRun.idle();
		}
		assertEquals(start.plusDays(3).toString(), ((TextView) request.findViewById(R.id.tv_endTime)).getText().toString());
		request.findViewById(R.id.btn_order_service_increase_adult).performClick();
		((EditText) request.findViewById(R.id.et_order_service_note)).setText("想找会说中文的向导，带两位老人");
		// Counting before the post lets the check below prove one new request, whatever earlier
		// tests sent.
		int demands = AppRun.server.calls("/demand/addDemand");
		request.findViewById(R.id.btn_order_service_postrequest).performClick();
		assertTrue(AppRun.waitFor(() -> BookingJobsTest.text(dialog(), "您的需求，我们已经收到，我们会尽快与您联系!") != null));
		assertEquals(demands + 1, AppRun.server.calls("/demand/addDemand"));

		// 四个客服账号各开一个聊天；客服发来的联系方式不屏蔽
		String[] ids = {"543cdbd83cf30", "543cdb5b72faa", "543cdd3a3962e", "543cdc530131e"};
		Activity chat = null;
		for (int i = 0; i < ids.length; i++) {
			// 6 - i walks rows 6, 5, 4, 3, so row 6 pairs with ids[0] and row 3 with ids[3].
			item(service, 6 - i);
			chat = AppRun.next(service);
			assertTrue(chat instanceof MessageChatActivity);
			assertEquals(ids[i], chat.getIntent().getStringExtra("user_id"));
		}
		// The message comes from ids[3], the account of the chat opened last, so it lands in that
		// screen.
		ChatJobsTest.say(ChatJobsTest.im(ids[3], "k1e2f3u4"), ChatJobsTest.me, "可以加客服微信 fendatro_kefu");
		View row = ChatJobsTest.lastRow(chat), tip = BookingJobsTest.text(row, chat.getString(R.string.chat_tips_for_warnning_keyword));
		assertNotNull(BookingJobsTest.text(row, "可以加客服微信 fendatro_kefu"));
		// Either an absent tip or a hidden one passes.
		assertTrue(tip == null || tip.getVisibility() != View.VISIBLE);
		// 客服的资料由服务端给出，再次打开时名字作标题
		assertTrue(AppRun.waitFor(() -> FendatroApp.getInstance().getDB_User().getUser(ids[2]) != null));
		// Row 4 is 6 - 2, the row for ids[2], whose profile was stored by the wait above.
		item(service, 4);
		assertTrue(AppRun.texts(AppRun.next(service)).contains("客服乐乐"));
	}
}
