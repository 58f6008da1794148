/*
 * Binds a POResultItem's pulse and spo2 observable strings to two text views in a FrameLayout row.
 * setItem stores the item in the inherited poResultItem field, sets 0x4 and schedules a pass.
 * executeBindings reads each observable, registers pulse in slot 0 and spo2 in slot 1, and sets
 * the texts. Later changes to either observable come through onFieldChange, which sets that
 * field's own bit so only its view is rewritten on the next pass.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.po.model.POResultItem;

public class PoResultPulseBinding extends PoResultItemBinding {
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
     * mapBindings runs inside the this(...) call because Java requires the constructor call to
     * come first. The mapped array is then handed to the private constructor.
     */
    public PoResultPulseBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PoResultPulseBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for pulse and 1 for spo2.
        super(bindingComponent, root, 2);
        // Overwritten with 0x8 by invalidateAll at the end of the constructor.
        this.dirtyFlags = -1;
        this.rootLayout = (FrameLayout) bindings[0];
        // All three views are found by tag, and each tag is cleared once the view is mapped.
        this.rootLayout.setTag(null);
        this.spo2View = (TypeFaceTextView) bindings[1];
        this.spo2View.setTag(null);
        this.pulseView = (TypeFaceTextView) bindings[2];
        this.pulseView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Slot 0, pulse. Only fieldId 0 sets 0x1; other ids return false.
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
     * Slot 1, spo2. Only fieldId 0 sets 0x2.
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
     * 0x4 lies in both 0xd and 0xe, so a new item re-reads and re-registers both fields. Property
     * 16 is announced to listeners, and the pass is scheduled rather than run immediately.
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
     * Only the id held in BindingIds.item is accepted; any other id returns false and leaves the
     * item untouched.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.ellelor.resources.BindingIds.item == variableId) {
            this.setItem((POResultItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The slot numbers here must match the ones passed to updateRegistration in executeBindings.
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
     * Example: a pulse change sets 0x1, which matches 0xd but not 0xe, so only pulse is re-read
     * and only pulseView is written. A new item (0x4) or a full rebind (0x8) matches both masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableField<String> poResultItemPulse = null;
        android.databinding.ObservableField<String> poResultItemSpo2 = null;
        String poResultItemPulseGet = null;
        String poResultItemSpo2Get = null;
        // The flags are taken and cleared under the lock, so a change arriving during the view
        // writes triggers a new pass instead of being lost.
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
                // Moves the slot 0 listener to the current pulse observable, or drops it when the
                // item or its pulse is null.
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
        // When the item is null, both views receive null text.
        if ((dirtyFlags & 0xe) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.spo2View, poResultItemSpo2Get);
        }
        if ((dirtyFlags & 0xd) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pulseView, poResultItemPulseGet);
        }
    }

    /**
     * True while any bit is set, until the next executeBindings clears them.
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
     * 0x8 matches 0xf, 0xd and 0xe, so the next pass rebinds both views.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8;
        }
        requestRebind();
    }

    static {
        // There are no id-only views; mapBindings finds all three by tag.
        sViewsWithIds = null;
    }
}
