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
		// HH is the 24-hour clock, so 14:05 prints as 14:05.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

}
