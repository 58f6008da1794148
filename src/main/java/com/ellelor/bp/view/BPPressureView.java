/*
 * Draws a vertical mercury-style column whose filled height tracks live cuff pressure. A magnifier
 * image rides at the top of the fill and shows the value formatted for the current unit. 300
 * pressure units map to the full view height, and this mapping is recomputed on each layout.
 * setPressure and animateToZero change the pressure and request a redraw. Each setBlinking call
 * advances a counter, so while blinking the label alternates between an underscore and the number.
 * Sizes, text size and theme colour come from styled attributes read in the constructor.
 */
package com.ellelor.bp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.bp.model.BpLiveData;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.widget.FontFactory;

/**
 * 功能描述：血压心率页面，蓝色水银柱
 */
public class BPPressureView extends View {

    private Paint paint = new Paint();
    /**
     * Set in onLayout; it is 0 before the first layout, which keeps the fill and the magnifier at
     * the bottom.
     */
    private float pixelsPerUnit = 0;


    /**
     * The pressure as received from BpLiveData; it is converted only for the label, via
     * UnitFormatter.
     */
    private int pressure = 0;
    private boolean blinking;
    /**
     * Its parity picks between the placeholder and the number while blinking is on.
     */
    private int blinkCounter = 0;

    private Context context;
    private Bitmap magnifierBitmap;
    private float magnifierWidth;
    private float magnifierHeight;
    private float mercuryWidth;
    private float mercuryMarginLeft;
    private int themeColor = 0xff5f97fb;

    private String unit;
    private float textSize;

    public BPPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.screenMode);

        mercuryWidth = typedArray.getDimensionPixelOffset(R.styleable.screenMode_mercury_width, 0);
        mercuryMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.screenMode_mercury_marginLeft, 0);
        magnifierWidth = typedArray.getDimensionPixelOffset(R.styleable.screenMode_magnifier_width, 0);
        magnifierHeight = typedArray.getDimensionPixelOffset(R.styleable.screenMode_magnifier_height, 0);
        textSize = typedArray.getDimensionPixelOffset(R.styleable.screenMode_textSize, 0);
        // Released before the bitmap work; a second TypedArray is obtained later for the theme
        // colour.
        typedArray.recycle();

        magnifierBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.magnifier);
        // 计算缩放比例
        float scaleWidth = magnifierWidth / magnifierBitmap.getWidth();
        float scaleHeight = magnifierHeight / magnifierBitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        magnifierBitmap = Bitmap.createBitmap(magnifierBitmap, 0, 0, magnifierBitmap.getWidth(),
                magnifierBitmap.getHeight(), matrix, true);


        // On API 21 and later the colour comes from the ThemeColor attribute, falling back to the
        // same blue; earlier versions read the blue colour resource directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeColor);
            themeColor = typedArray.getColor(R.styleable.ThemeColor_themeMainColor, 0xff5f97fb);
            typedArray.recycle();
        } else {

            themeColor = getResources().getColor(R.color.app_theme_color_blue);
        }

    }


    /**
     * 绘制压力
     *
     * @param canvas
     */
    private void drawPressure(Canvas canvas) {

        // 绘制灰色部分
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E9EBE8"));
        paint.setAntiAlias(true);
        // Grey track: a rectangle inset by half the width at both ends, capped by two circles,
        // forming a rounded tube the height of the view.
        canvas.drawRect(new RectF(mercuryMarginLeft, mercuryWidth / 2, mercuryMarginLeft + mercuryWidth, getHeight() - mercuryWidth / 2), paint);
        canvas.drawCircle(mercuryMarginLeft + mercuryWidth / 2, mercuryWidth / 2, mercuryWidth / 2, paint);
        canvas.drawCircle(mercuryMarginLeft + mercuryWidth / 2, getHeight() - mercuryWidth / 2, mercuryWidth / 2, paint);

        // 绘制蓝色部分
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(themeColor);

        paint.setAntiAlias(true);
        // The fill grows from the bottom by pressure * pixelsPerUnit; for example, 120 in a 450 px
        // view gives 180 px. The rectangle is drawn once the fill is taller than the cap radius,
        // and the top cap once it is taller than the full width.
        if (pressure * pixelsPerUnit > mercuryWidth / 2) {
            canvas.drawRect(new RectF(mercuryMarginLeft, getHeight() - pressure * pixelsPerUnit + mercuryWidth / 2, mercuryMarginLeft + mercuryWidth, getHeight() - mercuryWidth / 2), paint);
        }
        if (pressure * pixelsPerUnit > mercuryWidth) {
            canvas.drawCircle(mercuryMarginLeft + mercuryWidth / 2, getHeight() - pressure * pixelsPerUnit + mercuryWidth / 2, mercuryWidth / 2, paint);
        }
        // The bottom cap is filled for any positive pressure, so the column starts filled at its
        // base.
        if (pressure > 0) {
            canvas.drawCircle(mercuryMarginLeft + mercuryWidth / 2, getHeight() - mercuryWidth / 2, mercuryWidth / 2, paint);
        }
        // 绘制放大镜
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        Rect src = new Rect(0, 0, (int) magnifierWidth,
                (int) magnifierHeight);
        // The magnifier's bottom edge sits at the top of the fill, so it rises with the pressure.
        RectF dst = new RectF(0, getHeight() - magnifierHeight - pressure
                * pixelsPerUnit, magnifierWidth, getHeight() - pressure
                * pixelsPerUnit);
        canvas.drawBitmap(magnifierBitmap, src, dst, bitmapPaint);

        String unitString;
        if (blinking && blinkCounter % 2 == 0) {
            unitString = "_";
        } else {
            unitString = UnitFormatter.formatPressure(unit, pressure);
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTypeface(FontFactory.getTypeface(getContext(), 3));
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(unitString, 0, unitString.length(), bounds);
        // Centres the label horizontally on the magnifier. bounds.left and bounds.top offset the
        // glyph box from the drawing origin. textY centres the text vertically in a square as wide
        // as the bitmap, measured from the magnifier's top.
        int textX = magnifierBitmap.getWidth() / 2 - bounds.width() / 2 -
                bounds.left;
        int textY = magnifierBitmap.getWidth() / 2 - bounds.height() / 2 -
                bounds.top;

        // The baseline is the magnifier's top edge plus textY, so the label moves with the
        // magnifier.
        canvas.drawText(unitString, textX, getHeight() - pressure
                * pixelsPerUnit - magnifierBitmap.getHeight() + textY, paint);
    }

    public void animateToZero() {
        // Counts the pressure down to 0 over 1000 ms, storing each frame's value and redrawing. It
        // keeps writing until it finishes, even if setPressure is called meanwhile.
        ValueAnimator animator = ValueAnimator.ofInt(pressure, 0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pressure = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
        // The counter advances on every call, so repeated calls with true make the label flash.
        blinkCounter++;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPressure(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Float division: a 450 px view gives 1.5, and a view under 300 px gives a fraction.
        pixelsPerUnit = getHeight() / 300f;
    }

    public void setPressure(BpLiveData bpRealData) {
        // Only the pressure is read from the live sample; the wave and heartbeat are not used
        // here.
        pressure = bpRealData.getPressure();

        postInvalidate();
    }

    public void setUnit(String unit) {
        // No redraw is requested; the new unit shows on the next draw.
        this.unit = unit;
    }
}
