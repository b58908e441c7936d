package com.fendatro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.base.compass.CompassContentItemBean;
import com.fendatro.base.compass.CompassHelpActivity;
import com.fendatro.base.compass.CompassHelperAdapter;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.story.StoryListAdapter;
import com.fendatro.tourist.activity.main.menu01.story.StoryListItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list hands a row that scrolled away back as convertView: the adapter fills that same row with the new item. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	static BaseListAdapter<?> adapter(ListView lv) {
		return (BaseListAdapter<?>) (lv.getAdapter() instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter());
	}

	/** Row 0 made afresh, then handed back for row 1. */
	static View reused(BaseListAdapter<?> a, ListView lv) {
		View row = a.getView(0, null, lv);
		assertSame(row, a.getView(1, row, lv));
		return row;
	}

	@Test
	public void rowsAreReused() throws Exception {
		AppRun.server();
		Activity main = AppRun.pastIntro();
		// rows from a layout: the stories on the Discover tab
		ListView stories = AppRun.list(main, StoryListAdapter.class);
		assertTrue(AppRun.waitFor(() -> adapter(stories).getCount() > 1));
		BaseListAdapter<?> a = adapter(stories);
		TextView title = reused(a, stories).findViewById(R.id.discover_story_server_title_tv);
		assertNotEquals(((StoryListItemBean) a.getItem(0)).getSt_title(), title.getText().toString());
		assertEquals(((StoryListItemBean) a.getItem(1)).getSt_title(), title.getText().toString());

		// rows made from a View class: a guide topic from the bundled FAQ, as ApplyToBeGuideActivity opens it
		Activity help = AppRun.open(new Intent(main, CompassHelpActivity.class).putExtra(CompassHelpActivity.INTENT_KEY_COMPASS_ID, 18));
		ListView lv = AppRun.list(help, CompassHelperAdapter.class);
		a = adapter(lv);
		assertTrue(a.getCount() > 1);
		TextView row = (TextView) reused(a, lv);
		assertEquals(((CompassContentItemBean) a.getItem(1)).getCompass_content(), row.getText().toString());
	}
}
