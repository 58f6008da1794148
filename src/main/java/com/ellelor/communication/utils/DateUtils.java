/*
 * Parses two date strings with a caller-given SimpleDateFormat pattern and reports the absolute
 * gap between them, either split into days, hours, minutes and seconds or as whole seconds. A
 * parse failure is printed and yields zeros.
 */
package com.ellelor.communication.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 计算两个时间差，返回的是的long[天、时、分、秒]例如[0]天数,[1]时间,[2]分钟,[3]秒钟
	 * 
	 * @param startDate
	 *            //开始时间
	 * @param endDate
	 *            //结束时间
	 * @return 例如[0]天数,[1]时间,[2]分钟,[3]秒钟
	 */
	public static long[] getDistanceTimes(String startDate, String endDate,
			String FLAG) {
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		// A new formatter is built per call, so no formatter state is shared between calls.
		DateFormat df = new SimpleDateFormat(FLAG);
		Date one;
		Date two;
		try {
			one = df.parse(startDate);
			two = df.parse(endDate);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			// Argument order does not matter; the gap is always non-negative.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			day = diff / (24 * 60 * 60 * 1000);// 计算多少天
			// Example: a 90061000 ms gap gives 1 day, 1 hour, 1 minute and 1 second.
			hour = (diff / (60 * 60 * 1000) - day * 24);// 计算多少小时,一天24小时，转化为小时
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);// 计算多少分钟，一天三位个1440分钟，一小时60分钟
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);// 计算多少秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long[] times = { day, hour, min, sec };
		return times;
	}
	
	public  static  int getSecondsOfDistanceTimes(String startDate,
			String endDate, String FORMAT){
		int seconds = 0;
		long one;
		long two;
		DateFormat df = new SimpleDateFormat(FORMAT);
		try {
			Date date1 = df.parse(startDate);
			Date date2 = df.parse(endDate);
			one = date1.getTime();
			two = date2.getTime();
			long diff;
			if (one < two) {
				diff = two - one;
			} else {
				diff = one - two;
			}
			// Milliseconds below a whole second are dropped by the division.
			seconds = (int) (diff/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return seconds ;
	}

}
