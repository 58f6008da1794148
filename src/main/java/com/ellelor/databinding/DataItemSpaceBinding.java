/*
 * Binds the unit and value observable strings of an HSDataItem to two text views in a frame
 * layout; a centerPoint spacer takes no data. This class extends ViewDataBinding directly and
 * keeps its own item and spacer fields. A change in either field, a new item from setDataItem, or
 * invalidateAll sets a bit in dirtyFlags and requests a rebind. executeBindings takes and clears
 * the bits, rereads and re-registers only the affected fields, and writes the strings, passing
 * null when the item or a field is null.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.model.HSDataItem;
import com.ellelor.layer.R;

public class DataItemSpaceBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * centerPoint has an id but no binding expression, so mapBindings finds it by id and stores it
     * at index 3, after the three tagged views at 0 to 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.center_point, 3);
    }

    // views
    @NonNull
    public final Space centerPoint;

    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    private final TypeFaceTextView unitText;
    @NonNull
    private final TypeFaceTextView valueText;

    /**
     * Bits: 0x1 unit changed, 0x2 value changed, 0x4 new item, 0x8 full refresh. The start value
     * -1 is replaced by 0x8 in the constructor.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private HSDataItem dataItem;

    public DataItemSpaceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for dataItem.unit and 1 for dataItem.value, as registered in
        // executeBindings.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // centerPoint keeps its tag because it was found by id, not by binding tag.
        this.centerPoint = (Space) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[1];
        this.unitText.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[2];
        this.valueText.setTag(null);
        setRootTag(root);
        // Schedules a first pass so that the texts are set, to null if no item has been supplied
        // yet.
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }


    private static final int LOCAL_FIELD_UNIT = 0;
    private static final int LOCAL_FIELD_VALUE = 1;

    /**
     * Only fieldId 0 counts, and LOCAL_FIELD_UNIT only happens to have that value. Any other id
     * returns false and causes no rebind.
     */
    private boolean onChangeUnit(android.databinding.ObservableField<String> data, int fieldId) {
        switch (fieldId) {
            case LOCAL_FIELD_UNIT: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeValue(android.databinding.ObservableField<String> data, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot 0 is the unit field and slot 1 is the value field, matching the updateRegistration
        // calls.
        switch (localFieldId) {
            case LOCAL_FIELD_UNIT: {
                return onChangeUnit(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
            case LOCAL_FIELD_VALUE: {
                return onChangeValue(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * Bit 0x4 makes both field blocks run again, which drops the registrations on the old item's
     * fields and adds them on the new item's fields.
     */
    public void setDataItem(@Nullable HSDataItem dataItem) {
        this.dataItem = dataItem;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BindingIds.item is accepted; any other id returns false and leaves the item
        // unchanged.
        if (com.ellelor.resources.BindingIds.item == variableId) {
            setDataItem((HSDataItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so changes that arrive during the pass
        // set fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HSDataItem dataItem = this.dataItem;
        java.lang.String dataItemValueGet = null;
        java.lang.String dataItemUnitGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd = 0x8 | 0x4 | 0x1. unit is reread on a refresh, a new item or a unit change, but
            // not when only value changed (flags 0x2).
            if ((dirtyFlags & 0xdL) != 0) {
                android.databinding.ObservableField<String> dataItemUnit = null;
                if (dataItem != null) {
                    // read dataItem.unit
                    dataItemUnit = dataItem.unit;
                }
                // Registering null when there is no item detaches slot 0 from any earlier item's
                // unit field.
                updateRegistration(0, dataItemUnit);

                if (dataItemUnit != null) {
                    // read dataItem.unit.get()
                    dataItemUnitGet = dataItemUnit.get();
                }
            }
            // 0xe = 0x8 | 0x4 | 0x2, the value counterpart of the mask above.
            if ((dirtyFlags & 0xeL) != 0) {
                android.databinding.ObservableField<String> dataItemValue = null;
                if (dataItem != null) {
                    // read dataItem.value
                    dataItemValue = dataItem.value;
                }
                updateRegistration(1, dataItemValue);

                if (dataItemValue != null) {
                    // read dataItem.value.get()
                    dataItemValueGet = dataItemValue.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Uses the same mask as the block that read dataItemValueGet, so the string written
            // here was always read in this pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, dataItemValueGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, dataItemUnitGet);
        }
    }
}
