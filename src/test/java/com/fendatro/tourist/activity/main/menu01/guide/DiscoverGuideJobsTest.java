package com.fendatro.tourist.activity.main.menu01.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DiscoverGuideJobsTest {

	/** J8: Discover page 0 lists the CMS areas; an area opens its guide list, which the filters change. */
	@Test
	public void browseDestinationsAndFilterGuides() throws Exception {
		AppRun.server();
		Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FendatroTouristActivity.class));
		assertTrue(AppRun.service(AreaService.class));
		XListView areas = AppRun.views(main, XListView.class).get(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AppRun.waitFor(() -> false);
		System.out.println("COUNT " + areas.getAdapter().getCount()+ " " + AppRun.texts(main));
		assertTrue(AppRun.waitFor(() -> areas.getAdapter().getCount() == 3 + 3 + 1));
		// 泰国 is the second area (CMS order 2), after the three headers
		areas.performItemClick(null, 4, areas.getAdapter().getItemId(4));
		Activity guides = AppRun.next(main);
		assertEquals("52fdaa7e39b40", guides.getIntent().getStringExtra("keyword"));
		ListView list = guides.findViewById(R.id.discover_guide_listview);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("陈明")));
		assertTrue(AppRun.texts(guides).contains("1个丸子"));

		// 筛选: the guide is busy on day +3, so that day leaves no guide
		guides.findViewById(R.id.discover_guide_select_op_btn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.ll_postrequest_start).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pop.findViewById(R.id.btn_select_op).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("0个丸子")));
		System.out.println("TEXTS " + AppRun.texts(guides));
	}
}
