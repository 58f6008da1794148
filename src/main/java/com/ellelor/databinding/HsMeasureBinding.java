/*
 * Shows or hides the container of a measure layout according to the enabled flag of a
 * MeasureBinding. Bit 0x1 marks a change of that flag, 0x2 a new data object and 0x4
 * invalidateAll. setData and onVisibleChanged only set bits, and executeBindings reads and clears
 * them and then sets the container's visibility.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.view.HSMeasureView;
import com.ellelor.hs.presenter.MeasureBinding;
import com.ellelor.layer.R;

public class HsMeasureBinding extends HsMeasureBaseBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Slots 2 and 3 are found by id. Slot 1, the container, comes from a layout tag, and slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hs_measure_view, 2);
        sViewsWithIds.put(R.id.typeFaceTextView, 3);
    }

    @NonNull
    private final RelativeLayout root;

    private long dirtyFlags = -1;

    public HsMeasureBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the layout inside the argument list, so the resulting array can feed both the super
        // call and the root field of the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
    }
    private HsMeasureBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, id 0, used for data.enabled.
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[1]
            , (HSMeasureView) bindings[2]
            , (TypeFaceTextView) bindings[3]
            );
        this.container.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks every binding dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside the 0x7 mask, so the next pass re-evaluates the container's
            // visibility.
            dirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 18, the id setData reports, is handled. Any other id returns false.
        switch(variableId) {
            case 18 :
                setData((MeasureBinding) variable);
                return true;
        }
        return false;
    }

    public void setData(@Nullable MeasureBinding data) {
        this.data = data;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read enabled from the new object and move the
            // listener onto it.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change during the pass sets new bits and
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int EnabledViewVISIBLEViewGONE = 0;
        android.databinding.ObservableBoolean dataEnabled = null;
        boolean dataEnabledGet = false;
        MeasureBinding data = this.data;


            // Any dirty bit leads here, since 0x7 covers the field bit, the data bit and the
            // invalidate bit.
            if ((dirtyFlags & 0x7L) != 0) {
                    if (data != null) {
                        // read data.enabled
                        dataEnabled = data.enabled;
                    }
                    // Listens to enabled under local id 0, so its changes come back as
                    // onFieldChange case 0.
                    updateRegistration(0, dataEnabled);


                    // A null data or enabled leaves the flag false, so the container gets
                    // View.GONE and gives up its space.
                    if (dataEnabled != null) {
                        // read data.enabled.get()
                        dataEnabledGet = dataEnabled.get();
                    }
                if((dirtyFlags & 0x7L) != 0) {
                    if(dataEnabledGet) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read data.enabled.get() ? View.VISIBLE : View.GONE
                    EnabledViewVISIBLEViewGONE = dataEnabledGet ? View.VISIBLE : View.GONE;
            }
        if ((dirtyFlags & 0x7L) != 0) {

                this.container.setVisibility(EnabledViewVISIBLEViewGONE);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is registered, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onVisibleChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onVisibleChanged(android.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        // fieldId 0 is the notification sent by ObservableBoolean.set(). Setting bit 0x1 and
        // returning true leads to a pass that touches only the container.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
