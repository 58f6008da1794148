package com.ellelor.communication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte-array, hex, time-stamp and data-id helpers of the communication layer. Time stamps are
 * seconds since the epoch; times are "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
public class ByteBufferUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String Bytes2HexString(byte[] b) {
        // A null array gives an empty string; the ranged overloads don't check for null.
        return b == null ? "" : Bytes2HexString(b, 0, b.length);
    }

    public static String Bytes2HexString(byte[] b, int len) {
        return Bytes2HexString(b, 0, len);
    }

    /**
     * Hex of bytes start (inclusive) to end (exclusive), upper case, no separators.
     */
    public static String Bytes2HexString(byte[] b, int start, int end) {
        StringBuilder sb = new StringBuilder();
        // An end past the array is clipped to its length, so the string is shorter instead of
        // throwing.
        for (int i = start; i < end && i < b.length; i++) {
            // & 0xff makes the byte unsigned, e.g. -1 gives "FF" rather than a sign-extended
            // value.
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Two digits at least, e.g. 5 gives "05".
     */
    public static String int2String(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public static byte[] bufferCut(byte[] data, int start, int len) {
        byte[] out = new byte[len];
        // Throws if start + len runs past data; unlike the hex helpers this does not clip.
        System.arraycopy(data, start, out, 0, len);
        return out;
    }

    /**
     * Bytes start to end, both inclusive.
     */
    public static byte[] bytesCutt(int start, int end, byte[] data) {
        // Both ends are inclusive, e.g. start 2, end 5 copies 4 bytes.
        return bufferCut(data, start, end - start + 1);
    }

    /**
     * a followed by b; either may be null.
     */
    public static byte[] BufferMerger(byte[] a, byte[] b) {
        if (a == null) {
            // Always returns a copy, never an argument itself, so callers may change the result;
            // two nulls give null.
            return b == null ? null : b.clone();
        }
        if (b == null) {
            return a.clone();
        }
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static String getBPDataID(String mac, String value, long ts) {
        return mac + value + ts;
    }

    /**
     * Here the time stamp comes before the value, unlike getBPDataID and getDataID.
     */
    public static String getBgDataId(String mac, long ts, int value) {
        return mac + ts + value;
    }

    public static String getDataID(String mac, String value, long ts) {
        return mac + value + ts;
    }

    public static long getTs() {
        // Seconds, the unit String2TS and TS2String use.
        return System.currentTimeMillis() / 1000;
    }

    public static long String2TS(String time) {
        try {
            // A new formatter on every call, since SimpleDateFormat is not thread-safe; unparsable
            // text gives 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String TS2String(long ts) {
        // ts is in seconds, so it is multiplied by 1000 for Date.
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(ts * 1000));
    }

    /**
     * "AA:BB:CC:DD:EE:FF" form of a 6-byte address.
     */
    public static String mac2Address(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            // No separator before the first byte; arrays of any length are accepted, not only 6
            // bytes.
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Parses hex digit pairs; separators such as ':' are skipped.
     */
    public static byte[] hexStringToByte(String hex) {
        // Non-hex characters are dropped first; with an odd digit count the last digit is ignored,
        // e.g. "ABC" gives the single byte 0xAB.
        String digits = hex.replaceAll("[^0-9A-Fa-f]", "");
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt gives 0 to 255, and the cast keeps the low 8 bits, e.g. "FF" gives -1.
            out[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /**
     * Samples per second between two record times ("yyyyMMddHHmmss", as the ECG3 names its
     * records) given the sample count.
     */
    public static float getSimplingRate(String start, int samples, String end) {
        long seconds = recordTime(end) - recordTime(start);
        // Equal or reversed times give 0 rather than a division by zero; e.g. 2500 samples over 10
        // s gives 250.0.
        return seconds <= 0 ? 0 : samples / (float) seconds;
    }

    /**
     * Sample index of the record start time ("yyyyMMddHHmmss") within its day at the given rate,
     * i.e. seconds since midnight times the rate.
     */
    public static int getSimpleNumber(String start, float rate) {
        // The first eight characters are yyyyMMdd; the appended zeros give midnight of that day.
        String day = start.substring(0, 8) + "000000";
        // Truncated toward zero, e.g. a start at 00:01:00 with rate 250 gives 60 * 250 = 15000.
        return (int) ((recordTime(start) - recordTime(day)) * rate);
    }

    private static long recordTime(String time) {
        try {
            // Unparsable text gives 0, which the callers above then treat as the epoch.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
