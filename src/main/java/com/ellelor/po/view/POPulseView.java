/*
 * Shows a pulse-strength gauge by drawing only the top part of a bitmap, whose drawn height
 * shrinks as an animated level grows. setValue animates the level toward a new value over 200 ms
 * and invalidates on each frame, while onLayout rescales the bitmap to the view's size before
 * drawing.
 */
package com.ellelor.po.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ellelor.layer.R;

public class POPulseView extends View {
    private Bitmap pulseBitmap;
    private ValueAnimator animator;
    private boolean animating = false;
    private int displayedValue = 0;
    private float animatedLevel = 0;
    private Paint paint = new Paint();
    private Rect clipRect = new Rect();

    public POPulseView(Context context) {
        super(context);

        Resources res = context.getResources();
        pulseBitmap = BitmapFactory.decodeResource(res, R.drawable.pomeasure_pulse_empty);
    }

    public POPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        pulseBitmap = BitmapFactory.decodeResource(res, R.drawable.pomeasure_pulse_empty);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // u is nine tenths of the height, so level 0 draws the whole bitmap and level 10 leaves
        // about a tenth; e.g. h=200 and level 5 draws the top 200-180*5/10 = 110 pixels.
        int u = h - h / 10;
        int height = (int) (h - u * animatedLevel / 10.0f);

        clipRect.set(0, 0, getWidth(), height);
        canvas.drawBitmap(pulseBitmap, clipRect, clipRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int w = pulseBitmap.getWidth();
            int h = pulseBitmap.getHeight();
            int newWidth = getWidth();
            int newHeight = getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(newWidth / (float) w, newHeight / (float) h);
            // After this the bitmap matches the view size, so clipRect can serve as both source
            // and destination in onDraw.
            pulseBitmap = Bitmap.createBitmap(pulseBitmap, 0, 0, w, h, matrix, true);
        }
    }

    public void setValue(final int value) {
        // New values are ignored while an animation runs, when equal to the value last reached, or
        // when zero, so a zero reading never empties the gauge.
        if (animating || displayedValue == value || value == 0)
            return;

        // Starts from displayedValue, the last value an animation finished on, not from the
        // current animatedLevel.
        animator = ValueAnimator.ofFloat(displayedValue, value);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedLevel = (float) (animation.getAnimatedValue());
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag here lets the next setValue through; displayedValue changes
                // only once the animation has ended.
                animating = false;
                displayedValue = value;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animating = true;
        animator.start();
    }
}
