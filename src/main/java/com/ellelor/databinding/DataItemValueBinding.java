/*
 * Shows the unit and value observable strings of an HSDataItem in two text views of a frame
 * layout, and takes the centerPoint spacer and the item field from DataItemBaseBinding. Views
 * arrive from mapBindings through the public constructor and are unpacked by the private one.
 * setDataItem, invalidateAll and notifications from either field set bits in dirtyFlags and
 * request a rebind. executeBindings swaps the bits out under the lock, refreshes only the reads
 * and registrations whose masks match, and writes the texts, falling back to null for a missing
 * item or field.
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

public class DataItemValueBinding extends DataItemBaseBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * centerPoint is located by its id and stored at index 3; the tagged views fill indices 0 to
     * 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        sViewsWithIds.put(R.id.center_point, 3);
    }

    // views
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    private final TypeFaceTextView unitText;

    @NonNull
    private final TypeFaceTextView valueText;

    /**
     * 0x1 unit, 0x2 value, 0x4 new item, 0x8 refresh everything. The constructor's invalidateAll
     * replaces the starting -1 with 0x8.
     */
    private long dirtyFlags = -1L;

    public DataItemValueBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns four views; the private constructor needs the array to pass the
        // spacer to its superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DataItemValueBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two slots for observables: 0 for the unit field and 1 for the value field.
        super(bindingComponent, root, 2
                , (Space) bindings[3]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // The tagged views lose their tags once they are stored; centerPoint, found by id, is left
        // as it is.
        this.rootLayout.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[1];
        this.unitText.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[2];
        this.valueText.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
            // A single 0x8 bit satisfies both 0xd and 0xe, so every field is reread.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }


    /**
     * Slot numbers for updateRegistration. Their declaration order does not matter, only that
     * value is 1 and unit is 0, as in executeBindings.
     */
    private static final int LOCAL_FIELD_VALUE = 1;
    private static final int LOCAL_FIELD_UNIT = 0;

    private boolean onChangeValue(android.databinding.ObservableField<String> data, int fieldId)
    {
        // Marks value dirty only for fieldId 0; other ids return false and request nothing.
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
    private boolean onChangeUnit(android.databinding.ObservableField<String> data, int fieldId)
    {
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId)
    {
        // Dispatches by slot. Value is handled first here, but the outcome does not depend on case
        // order.
        switch (localFieldId)
        {
            case LOCAL_FIELD_VALUE: {
                return onChangeValue(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
            case LOCAL_FIELD_UNIT: {
                return onChangeUnit(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * Stores the item in the inherited field, sets 0x4 so both blocks rerun against the new item,
     * then notifies and rebinds.
     */
    public void setDataItem (@Nullable HSDataItem dataItem) {
        this.mHsDataItem = dataItem;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Rejects every id except BindingIds.item by returning false.
        if (com.ellelor.resources.BindingIds.item == variableId) {
            setDataItem((HSDataItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags in one locked step means no change is lost between reading
        // and resetting them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HSDataItem dataItem = mHsDataItem;
        java.lang.String dataItemValueGet = null;
        java.lang.String dataItemUnitGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: a unit change gives flags 0x1, so 0x1 & 0xd passes while the value block
            // below is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                android.databinding.ObservableField<String> dataItemUnit = null;
                if (dataItem != null) {
                    // read dataItem.unit
                    dataItemUnit = dataItem.unit;
                }
                // A null here unregisters slot 0 from whichever unit field was registered before.
                updateRegistration(0, dataItemUnit);

                if (dataItemUnit != null) {
                    // read dataItem.unit.get()
                    dataItemUnitGet = dataItemUnit.get();
                }
            }
            // Runs for 0x2, 0x4 or 0x8, the value counterpart of the mask above.
            if ((dirtyFlags & 0xeL) != 0) {
                android.databinding.ObservableField<String> dataItemValue = null;
                if (dataItem != null) {
                    // read dataItem.value
                    dataItemValue = dataItem.value;
                }
                // Moves slot 1 to the current value field, or clears it when there is none.
                updateRegistration(1, dataItemValue);

                if (dataItemValue != null) {
                    // read dataItem.value.get()
                    dataItemValueGet = dataItemValue.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // The write uses the same mask as the read of dataItemValueGet, so a stale string is
            // never written.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, dataItemValueGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, dataItemUnitGet);
        }
    }
}
