/*
 * Converts between Dates, formatted strings and Unix-second timestamps, and formats message times
 * relative to today. Each format or parse call creates a new SimpleDateFormat in the default
 * locale. All methods use the default time zone except the GMT-offset variant.
 */
package com.dalnotra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * 时间工具类（PHP时间为秒）
 */
public class TimeUtil {

	/** 当前时间按格式输出 */
	public static String getDateStringWithFormate(String format) {
		return getDateStringWithFormate(new Date(), format);
	}

	public static String getDateStringWithFormate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** 时间在 GMT+gmtOffset 时区下按格式输出 */
	public static String getDateStringWithFormate(Date date, int gmtOffset, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		// The offset in hours becomes milliseconds. For example, 8 gives 28800000, so the output
		// is in GMT+8.
		sdf.setTimeZone(new SimpleTimeZone(gmtOffset * 3600 * 1000, "GMT"));
		return sdf.format(date);
	}

	public static Date getDateFromPhpTime(long second) {
		// Seconds become milliseconds, so 1 gives 1000 ms after the epoch.
		return new Date(second * 1000);
	}

	/** 无法解析时返回null */
	public static Date getDateFromPhpTime(String second) {
		try {
			// Null, blank or non-numeric input throws inside the try and returns null.
			return getDateFromPhpTime(Long.parseLong(second.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDateStringFromPhpTime(long second, String format) {
		return getDateStringWithFormate(getDateFromPhpTime(second), format);
	}

	public static String getDateStringFromPhpTime(String second, String format) {
		Date date = getDateFromPhpTime(second);
		return date == null ? null : getDateStringWithFormate(date, format);
	}

	/** 无法解析时返回null */
	public static Date getDateFromString(String str, String format) {
		try {
			// parse reads from the start of the text and may leave trailing characters unused.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当前时间，用作刷新时间 */
	public static String getDateString() {
		return getDateStringWithFormate("yyyy-MM-dd HH:mm:ss");
	}

	public static long millisecondsOfDay(int hour, int minute, int second) {
		// Long arithmetic starts with the first multiplication, so large hour counts do not
		// overflow int. For example, 24, 0, 0 gives 86400000.
		return ((hour * 60L + minute) * 60 + second) * 1000;
	}

	public static int getMinutsFromMillis(long millis) {
		// Truncates, so 119999 ms gives 1.
		return (int) (millis / 60000);
	}

	/** 两个时间相差的天数 */
	public static double getDaySpace(long start, long end) {
		// The result keeps its fraction; for example, 36 hours apart gives 1.5.
		return (end - start) / (double) millisecondsOfDay(24, 0, 0);
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTimeSecond() {
		return System.currentTimeMillis() / 1000;
	}

	/** 消息列表时间：今天 HH:mm，昨天，今年 MM-dd，更早 yyyy-MM-dd */
	public static String timeformat(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Dates in any other year, past or future, show the full date.
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return getDateStringWithFormate(c.getTime(), "yyyy-MM-dd");
		}
		// Difference in day of year within the same year: 0 means today and 1 means yesterday.
		// Future dates give negative values and fall through to MM-dd.
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return getDateStringWithFormate(c.getTime(), "HH:mm");
		} else if (days == 1) {
			return "昨天";
		}
		return getDateStringWithFormate(c.getTime(), "MM-dd");
	}

	public static List<String> convertStringTimeListByDate(List<Date> dates, String format) {
		List<String> list = new ArrayList<String>();
		if (dates != null) {
			for (Date d : dates) {
				list.add(getDateStringWithFormate(d, format));
			}
		}
		return list;
	}

	public static List<Date> convertDateListByStringTime(List<String> times, String format) {
		List<Date> list = new ArrayList<Date>();
		if (times != null) {
			for (String s : times) {
				// Unparseable strings add null entries, which keeps list positions aligned with
				// the input.
				list.add(getDateFromString(s, format));
			}
		}
		return list;
	}
}
