/*
 * Binds a POResultItem's pulse and spo2 observable strings to two text views in a summary
 * FrameLayout, keeping the item in its own private field. setItem sets 0x4 and schedules a pass.
 * executeBindings reads each affected observable, registers pulse in slot 0 and spo2 in slot 1,
 * and writes the texts. Changes to either observable later reach onFieldChange, which sets that
 * field's bit so only its view is refreshed.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.po.model.POResultItem;

public class PoResultSummaryBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * May be null. Both views then show null text, and both slots are unregistered on the next
     * pass.
     */
    @Nullable
    private POResultItem item;
    // 0x1 pulse, 0x2 spo2, 0x4 item, 0x8 full rebind
    private long dirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TypeFaceTextView spo2View;
    @NonNull
    private final TypeFaceTextView pulseView;

    public PoResultSummaryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: pulse and spo2.
        super(bindingComponent, root, 2);
        // invalidateAll at the end of the constructor replaces this with 0x8.
        this.dirtyFlags = -1;
        // Maps the three tagged views into slots 0 to 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Each tag is cleared once mapbindings has found its view.
        this.rootLayout.setTag(null);
        this.spo2View = (TypeFaceTextView) bindings[1];
        this.spo2View.setTag(null);
        this.pulseView = (TypeFaceTextView) bindings[2];
        this.pulseView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Slot 0, pulse: fieldId 0 sets 0x1, and other ids return false.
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
     * 0x4 matches both 0xd and 0xe, so a new item refreshes both views. The pass is scheduled, not
     * run immediately.
     */
    public void setItem(@Nullable POResultItem item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Only variable id 16 is accepted; any other id returns false and changes nothing.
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
     * The slot numbers must stay aligned with the updateRegistration calls in executeBindings.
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
     * Example: a pulse change sets 0x1, so only the 0xd branches run and only pulseView is
     * updated. A new item (0x4) updates both views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableField<String> itemPulse = null;
        android.databinding.ObservableField<String> itemSpo2 = null;
        String itemPulseGet = null;
        String itemSpo2Get = null;
        // Taking and clearing the flags under the lock keeps any change made during the writes for
        // the following pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        POResultItem item = this.item;
        if ((dirtyFlags & 0xf) != 0) {
            if ((dirtyFlags & 0xd) != 0) {
                if (item != null) {
                    itemPulse = item.pulse;
                }
                this.updateRegistration(0, itemPulse);
                if (itemPulse != null) {
                    itemPulseGet = itemPulse.get();
                }
            }
            if ((dirtyFlags & 0xe) != 0) {
                if (item != null) {
                    itemSpo2 = item.spo2;
                }
                // Re-registering slot 1 follows a new item's spo2 observable, or drops the
                // listener when it is null.
                this.updateRegistration(1, itemSpo2);
                if (itemSpo2 != null) {
                    itemSpo2Get = itemSpo2.get();
                }
            }
        }
        if ((dirtyFlags & 0xe) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.spo2View, itemSpo2Get);
        }
        if ((dirtyFlags & 0xd) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pulseView, itemPulseGet);
        }
    }

    /**
     * True until executeBindings clears the pending bits.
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
     * 0x8 lies in every mask, so the next pass rebinds both views.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8;
        }
        requestRebind();
    }

    static {
        // All three views are found by tag, so there is no id map.
        sViewsWithIds = null;
    }
}
