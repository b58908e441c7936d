package com.dalnotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Assume;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtilTest {

	/** Server times are PHP seconds; a value that is no number gives null (callers wrap it in stringNotNull). */
	@Test
	public void phpTimeConversions() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(1450000000000L, TimeUtil.getDateFromPhpTime(1450000000L).getTime());
			assertEquals("2015-12-13 17:46", TimeUtil.getDateStringFromPhpTime("1450000000", "yyyy-MM-dd HH:mm"));
			assertNull(TimeUtil.getDateFromPhpTime(""));
			assertNull(TimeUtil.getDateStringFromPhpTime("null", "yyyy-MM-dd"));
			// the guide's local time: GMT+9 whatever the phone's zone
			assertEquals("18:46", TimeUtil.getDateStringWithFormate(new Date(1450000000000L), 9, "HH:mm"));
			assertEquals(1450000000000L, TimeUtil.getDateFromString("2015-12-13 17:46:40", "yyyy-MM-dd HH:mm:ss").getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The order countdowns (one hour to pay, 24 hours to confirm) and the day span of a search. */
	@Test
	public void spansAndCountdowns() {
		assertEquals(60, TimeUtil.getMinutsFromMillis(TimeUtil.millisecondsOfDay(1, 0, 0)));
		assertEquals(59, TimeUtil.getMinutsFromMillis(TimeUtil.millisecondsOfDay(0, 59, 59)));
		assertEquals(3.0, TimeUtil.getDaySpace(0, 3 * TimeUtil.millisecondsOfDay(24, 0, 0)), 0);
	}

	/** Message list times: today HH:mm, yesterday 昨天, this year MM-dd, earlier years yyyy-MM-dd. */
	@Test
	public void messageListFormat() {
		Calendar c = Calendar.getInstance();
		assertEquals(TimeUtil.getDateStringWithFormate(c.getTime(), "HH:mm"), TimeUtil.timeformat(c.getTimeInMillis()));
		c.add(Calendar.YEAR, -2);
		assertEquals(TimeUtil.getDateStringWithFormate(c.getTime(), "yyyy-MM-dd"), TimeUtil.timeformat(c.getTimeInMillis()));
		c = Calendar.getInstance();
		Assume.assumeTrue(c.get(Calendar.DAY_OF_YEAR) > 2);
		c.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals("昨天", TimeUtil.timeformat(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(TimeUtil.getDateStringWithFormate(c.getTime(), "MM-dd"), TimeUtil.timeformat(c.getTimeInMillis()));
	}
}
