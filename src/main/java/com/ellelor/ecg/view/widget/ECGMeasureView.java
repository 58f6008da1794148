/*
 * Draws an ECG strip: a pink grid with heavier lines every five cells, and the sample list drawn
 * as a dark polyline with the newest samples at the right. gridUnit is the pixel size of one
 * millimetre read from the display metrics, and every other size derives from it. onLayout sets
 * the bounds that onDraw, voltageToY and getMaxCount all use, so those give layout-based values
 * only after the first layout. setWave replaces the list and asks for a redraw, which works from
 * any thread because it uses postInvalidate.
 */
package com.ellelor.ecg.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

/**
 * 测量波形图
 */

public class ECGMeasureView extends View {

    // 标准单元格的边长
    private float gridUnit = 5f;
    // 相邻采样点的水平间距
    private float minorStep = 0.1f;
    // 最细网格线的宽度
    private float minorStrokeWidth = 0.1f;
    // 粗网格线的宽度
    private float majorStrokeWidth = 0.2f;
    // 波形的宽度
    private float waveStrokeWidth = 0.15f;

    /**
     * Until the first changed layout this stays an empty rectangle; afterwards it starts 3 units
     * from the left, reaches the view's right edge and is a vertically centred band 50 units tall.
     */
    private Rect bounds = new Rect();

    private Paint painter = new Paint();

    public ECGMeasureView(Context context) {
        super(context);
        // If the metrics lookup fails, gridUnit keeps its 5 px default.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            gridUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, dm);
        } catch (Exception ignored) {
        }
        // With gridUnit at 10 px, a sample step is 1 px, so ten samples fill one cell; the minor,
        // major and wave strokes are 1, 2 and 1.5 px.
        minorStep           = 0.1f * gridUnit;
        minorStrokeWidth    = 0.1f * gridUnit;
        majorStrokeWidth    = 0.2f * gridUnit;
        waveStrokeWidth     = 0.15f * gridUnit;
        painter.setAntiAlias(true);
    }

    public ECGMeasureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            gridUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, dm);
        } catch (Exception ignored) {
        }
        minorStep           = 0.1f * gridUnit;
        minorStrokeWidth    = 0.1f * gridUnit;
        majorStrokeWidth    = 0.2f * gridUnit;
        waveStrokeWidth     = 0.15f * gridUnit;
        painter.setAntiAlias(true);
    }

    /**
     * The list from setWave is kept by reference and is copied to an array only when a frame is
     * drawn.
     */
    private List<Float> waveData;

    // 将电压值换算为显示波形的y坐标
    private float voltageToY(Float voltage) {
        if (voltage == null) {
            return 0;
        }
        // Zero voltage sits 3 units below the centre, and each 0.1 of voltage raises the point one
        // unit, clamped to the bounds. With centre 300 and unit 10, a voltage of 0.5 gives 300 +
        // 30 − 50 = 280, while a null sample returns 0 without clamping.
        return Math.min(Math.max((bounds.top + bounds.bottom)/2 + 3*gridUnit - voltage / 0.1f * gridUnit, bounds.top), bounds.bottom);
    }

    // 屏幕上波形最多能显示的数据的个数
    public int getMaxCount() {
        // This matches the sample step of 0.1 unit: a width of 800 px at 10 px per unit holds 800
        // samples.
        return (int) ((bounds.width() / gridUnit)*10);
    }

    public int getViewHeight() {
        // The 50-unit drawing band plus the 2-unit background margin above and below gives 54
        // units.
        return (int) (54 * gridUnit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        float centerY = (bounds.top + bounds.bottom) / 2;

        // 绘制背景
        painter.setColor(Color.WHITE);
        painter.setStyle(Paint.Style.FILL);
        // The white background extends 2 units beyond the bounds on both the top and the bottom.
        canvas.drawRect(0, bounds.top - gridUnit * 2, width, bounds.bottom + gridUnit * 2, painter);

        painter.setColor(0xfff4b0cb);
        painter.setStrokeWidth(minorStrokeWidth);
        for (float i = bounds.left; i <= bounds.right; i += gridUnit) {
            canvas.drawLine(i, bounds.top, i, bounds.bottom, painter);
        }
        // The horizontal lines start at the centre and run outward in both directions, so a line
        // always passes through the centre.
        for (float i = centerY; i <= bounds.bottom; i += gridUnit) {
            canvas.drawLine(bounds.left, i, bounds.right, i, painter);
        }
        for (float i = centerY; i >= bounds.top; i -= gridUnit) {
            canvas.drawLine(bounds.left, i, bounds.right, i, painter);
        }
        painter.setStrokeWidth(majorStrokeWidth);
        // The major-line loops run one unit past the bounds.
        for (float i = bounds.left; i <= bounds.right + gridUnit; i += 5 * gridUnit) {
            canvas.drawLine(i, bounds.top, i, bounds.bottom, painter);
        }
        for (float i = centerY; i <= bounds.bottom + gridUnit; i += 5 * gridUnit) {
            canvas.drawLine(bounds.left, i, bounds.right, i, painter);
        }
        for (float i = centerY; i >= bounds.top - gridUnit; i-= 5 * gridUnit) {
            canvas.drawLine(bounds.left, i, bounds.right, i, painter);
        }

        painter.setColor(0xff333333);
        painter.setStrokeWidth(waveStrokeWidth);
        canvas.save();
        // The offset right-aligns the wave: with a width of 800, a unit of 10 and 500 samples, it
        // is 800 − 500 = 300 px. With more samples than getMaxCount, the offset is negative and
        // the oldest samples move off to the left.
        float offset = waveData == null ? 0 : bounds.width() - ((float) waveData.size() / 10) * gridUnit;
        canvas.translate(offset,0);
        if (waveData != null && waveData.size() > 0) {
            Float[] data = waveData.toArray(new Float[waveData.size()]);
            for (int i = 0; i < data.length - 1 ; i++) {
                // A segment is drawn only if its right end, after translation, lies at or to the
                // right of the left bound, so samples shifted off the left are skipped.
                if (bounds.left + minorStep * (i+1) + offset >= bounds.left)
                    canvas.drawLine(bounds.left + minorStep * i, voltageToY(data[i]), bounds.left + minorStep * (i+1), voltageToY(data[i + 1]), painter);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are recomputed only when the size or position changed.
        if (changed) {
            final int width = getWidth();
            final int height = getHeight();

            int waveDrawingLeft = (int) (3 * gridUnit);
            // The top edge centres a 50-unit band: with a height of 600 and a unit of 10, the top
            // is 50 and the bottom is 550.
            int waveDrawingTop = (int) ((height - 50 * gridUnit) / 2f);
            bounds.set(waveDrawingLeft, waveDrawingTop, width, height - waveDrawingTop);
        }
    }

    public void setWave(List<Float> data) {
        waveData = data;
        postInvalidate();
    }
}
