/*
 * Abstract base for bindings that show a ThermResultHolder. It stores the result field that
 * subclasses set and read during rebinds.
 */
package com.ellelor.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.therm.presenter.ThermResultHolder;

public abstract class ResultBinding extends android.databinding.ViewDataBinding {

    // variables
    protected ThermResultHolder result;

    protected ResultBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
