/*
 * Formats either the current time or a millisecond timestamp as text, using the default time zone
 * and locale. Each call builds its own SimpleDateFormat.
 */
package com.eltevio.ibama_children.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {


	/**
	 * 获得系统当前时分
	 */
	public static String getTime() {
		Date date = new Date();
		SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
		String LgTime = sdformat.format(date);
		return LgTime;
	}

	
	/**
	 * 获得系统当前日期
	 */
	public static String getDate() {
		Date date = new Date();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		String LgTime = sdformat.format(date);
		return LgTime;
	}

	/**
	 * 将指定时间格式化为日期和时分秒
	 */
	public static String getDate(long addtime) {
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The long is boxed to a Number and read as epoch milliseconds; for example, 0 gives
		// 1970-01-01 00:00:00 in UTC.
		String LgTime = sdformat.format(addtime);
		return LgTime;
	}
	
	/**
	 * 将指定时间格式化为时分
	 */
	public static String getTime(long addtime) {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(addtime);
	}

}
