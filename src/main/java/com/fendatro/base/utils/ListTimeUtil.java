/*
 * Formats a message or list timestamp relative to the current time, taken as seconds or
 * milliseconds. The checks run in order: under a minute ago, a different year, the same day, the
 * day before, then any other day of this year.
 */
package com.fendatro.base.utils;

import com.dalnotra.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 列表、聊天中的时间：一分钟内“刚刚”，今天 HH:mm，昨天“昨天 HH:mm”，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
 */
public class ListTimeUtil {

	public static String getChatTimeSeconds(long sec) {
		// Seconds are scaled to milliseconds as a long, so large values do not overflow int.
		return getChatTimeByMillis(sec * 1000L);
	}

	public static String getChatTimeByMillis(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		Date date = time.getTime();
		// Only past times under 60 seconds old count. A future timestamp never gives the just-now
		// label.
		if (now.getTimeInMillis() - millis >= 0 && now.getTimeInMillis() - millis < 60 * 1000L) {
			return "刚刚";
		}
		// The year check comes first, so 31 December seen on 1 January shows the full date, not
		// yesterday.
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			return TimeUtil.getDateStringWithFormate(date, "yyyy-MM-dd HH:mm");
		}
		// Day-of-year difference within one year, e.g. now day 45 and time day 44 gives 1. A later
		// day this year gives a negative value and falls through to the month-day format.
		int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return TimeUtil.getDateStringWithFormate(date, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + TimeUtil.getDateStringWithFormate(date, "HH:mm");
		}
		return TimeUtil.getDateStringWithFormate(date, "MM-dd HH:mm");
	}
}
