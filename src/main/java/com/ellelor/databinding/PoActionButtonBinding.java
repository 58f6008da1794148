/*
 * Holds the single Button of an action-button layout, plus a protected ResultPresenter slot for a
 * subclass to fill.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ellelor.po.model2.ResultPresenter;

public abstract class PoActionButtonBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final Button actionButton;
    /**
     * Null until a concrete subclass assigns it; nothing here reads it.
     */
    protected ResultPresenter model;

    protected PoActionButtonBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, Button actionButton) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
    }
}
