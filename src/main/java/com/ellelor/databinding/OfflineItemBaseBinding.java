/*
 * Base for the checkable offline row binding. It holds the two views that binding passes up from
 * its mapped slots and the current CommonOfflineDataItem, which the subclass's setItem writes and
 * its executeBindings reads.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class OfflineItemBaseBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final FrameLayout itemLayout;
    @NonNull
    public final TypeFaceTextView dateText;
    /**
     * Stays null until the subclass's setItem runs.
     */
    protected CommonOfflineDataItem item;

    protected OfflineItemBaseBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , FrameLayout itemLayout, TypeFaceTextView dateText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemLayout = itemLayout;
        this.dateText = dateText;
    }
}
