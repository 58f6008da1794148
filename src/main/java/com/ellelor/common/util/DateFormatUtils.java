/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings from the device's default time zone to GMT, using two
 * shared formatters that differ only in time zone.
 */
package com.ellelor.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtils {

	private static final SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static {
		gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
	}

	public static String localToGmt(String local) {
		String gmt;
		try {
			// The text is parsed as local time and formatted in GMT. On a parse failure the input
			// is returned unchanged.
			gmt = gmtFormat.format(localFormat.parse(local));
		} catch (ParseException e) {
			e.printStackTrace();
			gmt = local;
		}
		return gmt;
	}

	public static String formatGmt(Date date) {
		return gmtFormat.format(date);
	}

}
