/*
 * Formats dates in the device's default time zone.
 */
package com.eltevio.ibama_children.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化（每次新建 SimpleDateFormat：它不是线程安全的）
 */
public class DateUtils {

	/** 日期 yyyy-MM-dd（按日查询的 recordtime） */
	public static String getTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 毫秒时间的日期 yyyy-MM-dd */
	public static String getDateStr(long time) {
		return getTime(new Date(time));
	}

	/** 毫秒时间的时分 HH:mm */
	public static String getTimeStr2(long time) {
		// For example, a time of 14:05:59 local gives "14:05", because seconds are dropped.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}
}
