/*
 * Static helpers for glucose unit conversion and local time: mg/dL to mmol/L rounded to one
 * decimal, the current local time as text, and the default time zone's current offset from GMT in
 * hours.
 */
package com.ellelor.bg.datetime;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    public static float toMmolPerLiter(final float mgPerDl) {
        // The float is divided by 18.0 in double, then rounded half-up to one decimal. For
        // example, 100 mg/dL gives 5.5555… and returns 5.6.
        final BigDecimal value = new BigDecimal(mgPerDl / 18.0);
        final int scale = 1;
        return value.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String currentTimestamp() {
        // Uses the device's default time zone and locale. If formatting throws, the stack trace is
        // printed and an empty string is returned.
        SimpleDateFormat newsimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            String currentTimestamp = newsimpleDateFormat.format(new Date());
            return currentTimestamp;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Offset of the default time zone from GMT in hours, including daylight saving time when active.
     */
    public static float getTimeZoneOffset() {
        // hour is milliseconds per hour, so a raw offset of 19800000 ms becomes 5.5. The DST
        // amount counts only while the zone is in daylight time at this moment.
        float dsV = TimeZone.getDefault().getDSTSavings() / (hour * 1.0f);
        boolean inDaylightTime = TimeZone.getDefault().inDaylightTime(new Date());
        float offset = TimeZone.getDefault().getRawOffset() / (hour * 1.0f);
        if (!inDaylightTime) {
            dsV = 0;
        }
        return offset + dsV;
    }

    final static int hour = 3600000;
}
