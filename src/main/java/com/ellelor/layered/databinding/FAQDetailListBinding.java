/*
 * Holds the views of a layout that has no binding expressions. It looks up the root frame and the
 * list with id detail_list_view, and exposes the list as detailListView for the caller to fill.
 * With no observables tracked, each pass only clears the single invalidate bit.
 */
package com.ellelor.layered.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.layer.R;

public class FAQDetailListBinding extends ViewDataBinding {

    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Mapping the list's id to slot 1 makes mapBindings put it in bindings[1].
     */
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.detail_list_view, 1);
    }
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Every bit starts set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    public final android.widget.ListView detailListView;

    public FAQDetailListBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Zero observable slots, matching onFieldChange, which returns false for every change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.detailListView = (android.widget.ListView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        // Returns true for any id and stores nothing, since no view here depends on a variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound, so a pass only consumes the dirty bits, and hasPendingBindings is false
     * afterwards.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
