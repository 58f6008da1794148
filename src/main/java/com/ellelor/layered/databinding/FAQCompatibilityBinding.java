/*
 * Binds one FAQCompatibilityItem to a root frame, contentText and divider. contentText shows
 * item.text, and divider is VISIBLE or GONE according to item.isLineVisible. setItem, or a change
 * to either observable, sets a bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits and updates only the views whose inputs changed. The bits are 0x1
 * for isLineVisible, 0x2 for text, 0x4 for a replaced item and 0x8 for a full invalidate.
 */
package com.ellelor.layered.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class FAQCompatibilityBinding extends ViewDataBinding {

    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView contentText;
    @android.support.annotation.NonNull
    private final android.view.View divider;
    /**
     * Every bit starts set, so hasPendingBindings is true before the first pass. The constructor's
     * invalidateAll narrows this to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FAQCompatibilityBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 2 is the number of observable slots, matching ids 0 and 1 in updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 2);
        // Collects the three bound views by index. Each view's tag is then cleared, because the
        // tag only served to find the view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[1];
        this.contentText.setTag(null);
        this.divider = (android.view.View) bindings[2];
        this.divider.setTag(null);
        setRootTag(root);
        // Queues the first pass. With no item set yet, that pass gives contentText null text and
        // makes divider GONE.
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        switch (variableId) {
            case 10:
                setItem((com.ellelor.layered.model2.FAQCompatibilityItem) variable);
                return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is item.isLineVisible and 1 is
     * item.text.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemLineVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeItemText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemLineVisible(ObservableBoolean ItemLineVisible, int fieldId) {
        // fieldId 0 is the whole-value change an observable reports when it is set. Other ids are
        // ignored and leave the binding clean; onChangeItemText follows the same rule with bit
        // 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemText(ObservableField<String> ItemText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // therefore sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTextGet = null;
        int itemLineVisibleB0IViewVISIBLEViewGONE = 0;
        com.ellelor.layered.model2.FAQCompatibilityItem item = mItem;
        ObservableField<String> itemText = null;
        ObservableBoolean itemLineVisible = null;
        boolean itemLineVisibleB = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers isLineVisible, a replaced item or an invalidate. For example, a text-only
            // change (0x2) skips this block and leaves the divider as it was.
            if ((dirtyFlags & 0xdL) != 0) {

                if (item != null) {
                    // read item.isLineVisible
                    itemLineVisible = item.isLineVisible;
                }
                // Re-registers slot 0 on the current observable, which drops the listener on the
                // previous item's observable. A null item registers null.
                updateRegistration(0, itemLineVisible);

                if (itemLineVisible != null) {
                    // read item.isLineVisible.get()
                    itemLineVisibleB = itemLineVisible.get();
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(itemLineVisibleB) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // read item.isLineVisible.get() ? View.VISIBLE : View.GONE
                itemLineVisibleB0IViewVISIBLEViewGONE = (itemLineVisibleB) ? (View.VISIBLE) : (View.GONE);
            }
            // 0xe covers text, a replaced item or an invalidate.
            if ((dirtyFlags & 0xeL) != 0) {

                if (item != null) {
                    // read item.text
                    itemText = item.text;
                }
                updateRegistration(1, itemText);

                if (itemText != null) {
                    // read item.text.get()
                    itemTextGet = itemText.get();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, itemTextGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.divider.setVisibility(itemLineVisibleB0IViewVISIBLEViewGONE);
        }
    }
    @android.support.annotation.Nullable
    private com.ellelor.layered.model2.FAQCompatibilityItem mItem;

    /**
     * Bit 0x4 makes the next pass re-read and re-register both observables of the new item.
     * notifyPropertyChanged tells anyone observing this binding that the variable changed.
     */
    public void setItem(@android.support.annotation.Nullable com.ellelor.layered.model2.FAQCompatibilityItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
}
