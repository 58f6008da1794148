/*
 * Draws an animated loading indicator made of a pale background ring, a theme-colored arc that
 * grows and shrinks while spinning, and a filled center dot. Four endlessly repeating
 * ValueAnimators run together in one AnimatorSet. Each writes one field (head, tail, offset or
 * rotation) and calls invalidate, and onDraw turns those fields into the arc's start angle, sweep
 * and canvas rotation. onLayout must run before a useful draw, since it derives the stroke widths,
 * arc bounds and radii from the view width. When the view is disabled it draws a gray ring and a
 * gray dot with no arc.
 */
package com.ellelor.common.view.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ellelor.layer.R;

/**
 * A progressbar with rotation and scaling animation.
 * <br />On API 21 and above the color of arc depends on <b>themeMainColor</b> of the
 * {@link com.ellelor.layer.R.styleable#ThemeColor} attributes.
 */
public class CommonProgressBar extends View {
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator easeInOutInterpolator;
    private static final Interpolator easeOutInterpolator;

    static {
        // The path runs flat from (0,0) to (0.5,0) and then curves up to (1,1), so the
        // interpolated value holds at 0 for the first half of each cycle and rises only in the
        // second half.
        Path path1 = new Path();
        path1.lineTo(0.5f, 0f);
        path1.cubicTo(0.7f, 0f, 0.6f, 1, 1f, 1f);
        easeInOutInterpolator = PathInterpolatorCompat.create(path1);

        Path path2 = new Path();
        // Mirror of the first curve: it rises from (0,0) to (0.5,1) and then stays flat to (1,1),
        // so the value moves only in the first half of each cycle.
        path2.cubicTo(0.2f, 0, 0.1f, 1f, 0.5f, 1f);
        path2.lineTo(1f, 1f);
        easeOutInterpolator = PathInterpolatorCompat.create(path2);
    }

    /**
     * Progress of the front end of the arc
     */
    private float headProgress = 0f;

    /**
     * Progress of the back end of the arc
     */
    private float tailProgress = 0f;

    /**
     * Extra fraction of a turn added to the start angle, moving linearly from 0 to 0.25 over each
     * cycle and jumping back to 0 on restart.
     */
    private float startOffset = 0f;

    /**
     * rotating angle
     */
    private float rotation = 0f;

    /**
     * True while the enabled branch of onDraw runs. invalidate() ignores requests while it is set.
     */
    private boolean drawing = false;

    /**
     * Arc width
     */
    private float arcWidth = 8;

    /**
     * Background stroke width
     */
    private float backgroundStrokeWidth = 6;

    /**
     * Used only to size the center dot, since no track is drawn with it.
     */
    private float trackWidth = 8;

    private float dotRadius = 0f;

    /**
     * Arc color. The attribute constructor replaces it, while the one-argument constructor keeps
     * this value.
     */
    private int themeColor = 0xff5f97fb;

    private RectF arcArea = new RectF();
    private Paint backgroundPaint = new Paint();
    private float ringRadius = 0f;
    private Paint arcPaint = new Paint();
    private float viewHeight = 0f;
    private float viewWidth = 0f;
    private AnimatorSet animatorSet;


    public CommonProgressBar(Context context) {
        super(context);
        initAnimators();
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT >= 21) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ThemeColor);
            themeColor = array.getColor(R.styleable.ThemeColor_themeMainColor, 0xff5f97fb);
            array.recycle();
        } else {
            themeColor = getResources().getColor(R.color.app_theme_color_blue);
        }
        initAnimators();
    }

    private void initAnimators() {
        // Head and tail both run from 0 to 0.75 over the same 1532 ms but on the two curves above.
        // In the first half of a cycle the tail leads, so the arc opens to at most 0.75 of a turn
        // (270 degrees). In the second half the head catches up and closes it back to zero.
        final ValueAnimator headAnimator = ValueAnimator.ofFloat(0f, 0.75f);
        headAnimator.setDuration(1532);
        headAnimator.setInterpolator(easeInOutInterpolator);
        headAnimator.setRepeatMode(ValueAnimator.RESTART);
        headAnimator.setRepeatCount(ValueAnimator.INFINITE);
        headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        final ValueAnimator tailAnimator = ValueAnimator.ofFloat(0f, 0.75f);
        tailAnimator.setDuration(1532);
        tailAnimator.setInterpolator(easeOutInterpolator);
        tailAnimator.setRepeatMode(ValueAnimator.RESTART);
        tailAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tailProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        final ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0f, 0.25f);
        offsetAnimator.setDuration(1532);
        offsetAnimator.setInterpolator(linearInterpolator);
        offsetAnimator.setRepeatMode(ValueAnimator.RESTART);
        offsetAnimator.setRepeatCount(ValueAnimator.INFINITE);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Two full turns every 7664 ms, running separately from the head and tail cycle, so the
        // arc's position keeps drifting around the ring.
        final ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f, 720f);
        rotationAnimator.setDuration(7664);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animatorSet = new AnimatorSet();
        // Since each animator repeats indefinitely, the set never ends on its own and only
        // cancel() stops it.
        animatorSet.playTogether(headAnimator, tailAnimator, offsetAnimator, rotationAnimator);
        // Animations start in the constructor and repeat until the view is detached from its window.
        animatorSet.start();

        arcPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // Every animator update calls invalidate(). This guard drops any request that arrives
        // while a frame is being drawn.
        if(!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the set after onDetachedFromWindow cancelled it. The check avoids a second
        // start on the first attach, because the constructor has already started it.
        if(!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless updates, so a detached view no longer keeps invalidating
        // itself.
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isEnabled()) {
            drawing = true;
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
            backgroundPaint.setColor(0xffcfe0fe);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, ringRadius, backgroundPaint);

            canvas.save();
            // The rotation applies only to the arc. restore() below removes it before the dot is
            // drawn.
            canvas.rotate(rotation, viewWidth / 2f, viewHeight / 2f);

            // Angles are in degrees with 0 at three o'clock, so -90 puts a zero start at the top.
            // Example: with offset 0.1, head 0 and tail 0.5, start is 0.1*360-90 = -54 and sweep
            // is 0.5*360 = 180.
            final float start = (startOffset + headProgress) * 360 - 90;
            final float sweep = (tailProgress - headProgress) * 360;
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(arcWidth);
            arcPaint.setColor(themeColor);
            canvas.drawArc(arcArea, start, sweep, false, arcPaint);
            canvas.restore();

            // Reuses arcPaint in fill style so the dot takes the theme color.
            arcPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, dotRadius, arcPaint);
            drawing = false;
        } else {
            // Disabled state draws a fixed gray ring and a gray dot with no arc.
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setColor(0xff959595);
            backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, ringRadius, backgroundPaint);

            backgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, dotRadius, backgroundPaint);
        }
    }

    /**
     * Calculate radius of ring, arc and dot.
     * @param changed layout changed or not
     * @param left left position of view
     * @param top top position of view
     * @param right right position of view
     * @param bottom bottom position of view
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            // The factor equals 1/212, so a 212 px wide view gets an 8 px arc, a 6 px background
            // stroke and an 8 px track width, and other widths scale in proportion.
            arcWidth = viewWidth * 0.004716981f * 8f;
            backgroundStrokeWidth = viewWidth * 0.004716981f * 6f;
            trackWidth = viewWidth * 0.004716981f * 8f;

            /*
             * canvas.drawArc() centers the stroke on the bounds, so inset them by half the stroke width.
             */
            float arcMethodRatio = arcWidth / 2f;
            // For a 212 px square view the arc bounds are inset by 4, giving (4, 4, 208, 208).
            arcArea.set(arcMethodRatio, arcMethodRatio, viewWidth - arcMethodRatio, viewHeight - arcMethodRatio);

            float strokeRatio = backgroundStrokeWidth / 2f;
            // Radii come from the width alone, while the center uses both width and height. With
            // width 212, ringRadius = 106 - 8 + 3 = 101 and dotRadius = 106 - 6 - 8 = 92.
            ringRadius = viewWidth / 2f - arcWidth + strokeRatio;
            dotRadius = viewWidth / 2f - backgroundStrokeWidth - trackWidth;
        }
    }
}
