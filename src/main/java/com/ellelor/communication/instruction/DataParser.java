package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values of the PO3 frames (TYPE 0xAC).
 * <p>
 * Live reading (0xA7): SpO2 %, pulse rate (2 bytes, high first), pulse strength, perfusion index
 * in tenths of a percent, then pulse wave samples (one byte each).
 * <p>
 * Stored reading (one chunk, 0xAB part + 0xAC part): year - 2000, month, day, hour, minute,
 * second, SpO2 %, pulse rate (2 bytes, high first), then pulse wave samples.
 */
public class DataParser {
    private static final String TAG = "DataParser";

    /**
     * {SpO2, pulse rate, pulse strength, PI x 10, wave samples...}
     */
    public static int[] parseValues(byte[] data) {
        // The two pulse-rate bytes merge into one value, so there is one value fewer than bytes: 8
        // bytes give 7 values. toJson needs at least 5 bytes here, for values[0..3].
        int[] values = new int[data.length - 1];
        values[0] = data[0] & 0xff;
        values[1] = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        for (int i = 3; i < data.length; i++) {
            values[i - 1] = data[i] & 0xff;
        }
        return values;
    }

    /**
     * The app's reading: bloodoxygen, heartrate, pulsestrength, pi and pulseWave.
     */
    public static JSONObject toJson(int[] values) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("bloodoxygen", values[0]);
        o.put("heartrate", values[1]);
        o.put("pulsestrength", values[2]);
        // PI arrives in tenths of a percent: 25 gives 2.5.
        o.put("pi", values[3] / 10.0);
        o.put("pulseWave", wave(values, 4));
        return o;
    }

    private static JSONArray wave(int[] values, int from) {
        JSONArray wave = new JSONArray();
        for (int i = from; i < values.length; i++) {
            wave.put(values[i]);
        }
        return wave;
    }

    /**
     * {"offlineData":[{measureDate, bloodoxygen, heartrate, pulseWave}]} of the stored readings,
     * or null when there are none.
     */
    public static String parseOfflineData(Context context, String type, String mac, String accountId,
                                          List<byte[]> chunks) throws JSONException {
        JSONArray list = new JSONArray();
        for (byte[] chunk : chunks) {
            // A chunk shorter than 9 bytes (date, SpO2, two rate bytes) is skipped.
            if (chunk == null || chunk.length < 9) {
                continue;
            }
            int[] values = new int[chunk.length];
            for (int i = 0; i < chunk.length; i++) {
                // Every byte is read unsigned, the year included.
                values[i] = chunk[i] & 0xff;
            }
            String date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", values[0] + 2000,
                    values[1], values[2], values[3], values[4], values[5]);
            JSONObject o = new JSONObject();
            o.put("measureDate", date);
            o.put("bloodoxygen", values[6]);
            // Pulse rate, high byte first: [0x00, 0x48] gives 72.
            o.put("heartrate", (values[7] << 8) | values[8]);
            o.put("pulseWave", wave(values, 9));
            list.put(o);
            // Each stored reading is counted with its own date, under point kind 2.
            StatisticalManager.getInstance().statisticalPoint(2, date, type, mac);
        }
        if (list.length() == 0) {
            // Returns null rather than an empty list when no chunk was usable.
            return null;
        }
        return new JSONObject().put("offlineData", list).toString();
    }

    /**
     * Sends the usage records kept for the devices when they are due.
     */
    public static void uploadLog(Context context, String mac) {
        Log.p(TAG, Log.Level.INFO, "uploadLog", mac);
        StatisticalManager.getInstance().integrationData();
    }

    /**
     * As uploadLog, once the device took the phone's time.
     */
    public static void uploadLogAfterSync(Context context, String mac) {
        uploadLog(context, mac);
    }
}
