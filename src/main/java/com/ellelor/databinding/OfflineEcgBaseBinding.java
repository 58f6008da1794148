/*
 * Holds the eight text views of an offline ECG layout as public final fields, plus a protected
 * ECGOfflineDataItem slot for subclasses. The views are fixed once, in the constructor, and the
 * class adds no binding logic of its own.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.model.ECGOfflineDataItem;

public abstract class OfflineEcgBaseBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final TypeFaceTextView averageHR;
    @NonNull
    public final TypeFaceTextView durationHour;
    @NonNull
    public final TypeFaceTextView durationMinute;
    @NonNull
    public final TypeFaceTextView durationSecond;
    @NonNull
    public final TypeFaceTextView fastedHR;
    protected ECGOfflineDataItem ecgItem;
    @NonNull
    public final TypeFaceTextView hourUnit;
    @NonNull
    public final TypeFaceTextView minuteUnit;
    @NonNull
    public final TypeFaceTextView slowestHR;

    /**
     * The parameter order (averageHR, hourUnit, durationHour, minuteUnit, ...) differs from the
     * field declaration order, and views are assigned by position, so a subclass must pass them in
     * exactly this sequence.
     */
    protected OfflineEcgBaseBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, TypeFaceTextView averageHR, TypeFaceTextView hourUnit, TypeFaceTextView durationHour, TypeFaceTextView minuteUnit, TypeFaceTextView durationMinute, TypeFaceTextView durationSecond, TypeFaceTextView fastedHR, TypeFaceTextView slowestHR) {
        super(bindingComponent, root, localFieldCount);
        this.averageHR = averageHR;
        this.hourUnit = hourUnit;
        this.durationHour = durationHour;
        this.minuteUnit = minuteUnit;
        this.durationMinute = durationMinute;
        this.durationSecond = durationSecond;
        this.fastedHR = fastedHR;
        this.slowestHR = slowestHR;
    }
}
