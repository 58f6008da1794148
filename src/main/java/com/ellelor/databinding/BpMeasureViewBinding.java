/*
 * Holds final references to nine views of one layout plus a protected presenter slot, all supplied
 * by a subclass through the constructor; it declares no binding, flag or rebind logic of its own,
 * so everything beyond storing the views is left to ViewDataBinding and to subclasses.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.bp.view.BPAngleView;
import com.ellelor.bp.view.BPMeasureView;
import com.ellelor.bp.view.BPPressureView;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class BpMeasureViewBinding
        extends ViewDataBinding
{

    @NonNull
    public final TypeFaceTextView titleView;
    @NonNull
    public final BPAngleView angleView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    public final BPMeasureView measureView;
    @NonNull
    public final BPPressureView pressureView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final Button leftButton;
    @NonNull
    public final Button rightButton;
    /**
     * Never assigned in this class; it stays null unless a subclass sets it.
     */
    protected BPMeasurePresenter mViewModel;

    /**
     * Passes the component, root and localFieldCount unchanged to ViewDataBinding, which sizes its
     * table of observable slots from the count, then stores each view argument as given with no
     * null check.
     */
    protected BpMeasureViewBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View rootView, int localFieldCount, TypeFaceTextView titleText, BPAngleView angleCircle, LinearLayout contentLayout, BatteryView electricityHeight, BPMeasureView measureHeight, BPPressureView pressureView, ImageView view, Button leftButton, Button rightButton) {
        super(bindingComponent, rootView, localFieldCount);
        this.titleView = titleText;
        this.angleView = angleCircle;
        this.contentLayout = contentLayout;
        this.batteryView = electricityHeight;
        this.measureView = measureHeight;
        this.pressureView = pressureView;
        this.imageView = view;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

}
