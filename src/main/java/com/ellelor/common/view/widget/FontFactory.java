package com.ellelor.common.view.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, by the index of the {@code typeface} attribute: 0 regular, 1 light,
 * 2 medium, 3 bold (the figures of the measuring views).
 */
public class FontFactory {
    private static Typeface[] typefaces;

    /**
     * The context is not used. Each call builds a new table of the four families.
     */
    public static void init(Context context) {
        typefaces = new Typeface[]{
                Typeface.create("sans-serif", Typeface.NORMAL),
                Typeface.create("sans-serif-light", Typeface.NORMAL),
                Typeface.create("sans-serif-medium", Typeface.NORMAL),
                Typeface.create("sans-serif", Typeface.BOLD)
        };
    }

    /**
     * Builds the table on first use. An index outside 0..3 gives Typeface.DEFAULT instead of
     * throwing.
     */
    public static Typeface getTypeface(Context context, int index) {
        if (typefaces == null) {
            init(context);
        }
        return index >= 0 && index < typefaces.length ? typefaces[index] : Typeface.DEFAULT;
    }
}
