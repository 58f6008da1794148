/*
 * Draws a camera-preview overlay: a translucent fill with a square hole cut out, a thin white
 * border around the hole and theme-coloured corner brackets. While scanning, it also draws a
 * horizontal line that sweeps down the hole. onLayout centres the square and copies its bounds
 * into qrRect, which getQRRect returns. startScan and stopScan drive a repeating animator whose
 * progress onDraw reads to place the line.
 */
package com.ellelor.layered.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.common.util.DisplayUtils;

public class PreviewMaskView extends View {

    private Paint paint = new Paint();
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * The square is centred vertically in the height left below this margin.
     */
    private float maskTopMargin;
    private float maskSize;
    private float maskTop;
    private float maskLeft;
    private float maskBottom;
    private float maskRight;
    /**
     * Overlay colour outside the hole. The default 0x3F000000 is black with partial alpha.
     */
    private int maskColor;
    /**
     * Integer copy of the hole bounds, updated in place on each changed layout.
     */
    private Rect qrRect;
    private float cornerLength;
    private float cornerStrokeWidth;
    private float borderWidth;
    private int themeColor;
    private int themeColorNoAlpha;
    private float scanLinePadding;
    private ValueAnimator animator;
    /**
     * Animator output from 0 to 1, which places the scan line between the top and the bottom of
     * the hole.
     */
    private float scanProgress;
    private boolean scanning;

    public PreviewMaskView(Context context) {
        super(context);
        paint.setAntiAlias(true);

        maskTopMargin = 0;
        // These pixel defaults hold the mask edges at 100 to 500 until the first changed layout
        // recomputes them.
        maskSize = 1010;
        maskTop = 100;
        maskLeft = 100;
        maskBottom = 500;
        maskRight = 500;
        maskColor = 0x3F000000;
        qrRect = new Rect();
        cornerLength = 30;
        cornerStrokeWidth = 4;
        borderWidth = 2;
        themeColor = Color.TRANSPARENT;
        themeColorNoAlpha = Color.TRANSPARENT;
        scanLinePadding = 5;

        animator = null;
        scanProgress = 0;
        scanning = false;
    }

    public PreviewMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);

        maskTopMargin = 0;
        maskSize = 1010;
        maskTop = 100;
        maskLeft = 100;
        maskBottom = 500;
        maskRight = 500;
        maskColor = 0x3F000000;
        qrRect = new Rect();
        cornerLength = 30;
        cornerStrokeWidth = 4;
        borderWidth = 2;
        themeColor = Color.TRANSPARENT;
        themeColorNoAlpha = Color.TRANSPARENT;
        scanLinePadding = 5;

        animator = null;
        scanProgress = 0;
        scanning = false;

        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.PreviewMaskView, 0, 0);
        maskTopMargin = ta.getDimension(R.styleable.PreviewMaskView_maskTopMargin, 0);
        maskSize = ta.getDimension(R.styleable.PreviewMaskView_maskSize, maskSize);
        maskColor = ta.getColor(R.styleable.PreviewMaskView_maskColor, maskColor);
        ta.recycle();

        // Converted to pixels as a 30dp corner length, a 2dp corner stroke instead of the initial
        // 4, a 1dp border from borderWidth minus one, and 5dp scan padding.
        cornerLength = DisplayUtils.dpToPx(context, cornerLength);
        cornerStrokeWidth = DisplayUtils.dpToPx(context, 2);
        borderWidth = DisplayUtils.dpToPx(context, borderWidth - 1);
        scanLinePadding = DisplayUtils.dpToPx(context, scanLinePadding);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ta = theme.obtainStyledAttributes(attrs, R.styleable.ThemeColor, 0, 0);
            themeColor = ta.getColor(R.styleable.ThemeColor_themeMainColor, 0xFF5F97FB);
            ta.recycle();
        } else {
            themeColor = getResources().getColor(R.color.app_theme_color_blue);
        }
        // Clearing the top four alpha bits keeps the RGB and leaves an alpha of at most 0x0F. For
        // example, 0xFF5F97FB becomes 0x0F5F97FB, which gives the scan-line gradient
        // near-transparent ends.
        themeColorNoAlpha = themeColor & 0x0FFFFFFF;
    }

    public void startScan() {
        // The animator is built once with a 3-second sweep that restarts forever and invalidates
        // on each update. A repeat call cancels it and restarts it from 0.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        } else {
            animator.cancel();
        }
        animator.start();
        scanning = true;
    }

    public void stopScan() {
        if (animator != null) {
            animator.cancel();
        }
        scanning = false;
    }

    public Rect getQRRect() {
        return qrRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared Paint keeps its shader, xfermode and style from the previous frame, so each
        // one is reset before the view is filled with the mask colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        paint.setColor(maskColor);
        canvas.drawPaint(paint);
        // DST_OUT with opaque black removes the destination wherever the rectangle is drawn, which
        // clears the overlay inside the hole.
        paint.setXfermode(xfermode);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(maskLeft, maskTop, maskRight, maskBottom, paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRect(qrRect, paint);

        paint.setStrokeWidth(cornerStrokeWidth);
        paint.setColor(themeColor);

        // The anchors sit half a corner stroke inside the outer edge of the border. Example: with
        // border 2, stroke 4 and maskLeft 100, anchorLeft is 101, so the vertical bracket spans 99
        // to 103 and starts flush with the border's outer edge at 99.
        float cornerHalfSize = cornerStrokeWidth / 2;
        float borderHalfWidth = borderWidth / 2;
        float anchorLeft = maskLeft - borderHalfWidth + cornerHalfSize;
        float anchorTop = maskTop - borderHalfWidth - 1 + cornerHalfSize;
        float anchorRight = maskRight + borderHalfWidth - cornerHalfSize;
        float anchorBottom = maskBottom + borderHalfWidth - cornerHalfSize;

        // Each pair of lines draws one corner, a horizontal arm and a vertical arm, in the order
        // top-left, top-right, bottom-right, bottom-left.
        canvas.drawLine(anchorLeft - cornerHalfSize, anchorTop, anchorLeft - cornerHalfSize + cornerLength, anchorTop, paint);
        canvas.drawLine(anchorLeft, anchorTop - cornerHalfSize, anchorLeft, anchorTop - cornerHalfSize + cornerLength, paint);

        canvas.drawLine(anchorRight + cornerHalfSize, anchorTop, anchorRight + cornerHalfSize - cornerLength, anchorTop, paint);
        canvas.drawLine(anchorRight, anchorTop - cornerHalfSize, anchorRight, anchorTop - cornerHalfSize + cornerLength, paint);

        canvas.drawLine(anchorRight + cornerHalfSize, anchorBottom, anchorRight + cornerHalfSize - cornerLength, anchorBottom, paint);
        canvas.drawLine(anchorRight, anchorBottom + cornerHalfSize, anchorRight, anchorBottom + cornerHalfSize - cornerLength, paint);

        canvas.drawLine(anchorLeft - cornerHalfSize, anchorBottom, anchorLeft - cornerHalfSize + cornerLength, anchorBottom, paint);
        canvas.drawLine(anchorLeft, anchorBottom + cornerHalfSize, anchorLeft, anchorBottom + cornerHalfSize - cornerLength, paint);

        if (scanning) {
            // The line runs between the inner edges of the corner strokes less the padding. Its
            // gradient fades from transparent at both ends to full theme colour in the middle.
            float scanStart = anchorLeft + cornerHalfSize + scanLinePadding;
            float scanEnd = anchorRight - cornerHalfSize - scanLinePadding;
            paint.setShader(new LinearGradient(scanStart, 0, scanEnd, 0, new int[]{themeColorNoAlpha, themeColor, themeColorNoAlpha}, null, Shader.TileMode.CLAMP));
            float scanAreaTop = maskTop + borderHalfWidth + cornerHalfSize;
            // Example: with maskTop 100, maskBottom 500, half border 1 and half stroke 2, the line
            // moves from 103 to 497, so a progress of 0.5 puts it at 300.
            float scanLineY = scanAreaTop + (maskBottom - borderHalfWidth - cornerHalfSize - scanAreaTop) * scanProgress;
            canvas.drawLine(scanStart, scanLineY, scanEnd, scanLineY, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Example: in a 1080 by 1920 view with size 1010 and margin 100, maskLeft is 35 and
            // maskTop is (1920 - 1010 - 100) / 2 + 100, which is 505.
            maskLeft = (getWidth() - maskSize) / 2;
            maskTop = (getHeight() - maskSize - maskTopMargin) / 2 + maskTopMargin;
            maskRight = getWidth() - maskLeft;
            // Height is set equal to width, which keeps the hole square.
            maskBottom = maskTop + (maskRight - maskLeft);
            qrRect.left = (int) maskLeft;
            qrRect.top = (int) maskTop;
            qrRect.right = (int) maskRight;
            qrRect.bottom = (int) maskBottom;
        }
    }
}
