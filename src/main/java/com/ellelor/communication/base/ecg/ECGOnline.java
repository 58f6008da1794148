package com.ellelor.communication.base.ecg;

/**
 * Live ECG3 analysis: each 12-byte packet holds 6 samples (16-bit big-endian microvolts, 250 Hz)
 * that go through the band filter and the R-peak detector of EcgFilter. The heart rate is the mean
 * of the last 5 beat rates.
 */
public class ECGOnline {
    private EcgFilter filter;
    private float[] data = new float[0];
    private final int[] rates = new int[5];
    private int beats;

    public void onlineInit() {
        filter = new EcgFilter();
        beats = 0;
    }

    /**
     * Filters one packet. Bit 0 of the result: filtered samples ready (getOnlineData, millivolts);
     * bit 1: a new heart rate (getOnlineHR).
     */
    public int onlineDataFiltering(byte[] packet) {
        if (filter == null) {
            onlineInit();
        }
        data = new float[packet.length / 2];
        int result = data.length > 0 ? 0x01 : 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = filter.filter(EcgFilter.sample(packet, 2 * i)) / 1000f;
            if (filter.beatRate() > 0) {
                rates[beats++ % rates.length] = filter.beatRate();
                result |= 0x02;
            }
        }
        return result;
    }

    public int getOnlineHR() {
        int n = Math.min(beats, rates.length);
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += rates[i];
        }
        return n == 0 ? 0 : Math.round(sum / (float) n);
    }

    public float[] getOnlineData() {
        return data;
    }
}
