package com.melvador.java.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the default time zone.
 */
public class TimeUtils {

	/**
	 * 今天, "yyyy-MM-dd"
	 */
	public static String getToDayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/**
	 * 今天, "yyyy年MM月dd日"; the year and 年 take five characters, so substring(5) is "MM月dd日".
	 */
	public static String getToDayDate3() {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
	}

	/**
	 * 毫秒转 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateTimeStr(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒; 0 when the text does not parse.
	 */
	public static long getTimeMillis(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * True when ms falls on today's calendar date.
	 */
	public static boolean isToday(long ms) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 两位补零: 5 gives "05", 12 gives "12".
	 */
	public static String timeFormat(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
