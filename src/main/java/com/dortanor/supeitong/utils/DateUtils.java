package com.dortanor.supeitong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 转化时间为String
 *
 */
public class DateUtils {
	public static String getDate() {
		long times = System.currentTimeMillis();
		Date date = new Date(times);
		// hh is the 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(date);
	}

}
