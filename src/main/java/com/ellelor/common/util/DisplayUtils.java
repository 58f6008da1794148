/*
 * Static helpers for display work. They round floats to one decimal, convert dp to pixels, format
 * parsed date strings as a time of day or a US medium date, and size up the screen to decide phone
 * versus tablet. Each method stands alone and keeps no state.
 */
package com.ellelor.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayUtils {

    /**
     * 保留小数点后一位;四舍五入
     */
    public static float roundToTenth(float value) {
        float res;
        // Hundredths, taken from the value rounded to thousandths so that a float just under a
        // hundredth keeps it; a hundredths digit of 5 or more rounds up, e.g. 72.36 gives 7236
        // and then 72.4.
        int percent = (int) (Math.round(value * 1000d) / 10);
        if (percent % 10 >= 5) {
            // 四舍五入再保留一位小数点
            percent = (percent / 10 + 1);
            res = Float.parseFloat(String.format(Locale.US, "%.1f",
                    (double) percent / 10));
        } else {
            // Hundredths digit below 5: the value is rebuilt to two decimals and formatted to one.
            // For example, 72.34 gives 7234, then 72.34, then "72.3". Locale.US keeps '.' as the
            // separator so that parseFloat accepts the text.
            res = Float.parseFloat(String.format(Locale.US, "%.1f",
                    (double) percent / 100));
        }
        return res;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * scale + 0.5f);
    }

    public static String formatTimeOfDay(Context context, String strDate,
                                         String inputFormat) {
        // Returns null when strDate does not match inputFormat. A null context throws instead,
        // because the 24-hour setting is read from it.
        if (context == null)
            throw new NullPointerException(
                    "UIUtils.getTimeString(), context is null.");
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        try {
            // 解析字符串
            Date parseTime = dateFormat.parse(strDate);
            // 判断
            boolean is24 = DateFormat.is24HourFormat(context);
            SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
            // 24小时格式的时间(重要数据)
            String timeNum = format24.format(parseTime);
            if (is24) {
                return timeNum;
            } else {
                // 12小时格式的时间
                format24 = new SimpleDateFormat("hh:mm");
                String time24 = format24.format(parseTime);
                String result = null;
                // 12小时，12:00 24小时，00:00 处理
                if (timeNum.compareTo("12:00") < 0) {
                    result = "AM";
                } else {
                    result = "PM";
                }
                return String.format(Locale.US, "%s %s", time24, result);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(String strDate, String inputFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        try {
            // 解析字符串
            Date parseTime = dateFormat.parse(strDate);
            // A US medium date shows an abbreviated month, the day and the year, whatever the
            // device locale is. As above, a parse failure returns null.
            SimpleDateFormat format = (SimpleDateFormat) java.text.DateFormat
                    .getDateInstance(java.text.DateFormat.MEDIUM, Locale.US);
            return format.format(parseTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isTablet(Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("isTablet() activity should not be null!");

        // Find the physical size of the display.
        Point size = new Point();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        size.x = metrics.widthPixels;
        size.y = metrics.heightPixels;
        // getMetrics can leave out system bars. On API 14 to 16, the raw size is read through
        // reflection instead. If that fails, the metrics values stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // On API 17 and up, getRealSize fills the point with the full display size. A failure
        // keeps the earlier values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
            } catch (Exception ignored) {
            }
        }

        // Calculate the screen size in inch:
        DisplayMetrics screenMetrics = activity.getResources().getDisplayMetrics();
        // Diagonal in inches, from pixels per axis divided by dpi per axis. For example, 1200x1920
        // at 240 dpi gives 5 and 8 inches, a diagonal of about 9.4, which counts as a tablet. The
        // cut-off is 6.8 inches.
        double size2 = Math.sqrt(Math.pow((float) size.x / screenMetrics.xdpi, 2) + Math.pow((float) size.y / screenMetrics.ydpi, 2));
        if (size2 >= 6.8) {
            return true;
        }
        return false;
    }

    public static int getMinScreenSide(Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("getScreenWidth() activity should not be null!");

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Returns the shorter side in pixels, so the result is the same in portrait and landscape.
        return metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;
    }

}
