/*
 * Binds the unit and value observable strings of an HSDataItem to two text views in a frame
 * layout, and inherits the centerPoint spacer and the item field from DataItemBaseBinding. The
 * public constructor lets mapBindings collect four views, and the private constructor unpacks
 * them. Field changes, setDataItem and invalidateAll each OR a bit into dirtyFlags and request a
 * rebind. executeBindings consumes the bits under the lock, rereads and re-registers only the
 * affected fields, and sets the texts, using null when the item or a field is missing.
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

public class DataItemUnitBinding extends DataItemBaseBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Index 3 is reserved for centerPoint, which mapBindings finds by id instead of by binding
     * tag.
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
     * 0x1 unit field, 0x2 value field, 0x4 new item, 0x8 full refresh. The initial -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1L;

    public DataItemUnitBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The four-slot view array is built before delegating, because the superclass constructor
        // needs the spacer at bindings[3].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DataItemUnitBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, for the unit and value fields registered in executeBindings.
        super(bindingComponent, root, 2
                , (Space) bindings[3]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // These three views were located through their binding tags, which are cleared now that
        // the views are held in fields.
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
            // 0x8 is part of both field masks, so this one bit forces every read and every write.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }


    private static final int LOCAL_FIELD_UNIT = 0;
    private static final int LOCAL_FIELD_VALUE = 1;

    private boolean onChangeUnit(android.databinding.ObservableField<String> data, int fieldId)
    {
        // Matches fieldId 0 only. Returning true asks the base class for a rebind; false ignores
        // the notification.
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
    private boolean onChangeValue(android.databinding.ObservableField<String> data, int fieldId)
    {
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
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId)
    {
        // localFieldId is the slot given to updateRegistration: 0 for unit, 1 for value. Unknown
        // slots return false.
        switch (localFieldId)
        {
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
     * Writes the inherited mHsDataItem. Bit 0x4 appears in both masks, so both fields are reread
     * from the new item and re-registered.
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
        // Accepts only BindingIds.item; other ids return false so the caller knows the variable
        // does not belong here.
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
        // Snapshot and reset under the lock, so a change made during the pass is kept for another
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HSDataItem dataItem = mHsDataItem;
        java.lang.String dataItemValueGet = null;
        java.lang.String dataItemUnitGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xd leaves out bit 0x2, so a value-only change (flags 0x2) skips rereading unit
            // and leaves its text untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                android.databinding.ObservableField<String> dataItemUnit = null;
                if (dataItem != null) {
                    // read dataItem.unit
                    dataItemUnit = dataItem.unit;
                }
                // Passing null when there is no item removes the listener from any earlier item's
                // unit field.
                updateRegistration(0, dataItemUnit);

                if (dataItemUnit != null) {
                    // read dataItem.unit.get()
                    dataItemUnitGet = dataItemUnit.get();
                }
            }
            // Mask 0xe mirrors the one above for the value field.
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

            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, dataItemValueGet);
        }
        // Guarded by the unit mask, so this write only ever uses a string read in this same pass.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, dataItemUnitGet);
        }
    }
}
