/*
 * Base binding type that holds the BPOfflineDataItem its subclasses set and bind, while each
 * subclass passes its own observable slot count.
 */
package com.ellelor.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.bp.model.BPOfflineDataItem;

public abstract class OfflineItemBinding extends android.databinding.ViewDataBinding {
    protected BPOfflineDataItem item;

    protected OfflineItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
