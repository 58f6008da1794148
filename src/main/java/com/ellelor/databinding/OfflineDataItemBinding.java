/*
 * Abstract base for the offline data item bindings. It holds the spacer that a subclass
 * constructor passes up and the item field that subclasses assign in setItem and read in
 * executeBindings.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Space;

import com.ellelor.therm.model.ThermOfflineDataItem;

public abstract class OfflineDataItemBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final Space centerPoint;
    // variables
    protected ThermOfflineDataItem item;

    protected OfflineDataItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, Space centerPoint) {
        super(bindingComponent, root, localFieldCount);
        this.centerPoint = centerPoint;
    }
}
