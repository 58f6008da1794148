/*
 * Keeps the pulse-oximetry measuring screen in step with a MeasurePresenter by binding seven of
 * its observable fields to texts, two layout visibilities and the pulse-wave view. Each observable
 * gets a local slot from 0 to 6, and one dirty bit in a shared mask. When an observable changes,
 * onFieldChange sends it to a handler that sets that slot's bit, and the base class schedules
 * executeBindings. executeBindings takes and clears the mask under a lock, re-reads and
 * re-registers only the fields whose bits are set, then writes only the affected views.
 * setViewModel and invalidateAll set bits that every group tests, which forces a full refresh.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.po.model2.MeasurePresenter;
import com.ellelor.po.view.POMeasureView;
import com.ellelor.po.view.POPulseView;

/**
 * PO测量Binding类
 */

public class PoMeasureBindingImpl extends android.databinding.ViewDataBinding {

    /**
     * No included sub-layouts take part in this binding.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expression to slots 8 to 13 of the array that
     * mapBindings returns, so the constructor can pick them out by index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.po_measure_oxy_unit_view, 8);
        sViewsWithIds.put(R.id.po_measure_percent_text_view, 9);
        sViewsWithIds.put(R.id.po_battery_view, 10);
        sViewsWithIds.put(R.id.pulseView, 11);
        sViewsWithIds.put(R.id.bottom_text, 12);
        sViewsWithIds.put(R.id.guide_text_view, 13);
    }

    // views
    @NonNull
    public final TextView bottomText;
    @NonNull
    public final TypeFaceTextView guideText;
    /**
     * Shows viewModel.batteryLevel and is rewritten whenever bit 0x4, 0x80 or 0x100 is dirty.
     */
    @NonNull
    public final TypeFaceTextView mainValueText;
    @NonNull
    public final BatteryView batteryView;

    @NonNull
    public final TypeFaceTextView unitText;
    @NonNull
    public final TypeFaceTextView percentText;
    /**
     * Receives viewModel.pulseWaveList through MeasurePresenter.bindPulseWave.
     */
    @NonNull
    public final POMeasureView measureView;

    @NonNull
    public final POPulseView pulseView;

    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Shows viewModel.spo2, driven by bit 0x10.
     */
    @NonNull
    private final TypeFaceTextView titleText;

    /**
     * Shows viewModel.heartRate, driven by bit 0x20.
     */
    @NonNull
    private final TypeFaceTextView subtitleText;

    /**
     * Shows viewModel.perfusionIndex, driven by bit 0x2.
     */
    @NonNull
    private final TypeFaceTextView detailText;

    /**
     * Visible only while viewModel.hasData is true, driven by bit 0x1.
     */
    @NonNull
    private final LinearLayout batteryLayout;

    /**
     * Visible only while viewModel.measuring is true, driven by bit 0x40.
     */
    @NonNull
    private final ConstraintLayout pulseLayout;
    // variables
    @Nullable
    private MeasurePresenter mViewModel;
    /**
     * Bits 0x1 hasData, 0x2 perfusionIndex, 0x4 batteryLevel, 0x8 pulseWaveList, 0x10 spo2, 0x20
     * heartRate and 0x40 measuring stand for slots 0 to 6; 0x80 means a new view model and 0x100 a
     * full invalidate. It is read and written only while holding this. It starts at -1 so every
     * bit is set until the constructor's invalidateAll narrows it to 0x100.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root once into a 14-entry array. Entries 0 to 7 are the views
     * tagged for binding, and entries 8 to 13 come from sViewsWithIds.
     */
    public PoMeasureBindingImpl(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of observable slots, matching local field ids 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.bottomText = (TextView) bindings[12];
        this.guideText = (TypeFaceTextView) bindings[13];
        this.rootLayout = (FrameLayout) bindings[0];
        // The tags on bound views let mapBindings find them; each tag is cleared once its view is
        // captured.
        this.rootLayout.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[2];
        this.subtitleText.setTag(null);
        this.detailText = (TypeFaceTextView) bindings[3];
        this.detailText.setTag(null);
        this.batteryLayout = (LinearLayout) bindings[4];
        this.batteryLayout.setTag(null);
        this.pulseLayout = (ConstraintLayout) bindings[7];
        this.pulseLayout.setTag(null);
        this.mainValueText = (TypeFaceTextView) bindings[5];
        this.mainValueText.setTag(null);
        this.batteryView = (BatteryView) bindings[10];
        this.unitText = (TypeFaceTextView) bindings[8];
        this.percentText = (TypeFaceTextView) bindings[9];
        this.measureView = (POMeasureView) bindings[6];
        this.measureView.setTag(null);
        this.pulseView = (POPulseView) bindings[11];
        setRootTag(root);
        // Requests a full first pass, so every view gets a value even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the 0x100 left by invalidateAll, until
        // executeBindings zeroes the mask.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because every group mask in executeBindings includes
            // 0x100, so this single bit refreshes everything.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Handles slot 3, the pulseWaveList list; bit 0x8 makes the next pass re-send the list to the
     * measure view. Only property id 0, the whole-object notification, marks it dirty.
     */
    private boolean onChangeIntValue(android.databinding.ObservableArrayList<Integer> intValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 0, which executeBindings registers to viewModel.hasData; bit 0x1 drives the
     * battery layout visibility.
     */
    private boolean onChangeBattery(android.databinding.ObservableBoolean enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 1, registered to viewModel.perfusionIndex; bit 0x2 refreshes detailText.
     */
    private boolean onChangeTitle(android.databinding.ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 6, registered to viewModel.measuring; bit 0x40 refreshes the pulse layout
     * visibility.
     */
    private boolean onChangeEnabled(android.databinding.ObservableBoolean enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, registered to viewModel.batteryLevel; bit 0x4 refreshes mainValueText.
     */
    private boolean onChangeSubtitle(android.databinding.ObservableField<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 4, registered to viewModel.spo2; bit 0x10 refreshes titleText.
     */
    private boolean onChangeDetail(android.databinding.ObservableField<String> detail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 5, registered to viewModel.heartRate; bit 0x20 refreshes subtitleText.
     */
    private boolean onChangeStatus(android.databinding.ObservableField<String> status, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBattery((android.databinding.ObservableBoolean) object, fieldId);

            case 1 :
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :

                return onChangeSubtitle((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeIntValue((android.databinding.ObservableArrayList<Integer>) object, fieldId);

            case 4 :
                return onChangeDetail((android.databinding.ObservableField<String>) object, fieldId);

            case 5 :

                return onChangeStatus((android.databinding.ObservableField<String>) object, fieldId);
            case 6:
                return onChangeEnabled((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x80 is part of every group mask, so the next pass reads all seven fields from the new
     * presenter and moves every registration to them. With null, all texts become null and both
     * layouts become GONE.
     */
    public void setViewModel(@Nullable MeasurePresenter ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        // 18 is the same variable id that setVariable accepts.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18 :
                setViewModel((MeasurePresenter) variable);
                return true;
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is copied and zeroed under the lock, so a change reported during this pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // read viewModel.batteryLevel
        android.databinding.ObservableField<String> batteryLevelAsStr = null;
        // read viewModel.batteryLevel.get()
        String batteryLevel = null;
        // read viewModel.perfusionIndex
        android.databinding.ObservableField<String> perfusionIndexVal = null;
        // read viewModel.perfusionIndex.get()
        String perfusionIndex = null;
        // read viewModel.heartRate
        android.databinding.ObservableField<String> heartRateVal = null;
        // read viewModel.heartRate.get()
        String heartRate = null;
        // read viewModel.spo2
        android.databinding.ObservableField<String> spo2 = null;
        // read viewModel.spo2.get()
        String spo2Str = null;
        // read viewModel.hasData
        android.databinding.ObservableBoolean hasDataVal = null;
        // read hasData ? View.VISIBLE : View.GONE
        int hasDataViewVISIBLEViewGONE = 0;
        // read viewModel.measuring
        android.databinding.ObservableBoolean batteryViewAsBoolean = null;
        // read measuring ? View.VISIBLE : View.GONE
        int measuringViewGONEViewVISIBLE = 0;

        // read viewModel
        MeasurePresenter viewModel = mViewModel;
        // read viewModel.pulseWaveList
        android.databinding.ObservableArrayList<Integer> pulseWaveList = null;


        // 0x1ff covers all nine source bits; when none is set, no observable is read.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x181 is hasData's bit 0x1 plus the view-model bit 0x80 and the invalidate bit
            // 0x100. Each later group follows the same pattern with its own slot bit.
            if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    hasDataVal = viewModel.hasData;
                }
                // Re-registering ties slot 0 to whatever hasData object the current presenter
                // holds; a null value leaves the slot with no listener.
                updateRegistration(0, hasDataVal);

                // read hasData
                boolean hasDataGet = false;
                // A missing presenter or a missing field reads as false, which hides the battery
                // layout.
                if (hasDataVal != null) {
                    hasDataGet = hasDataVal.get();
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (hasDataGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // read hasData ? View.VISIBLE : View.GONE
                hasDataViewVISIBLEViewGONE = hasDataGet ? View.VISIBLE : View.GONE;
            }
            // Example: when only spo2 changed, dirty is 0x10 and 0x10 & 0x182 is 0, so this read
            // and the detailText write are both skipped.
            if ((dirtyFlags & 0x182L) != 0) {
                if (viewModel != null) {
                    // read viewModel.perfusionIndex
                    perfusionIndexVal = viewModel.perfusionIndex;
                }
                updateRegistration(1, perfusionIndexVal);


                if (perfusionIndexVal != null) {
                    // read viewModel.perfusionIndex.get()
                    perfusionIndex = perfusionIndexVal.get();
                }
            }
            // batteryLevel feeds mainValueText.
            if ((dirtyFlags & 0x184L) != 0) {

                if (viewModel != null) {
                    // read viewModel.batteryLevel
                    batteryLevelAsStr = viewModel.batteryLevel;
                }
                updateRegistration(2, batteryLevelAsStr);


                if (batteryLevelAsStr != null) {
                    // read viewModel.batteryLevel.get()
                    batteryLevel = batteryLevelAsStr.get();
                }
            }
            // Only the list reference is taken here. Registering slot 3 makes later edits to the
            // list set bit 0x8.
            if ((dirtyFlags & 0x188L) != 0) {


                if (viewModel != null) {
                    // read viewModel.pulseWaveList
                    pulseWaveList = viewModel.pulseWaveList;
                }
                updateRegistration(3, pulseWaveList);

            }
            // spo2 feeds titleText.
            if ((dirtyFlags & 0x190L) != 0) {



                if (viewModel != null) {
                    // read viewModel.spo2
                    spo2 = viewModel.spo2;
                }
                updateRegistration(4, spo2);


                if (spo2 != null) {
                    // read viewModel.spo2.get()
                    spo2Str = spo2.get();
                }
            }
            // heartRate feeds subtitleText.
            if ((dirtyFlags & 0x1a0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.heartRate
                    heartRateVal = viewModel.heartRate;
                }
                updateRegistration(5, heartRateVal);


                if (heartRateVal != null) {
                    // read viewModel.heartRate.get()
                    heartRate = heartRateVal.get();
                }
            }
            // measuring decides the pulse layout visibility; it is false when the presenter or the
            // field is absent.
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.measuring
                    batteryViewAsBoolean = viewModel.measuring;
                }
                updateRegistration(6, batteryViewAsBoolean);


                // read viewModel.measuring.get()
                boolean batteryViewAsBooleanGet = false;
                if (batteryViewAsBoolean != null) {
                    batteryViewAsBooleanGet = batteryViewAsBoolean.get();
                }
                if ((dirtyFlags & 0x1c0L) != 0) {
                    if (batteryViewAsBooleanGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                measuringViewGONEViewVISIBLE = batteryViewAsBooleanGet ? View.VISIBLE : View.GONE;
            }
        }
        // Views are written only for groups that were dirty, so a view whose source did not change
        // keeps its content. Each value used here was computed above under the same mask.
        if ((dirtyFlags & 0x182L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, perfusionIndex);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, spo2Str);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, heartRate);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mainValueText, batteryLevel);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Passes the list itself, which is null when there is no presenter.
            MeasurePresenter.bindPulseWave(this.measureView, pulseWaveList);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.pulseLayout.setVisibility(measuringViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.batteryLayout.setVisibility(hasDataViewVISIBLEViewGONE);
        }
    }
}
