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
