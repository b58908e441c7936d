package com.fendatro.tourist.activity.main.menu01.story;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.tourist.activity.main.menu01.story.StoryDetailActivity;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

	/** Discover page 2 lists the stories; a story shows its items and pictures; an area's stories, or a tip when it has none. */
	@Test
	public void readStories() throws Exception {
		Activity main = AppRun.mainTabs();

		main.findViewById(R.id.discover_fragment_parent_rb_story).performClick();
		ListView stories = AppRun.list(main, StoryListAdapter.class);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("东京赏樱指南")));
		// after the pull header and the search header
		stories.performItemClick(null, 2, 0);
		Activity story = AppRun.next(main);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(story).contains("上野公园与目黑川是东京最受欢迎的赏樱地。")));
		story.findViewById(R.id.activity_story_detail_head_face_iv).performClick();
		assertTrue(AppRun.next(story) instanceof MultiPicViewActivity);

		// 搜索社区 → 曼谷
		main.findViewById(R.id.fragment_discover_story_head_iv).performClick();
		Activity search = AppRun.next(main);
		AppRun.searchArea(search, "曼谷");
		Activity bangkok = AppRun.next(search);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(bangkok).contains("曼谷水上市场")));
		assertFalse(AppRun.texts(bangkok).contains("东京赏樱指南"));
		// the area's first story sits right after its one header
		ListView areaStories = bangkok.findViewById(R.id.activity_discover_area_story_lv);
		areaStories.performItemClick(null, 1, areaStories.getItemIdAtPosition(1));
		assertTrue(AppRun.next(bangkok) instanceof StoryDetailActivity);
		// 大阪 has no stories: the empty tip
		AppRun.searchArea(search, "大阪");
		Activity osaka = AppRun.next(search);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(osaka).contains("这里暂时还没有故事哦")));
	}
}
