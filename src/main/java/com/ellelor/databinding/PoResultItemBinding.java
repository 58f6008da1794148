/*
 * Base for result-row bindings. It holds a protected POResultItem that subclasses assign and bind,
 * and passes localFieldCount through to ViewDataBinding.
 */
package com.ellelor.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.po.model.POResultItem;

public abstract class PoResultItemBinding extends android.databinding.ViewDataBinding {
    protected POResultItem poResultItem;

    protected PoResultItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
