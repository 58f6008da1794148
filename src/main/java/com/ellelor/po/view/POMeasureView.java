/*
 * Draws a scrolling pulse waveform: setData hands it a sample list, a background HandlerThread
 * works out a vertical scale from the list's peak, and onDraw plots the samples as line segments
 * right-aligned to the view's edge. startCalc must run before setData, because it starts the
 * thread and creates the handler that setData posts to; stopCalc, also called on detach, ends that
 * thread. onLayout sets the baseline and a height factor applied to every drawn point, and
 * getMaxDisplayLength tells callers how many samples are worth keeping.
 */
package com.ellelor.po.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.ellelor.common.util.DisplayUtils;
import com.ellelor.po.model.PoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class POMeasureView extends View {
    private List<Integer> pulseValues=new ArrayList<Integer>();
    private SurfaceHolder surfaceHolder=null;
    private Paint linePaint =new Paint();
    private float targetHeight=0;
    private int baseline=300;
    private float pixelsPerSample =4;
    private ArrayList<WaveSample> samples=new ArrayList<>();
    private float baseValue = 1000;
    private Timer timer=new Timer(true);
    int restValue=1000;
    int maxValue=1000;
    long lastTickTime=0;
    long lastFrameTime=0;
    ArrayList<Integer> displayValues=new ArrayList<Integer>();
    private long elapsedTime = 0L;

    // Amplitude buckets used to pick a stable vertical scale for the wave
    private static final ArrayList<Integer> rangeSteps = new ArrayList<>();

    static {
        // Yields steps 1200, 1300, ... 59900, so adjacent pairs form 100-wide bands.
        for (int i = 1200; i < 60000; i += 100) {
            rangeSteps.add(i);
        }
    }

    public POMeasureView(Context context) {
        super(context);
    }

    /**
     * Stroke is 2.5dp wide, the scaled peak aims at 100dp of height and each sample takes 1.5dp
     * horizontally.
     */
    public POMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF5CB661);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2.5f));

        targetHeight = DisplayUtils.dpToPx(context, 100);
        pixelsPerSample = DisplayUtils.dpToPx(context, 1.5f);
    }

    /**
     * With either endpoint below 1000 this is linear, e.g. 800 to 1000 at fraction 0.5 gives 900;
     * a rise between values of at least 1000 is eased by a sine, so 1000 to 2000 at 0.5 gives
     * about 1707.
     */
    public static float interpolate(float start, float end, float fraction) {
        if (start >= 1000 && end >= 1000) {
            if (start < end) {
                return (float) (start + (end - start) * Math.sin(fraction * Math.PI / 2));
            } else {
                return (float) (start - (start - end) * Math.cos(fraction * Math.PI / 2));
            }
        } else {
            return start + (end - start) * fraction;
        }
    }

    private boolean pulsing = false;
    private long pulseStartTime = 0;
    private float riseDuration = 50;
    private float peakDuration = 50;
    private float fallDuration = 50;
    /**
     * Fields initialise in textual order, so this is fixed at 150 from the three values above.
     */
    private final long pulseDuration = (long) (riseDuration + peakDuration + fallDuration);

    // Rise from the rest level, pass through the wave's peak points, then fall back
    private int computeWaveValue(long delta, List<Integer> wave) {
        float result = 0;
        if (delta <= riseDuration) {
            result = interpolate(1000, wave.get(0), delta / riseDuration);
        } else if (delta > riseDuration && delta <= riseDuration + peakDuration) {
            long d = (long) (delta - riseDuration);
            float half = peakDuration / 2;
            int start, end;
            if (d <= half) {
                start = wave.get(0);
                end = wave.get(1);
            } else {
                start = wave.get(1);
                end = wave.get(2);
                d -= half;
            }

            result = interpolate(start, end, d / half);
        } else if (delta > riseDuration + peakDuration) {
            long d = (long) (delta - riseDuration - peakDuration);
            result = interpolate(wave.get(2), 1000, d / fallDuration);
        }

        return (int) result;
    }

    private TimerTask sampleTask = new TimerTask() {
        @Override
        public void run() {
            if (triggerPending && !pulsing) {
                pulsing = true;
                pulseStartTime = SystemClock.currentThreadTimeMillis();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        SystemClock.sleep(pulseDuration);
                        pulsing = false;
                    }
                }.start();

                triggerPending = false;
            }

            if (pulsing) {
                long delta = SystemClock.currentThreadTimeMillis() - pulseStartTime;
                int result = computeWaveValue(delta, waveState.data.getPulseWave());
                displayValues.add(result);
            } else {
                displayValues.add(1000);
            }

            if (displayValues.size() > getMaxDisplayLength()) {
                displayValues.remove(0);
            }

            elapsedTime += 1000 / 24;
        }
    };


    public void startCalc() {
        calcThread.start();
        // getLooper waits until the just-started thread has its looper ready, so calcHandler is
        // usable as soon as this returns.
        calcHandler = new Handler(calcThread.getLooper());
    }

    public void stopCalc() {
        calcThread.quit();
    }

    public int getMaxDisplayLength() {
        // Room for one full width of samples plus 100 extra, e.g. 1080 pixels at 4.5 pixels per
        // sample gives 240+100 = 340.
        return (int) (getWidth() / pixelsPerSample + 100);
    }

    private long lastUpdate = 0;
    private boolean running = true;
    private HandlerThread calcThread;
    private Handler calcHandler;

    {
        calcThread = new HandlerThread("POCalculateThread");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCalc();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pulseValues != null && pulseValues.size() > 0) {
            canvas.save();
            // Shifts the origin so the last sample ends exactly at the right edge; with more
            // samples than fit, the oldest are drawn left of the view and clipped.
            canvas.translate(getWidth() - pulseValues.size() * pixelsPerSample, 0);
            for (int i = 0; i < pulseValues.size() - 1; i++) {
                float x1 = i * pixelsPerSample, x2 = (i + 1) * pixelsPerSample;
                // Larger values rise above the baseline; e.g. value 1500 with amplitudeScale 0.2
                // and heightScale 0.5 sits 150 pixels above it.
                float y1 = baseline - pulseValues.get(i) * amplitudeScale * heightScale, y2 = baseline - pulseValues.get(i + 1) * amplitudeScale * heightScale;
                canvas.drawLine(x1, y1, x2, y2, linePaint);
            }
            canvas.restore();
        }
    }

    private boolean triggerPending = false;

    private static Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private float amplitudeScale = 1.f;

    private float heightScale = 1.f;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Places the baseline at five ninths of the height and scales points by height against
            // a 400dp reference, so a 200dp-tall view halves every amplitude.
            baseline = getHeight() * 5 / 9;
            heightScale = (float) getHeight() / (float) DisplayUtils.dpToPx(getContext(), 400);
        }
    }

    private WaveSample waveState = new WaveSample();

    public void setData(ArrayList<Integer> data) {
        pulseValues = data;

        // An empty or null list is still stored for onDraw, which then draws nothing, but no
        // rescale is posted.
        if (pulseValues == null || pulseValues.size() == 0)
            return;

        // The calculation thread reads a copy taken here, on the UI thread that adds to the list,
        // so it never walks the list while it changes.
        final List<Integer> values = new ArrayList<>(pulseValues);
        calcHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the calculation thread; e.g. a peak of 1530 falls in band 1500 to 1600,
                // so the scale becomes targetHeight divided by the integer midpoint 1550.
                int maxValue = Collections.max(values);
                if (maxValue >= 1200) {
                    int i;
                    for (i = 0; i < rangeSteps.size() - 1; i++) {
                        int lb = rangeSteps.get(i);
                        int hb = rangeSteps.get(i + 1);
                        if (maxValue >= lb && maxValue < hb) {
                            amplitudeScale = targetHeight / ((lb + hb) / 2);
                            break;
                        }
                    }

                    // The loop only runs off the end when no band matched, i.e. peaks of 59900 or
                    // more, which are scaled by the exact peak.
                    if (i == rangeSteps.size() - 1) {
                        amplitudeScale = targetHeight / maxValue;
                    }
                } else {
                    // Small signals below 1200 share one fixed scale instead of being stretched to
                    // full height.
                    amplitudeScale = targetHeight / 1200;
                }
                // postInvalidate, because this runs off the UI thread.
                postInvalidate();
            }
        });

    }

    private class WaveSample {
        long timestamp = new Date().getTime();
        PoData data;
    }
}
