package com.fendatro.base.db.area;

import static org.junit.Assert.assertEquals;

import com.fendatro.base.bean.AreaItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DB_AreaTest {

	static AreaItemBean area(String id, String fid, String name, String level, float tpRun) {
		AreaItemBean a = new AreaItemBean();
		a.setArea_id(id);
		a.setArea_fid(fid);
		a.setArea_name(name);
		a.setArea_pin(id);
		a.setArea_level(level);
		a.setTp_run(tpRun);
		a.setPp_car(2 * tpRun);
		return a;
	}

	/**
	 * A city's continent is found through its country (made from area_fid when the continent is
	 * not stored); its full name is country and city; prices are the city's own, 0 for an unknown area.
	 */
	@Test
	public void parentsAndPrices() {
		DB_Area db = new DB_Area(RuntimeEnvironment.getApplication());
		db.save(area("52fdaa7e39b39", "2", "日本", "1", 0));
		db.save(area("52fdaa7e39c01", "52fdaa7e39b39", "东京", "2", 3000));
		assertEquals("2", db.getAreaItemParent(db.getAreaItem("52fdaa7e39c01")).getArea_id());
		db.save(area("2", "", "亚洲", "0", 0));
		assertEquals("亚洲", db.getAreaItemParent(db.getAreaItem("52fdaa7e39c01")).getArea_name());
		assertEquals("日本 东京", db.getAreaFullNameById("52fdaa7e39c01"));
		assertEquals("日本", db.getAreaFullNameById("52fdaa7e39b39"));

		db.save(area("52fdaa7e39c01", "52fdaa7e39b39", "东京", "2", 3500));
		assertEquals(3500, db.getTp_run("52fdaa7e39c01"), 0);
		assertEquals(7000, db.getPp_car("52fdaa7e39c01"), 0);
		assertEquals(0, db.getTp_run("nowhere"), 0);
	}
}
