/*
 * Binds a BGOfflineDataItem to a layout whose two text views show the item's blood_glucose and
 * unit strings, and hands a Space up to BgItemBaseBinding. setItem stores the item and schedules a
 * rebind. executeBindings then registers listeners on the two observable fields and copies their
 * values into the text views. A later change to either field comes back through onFieldChange and
 * rewrites only that view.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.ellelor.bg.model.BGOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class ItemBgValueBinding extends BgItemBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // center_point is found by id and lands in slot 3, which the private constructor passes to
        // the base class as its Space.
        sViewsWithIds.put(R.id.center_point, 3);
    }

    @NonNull
    private final FrameLayout container;

    @NonNull
    private final TypeFaceTextView glucoseText;

    @NonNull
    private final TypeFaceTextView unitText;

    /**
     * Bit 0x1 is blood_glucose, 0x2 is unit, 0x4 is a new item and 0x8 is invalidateAll. The
     * initial -1 keeps hasPendingBindings true until the constructor's invalidateAll sets 0x8.
     */
    private long dirtyFlags = -1L;


    public ItemBgValueBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the views first and then delegates, because the Space must be taken from the mapped
        // array inside the super call, which Java requires to come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemBgValueBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable ids, 0 and 1, that onFieldChange handles.
        super(bindingComponent, root, 2, (Space) bindings[3]);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.glucoseText = (TypeFaceTextView) bindings[1];
        this.glucoseText.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[2];
        this.unitText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field id 0 is the whole-value notification from ObservableField.set, and only that marks bit
     * 0x1. The same rule marks 0x2 for unit.
     */
    private boolean onGlucoseChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onUnitChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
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

    /**
     * The item itself gets no listener; only its two fields are registered, inside
     * executeBindings. The 1 passed to notifyPropertyChanged is the id that setVariable accepts.
     */
    public void setItem(@Nullable BGOfflineDataItem Item) {
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 1:
                setItem((BGOfflineDataItem) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onGlucoseChanged((ObservableField<String>) object, fieldId);
            case 1:
                return onUnitChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemBloodGlucose = null;
        java.lang.String itemUnit = null;
        BGOfflineDataItem item = this.item;
        ObservableField<java.lang.String> itemUnit1 = null;
        ObservableField<java.lang.String> itemBloodGlucose1 = null;

        // 0xd is 0x8, 0x4 and 0x1, and 0xe is 0x8, 0x4 and 0x2. Example: a change to unit alone
        // leaves 0x2, so only the unit read and the unitText write run.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                if (item != null) {
                    // read item.blood_glucose
                    itemBloodGlucose1 = item.blood_glucose;
                }
                // Runs even with a null field, so a new item without blood_glucose drops the
                // listener left on the old item's field.
                updateRegistration(0, itemBloodGlucose1);

                if (itemBloodGlucose1 != null) {
                    // read item.blood_glucose.get()
                    itemBloodGlucose = itemBloodGlucose1.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (item != null) {
                    // read item.unit
                    itemUnit1 = item.unit;
                }
                updateRegistration(1, itemUnit1);

                if (itemUnit1 != null) {
                    // read item.unit.get()
                    itemUnit = itemUnit1.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.glucoseText, itemBloodGlucose);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.unitText, itemUnit);
        }
    }

    /**
     * Overwrites the flags with 0x8, which lies in both masks, so both text views are reread and
     * rewritten.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

}
