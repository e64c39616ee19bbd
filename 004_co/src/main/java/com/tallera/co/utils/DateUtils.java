/*
 * Formats times as text. It reformats "yyyy-MM-dd HH:mm:ss" strings into a pattern the caller
 * gives, and renders the current time or a given Date in fixed patterns, with each call using its
 * own SimpleDateFormat.
 */
package com.tallera.co.utils;

import com.tallera.co.core.log.LogsOut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	// 将 yyyy-MM-dd HH:mm:ss 格式的时间按指定格式输出，hh 按 24 小时制处理
	public static String format(String format, String val) {
		if (format == null || "".equals(format)) {
			return val;
		}
		if (val == null || "".equals(val) || "/".equals(val)) {
			return val;
		}
		String time = val;
		try {
			// Turning hh into HH makes the output 24-hour, so an input hour of 15 prints as 15
			// rather than 03.
			format = format.replace("hh", "HH");
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(val);
			time = new SimpleDateFormat(format).format(date);
		} catch (ParseException e) {
			// On a parse failure the error is logged and time still holds val, so the input comes
			// back unchanged.
			LogsOut.error("styleFormat method occur error",
					"Formatting error value:" + val + " ,format:" + format);
			e.printStackTrace();
		}
		return time;
	}

	// 获取当前系统时间（毫秒数）
	public static Long getMillisTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	// 系统当前日期，dateString("yyyy-MM-dd HH:mm:ss")
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	// 日期转换为 yyyy-MM-dd 字符串
	public static String stampToDate(Date date) {
		// Formats in the JVM default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = simpleDateFormat.format(date);
		return dateString;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 返回时间字符串 yyyy_MM_dd_HH_mm_ss
	 */
	public static String getTime() {
		// Underscores stand in for the spaces and colons of the usual pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");// 设置日期格式
		String timeStr = df.format(new Date());
		return timeStr;
	}
}
