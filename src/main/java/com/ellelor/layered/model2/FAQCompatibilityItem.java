package com.ellelor.layered.model2;

import android.b.l;
import android.b.m;

/**
 * Text item with a line-visibility flag that starts true.
 */
public class FAQCompatibilityItem {

    public l isLineVisible = new l(true);

    public m<String> text = new m<>();
}
