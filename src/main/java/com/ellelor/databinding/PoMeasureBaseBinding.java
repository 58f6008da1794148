/*
 * Abstract base for the measurement binding: it holds public references to seven views of the
 * layout and the protected mViewModel field, while the subclass locates the views, owns the dirty
 * flags and does the binding.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.po.model2.MeasurePresenter;

public abstract class PoMeasureBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView bottomText;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView valueText;
    @NonNull
    public final com.ellelor.common.view.widget.BatteryView batteryView;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView percentText;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView pulseText;
    @NonNull
    public final com.ellelor.po.view.POMeasureView measureView;
    @NonNull
    public final com.ellelor.po.view.POPulseView pulseView;
    /**
     * Stores the views the subclass located; localFieldCount tells ViewDataBinding how many
     * observable slots the subclass registers, which is seven for PoMeasureBinding.
     */
    protected PoMeasureBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , android.widget.TextView bottomText
        , com.ellelor.common.view.widget.TypeFaceTextView valueText
        , com.ellelor.common.view.widget.BatteryView batteryView
        , com.ellelor.common.view.widget.TypeFaceTextView percentText
        , com.ellelor.common.view.widget.TypeFaceTextView pulseText
        , com.ellelor.po.view.POMeasureView measureView
        , com.ellelor.po.view.POPulseView pulseView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomText = bottomText;
        this.valueText = valueText;
        this.batteryView = batteryView;
        this.percentText = percentText;
        this.pulseText = pulseText;
        this.measureView = measureView;
        this.pulseView = pulseView;
    }
    /**
     * Written by the subclass's setViewModel and read once per pass by its executeBindings; null
     * is allowed.
     */
    protected MeasurePresenter mViewModel;
}
