/*
 * Shows one BPOfflineDataItem in a row of text views: the item's observable unit, heartRate, sys
 * and dia strings are written to five TextViews, with unit going to two of them. setItem and
 * invalidateAll set a dirty bit and request a pass. executeBindings snapshots and clears the bits,
 * re-registers each field it reads under local ids 0 to 3, and updates only the text views whose
 * bits were set. A later change to one field reaches onFieldChange, which sets that field's bit,
 * so the next pass touches just its views.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.bp.model.BPOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;

/**
 * Sets and reads the protected item field inherited from OfflineItemBinding.
 */
public class OfflineItemAltBinding extends OfflineItemBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no includes and no id-only views, all six slots come from binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TypeFaceTextView sysText;
    @NonNull
    private final TypeFaceTextView unitText;
    @NonNull
    private final TypeFaceTextView diaText;
    @NonNull
    private final TypeFaceTextView unitLabel;
    @NonNull
    private final TypeFaceTextView heartRateText;
    // one bit per observed field, 0x10 for the item, 0x20 for a full rebind
    private long dirtyFlags = -1L;

    /**
     * mapBindings runs as an argument so the view array exists before the private constructor's
     * super call and its final field assignments.
     */
    public OfflineItemAltBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OfflineItemAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, one each for unit, heartRate, sys and dia.
        super(bindingComponent, root, 4);
        this.rootLayout = (FrameLayout) bindings[0];
        // Each mapped view's binding tag is cleared once the view is stored.
        this.rootLayout.setTag(null);
        this.sysText = (TypeFaceTextView) bindings[1];
        this.sysText.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[2];
        this.unitText.setTag(null);
        this.diaText = (TypeFaceTextView) bindings[3];
        this.diaText.setTag(null);
        this.unitLabel = (TypeFaceTextView) bindings[4];
        this.unitLabel.setTag(null);
        this.heartRateText = (TypeFaceTextView) bindings[5];
        this.heartRateText.setTag(null);
        // invalidateAll replaces the initial all-ones flags with the full-rebind bit 0x20 and
        // schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field id 0 means a whole-value change of unit, local field 0, and marks 0x1; other ids are
     * ignored and return false. The next three handlers do the same for heartRate (0x2), sys (0x4)
     * and dia (0x8).
     */
    private boolean onChangeUnit(android.databinding.ObservableField<String> unit, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeHeartRate(android.databinding.ObservableField<String> heartRate, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onChangeSys(android.databinding.ObservableField<String> sys, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onChangeDia(android.databinding.ObservableField<String> dia, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }

    /**
     * Sets 0x10, which every mask includes, so the next pass re-reads and re-registers all four
     * fields from the new item; a null item clears every text. Variable id 7 matches setVariable.
     */
    public void setItem(@Nullable BPOfflineDataItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // A value that is neither a BPOfflineDataItem nor null makes the cast throw; other ids
        // return false.
        if (7 == variableId) {
            setItem((BPOfflineDataItem) value);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 go to their handlers; any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onChangeHeartRate((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeSys((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeDia((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshotting and clearing under the lock keeps changes that arrive mid-pass for a
            // later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemDia = null;
        String itemUnit = null;
        String itemSys = null;
        BPOfflineDataItem item = this.item;
        String itemHeartRate = null;

        // 0x3f is all six bits. For example, if only heartRate changes, the flags are 0x2, only
        // mask 0x32 matches, and only heartRateText is updated.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                android.databinding.ObservableField<String> itemUnit1 = null;
                if (item != null) {
                    itemUnit1 = item.unit;
                }
                // Registering null when there is no item drops any listener left on a previous
                // item's field.
                updateRegistration(0, itemUnit1);

                if (itemUnit1 != null) {
                    itemUnit = itemUnit1.get();
                }
            }

            if ((dirtyFlags & 0x32L) != 0) {
                android.databinding.ObservableField<String> itemHeartRate1 = null;
                if (item != null) {
                    itemHeartRate1 = item.heartRate;
                }
                updateRegistration(1, itemHeartRate1);

                if (itemHeartRate1 != null) {
                    itemHeartRate = itemHeartRate1.get();
                }
            }

            if ((dirtyFlags & 0x34L) != 0) {
                android.databinding.ObservableField<String> itemSys1 = null;
                if (item != null) {
                    itemSys1 = item.sys;
                }
                updateRegistration(2, itemSys1);

                if (itemSys1 != null) {
                    itemSys = itemSys1.get();
                }
            }


            if ((dirtyFlags & 0x38L) != 0) {
                android.databinding.ObservableField<String> itemDia1 = null;
                if (item != null) {
                    itemDia1 = item.dia;
                }
                updateRegistration(3, itemDia1);

                if (itemDia1 != null) {
                    itemDia = itemDia1.get();

                }
            }
        }

        // batch finished
        if ((dirtyFlags & 0x34L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sysText, itemSys);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, itemUnit);
            // unitText and unitLabel always show the same unit string.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitLabel, itemUnit);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.diaText, itemDia);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.heartRateText, itemHeartRate);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask, so overwriting the flags with it forces all four fields to be
            // re-read.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }
}
