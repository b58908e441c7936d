/*
 * Builds guide.db at version 3 through AppRun.oldDatabase, with the old guide-collect table and
 * one row, and then opens it through DB_GuideCollect at version 4. The row must still be readable
 * for the user in c_user_id after the upgrade. The upgrade must add the new columns, which hold
 * null in rows that existed before it.
 */
package com.fendatro.tourist.db.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fendatro.base.bean.CollectGuideListItemBean;
import com.fendatro.tourist.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DB_GuideCollectTest {

	/** guide.db of version 3: the collected guides stay through the upgrade to 4, with its new columns. */
	@Test
	public void rowsSurviveVersion4() {
		AppRun.oldDatabase("guide.db", 3, "CREATE TABLE guideCollectListTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ser_title TEXT, "
				+ "user_id TEXT, user_name TEXT, c_user_id TEXT, c_guide_id TEXT, c_coll_time TEXT)",
				"INSERT INTO guideCollectListTable (ser_title, user_id, c_user_id, c_guide_id, c_coll_time) VALUES ('东京一日游', 'g1', 'me', 'g1', '1')");
		DB_GuideCollect db = new DB_GuideCollect(RuntimeEnvironment.getApplication());
		// "me" matches the c_user_id of the inserted row, so the first item returned is that row.
		CollectGuideListItemBean item = db.getCollectGuideList1("me", 0, 0).get(0);
		assertEquals("东京一日游", item.getService().getSer_title());
		// gd_job is one of version 4's new columns, so the old row has no value for it.
		assertNull(item.getService().getGd_job());
	}
}
