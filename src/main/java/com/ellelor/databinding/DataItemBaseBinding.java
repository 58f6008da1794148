/*
 * Abstract binding shared by the unit and value item layouts. It holds the centerPoint spacer that
 * subclasses pass in, and the HSDataItem that their setters write and executeBindings reads.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Space;

import com.ellelor.hs.model.HSDataItem;

public abstract class DataItemBaseBinding extends android.databinding.ViewDataBinding {

    protected DataItemBaseBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , Space centerPoint) {
        super(bindingComponent, root, localFieldCount);
        this.centerPoint = centerPoint;
    }
    @NonNull
    public final Space centerPoint;
    protected HSDataItem mHsDataItem;

}
