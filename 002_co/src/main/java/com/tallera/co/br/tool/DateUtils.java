/*
 * Reformats a date-time string given in the fixed yyyy-MM-dd HH:mm:ss layout into a caller-chosen
 * pattern, returning the input unchanged when either argument is empty or parsing fails.
 */
package com.tallera.co.br.tool;

import com.tallera.co.br.intf.cobrLogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String format(String format, String val) {
		if (format == null || "".equals(format)) return val;
		if (val == null || "".equals(val)) return val;
		String time = val;
		try {
			// Any "hh" becomes "HH", so a 12-hour field in the requested pattern is written on the
			// 24-hour clock.
			format = format.replace("hh", "HH");
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		    // The input must match the fixed layout; otherwise ParseException skips formatting,
		    // and time keeps the original val.
		    Date date=sdf.parse(val);
		    sdf = new SimpleDateFormat(format);
		    time = sdf.format(date);
		} catch (ParseException e) {
			cobrLogs.error("styleFormat method occur error", "Formatting error value:" + val + " ,format:" + format);
			e.printStackTrace();
		}
		return time;
	}
}
