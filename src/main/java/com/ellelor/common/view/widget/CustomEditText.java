/*
 * Single-line EditText limited to two characters, with a transparent background, that draws an
 * underline under each empty character slot and passes the whole text to an optional listener
 * after every change. It registers itself as its own TextWatcher, re-registering on attach and
 * removing itself on detach. Slot positions are measured from the width of the string "00" in the
 * current typeface and size.
 */
package com.ellelor.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ellelor.common.util.DisplayUtils;

/**
 * EditText limited to two characters, drawing an underline below each empty character slot.
 */
public class CustomEditText extends EditText implements TextWatcher {

    private TextChangeListener listener;

    /**
     * Set up on each draw from the view's typeface and text size, and used only for measuring.
     */
    Paint textPaint = new Paint();
    Paint linePaint = new Paint();

    public CustomEditText(Context context) {
        super(context);

        linePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        linePaint.setColor(0xff535353);
        // 2 dp converted to pixels for the underline thickness.
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2f));

        setupView();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        linePaint.setColor(0xff535353);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2f));

        setupView();
    }


    private void setupView() {
        // Only allow inputting 2 characters
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        setBackgroundColor(Color.TRANSPARENT);
        setSingleLine();
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(listener != null) {
            // Receives the full current text, which is at most two characters because of the
            // length filter and is empty after everything is deleted.
            listener.onTextChange(s.toString());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration, so afterTextChanged does not fire twice when
        // setupView has already added this watcher.
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = getText().length();
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());

        Rect bounds = new Rect();
        // Bounds of the first '0' alone mark the left slot.
        textPaint.getTextBounds("00", 0, 1, bounds);
        // Underlines sit 18 dp above the bottom edge of the view.
        int baseLine = getHeight() - DisplayUtils.dpToPx(getContext(), 18f);
        int leftStart = bounds.left;
        int leftEnd = bounds.right;

        textPaint.getTextBounds("00", 0, 2, bounds);
        // The right slot ends where "00" ends and is one character wide. Example: if the first '0'
        // spans 2..30 and "00" ends at 62, the right slot is 34..62.
        int rightStart = bounds.right - (leftEnd - leftStart);
        int rightEnd = bounds.right;

        // Text bounds are relative to the text origin, so the left padding shifts them into view
        // coordinates.
        int offset = getPaddingLeft();

        switch(length) {
            // Empty text draws the left underline and falls through to draw the right one too. One
            // character draws only the right underline, and two draw none.
            case 0:
                canvas.drawLine(leftStart + offset, baseLine, leftEnd + offset, baseLine, linePaint);
                // fall through
            case 1:
                canvas.drawLine(rightStart + offset, baseLine, rightEnd + offset, baseLine, linePaint);
                break;
            default:
                break;
        }
    }

    /**
     * Set a {@link TextChangeListener}
     * @param listener listener
     */
    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback interface used to monitor the text change in {@link CustomEditText}.
     */
    public interface TextChangeListener {
        /**
         * Invoked when text in {@link CustomEditText} changes.
         * @param text text
         */
        void onTextChange(String text);
    }
}
