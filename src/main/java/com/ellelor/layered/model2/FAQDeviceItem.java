/*
 * Bindable device row with placeholder title and description, an icon drawable and first and last
 * flags; the empty constructor leaves every value at its field default.
 */
package com.ellelor.layered.model2;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;

public class FAQDeviceItem {

    public ObservableBoolean isFirst = new ObservableBoolean(false);
    public ObservableBoolean isLast = new ObservableBoolean(true);

    public ObservableField<String> title = new ObservableField<>("iHealth Feel(BP5s)");
    public ObservableField<String> description = new ObservableField<>("Blood Pressure Monitor");
    public ObservableField<Drawable> iconDrawable = new ObservableField<>();

    public FAQDeviceItem() {

    }
}
