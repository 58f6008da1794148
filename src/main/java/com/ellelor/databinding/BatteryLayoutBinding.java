/*
 * Abstract view binding for a battery layout that keeps references to its battery widget, icon,
 * title and two containers, plus a protected presenter slot for subclasses. The constructor hands
 * the binding component, root and local field count to the data binding superclass and then stores
 * each view; batteryView is the only one marked non-null.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class BatteryLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    public final RelativeLayout batteryLayout;
    @NonNull
    public final BatteryView batteryView;
    @Nullable
    public final ImageView iconView;
    @Nullable
    public final RelativeLayout textLayout;
    @Nullable
    public final TypeFaceTextView titleView;
    /**
     * Not assigned in this class, so it stays null until a subclass or caller sets it.
     */
    protected TestDialogPresenter mModel;
    protected BatteryLayoutBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root,
        int localFieldCount, BatteryView batteryView, RelativeLayout batteryLayout, ImageView iconView,
        RelativeLayout textLayout, TypeFaceTextView titleView) {
            super(bindingComponent, root, localFieldCount);
            this.batteryView = batteryView;
            this.batteryLayout = batteryLayout;
            this.iconView = iconView;
            this.textLayout = textLayout;
            this.titleView = titleView;
    }
}
