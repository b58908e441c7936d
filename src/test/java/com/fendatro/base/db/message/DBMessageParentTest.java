/*
 * Checks that opening an old message.db through the current helpers upgrades it without losing
 * rows. AppRun.oldDatabase writes the tables at a past version, then DB_User and DB_Recent read
 * them back. Columns the old rows never had read as null.
 */
package com.fendatro.base.db.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fendatro.base.bean.MessageListItemBean;
import com.fendatro.tourist.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBMessageParentTest {

	/** message.db of version 6: users and recent chats stay, with the columns version 7 added. */
	@Test
	public void rowsSurviveVersion7() {
		// The version 6 schema lacks the version 7 columns, and the inserted user and recent chat
		// must survive the upgrade.
		AppRun.oldDatabase("message.db", 6, "CREATE TABLE userTable (user_id TEXT NOT NULL, user_name TEXT, user_avatar TEXT)",
				"INSERT INTO userTable VALUES ('u1', '林晓', 'a.jpg')",
				"CREATE TABLE recentTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, my_id TEXT, user_id TEXT, user_name TEXT, latest TEXT, time TEXT)",
				"INSERT INTO recentTable (my_id, user_id, user_name, latest, time) VALUES ('me', 'u1', '林晓', '你好', '1450000000')");
		// Getting the stored name back through getShowName shows that the user row was carried
		// over.
		assertEquals("林晓", new DB_User(RuntimeEnvironment.getApplication()).getUser("u1").getShowName());
		MessageListItemBean recent = new DB_Recent(RuntimeEnvironment.getApplication()).getRecentMessageList("me").get(0);
		assertEquals("你好", recent.getLatest());
		// The old row had no value for this column, so after the upgrade it reads null rather than
		// failing.
		assertNull(recent.getMsg_com());
	}

	/** message.db of version 5: the user table gets the version 7 columns too. */
	@Test
	public void usersSurviveFromVersion5() {
		// The file starts two versions back with an empty recent table, so only the user row is
		// checked.
		AppRun.oldDatabase("message.db", 5, "CREATE TABLE userTable (user_id TEXT NOT NULL, user_name TEXT, user_avatar TEXT)",
				"INSERT INTO userTable VALUES ('u1', '林晓', 'a.jpg')",
				"CREATE TABLE recentTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, my_id TEXT, user_id TEXT, user_name TEXT, latest TEXT, time TEXT)");
		// A readable name here means the user table survived the upgrade from version 5.
		assertEquals("林晓", new DB_User(RuntimeEnvironment.getApplication()).getUser("u1").getShowName());
	}
}
