/*
 * Keeps one offline reading row in step with a BPOfflineDataItem. The item's four string fields
 * (sys, dia, unit and heartRate) fill five TypeFaceTextViews, and unit appears in two of them. A
 * change arrives in one of two ways: setItem replaces the whole item, or onFieldChange reports
 * that one observed field changed. Either way, the code only ORs a bit into mDirtyFlags and asks
 * for a rebind. executeBindings later takes and clears those bits under the instance lock,
 * re-registers the fields whose bits are set and writes only the matching views. Bits 0x1 to 0x8
 * stand for local slots 0 to 3, 0x10 for the item and 0x20 for invalidateAll.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.bp.model.BPOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.resources.BindingIds;

/**
 * Built around a root view that is already inflated, and tracks four observable slots at a time.
 */
public class BpOfflineItemBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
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
    private final TypeFaceTextView unitSubtitle;
    @NonNull
    private final TypeFaceTextView heartRateText;
    /**
     * May be null; executeBindings then registers null in every slot and writes null text to each
     * view.
     */
    @Nullable
    private BPOfflineDataItem item;

    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 0x20
     * before any pass runs.
     */
    private long mDirtyFlags = -1L;

    public BpOfflineItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observable slots, and it matches localFieldId 0 to 3 in
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 4);
        // Fills six slots: slot 0 is the root FrameLayout and slots 1 to 5 are the text views; no
        // id map is given.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // The tag is cleared once the view is captured in its field.
        this.rootLayout.setTag(null);
        this.sysText = (TypeFaceTextView) bindings[1];
        this.sysText.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[2];
        this.unitText.setTag(null);
        this.diaText = (TypeFaceTextView) bindings[3];
        this.diaText.setTag(null);
        this.unitSubtitle = (TypeFaceTextView) bindings[4];
        this.unitSubtitle.setTag(null);
        this.heartRateText = (TypeFaceTextView) bindings[5];
        this.heartRateText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills all five views even if setItem is never
        // called.
        invalidateAll();
    }

    /**
     * Slot 0 holds item.unit. An ObservableField reports a new value with fieldId 0, so only that
     * case sets bit 0x1 and returns true; any other fieldId returns false.
     */
    private boolean onChangeUnit(android.databinding.ObservableField<String> Unit, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way for slot 1 (item.heartRate), using bit 0x2.
     */
    private boolean onChangeHeartRate(android.databinding.ObservableField<String> HeartRate, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way for slot 2 (item.sys), using bit 0x4.
     */
    private boolean onChangeSys(android.databinding.ObservableField<String> Sys, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way for slot 3 (item.dia), using bit 0x8.
     */
    private boolean onChangeDia(android.databinding.ObservableField<String> Dia, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the item and sets bit 0x10, which makes every field block in executeBindings re-read
     * and re-register. It then announces property 7 and schedules a pass; no view is touched here.
     */
    public void setItem(@Nullable BPOfflineDataItem Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than BindingIds.item returns false so the caller knows this layout has no such variable.
        switch (variableId) {
            case BindingIds.item: {
                setItem((BPOfflineDataItem) variable);
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a change by slot: 0 is unit, 1 heartRate, 2 sys and 3 dia. An unknown slot returns
     * false, which means no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeHeartRate((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSys((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeDia((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Example: after setItem alone the flags are 0x10, which shares a bit with every mask (0x31,
     * 0x32, 0x34 and 0x38), so all four fields are re-read. If only unit changed, the flags are
     * 0x1, so only the 0x31 blocks run and only unitText and unitSubtitle are rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a bit that another thread sets
        // during this pass is kept for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once, so the whole pass uses one item even if setItem runs in the
        // meantime.
        com.ellelor.bp.model.BPOfflineDataItem item = this.item;
        // 0x3f covers all six bits, so this is true whenever any bit is set.
        if ((dirtyFlags & 0x3fL) != 0) {
            // read item.unit
            android.databinding.ObservableField<String> itemUnit = null;
            // read item.unit.get()
            java.lang.String itemUnitGet = null;
            // read item.heartRate
            android.databinding.ObservableField<String> itemHeartRate = null;
            // read item.heartRate.get()
            java.lang.String itemHeartRateGet = null;
            // read item.sys
            android.databinding.ObservableField<String> itemSys = null;
            // read item.sys.get()
            java.lang.String itemSysGet = null;
            // read item.dia
            android.databinding.ObservableField<String> itemDia = null;
            // read item.dia.get()
            java.lang.String itemDiaGet = null;

            // Mask 0x31 means invalidate-all, item replaced or unit changed.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (item != null) {
                        // read item.unit
                        itemUnit = item.unit;
                    }
                    // Points slot 0 at the current item's unit field, or at null when there is no
                    // item, so later changes come back through onFieldChange with localFieldId 0.
                    updateRegistration(0, itemUnit);


                    if (itemUnit != null) {
                        // read item.unit.get()
                        itemUnitGet = itemUnit.get();
                    }
            }
            // Same sequence for heartRate in slot 1, under mask 0x32.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (item != null) {
                        // read item.heartRate
                        itemHeartRate = item.heartRate;
                    }
                    updateRegistration(1, itemHeartRate);


                    if (itemHeartRate != null) {
                        // read item.heartRate.get()
                        itemHeartRateGet = itemHeartRate.get();
                    }
            }
            // Same sequence for sys in slot 2, under mask 0x34.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (item != null) {
                        // read item.sys
                        itemSys = item.sys;
                    }
                    updateRegistration(2, itemSys);


                    if (itemSys != null) {
                        // read item.sys.get()
                        itemSysGet = itemSys.get();
                    }
            }
            // Same sequence for dia in slot 3, under mask 0x38.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (item != null) {
                        // read item.dia
                        itemDia = item.dia;
                    }
                    updateRegistration(3, itemDia);


                    if (itemDia != null) {
                        // read item.dia.get()
                        itemDiaGet = itemDia.get();
                    }
            }
        // The writes use the same masks as the reads, so a view is written only in a pass that
        // just read its value.
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sysText, itemSysGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // One value feeds two views, so both follow bit 0x1.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, itemUnitGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitSubtitle, itemUnitGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.diaText, itemDiaGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.heartRateText, itemHeartRateGet);
        }
        }
    }

    /**
     * Dirty
     */
    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is still set, including a bit set after executeBindings
        // cleared the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x20 instead of OR-ing it in. That bit alone shares a bit with every mask,
            // so all views and registrations are refreshed.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
}
