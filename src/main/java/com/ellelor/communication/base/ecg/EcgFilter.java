package com.ellelor.communication.base.ecg;

/**
 * The ECG3 signal path shared by the live and the offline analysis. Samples are 16-bit signed
 * microvolts at 250 Hz. The band filter takes the baseline out with a 0.5 Hz high-pass and the
 * noise with a 5-sample (20 ms) moving average. R peaks are found where the filtered signal rises
 * through half of its recent peak amplitude, at most one per 200 ms; the beat-to-beat interval
 * gives the heart rate.
 */
class EcgFilter {
    static final int RATE = 250;
    private static final float HIGH_PASS = 2f * (float) Math.PI * 0.5f / RATE;
    private static final int REFRACTORY = RATE / 5;

    private final float[] window = new float[5];
    private float sum;
    private float baseline;
    private boolean started;
    private float amplitude;
    private float previous;
    private long index;
    private long lastPeak = -1;
    private int interval;

    /**
     * The next filtered sample (microvolts).
     */
    float filter(int raw) {
        if (!started) {
            baseline = raw;
            started = true;
        }
        baseline += (raw - baseline) * HIGH_PASS;
        int slot = (int) (index % window.length);
        sum += (raw - baseline) - window[slot];
        window[slot] = raw - baseline;
        float y = sum / window.length;
        amplitude = Math.max(amplitude * 0.999f, Math.abs(y));
        float threshold = amplitude / 2;
        interval = 0;
        if (previous < threshold && y >= threshold && threshold > 0 && (lastPeak < 0 || index - lastPeak > REFRACTORY)) {
            interval = lastPeak < 0 ? 0 : (int) (index - lastPeak);
            lastPeak = index;
        }
        previous = y;
        index++;
        return y;
    }

    /**
     * True when the last sample was an R peak.
     */
    boolean isPeak() {
        return lastPeak == index - 1;
    }

    /**
     * Heart rate (beats per minute) of the beat ending at the last sample, or 0.
     */
    int beatRate() {
        return interval == 0 ? 0 : Math.round(60f * RATE / interval);
    }

    static int sample(byte[] data, int offset) {
        return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
    }
}
