/*
 * Shows a ThermOfflineDataItem's temperature and unit in two text views, as a subclass of
 * OfflineDataItemBinding. The layout is mapped once in the public constructor, and the array goes
 * to a private constructor that passes the slot 3 spacer to super and keeps slots 0 to 2 here.
 * setItem, invalidateAll and the two watched ObservableFields each OR a bit into mDirtyFlags and
 * request a rebind. executeBindings reads the flags, clears them and updates only the text views
 * those bits cover.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.therm.model.ThermOfflineDataItem;

public class OfflineDataTextBinding extends OfflineDataItemBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The spacer has an id and no bound value, so it is mapped by id into slot 3.
        sViewsWithIds.put(R.id.center_point, 3);
    }
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    private final TypeFaceTextView temperatureView;
    @NonNull
    private final TypeFaceTextView unitView;

    public OfflineDataTextBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OfflineDataTextBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved: 0 for unit and 1 for temperature.
        super(bindingComponent, root, 2
            , (Space) bindings[3]
            );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.temperatureView = (TypeFaceTextView) bindings[1];
        this.temperatureView.setTag(null);
        this.unitView = (TypeFaceTextView) bindings[2];
        this.unitView.setTag(null);
        setRootTag(root);
        // Bit 0x8 belongs to both masks, so the first pass reads both fields and fills both views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work whenever any bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onChangeUnit(android.databinding.ObservableField<String> unit, int fieldId) {
        switch (fieldId) {
            // A set on an ObservableField arrives as fieldId 0. Any other id returns false and no
            // rebind is requested.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTemperature(android.databinding.ObservableField<String> temperature, int fieldId) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 15 is the only variable this binding accepts. Every other id returns false.
        if (15 == variableId) {
            setItem((ThermOfflineDataItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ThermOfflineDataItem Item) {
        this.item = Item;
        synchronized(this) {
            // 0x4 forces a full re-read, because the new item's observables differ from the ones
            // currently registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTemperature((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags inside the lock ensures that a change during this pass is kept
            // for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String unitGet = null;
        android.databinding.ObservableField<String> temperature = null;
        java.lang.String temperatureGet = null;
        com.ellelor.therm.model.ThermOfflineDataItem item = this.item;
        android.databinding.ObservableField<String> unit = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x8|0x4|0x1. For example, flags 0x2 from a temperature change give 0 here, so
            // the unit is neither re-read nor rewritten.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (item != null) {
                        // read item.unit
                        unit = item.unit;
                    }
                    // A null item registers null, so slot 0 stops listening and the unit view
                    // shows null text.
                    updateRegistration(0, unit);


                if (unit != null) {
                    // read item.unit.get()
                    unitGet = unit.get();
                }
            }
            // 0xe = 0x8|0x4|0x2. A unit-only change (0x1) skips this branch.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (item != null) {
                        // read item.temperature
                        temperature = item.temperature;
                    }
                    updateRegistration(1, temperature);


                if (temperature != null) {
                    // read item.temperature.get()
                    temperatureGet = temperature.get();
                }
            }
        }
        // Each view is written under the same mask that guarded its read.
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.temperatureView, temperatureGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitView, unitGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
