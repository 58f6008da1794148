/*
 * Draws a scrolling waveform as a red line over a pale filled area, right-aligned so the newest
 * point sits at the right edge. setData keeps the caller's list by reference and, on the UI
 * thread, takes its minimum as the baseline value. It then clamps points whose scaled height
 * exceeds half the view height and requests a redraw. Each point is drawn (value - minValue) *
 * scale above a baseline set a quarter of the view height up from the bottom. A background
 * HandlerThread gets its Handler in startCalculation, is quit on detach, and is restarted on
 * reattach.
 */
package com.ellelor.bp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ellelor.layer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能描述：量血压
 */
public class BPMeasureView extends View {
    private String TAG = "BPMeasureView";
    private int bottomOffset;
    private float pointSpacing = getResources().getDimensionPixelOffset(R.dimen.x4);// 每个数据点的间隔
    private Path wavePath = new Path();
    private Paint wavePaint = new Paint();
    private HandlerThread calcThread = new HandlerThread("BPCalculateThread");
    private Handler calcHandler;
    private float scale;//缩放值
    /**
     * The value subtracted before scaling; it stays 15 until the first setData replaces it with
     * the list's minimum.
     */
    int minValue = 15;
    private ArrayList<Integer> dataList = new ArrayList<>();// 数据列表

    public BPMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.screenMode);

        // If the scale attribute is missing it defaults to 0, which flattens every point onto the
        // baseline.
        scale = typedArray.getDimensionPixelOffset(R.styleable.screenMode_scale, 0);
    }

    /**
     * 绘制波形
     *
     * @param canvas
     */
    private void drawWave(Canvas canvas) {
        if (dataList.size() == 0) {
            return;
        }

        // 保存当前Canvas的状态
        canvas.save();

        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#F44336"));
        wavePaint.setStrokeWidth(5f);

        // Shifts the origin so the last point lands at the right edge. With 100 points at 4 px
        // spacing on a 300 px view, x starts at -100 and the oldest points fall off the left.
        canvas.translate(getWidth() - dataList.size() * pointSpacing, 0);
        // 填充路径
        wavePath.reset();
        // The fill outline starts one x4 dimension below the baseline, so the fill reaches under
        // the first point.
        wavePath.moveTo(0, getHeight() - bottomOffset + getResources().getDimensionPixelOffset(R.dimen.x4));
        int i;
        // The loop stops one short because each step joins point i to i+1; afterwards i is the
        // last index, which closes the fill at the last point's x.
        for (i = 0; i < dataList.size() - 1; i++) {
            float x1 = i * pointSpacing;
            float y1 = getHeight() - bottomOffset - (dataList.get(i) - minValue) * scale;
            float x2 = (i + 1) * pointSpacing;
            float y2 = getHeight() - bottomOffset - (dataList.get(i + 1) - minValue) * scale;
            canvas.drawLine(x1, y1, x2, y2, wavePaint);
            wavePath.lineTo(x2, y2);
        }

        float lastX = i * pointSpacing;
        float lastY = getHeight() - bottomOffset + getResources().getDimensionPixelOffset(R.dimen.x4);
        wavePath.lineTo(lastX, lastY);
        wavePath.close();

        // Reset drops the red stroke settings so the fill uses only the pale colour set next.
        wavePaint.reset();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#F8E6E5"));
        wavePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(wavePath, wavePaint);
        //恢复之前保存过的状态
        canvas.restore();

    }

    /**
     * 启动计算线程
     */
    public void startCalculation() {
        // Binds calcHandler to the new thread's looper. A given thread object can be started only
        // once, which is why the detach code swaps in a fresh one.
        calcThread.start();
        calcHandler = new Handler(calcThread.getLooper());
    }

    /**
     * 清除数据
     */
    public void clearData() {
        dataList.clear();
        postInvalidate();
    }

    public int getMaxDisplayLength() {
        // The number of points that fit across the width, plus 100 spare. For example, 400 px at 4
        // px spacing gives 200.
        return (int) (getWidth() / pointSpacing + 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if startCalculation ran before, that is, when a handler exists but the
        // thread was replaced on detach.
        if (calcHandler != null && !calcThread.isAlive()) {
            startCalculation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A quit HandlerThread cannot start again, so an unstarted one replaces it for the next
        // attach.
        calcThread.quit();
        calcThread = new HandlerThread("BPCalculateThread");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw()");
        drawWave(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // The baseline sits a quarter of the height above the bottom and is recomputed only
            // when the layout changes.
            bottomOffset = getHeight() / 4;
        }
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void setData(ArrayList<Integer> data) {
        // The caller's own list is stored, not a copy, so later additions to it show on the next
        // draw and clamping writes into it.
        dataList = data;
        if (dataList != null) {
            // An empty list is stored but no redraw is posted.
            if (dataList.size() == 0)
                return;

            // Posted to the UI thread, which also adds to the list, so the list is never walked
            // while it changes.
            post(new Runnable() {
                @Override
                public void run() {

                    // Points rising more than half the view height above the minimum are clamped
                    // to that half.
                    minValue = Collections.min(dataList);
                    for (int i = 0; i < dataList.size(); i++) {
                        // Clamping is skipped before the first layout, while the height is still
                        // 0.
                        if (getHeight() != 0) {
                            float temp = (dataList.get(i) - minValue) * scale;

                            if (temp > getHeight() / 2) {
                                // The clamped value is height/(2*scale) + minValue. With height
                                // 400, scale 2 and minimum 60, a point becomes 160, which draws
                                // exactly 200 px up.
                                dataList.set(i, (int) (getHeight() / (scale * 2) + minValue));
                            }
                        }
                    }

                    postInvalidate();
                }
            });
        }
    }
}
