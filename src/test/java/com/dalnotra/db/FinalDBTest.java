package com.dalnotra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.base.db.DBTableParent;
import com.fendatro.tourist.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinalDBTest {

	/** A version bump rebuilds each table through onCreateTable: shared columns keep their rows; a table it no longer makes stays as it was. */
	@Test
	public void upgradeKeepsRows() {
		AppRun.oldDatabase("t.db", 1, "CREATE TABLE trip (id TEXT, name TEXT, gone TEXT)", "INSERT INTO trip VALUES ('1', '东京', 'x')",
				"CREATE TABLE other (k TEXT)", "INSERT INTO other VALUES ('kept')");
		Context c = RuntimeEnvironment.getApplication();
		// as the single-table helpers (DBHelper_Area, _Order, _Notice, _Compass) would be at a new version
		SQLiteDatabase db = new DBTableParent(c, "t.db", 2, "trip", "CREATE TABLE IF NOT EXISTS trip (id TEXT, name TEXT, added TEXT)") {
		}.getWritableDatabase();
		Cursor t = db.rawQuery("SELECT id, name, added FROM trip", null);
		t.moveToFirst();
		assertEquals(1, t.getCount());
		assertEquals("东京", t.getString(1));
		assertNull(t.getString(2));
		Cursor o = db.rawQuery("SELECT k FROM other", null);
		o.moveToFirst();
		assertEquals("kept", o.getString(0));
	}
}
