/*
 * Converts between java.util.Date and date4j DateTime using the device's default time zone. The
 * Date to DateTime direction keeps only the day. Both directions read TimeZone.getDefault at call
 * time, so they agree only while that zone stays the same.
 */
package com.fendatro.base.calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * Date 与 date4j DateTime（按本地时区的日期）之间的转换
 */
public class CalendarUtils {

	public static Date convertDateTimeToDate(DateTime dateTime) {
		return new Date(dateTime.getMilliseconds(TimeZone.getDefault()));
	}

	public static List<Date> convertToDateList(List<DateTime> dateTimes) {
		List<Date> dates = new ArrayList<Date>();
		// A null list yields an empty list rather than an error.
		if (dateTimes != null) {
			for (DateTime dateTime : dateTimes) {
				dates.add(convertDateTimeToDate(dateTime));
			}
		}
		return dates;
	}

	public static List<DateTime> convertToDateTimeList(List<Date> dates) {
		List<DateTime> dateTimes = new ArrayList<DateTime>();
		// dates must be non-null; iterating a null list throws.
		for (Date date : dates) {
			dateTimes.add(DateTime.forInstant(date.getTime(), TimeZone.getDefault()).truncate(DateTime.Unit.DAY));
		}
		return dateTimes;
	}
}
