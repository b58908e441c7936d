package com.fendatro.tourist.activity.main.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fendatro.base.compass.CompassHelp;
import com.fendatro.base.compass.CompassHelpActivity;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.AppGuideActivity2;
import com.fendatro.tourist.activity.setting.ProfileJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help jobs: booking instructions and FAQ, apply to be a guide. */
@RunWith(RobolectricTestRunner.class)
public class CompassJobsTest {

	/** Clicks the item at this index of a RichButtonWigdet (after its header rows). */
	static void item(Activity a, int listId, int index) {
		ListView list = a.findViewById(listId);
		list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
	}

	@Test
	public void bookingInstructions() throws Exception {
		AppRun.server();
		Activity main = AppRun.next(AppRun.launch());
		if (main instanceof AppGuideActivity2) {
			main.finish();
			main = AppRun.next(main);
		}
		main.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		item(main, R.id.fragment_main_tab_service_richbutton, 1);
		Activity use = AppRun.next(main);
		assertTrue(AppRun.texts(use).contains("丸子地球是什么"));
		// ids 1-4 come from the server's CMS channel, which the menu loads
		assertTrue(AppRun.waitFor(() -> CompassHelp.getCompassItemById(CompassHelp.COMPASS_WHAT_FENDATRO_CONTENT_ID) != null));
		item(use, R.id.compass_use_fendatro_richbuttonwigdet, 1);
		assertTrue(AppRun.texts(AppRun.next(use)).contains("当地向导是在当地生活的华人。"));
		// the others from the compass database shipped in res/raw: "丸子费用怎么计算" is id 5
		item(use, R.id.compass_use_fendatro_richbuttonwigdet, 6);
		assertTrue(AppRun.texts(AppRun.next(use)).contains("预订时先支付预约金，行程结束后再结清尾款。"));
		// reopened in a new process before the channel content is back: the topic is fetched on its own
		CompassHelp.compassMap = null;
		Activity help = AppRun.open(new Intent(use, CompassHelpActivity.class).putExtra(CompassHelpActivity.INTENT_KEY_COMPASS_ID, 1));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(help).contains("当地向导是在当地生活的华人。")));
	}

	@Test
	public void applyToBeAGuide() throws Exception {
		Activity main = ProfileJobsTest.mine();
		main.findViewById(R.id.mine_fragment_fendatro_apply_layout).performClick();
		Activity apply = AppRun.next(main);
		item(apply, R.id.apply_to_be_guide_richbuttonwigdet, 1);
		Intent form = shadowOf(apply).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, form.getAction());
		assertEquals("http://www.mikecrm.com/f.php?t=uwEHZ3", form.getDataString());
		// "申请流程什么样" is compass id 20
		item(apply, R.id.apply_to_be_guide_richbuttonwigdet, 4);
		assertTrue(AppRun.texts(AppRun.next(apply)).contains("申请流程什么样"));
	}
}
