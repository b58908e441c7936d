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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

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
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DiscoverGuideJobsTest {

	/** J8: Discover page 0 lists the CMS areas; an area opens its guide list, which the filters change. */
	@Test
	public void browseDestinationsAndFilterGuides() throws Exception {
		AppRun.server();
		Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FendatroTouristActivity.class));
		assertTrue(AppRun.service(AreaService.class));
		ListView areas = AppRun.list(main, DiscoverAreaFragment.DiscoverAreaListAdapter.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(AppRun.waitFor(() -> areas.getAdapter().getCount() == 3 + 3 + 1));
		// 泰国 is the second area (CMS order 2), after the three headers
		areas.performItemClick(null, 4, areas.getAdapter().getItemId(4));
		Activity guides = AppRun.next(main);
		assertEquals("52fdaa7e39b40", guides.getIntent().getStringExtra("keyword"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("陈明")));
		assertTrue(AppRun.texts(guides).contains("1个丸子"));
		// the area's header picture
		assertTrue(AppRun.waitFor(() -> ((ImageView) guides.findViewById(R.id.discover_guide_area_top_iv)).getDrawable() != null));

		// 筛选: the guide is busy on day +3, so that day leaves no guide
		guides.findViewById(R.id.discover_guide_select_op_btn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.ll_postrequest_start).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		pop.findViewById(R.id.btn_select_op).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("0个丸子")));
		// 筛选 by travel mode: the guide takes car bookings
		guides.findViewById(R.id.discover_guide_select_op_btn).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_car_5).performClick();
		pop.findViewById(R.id.btn_select_op).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("1个丸子")));

		// 搜索: the continent tree filtered by name, then the country's regions
		guides.findViewById(R.id.discover_guide_title_right_search_btn).performClick();
		Activity search = AppRun.next(guides);
		((EditText) search.findViewById(R.id.et_search)).setText("泰");
		ExpandableListView tree = search.findViewById(R.id.eplv);
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		ListView regions = search.findViewById(R.id.lv);
		assertEquals(2, regions.getAdapter().getCount());
		regions.performItemClick(null, 1, 1);
		Activity city = AppRun.next(search);
		assertEquals("52fdaa7e39c03", city.getIntent().getStringExtra("keyword"));
		// the area's prices in its own currency
		assertTrue(AppRun.texts(city).containsAll(Arrays.asList("曼谷", "徒步600泰铢/人", "带车1500泰铢/次")));
	}
}
