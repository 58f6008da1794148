/*
 * TextView that reads an integer typeface attribute and, when it is set, applies the typeface
 * FontFactory returns for that index. Otherwise it applies Typeface.DEFAULT.
 */
package com.ellelor.common.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellelor.layer.R;

/**
 * Provide extended typefaces, selected by the {@code typeface} attribute.
 */
@SuppressLint("AppCompatCustomView")
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context) {
        super(context);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int styleIndex = -1;
        TypedArray customArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView, 0, 0);
        // A value of -1 means the attribute is absent, which leaves the default typeface. The
        // one-argument constructor reads no attributes and keeps TextView's own typeface.
        styleIndex = customArray.getInt(R.styleable.TypeFaceTextView_typeface, -1);

        Typeface type = Typeface.DEFAULT;
        if(styleIndex != -1) {
            type = FontFactory.getTypeface(context, styleIndex);
        }
        setTypeface(type);
    }
}
