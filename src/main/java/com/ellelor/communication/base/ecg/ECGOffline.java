package com.ellelor.communication.base.ecg;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Analysis of a downloaded ECG3 record (file A: 16-bit big-endian microvolt samples at 250 Hz)
 * with the band filter and R-peak detector of EcgFilter.
 */
public class ECGOffline {
    /**
     * At 250 Hz an hour is 900000 samples and LEAD_OFF is 125 samples (0.5 s).
     */
    private static final int HOUR = EcgFilter.RATE * 3600;
    private static final int LEAD_OFF = EcgFilter.RATE / 2;

    private byte[] offlineData = new byte[0];
    private int[] hr = new int[0];
    private int[] feature = new int[0];
    private int[] leadoff = new int[0];

    /**
     * startSample is the record's first sample counted from midnight, so the heart-rate groups
     * follow the clock hours. Result bits: 1 filtered signal (getOfflineData, same format as the
     * input), 2 heart rates (getOfflineHR: average, max, min and beat count per hour, then the same
     * for the whole record), 4 R-peak sample positions (getOfflineFeature), 8 lead-off spells, flat
     * signal for at least 0.5 s (getOfflineLeadoff: begin and end sample of each).
     */
    public int offlineDataFiltering(byte[] data, int startSample) {
        // A new filter for each call, so calls are independent and replace the earlier results. An
        // odd trailing byte is ignored. Empty data returns 0. Sample positions count from the
        // record's start, not from startSample.
        EcgFilter filter = new EcgFilter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> peaks = new ArrayList<>();
        List<Integer> groups = new ArrayList<>();
        List<Integer> flat = new ArrayList<>();
        int[] hour = new int[4];
        int[] all = new int[4];
        int currentHour = startSample / HOUR;
        int flatStart = 0;
        int samples = data.length / 2;
        for (int i = 0; i < samples; i++) {
            int raw = EcgFilter.sample(data, 2 * i);
            int y = Math.round(filter.filter(raw));
            // Big-endian, low 16 bits only. A value outside the short range wraps.
            out.write(y >> 8);
            out.write(y);
            if (filter.isPeak()) {
                peaks.add(i);
            }
            // Checked before the sample's rate is added, so the sample on the boundary counts in
            // the new hour. With startSample 899990, i = 10 opens hour 1.
            if ((startSample + i) / HOUR != currentHour) {
                close(hour, groups);
                currentHour = (startSample + i) / HOUR;
            }
            if (filter.beatRate() > 0) {
                add(hour, filter.beatRate());
                add(all, filter.beatRate());
            }
            // A run ends where the next sample differs or the data ends. Runs of at least LEAD_OFF
            // samples are kept with inclusive ends: equal samples 100..224 give [100, 224].
            if (i == samples - 1 || EcgFilter.sample(data, 2 * i + 2) != raw) {
                if (i + 1 - flatStart >= LEAD_OFF) {
                    flat.add(flatStart);
                    flat.add(i);
                }
                flatStart = i + 1;
            }
        }
        // An hour with no beats adds no group, so the group count can be below the number of
        // hours.
        close(hour, groups);
        close(all, groups);
        offlineData = out.toByteArray();
        hr = toArray(groups);
        feature = toArray(peaks);
        leadoff = toArray(flat);
        return (offlineData.length > 0 ? 1 : 0) | (hr.length > 0 ? 2 : 0) | (feature.length > 0 ? 4 : 0)
                | (leadoff.length > 0 ? 8 : 0);
    }

    /**
     * group = sum, max, min, count of beat rates
     */
    private static void add(int[] group, int rate) {
        group[0] += rate;
        // The first rate sets both max and min.
        group[1] = group[3] == 0 ? rate : Math.max(group[1], rate);
        group[2] = group[3] == 0 ? rate : Math.min(group[2], rate);
        group[3]++;
    }

    private static void close(int[] group, List<Integer> groups) {
        if (group[3] > 0) {
            // Rounded average: sum 215 over 3 beats gives 72.
            groups.add(Math.round(group[0] / (float) group[3]));
            groups.add(group[1]);
            groups.add(group[2]);
            groups.add(group[3]);
        }
        group[0] = group[1] = group[2] = group[3] = 0;
    }

    private static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    public byte[] getOfflineData() {
        return offlineData;
    }

    public int[] getOfflineHR() {
        return hr;
    }

    public int[] getOfflineFeature() {
        return feature;
    }

    public int[] getOfflineLeadoff() {
        return leadoff;
    }
}
