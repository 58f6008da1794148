/*
 * Binds an ECG measurement layout to an ECGMeasurePresenter, holding its seven views and the
 * presenter directly. The constructor fills the view fields from a mapBindings array and calls
 * invalidateAll. executeBindings then copies the loading flag, battery progress, wave list and two
 * strings into the views. Five observables are registered under local field ids 0 to 4; each
 * change sets one bit in mDirtyFlags through onFieldChange, while setViewModel adds 0x20 and
 * invalidateAll sets 0x40. executeBindings clears the bits under the lock and re-reads and writes
 * only what the set bits select, and every access to mDirtyFlags is inside synchronized(this).
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.widget.ECGMeasureView;
import com.ellelor.layer.R;

public class EcgMeasureDirectBindingImpl extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only ecg_ruler_view is located by id, and it goes to index 6 of the bindings array,
        // which becomes unitText.
        sViewsWithIds.put(R.id.ecg_ruler_view, 6);
    }

    // views
    @NonNull
    public final BatteryView batteryView;
    /**
     * Shows the presenter's heartRateText, set through TextViewBindingAdapter.
     */
    @NonNull
    public final TypeFaceTextView nameText;
    /**
     * Receives the presenter's waveData list through ECGMeasurePresenter.setWave.
     */
    @NonNull
    public final ECGMeasureView ecgMeasureView;
    /**
     * Read from slot 6 and never written by executeBindings.
     */
    @NonNull
    public final TypeFaceTextView unitText;
    /**
     * Shows the presenter's statusText.
     */
    @NonNull
    public final TypeFaceTextView valueText;
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Toggled between VISIBLE and GONE by the presenter's isLoading flag; it is GONE when no
     * presenter is set.
     */
    @NonNull
    private final LinearLayout visibilityLayout;
    // variables
    @Nullable
    private ECGMeasurePresenter viewModel;

    public EcgMeasureDirectBindingImpl(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of observables this binding registers, matching ids 0 to 4 in
        // onFieldChange.
        super(bindingComponent, root, 5);
        // Seven slots, 0 to 6: 0 root FrameLayout, 1 nameText, 2 wave view, 3 visibility layout, 4
        // valueText, 5 battery and 6 unitText.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.batteryView = (BatteryView) bindings[5];
        this.batteryView.setTag(null);
        this.nameText = (TypeFaceTextView) bindings[1];
        this.nameText.setTag(null);
        this.ecgMeasureView = (ECGMeasureView) bindings[2];
        this.ecgMeasureView.setTag(null);
        // unitText is found by id through sViewsWithIds and is the only mapped view whose tag is
        // not cleared.
        this.unitText = (TypeFaceTextView) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visibilityLayout = (LinearLayout) bindings[3];
        this.visibilityLayout.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[4];
        this.valueText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view; this also replaces the
        // all-ones field initializer with 0x40.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. 0x40 is part of every mask in executeBindings, so all
            // five view groups are refreshed anyway.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change, presenter swap or full invalidation waits for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 18, the id setViewModel notifies, is handled; other ids return false. A
        // non-null value of another type throws ClassCastException.
        if (18 == variableId) {
            setViewModel((ECGMeasurePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ECGMeasurePresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 appears in every read mask, so swapping the presenter, even to null, makes the
            // next pass re-read and re-register all five observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        // localFieldId is the id used with updateRegistration: 0 isLoading, 1 progress, 2
        // statusText, 3 waveData and 4 heartRateText. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onFlagChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onIntChanged((android.databinding.ObservableInt) object, fieldId);
            case 2:
                return onStringChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onFloatChanged((android.databinding.ObservableArrayList<Float>) object, fieldId);
            case 4:
                return onLabelChanged((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFlagChanged(android.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        // Only fieldId 0 sets the bit; other ids return false and leave the flags unchanged. Bit
        // 0x1 is tested only by the 0x61 visibility block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onIntChanged(android.databinding.ObservableInt ViewModelProgress, int fieldId) {
        // Bit 0x2 drives only the 0x62 battery block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onStringChanged(android.databinding.ObservableField<String> ViewModelStatusText, int fieldId) {
        // Bit 0x4 drives only the 0x64 valueText block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onFloatChanged(android.databinding.ObservableArrayList<Float> ViewModelWaveData, int fieldId) {
        // Bit 0x8 drives only the 0x68 wave block, which passes the list to setWave again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onLabelChanged(android.databinding.ObservableField<String> ViewModelHeartRateText, int fieldId) {
        // Bit 0x10 drives only the 0x70 nameText block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change raised during the view
        // updates sets new bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelHeartRateTextGet = null;
        // Reading the presenter once keeps every block on the same object if setViewModel runs
        // meanwhile.
        com.ellelor.ecg.ui.ECGMeasurePresenter viewModel = this.viewModel;
        boolean viewModelIsLoadingGet = false;
        int viewModelIsLoadingGetViewVISIBLEViewGONE = 0;
        android.databinding.ObservableArrayList<Float> viewModelWaveData = null;
        java.lang.String viewModelStatusTextGet = null;
        int viewModelProgressGet = 0;
        android.databinding.ObservableBoolean viewModelIsLoading = null;
        android.databinding.ObservableField<String> viewModelHeartRateText = null;
        android.databinding.ObservableField<String> viewModelStatusText = null;
        android.databinding.ObservableInt viewModelProgress = null;

        // 0x7f covers all seven bits, and each inner mask is 0x60 plus one observable bit. For
        // example, an isLoading change gives 0x1; 0x1 & 0x61 is non-zero and every other mask
        // gives zero, so only the visibility layout is updated.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                // read viewModel.isLoading
                viewModelIsLoading = viewModel != null ? viewModel.isLoading : null;
                // Registration id 0 routes later isLoading changes to onFlagChanged. With no
                // presenter, null is registered and the flag stays false.
                updateRegistration(0, viewModelIsLoading);


                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.get()
                    viewModelIsLoadingGet = viewModelIsLoading.get();
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModelIsLoadingGet) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // read viewModel.isLoading.get() ? View.VISIBLE : View.GONE
                viewModelIsLoadingGetViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.progress;
                }
                // With no presenter or progress field, 0 goes to setBatteryProgress.
                updateRegistration(1, viewModelProgress);


                if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModelProgress != null) {
                        // read viewModel.progress.get()
                        viewModelProgressGet = viewModelProgress.get();
                    }
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.waveData
                    viewModelWaveData = viewModel.waveData;
                }
                // The list is registered but its contents are not read here; the list, or null,
                // goes to setWave.
                updateRegistration(3, viewModelWaveData);
            }
            if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.heartRateText
                    viewModelHeartRateText = viewModel.heartRateText;
                }
                // heartRateText supplies nameText, and null is passed when no presenter or field
                // exists.
                updateRegistration(4, viewModelHeartRateText);


                if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModelHeartRateText != null) {
                        // read viewModel.heartRateText.get()
                        viewModelHeartRateTextGet = viewModelHeartRateText.get();
                    }
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.statusText;
                }
                // statusText supplies valueText, and id 2 routes its changes to onStringChanged.
                updateRegistration(2, viewModelStatusText);


                if ((dirtyFlags & 0x64L) != 0) {
                    if (viewModelStatusText != null) {
                        // read viewModel.statusText.get()
                        viewModelStatusTextGet = viewModelStatusText.get();
                    }
                }
            }
        }
        // batching
        if ((dirtyFlags & 0x62L) != 0) {
            // Every write below checks the same mask as the block that computed its value, so a
            // view changes only when its value was just read.
            com.ellelor.ecg.ui.ECGMeasurePresenter.setBatteryProgress(this.batteryView, viewModelProgressGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelHeartRateTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            com.ellelor.ecg.ui.ECGMeasurePresenter.setWave(this.ecgMeasureView, viewModelWaveData);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Gets VISIBLE or GONE from the 0x61 block.
            this.visibilityLayout.setVisibility(viewModelIsLoadingGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelStatusTextGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
