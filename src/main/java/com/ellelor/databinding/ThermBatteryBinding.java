/*
 * Shows or hides a battery view according to the loading state of a ThermMeasureState. The state's
 * ObservableBoolean loadingState is watched in local slot 0, and its changes set bit 0x1.
 * setStatus sets 0x2 and invalidateAll sets 0x4. Each rebind re-reads the flag and makes the
 * battery view VISIBLE when it is true and INVISIBLE otherwise.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.therm.presenter.ThermMeasureState;

public class ThermBatteryBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The text view and image view have ids but no bound values. They are found by id into
        // slots 2 and 3, and their tags are left alone.
        sViewsWithIds.put(R.id.typeFaceTextView, 2);
        sViewsWithIds.put(R.id.imageView, 3);
    }
    // views
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TypeFaceTextView typeFaceTextView;
    // variables
    @Nullable
    private ThermMeasureState status;

    public ThermBatteryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, used for loadingState.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[3];
        this.batteryView = (BatteryView) bindings[1];
        this.batteryView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.typeFaceTextView = (TypeFaceTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside the 0x7 mask, so the first pass reads the flag and sets the battery
            // view's visibility.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private boolean onChangeStatus(android.databinding.ObservableBoolean statusLoadingState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // A set on the ObservableBoolean arrives as fieldId 0 and marks bit 0x1. Other
                    // ids return false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 18 is routed to setStatus. Other ids return false.
        if (18 == variableId) {
            setStatus((ThermMeasureState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStatus(@Nullable ThermMeasureState Status) {
        this.status = Status;
        synchronized(this) {
            // 0x2 marks a new state object, so the next pass registers its loadingState in place
            // of the old one.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusLoadingStateShowBattery = 0;
        android.databinding.ObservableBoolean statusLoadingState = null;
        boolean statusLoadingState1 = false;
        com.ellelor.therm.presenter.ThermMeasureState status = this.status;

        // Every bit this binding sets is inside 0x7, so any change re-reads the flag and rewrites
        // the visibility. There is no partial path.
        if ((dirtyFlags & 0x7L) != 0) {



                if (status != null) {
                    // read status.loadingState
                    statusLoadingState = status.loadingState;
                }
                // With a null status the registration is dropped and the flag stays false, so the
                // battery view ends up INVISIBLE.
                updateRegistration(0, statusLoadingState);


                if (statusLoadingState != null) {
                    // read status.loadingState.get()
                    statusLoadingState1 = statusLoadingState.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(statusLoadingState1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read status.loadingState.get() ? View.VISIBLE : View.INVISIBLE
                statusLoadingStateShowBattery = ((statusLoadingState1) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // INVISIBLE, unlike GONE, keeps the battery view's space in the RelativeLayout, so
            // neighbouring views do not shift when loading starts or stops.
            this.batteryView.setVisibility(statusLoadingStateShowBattery);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
