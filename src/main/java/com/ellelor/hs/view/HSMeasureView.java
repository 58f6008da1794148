/*
 * Draws a 270-degree circular weight gauge: layered background arcs, a tick ring, a theme-colored
 * progress arc ending in a dot, and centered value and unit text with 0 and maximum labels.
 * setValue converts an incoming kg value to the current unit (kg, lbs or st), clamps it to that
 * unit's maximum and animates to it over 250 ms. Each frame updates targetValue and sweepAngle,
 * which onDraw reads. onMeasure must run before drawing, since it stores the size and padding
 * every draw step uses.
 */
package com.ellelor.hs.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.view.widget.FontFactory;

import java.util.Locale;

public class HSMeasureView extends View {

    private Paint paint;
    private int viewWidth, viewHeight;
    private RectF arcRect = new RectF();
    private float padding;

    /**
     * Default ARGB color for the progress arc and dot; only the three-argument constructor
     * replaces it.
     */
    private int themeColor = 0xFF5F97FB;
    /**
     * Length in degrees of the progress arc, from 0 up to the 270 of the full gauge.
     */
    private float sweepAngle;
    private String unit = "kg";
    /**
     * Upper label and clamp limit for the current unit, stored as text and parsed with
     * Integer.valueOf wherever it is used as a number.
     */
    private String maxValue = "182";

    private Context context;

    /**
     * Value the gauge last came to rest at, in display units; setValue animates from here.
     */
    public float currentValue = 0;
    /**
     * Value drawn as the big number. It follows the animation frame by frame, so the label counts
     * up or down with the arc.
     */
    private float targetValue;
    public boolean isAnimating;
    private ValueAnimator runningAnimator;

    public HSMeasureView(Context context) {
        super(context);
        initPaint(context);
    }

    public HSMeasureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public HSMeasureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the theme color from the ThemeColor attribute on API 21 and later, and from the
        // app color resource on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThemeColor);
            themeColor = ta.getColor(R.styleable.ThemeColor_themeMainColor, 0xFF5F97FB);
            ta.recycle();
        } else {
            themeColor = getResources().getColor(R.color.app_theme_color_blue);
        }
        initPaint(context);
    }

    /**
     * Zero shows as "0", and so does any unit other than kg, lbs or st. kg and lbs show one
     * decimal with US formatting, so the separator is always a dot.
     */
    private String formatValue(float val) {
        String returnValue = "0";
        if(val != 0){
            switch (unit) {
                case "kg":
                case "lbs":
                    returnValue = String.format(Locale.US, "%.1f", val);
                    break;
                case "st":
                    // Stone values carry pounds after the point (see convertValue). A first
                    // decimal of 0 or 1 means 0, 1 or 10 to 13 lb, which need two digits: 12.0
                    // shows as 12:00, 12.01 as 12:01 and 12.11 as 12:11, while 12.8 shows as 12:8.
                    String deciPart = String.valueOf(val);
                    String firstDeci = "" + deciPart.charAt(deciPart.indexOf(".") + 1);
                    if ("0".equals(firstDeci) || "1".equals(firstDeci)) {
                        //移动精度
                        returnValue = String.format(Locale.US, "%.2f", val).replace(".", ":");
                    } else {
                        returnValue = String.format(Locale.US, "%.1f", val).replace(".", ":");
                    }
                    break;
            }
        }

        return returnValue;
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Layers five grey or white arcs, each inset further by a dimension resource, then the
     * progress arc. All start at 135 degrees (lower left) and run clockwise.
     */
    private void drawArcs(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.x4));
        float startAngle = 135;
        // This local shadows the field, so the background arcs always span the full 270 degrees
        // while the last arc uses this.sweepAngle.
        float sweepAngle = 270;
        arcRect.set(padding, padding, viewWidth - padding, viewHeight - padding);
        paint.setColor(Color.parseColor("#F8F8F8"));
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.x4));
        arcRect.set(padding + context.getResources().getDimension(R.dimen.x4),
                padding + context.getResources().getDimension(R.dimen.x4),
                viewWidth - padding - context.getResources().getDimension(R.dimen.x4),
                viewHeight - padding - context.getResources().getDimension(R.dimen.x4));
        paint.setColor(Color.parseColor("#EDEEF1"));
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.x4));
        arcRect.set(padding + context.getResources().getDimension(R.dimen.x8),
                padding + context.getResources().getDimension(R.dimen.x8),
                viewWidth - padding - context.getResources().getDimension(R.dimen.x8),
                viewHeight - padding - context.getResources().getDimension(R.dimen.x8));
        paint.setColor(Color.parseColor("#A4A7B6"));
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.x12));
        arcRect.set(padding + context.getResources().getDimension(R.dimen.x12),
                padding + context.getResources().getDimension(R.dimen.x12),
                viewWidth - padding - context.getResources().getDimension(R.dimen.x12),
                viewHeight - padding - context.getResources().getDimension(R.dimen.x12));
        paint.setColor(Color.WHITE);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.x8));
        arcRect.set(padding + context.getResources().getDimension(R.dimen.x24),
                padding + context.getResources().getDimension(R.dimen.x24),
                viewWidth - padding - context.getResources().getDimension(R.dimen.x24),
                viewHeight - padding - context.getResources().getDimension(R.dimen.x24));
        paint.setColor(Color.parseColor("#A4A7B6"));
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        Paint paint_arc = new Paint();
        paint_arc.setAntiAlias(true);
        paint_arc.setStyle(Paint.Style.STROKE);
        paint_arc.setStrokeWidth(context.getResources().getDimension(R.dimen.x8));
        paint_arc.setColor(themeColor);
        arcRect.set(padding + context.getResources().getDimension(R.dimen.x24),
                padding + context.getResources().getDimension(R.dimen.x24),
                viewWidth - padding - context.getResources().getDimension(R.dimen.x24),
                viewHeight - padding - context.getResources().getDimension(R.dimen.x24));
        canvas.drawArc(arcRect, startAngle, this.sweepAngle, false, paint_arc);
    }

    /**
     * Turns a kg value into display units. Both lbs and st first compute d as tenths of a pound:
     * for 80 kg, d = 800.00005 × 2.20462 ≈ 1763.7.
     */
    private float convertValue(float val) {
        float newVal;
        switch (unit) {
            case "st": {
                double d = ((double) val * 10 + 0.00005) * 220462d / 100000d;
                // Whole 14-lb blocks give stones and the whole pounds left over follow: 1763.7 /
                // 140 gives 12 st, and 1763.7 mod 140 = 83.7 gives 8 lb, so 80 kg becomes 12.8.
                // One pound is written as .01 so it differs from 10 lb, which parses to 12.1.
                int sLong = (int) (d / 10d / 14);
                int pLong = ((int) (d % (14 * 10d))) / 10;
                if (pLong == 1) {
                    newVal = Float.valueOf(sLong + ".0" + pLong);
                } else {
                    newVal = Float.valueOf(sLong + "." + pLong);
                }
                break;
            }
            case "lbs": {
                // converted to pounds, then rounded like the kg value
                double d2 = ((double) val * 10 + 0.00005) * 220462d / 100000d;
                // For 80 kg, sLong2 = 176 and pLong2 = 3, giving 176.3 lb before roundToTenth; the
                // int casts cut the extra digits off rather than rounding them.
                int sLong2 = (int) (d2 / 10);
                int pLong2 = (int) (d2 % 10);
                val = Float.valueOf(sLong2 + "." + pLong2);
                newVal = DisplayUtils.roundToTenth(val);
                break;
            }
            case "kg":
            default:
                newVal = DisplayUtils.roundToTenth(val);
                break;
        }
        // Clamps to the unit's maximum, so 200 kg shows as 182.
        if (newVal >= Integer.valueOf(maxValue)) {
            newVal = Integer.valueOf(maxValue);
        }
        return newVal;
    }

    /**
     * Draws 136 ticks 2 degrees apart, covering the same 270 degrees as the arcs; i = 0, 5, … 135
     * gives 28 longer, thicker ticks. Each tick is one line at a fixed spot near the lower left,
     * rotated about the center.
     */
    private void drawTicks(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#A4A7B6"));
        for(int i = 0; i <= 135; i ++){
            canvas.save();
            canvas.rotate(i * 2, viewWidth / 2, viewHeight / 2);
            if(i % 5 == 0){
                paint.setStrokeWidth(2f);
                // Tick offsets use other dimension resources in landscape, matching the landscape
                // padding chosen in onMeasure.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    canvas.drawLine(padding * 3 - context.getResources().getDimension(R.dimen.x22),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x32),
                            padding * 3 - context.getResources().getDimension(R.dimen.x10),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x44), paint);
                } else {
                    canvas.drawLine(padding * 3 - context.getResources().getDimension(R.dimen.x30),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x40),
                            padding * 3 - context.getResources().getDimension(R.dimen.x18),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x52), paint);
                }

            } else {
                paint.setStrokeWidth(1f);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    canvas.drawLine(padding * 3 - context.getResources().getDimension(R.dimen.x22),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x32),
                            padding * 3 - context.getResources().getDimension(R.dimen.x17),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x37), paint);
                } else {
                    canvas.drawLine(padding * 3 - context.getResources().getDimension(R.dimen.x30),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x40),
                            padding * 3 - context.getResources().getDimension(R.dimen.x25),
                            viewHeight - padding * 2 - context.getResources().getDimension(R.dimen.x45), paint);
                }
            }
            canvas.restore();
        }

        Paint paint_circle = new Paint();
        paint_circle.setAntiAlias(true);
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setColor(themeColor);
        float r = context.getResources().getDimension(R.dimen.x12);
        // The dot's path radius starts from half the width and subtracts the padding, the x12
        // inset and the dot's own radius.
        float currentR = viewWidth / 2 - (padding + context.getResources().getDimension(R.dimen.x12)) - r;
        // The angle makes the dot follow the arc end. At sweepAngle 0 it is 45 degrees and the dot
        // sits down-left of center, where the arc starts at 135 degrees; at 270 it is -225 degrees
        // and the dot sits down-right, where the arc ends.
        float angle = (float)(((45 - sweepAngle) / 180) * Math.PI);
        canvas.drawCircle((float)(viewWidth / 2 - currentR * Math.cos(angle)), (float)(viewHeight / 2 + currentR * Math.sin(angle)), r, paint_circle);
    }

    /**
     * Maps a display value to arc length: kg over 182, lbs over 400 and st over 28, so 70 kg gives
     * 270 × 70 / 182 ≈ 103.8 degrees. Other units leave sweepAngle unchanged.
     */
    private void updateSweep(float val){

        switch (unit) {
            case "kg":
                sweepAngle = (float)(270 * val / 182d);
                break;
            case "st": {
                // val is stones.pounds as encoded by convertValue (.01 = 1 lb, .1 = 10 lb, .2 = 2 lb).
                int stones = (int) val;
                // 12.8 gives 80 hundredths and so 8 lb, 12.11 gives 11 lb and 12.01 gives 1 lb; 12
                // st 8 lb then fills 270 × 12.571 / 28 ≈ 121.2 degrees.
                int hundredths = Math.round((val - stones) * 100);
                int pounds = hundredths < 20 ? hundredths : hundredths / 10;
                sweepAngle = (float)(270 * (stones + pounds / 14d) / 28d);
                break;
            }
            case "lbs":
                sweepAngle = (float)(270 * val / 400d);
                break;
        }

        if (sweepAngle > 270){
            sweepAngle = 270;
        }
    }

    private void drawLabels(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#2F313A"));
        paint.setTextSize(context.getResources().getDimension(R.dimen.x160));
        paint.setTypeface(FontFactory.getTypeface(context,0));
        // Each text is centered by subtracting half its measured width; the value's baseline sits
        // on the view's vertical center.
        String value = formatValue(targetValue);
        int w = (int)paint.measureText(value);

        canvas.drawText(value, viewWidth / 2 - w / 2, viewHeight / 2, paint);

        paint.setTypeface(FontFactory.getTypeface(context,3));
        paint.setTextSize(context.getResources().getDimension(R.dimen.x50));
        w = (int)paint.measureText(unit);
        canvas.drawText(unit, viewWidth / 2 - w / 2, viewHeight / 2 + context.getResources().getDimension(R.dimen.x80), paint);

        paint.setTextSize(context.getResources().getDimension(R.dimen.x36));
        // The "0" plus unit label goes near the lower left of the gauge and maxValue near the
        // lower right, both offset from the padding.
        canvas.drawText("0" + unit, padding + context.getResources().getDimension(R.dimen.x40), viewHeight - padding * 2 + context.getResources().getDimension(R.dimen.x20), paint);
        canvas.drawText(maxValue, viewWidth - padding * 2 - context.getResources().getDimension(R.dimen.x30), viewHeight - padding * 2 + context.getResources().getDimension(R.dimen.x20), paint);

    }

    /**
     * A null or empty unit is ignored. A unit outside kg, st and lbs is still stored but keeps the
     * previous maximum. The value on screen is not reconverted until the next setValue.
     */
    public void setUnit (String unit){
        if(!TextUtils.isEmpty(unit)){
            this.unit = unit;
            switch (unit) {
                case "kg":
                    maxValue = "182";
                    break;
                case "st":
                    maxValue = "28";
                    break;
                case "lbs":
                    maxValue = "400";
                    break;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArcs(canvas);
        drawTicks(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size and padding are stored here for onDraw, with a different padding dimension in
        // landscape.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            padding = context.getResources().getDimension(R.dimen.x55);
        } else {
            padding = context.getResources().getDimension(R.dimen.x70);
        }
    }

    public void setValue(float newVal){
        // A call during a running animation cancels it and animates on from the value reached so
        // far. currentValue is in display units while newVal is in kg, so this check
        // compares different units.
        if(isAnimating || currentValue != newVal){
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }

            // From here newVal is in display units and clamped, so 80 kg becomes 12.8 when the
            // unit is st.
            newVal = convertValue(newVal);
            targetValue = newVal;
            ValueAnimator animator = ValueAnimator.ofFloat(currentValue, newVal);
            runningAnimator = animator;
            animator.setDuration(250);
            // Each frame stores the animated value, recomputes the arc and redraws.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    targetValue = (float) animation.getAnimatedValue();
                    updateSweep(targetValue);
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                // Android also calls onAnimationEnd after a cancel, so currentValue then holds the
                // value reached when the animation was cut off.
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    currentValue = targetValue;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }
}
