package com.ellelor.common.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.layer.R;

/**
 * A view which has similar appearance of a battery.
 */
public class BatteryView extends View {
    /**
     * left position coordinates of inside area
     */
    private int leftEdge = 0;

    /**
     * right position coordinates of inside area
     */
    private int rightEdge = 0;

    /**
     * top position coordinates of inside area
     */
    private int topEdge = 0;

    /**
     * bottom position coordinates of inside area
     */
    private int bottomEdge = 0;

    private Paint paint = new Paint();
    private RectF bounds;
    private Rect srcRect;

    /**
     * reference image
     */
    private Bitmap contentBitmap;

    /**
     * reference image
     */
    private Bitmap emptyBitmap;

    private int borderWidth;

    private int emptyColor;

    private int terminalWidth;

    private int terminalHeight;

    /**
     * progress between 0 - 100
     */
    private int progress;

    private float terminalRatio;

    private float cornerRadius;


    public BatteryView(Context context) {
        super(context);
        initialize(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        paint.setAntiAlias(true);
        bounds = new RectF();
        srcRect = new Rect();

        borderWidth = 6;
        emptyColor = 0xff636f7b;
        terminalWidth = 3;
        terminalHeight = 9;
        progress = 10;
        terminalRatio = 0.33333333333f;
        cornerRadius = 6;

        // The content image is used only to find the inner fill rectangle in onLayout; the empty
        // image is drawn over the fill.
        contentBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_content);
        emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_empty);
    }

    /**
     * pick color for level
     * @param level progress
     * @return fill color for the level
     */
    private int colorForLevel(int level) {
        // Thresholds are inclusive: 30 and below uses the first colour, 31 to 60 the second, above
        // 60 the third.
        if (level <= 30) {
            return 0xfffc3d39;
        } else if (level <= 60) {
            return 0xffff7200;
        } else {
            return 0xff00dcc8;
        }
    }

    /**
     * Scale bitmap image so it matches the view size.
     *
     * @param image bitmap image
     * @return scaled
     */
    private Bitmap scaleToView(Bitmap image) {
        int oldWidth = image.getWidth();
        int oldHeight = image.getHeight();
        int newWidth = getWidth();
        int newHeight = getHeight();

        // Width and height scale independently, so the image is stretched to the view's aspect
        // ratio.
        float scaleWidth = ((float)newWidth) / oldWidth;
        float scaleHeight = ((float)newHeight) / oldHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);

        // Fill width is proportional to progress, e.g. edges 10 and 110 with progress 40 put the
        // right side at 50; values outside 0 to 100 are not clamped.
        bounds.right = leftEdge + (rightEdge - leftEdge) / 100f * progress;
        paint.setColor(colorForLevel(progress));
        canvas.drawRect(bounds, paint);

        srcRect.set(0, 0, getWidth(), getHeight());
        // Source and destination are the same rect because the bitmap was scaled to the view size
        // in onLayout.
        canvas.drawBitmap(emptyBitmap, srcRect, srcRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            // Fit in img
            contentBitmap = scaleToView(contentBitmap);
            emptyBitmap = scaleToView(emptyBitmap);

            // Calculate width of img
            int imgWidth = contentBitmap.getWidth();
            int imgHeight = contentBitmap.getHeight();

            // Find the inner rect of raw
            for (int x = 0; x < imgWidth; x++) {
                // Scans the middle row: the first opaque pixel is the left edge and the first
                // transparent one after it the right edge.
                if (contentBitmap.getPixel(x, imgHeight / 2) != Color.TRANSPARENT) {
                    // Zero doubles as "not found", so an edge at pixel 0 is never recorded and the
                    // scan keeps going; edges also keep values from earlier layouts.
                    if (leftEdge == 0) {
                        leftEdge = x;
                    }
                } else {
                    if (leftEdge != 0 && rightEdge == 0) {
                        rightEdge = x;
                    }
                }
            }

            for (int y = 0; y < imgHeight; y++) {
                // Same scan down the middle column for the top and bottom edges.
                if (contentBitmap.getPixel(imgWidth / 2, y) != Color.TRANSPARENT) {
                    if (topEdge == 0) {
                        topEdge = y;
                    }
                } else {
                    if (topEdge != 0 && bottomEdge == 0) {
                        bottomEdge = y;
                    }
                }
            }

            // Set where we want to draw our rect in bitmap.
            bounds.left = leftEdge;
            bounds.top = topEdge;
            bounds.right = rightEdge;
            bounds.bottom = bottomEdge;
        }
    }

    /**
     * Change the battery appearance
     * @param newProgress new progress
     */
    public void setProgress(int newProgress) {
        progress = newProgress;
        postInvalidate();
    }
}
