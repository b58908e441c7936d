package com.fendatro.tourist.activity.main.menu01.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DiscoverGuideJobsTest {

	/** Discover page 0 lists the CMS areas; an area opens its guide list, which the filters change. */
	@Test
	public void browseDestinationsAndFilterGuides() throws Exception {
		Activity main = AppRun.mainTabs();
		ListView areas = AppRun.list(main, DiscoverAreaFragment.DiscoverAreaListAdapter.class);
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
		ExpandableListView tree = search.findViewById(R.id.eplv);
		// 亚洲 comes first and opens with its four fixed areas
		String[] top = new String[5];
		for (int i = 0; i < 5; i++) {
			top[i] = ((AreaItemBean) tree.getExpandableListAdapter().getChild(0, i)).getArea_name();
		}
		assertEquals(Arrays.asList("中国", "香港", "澳门", "台湾", "日本"), Arrays.asList(top));
		AppRun.searchArea(search, "泰");
		ListView regions = search.findViewById(R.id.lv);
		assertEquals(2, regions.getAdapter().getCount());
		regions.performItemClick(null, 1, 1);
		Activity city = AppRun.next(search);
		assertEquals("52fdaa7e39c03", city.getIntent().getStringExtra("keyword"));
		// the area's prices in its own currency
		assertTrue(AppRun.texts(city).containsAll(Arrays.asList("曼谷", "徒步600泰铢/人", "带车1500泰铢/次")));
	}

	/** An area's guide list comes 20 at a time; scrolling row 10 to the top appends the next page. */
	@Test
	public void guideListPagesByTwenty() throws Exception {
		for (int i = 10; i < 32; i++) {
			AppRun.server().addGuide("55a1b2c3d4e01", "52fdaa7e39c02", "8190000000" + i, "大阪丸子" + i);
		}
		Activity main = AppRun.mainTabs();
		Activity guides = AppRun.open(new Intent(main, DiscoverGuideActivity.class).putExtra("keyword", "52fdaa7e39c02")
				.putExtra("area_name", "大阪"));
		ListView list = guides.findViewById(R.id.discover_guide_listview);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(guides).contains("22个丸子")));
		assertEquals(20, rows.getCount());
		list.setSelection(10);
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 22));
	}

	/** The second header of Discover page 0 opens the how-to-use pages; a swipe past the last one closes them. */
	@Test
	public void learnHowToUse() throws Exception {
		Activity main = AppRun.mainTabs();
		AppRun.list(main, DiscoverAreaFragment.DiscoverAreaListAdapter.class).performItemClick(null, 2, -1);
		Activity use = AppRun.next(main);
		ViewPager pager = use.findViewById(R.id.use_fendatro_introduce_viewPager);
		assertEquals(8, pager.getAdapter().getCount());
		for (int i = 1; i < 8; i++) {
			pager.setCurrentItem(i);
			AppRun.idle();
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
		assertTrue(use.isFinishing());
	}

	/** The camera scanner, shown a guide's share link, opens that guide's homepage through the main screen. */
	@Test
	public void openGuideFromQrCode() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Activity main = AppRun.mainTabs();
		main.findViewById(R.id.discover_fragment_parent_btn_more).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_popmenu_lv);
		menu.performItemClick(null, 3, 3);
		Activity scan = AppRun.next(main);
		// the window gives the preview its surface; the camera's frame (NV21: its Y plane first) holds the guide's share link
		SurfaceView surface = AppRun.views(scan, SurfaceView.class).get(0);
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("http://www.share.example/mobile/detail/index.php?g=55a1b2c3d4e03", BarcodeFormat.QR_CODE,
				size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// the main screen may also have offered the server's newer version meanwhile
		Intent[] opened = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
				&& opened[0].getComponent().getClassName().equals(NewHomepageActivity.class.getName())));
		assertTrue(scan.isFinishing());
		Activity home = AppRun.open(opened[0]);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("巴黎博物馆深度讲解")));
	}
}
