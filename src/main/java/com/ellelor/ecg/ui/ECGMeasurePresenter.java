/*
 * Feeds live ECG readings to a bound wave view. onDataReceived updates the heart-rate text and
 * queues samples. A DrawThread started in the constructor drains the queue in bursts of up to ten
 * every 40 ms and posts each sample to the UI thread. There, appendSample adds it to waveData and
 * drops the oldest entries beyond the largest capacity the view has reported. The queue is a
 * ConcurrentLinkedQueue because onDataReceived fills it while the thread drains it, and stop()
 * ends the loop through isRunning.
 */
package com.ellelor.ecg.ui;

import android.app.Activity;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.ecg.model.ECGMeasureData;
import com.ellelor.ecg.view.widget.ECGMeasureView;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ECGMeasurePresenter {

    //BINDING FIELDS BEGIN
    public ObservableField<String> heartRateText = new ObservableField<>("--");
    public ObservableBoolean isLoading = new ObservableBoolean(false);
    public ObservableField<String> statusText = new ObservableField<>();
    public ObservableInt progress = new ObservableInt(0);

    public static void setBatteryProgress(BatteryView view, int progress) {
        view.setProgress(progress);
    }

    public static void setWave(ECGMeasureView view, List<Float> wav) {
        view.setWave(wav);
    }

    /**
     * Changed only on the UI thread by appendSample; its size is kept at most maxSampleCount.
     */
    public ObservableArrayList<Float> waveData = new ObservableArrayList<>();

    //BINDING FIELDS END

    //VARIABLES START
    private Activity activity;

    //VARIABLES END

    //CONSTRUCTORS START
    public ECGMeasurePresenter(Activity a, View root) {
        activity = a;
        rootView = root;
        // The thread starts polling at once and runs until stop() clears isRunning.
        DrawThread t = new DrawThread();
        t.start();

        ECGMeasureView ecgMeasureView = (ECGMeasureView) rootView.findViewById(R.id.ecg_measure_view);
        ConstraintLayout.LayoutParams wavelp = (ConstraintLayout.LayoutParams) ecgMeasureView.getLayoutParams();
        // Skipped when the view has no layout params yet.
        if (wavelp != null)
            wavelp.height = ecgMeasureView.getViewHeight();
    }
    //CONSTRUCTORS END

    //PROPERTIES START
    private View rootView;
    /**
     * Once false, the thread exits, and only the constructor starts a thread, so a stopped
     * presenter does not resume.
     */
    private boolean isRunning = true;
    private ConcurrentLinkedQueue<Float> pendingSamples = new ConcurrentLinkedQueue<>();


    /**
     * Starts at 0, so until the view reports a capacity each added sample is trimmed right away
     * (size 1 > 0).
     */
    private int maxSampleCount = 0;
    //PROPERTIES END

    //METHODS START
    //stops the drawing thread
    public void stop() {
        // The loop sees the change at its next check, after finishing any current burst and sleep.
        isRunning = false;
    }


    public void onDataReceived(ECGMeasureData data) {

        // A value of 0 or less leaves the previous text, initially "--".
        if (data.hr > 0) {
            heartRateText.set(String.valueOf(data.hr));
        }

        // All samples are queued immediately; DrawThread does the pacing.
        pendingSamples.addAll(data.data);
    }

    /**
     * Repeats the constructor's sizing, for use after the view's reported height may have changed.
     */
    public void adjustWaveViewHeight() {
        ECGMeasureView ecgMeasureView = (ECGMeasureView) rootView.findViewById(R.id.ecg_measure_view);
        ConstraintLayout.LayoutParams wavelp = (ConstraintLayout.LayoutParams) ecgMeasureView.getLayoutParams();
        if (wavelp != null)
            wavelp.height = ecgMeasureView.getViewHeight();
    }

    //METHODS END

    //INNER CLASS AND INTERFACE START
    //moves queued samples into the wave data, up to 10 every 40 ms
    class DrawThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isRunning) {
                // With an empty queue the loop re-checks at once, with no sleep.
                if (!pendingSamples.isEmpty()) {
                    for (int i = 0; i < 10; i++) {
                        if (pendingSamples.isEmpty()) {
                            // continue instead of break, so the remaining iterations of the burst
                            // do nothing.
                            continue;
                        }
                        // Copied into a final local so the Runnable can capture it.
                        final float data = pendingSamples.poll();
                        // The bound list and the view are changed on the UI thread only.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appendSample(data);
                            }
                        });
                    }
                    // Ten samples per 40 ms caps drawing at 250 samples per second; faster input
                    // makes the queue grow.
                    SystemClock.sleep(40);
                }
            }
        }
    }
    //INNER CLASS AND INTERFACE END


    //keeps at most as many samples as the view can show
    private void appendSample(float sample) {

        // Runs on the UI thread, posted by DrawThread.
        waveData.add(sample);
        ECGMeasureView ecgMeasureView = (ECGMeasureView) activity.findViewById(R.id.ecg_measure_view);
        if (ecgMeasureView != null) {
            int currentMaxCount = ecgMeasureView.getMaxCount();
            // Keeps the largest capacity ever reported, so a smaller view later does not shrink
            // the buffer.
            if (maxSampleCount < currentMaxCount)
                maxSampleCount = currentMaxCount;
        }
        // Removes from the front, so the newest samples stay; with capacity 500 and 501 entries,
        // index 0 is dropped.
        while (waveData.size() > maxSampleCount) {
            waveData.remove(0);
        }

    }
}
