/*
 * Bindable compatibility row: its text and a flag for whether its line is visible.
 */
package com.ellelor.layered.model2;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

public class FAQCompatibilityItem {

    public ObservableBoolean isLineVisible = new ObservableBoolean(true);

    public ObservableField<String> text = new ObservableField<>();
}
