/*
 * Binds the pulse and spo2 observable strings of a POResultItem to two text views of a list row.
 * setItem puts the item in the inherited poResultItem field, sets 0x4 and schedules a pass.
 * executeBindings re-reads the affected observables, registers pulse in slot 0 and spo2 in slot 1,
 * and writes the texts. A later change to either observable passes through onFieldChange to a
 * handler that sets just that field's bit.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.po.model.POResultItem;

public class PoResultPulseListBinding extends PoResultItemBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // 0x1 pulse, 0x2 spo2, 0x4 item, 0x8 full rebind
    private long dirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TypeFaceTextView spo2View;
    @NonNull
    private final TypeFaceTextView pulseView;

    /**
     * The view array is built inside the this(...) call, since Java allows no statement before the
     * constructor call. The private constructor then takes it over.
     */
    public PoResultPulseListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PoResultPulseListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved, matching the two updateRegistration calls.
        super(bindingComponent, root, 2);
        // Replaced by the 0x8 that invalidateAll sets at the end of the constructor.
        this.dirtyFlags = -1;
        this.rootLayout = (FrameLayout) bindings[0];
        // The three views are located by tag, and each tag is cleared after mapping.
        this.rootLayout.setTag(null);
        this.spo2View = (TypeFaceTextView) bindings[1];
        this.spo2View.setTag(null);
        this.pulseView = (TypeFaceTextView) bindings[2];
        this.pulseView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Slot 0, pulse: fieldId 0 sets 0x1 and returns true; any other id returns false.
     */
    private boolean onChangePulse(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 1, spo2: fieldId 0 sets 0x2.
     */
    private boolean onChangeSpo2(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * 0x4 is in both field masks, so replacing the item re-reads and re-registers pulse and spo2.
     * Property 16 is announced, and binding is deferred to the scheduled pass.
     */
    public void setItem(@Nullable POResultItem item) {
        this.poResultItem = item;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Only variable id 16 is accepted; other ids return false. A wrong object type with id 16
     * throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            this.setItem((POResultItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Must match the slot numbers that executeBindings passes to updateRegistration.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangePulse((android.databinding.ObservableField<String>) object, fieldId);
            }
            case 1: {
                return this.onChangeSpo2((android.databinding.ObservableField<String>) object, fieldId);
            }
        }
        return false;
    }

    /**
     * Example: an spo2 change sets 0x2, which matches 0xe but not 0xd, so only spo2 is re-read and
     * only spo2View changes. Bits 0x4 and 0x8 match both masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableField<String> poResultItemPulse = null;
        android.databinding.ObservableField<String> poResultItemSpo2 = null;
        String poResultItemPulseGet = null;
        String poResultItemSpo2Get = null;
        // Snapshot and clear happen under the lock, so changes made during the writes are kept for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        POResultItem poResultItem = this.poResultItem;
        if ((dirtyFlags & 0xf) != 0) {
            if ((dirtyFlags & 0xd) != 0) {
                if (poResultItem != null) {
                    poResultItemPulse = poResultItem.pulse;
                }
                // Re-pointing slot 0 moves the listener to a new item's pulse, or removes it when
                // there is none.
                this.updateRegistration(0, poResultItemPulse);
                if (poResultItemPulse != null) {
                    poResultItemPulseGet = poResultItemPulse.get();
                }
            }
            if ((dirtyFlags & 0xe) != 0) {
                if (poResultItem != null) {
                    poResultItemSpo2 = poResultItem.spo2;
                }
                this.updateRegistration(1, poResultItemSpo2);
                if (poResultItemSpo2 != null) {
                    poResultItemSpo2Get = poResultItemSpo2.get();
                }
            }
        }
        // A null item leaves both views with null text.
        if ((dirtyFlags & 0xe) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.spo2View, poResultItemSpo2Get);
        }
        if ((dirtyFlags & 0xd) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pulseView, poResultItemPulseGet);
        }
    }

    /**
     * Reports pending work while any dirty bit remains set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0x8 is inside every mask, so the next pass rewrites both views.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8;
        }
        requestRebind();
    }

    static {
        // No id-only views, so no id map is needed.
        sViewsWithIds = null;
    }
}
