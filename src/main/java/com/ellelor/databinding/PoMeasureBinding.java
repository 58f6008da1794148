/*
 * Keeps a measurement layout in step with a MeasurePresenter. The presenter's spo2, heartRate and
 * perfusionIndex strings go to text views, batteryLevel goes to a text view, and pulseWaveList
 * goes to the measure view. Two containers are shown or hidden by hasData and measuring. Setting
 * the presenter, or a fired observable in one of seven slots, sets a bit in mDirtyFlags under the
 * object's lock and requests a rebind. executeBindings then takes and clears those bits, re-reads
 * the marked observables, moves listener registrations to them and updates only the affected
 * views. For each slot, the number passed to updateRegistration, the onFieldChange case and the
 * bit that case sets must stay in agreement.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.po.model2.MeasurePresenter;

public class PoMeasureBinding extends PoMeasureBaseBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to binding indices 8 to 12; those views are found by id and, unlike the
     * tagged views, are not cleared with setTag(null).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.po_measure_oxy_unit_view, 8);
        sViewsWithIds.put(R.id.po_measure_percent_text_view, 9);
        sViewsWithIds.put(R.id.pulseView, 10);
        sViewsWithIds.put(R.id.po_battery_view, 11);
        sViewsWithIds.put(R.id.bottom_text, 12);
    }
    /**
     * These private views are only written by executeBindings; the public views live in
     * PoMeasureBaseBinding.
     */
    @NonNull
    private final android.widget.FrameLayout measureLayout;
    @NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView oxyText;
    @NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView oxyUnitText;
    @NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView percentValueText;
    @NonNull
    private final android.widget.LinearLayout batteryLayout;
    @NonNull
    private final android.widget.FrameLayout bottomLayout;
    /**
     * Bits 0 to 6 mark a fired slot, 0x80 a new presenter and 0x100 a full refresh; the initial -1
     * sets every bit, so hasPendingBindings reports true before any pass.
     */
    private  long mDirtyFlags = -1L;

    /**
     * The superclass constructor needs the located views, and Java requires the super call to come
     * first, so the bindings array is built here and handed to the private constructor.
     */
    public PoMeasureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PoMeasureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 7 observable slots; bindings holds 13 views (indices 0 to 12), and each cast
        // index must match the layout, or the cast fails during construction.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[12]
            , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[6]
            , (com.ellelor.common.view.widget.BatteryView) bindings[11]
            , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[8]
            , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[9]
            , (com.ellelor.po.view.POMeasureView) bindings[4]
            , (com.ellelor.po.view.POPulseView) bindings[10]
            );
        this.measureLayout = (android.widget.FrameLayout) bindings[0];
        this.measureLayout.setTag(null);
        this.oxyText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[1];
        this.oxyText.setTag(null);
        this.oxyUnitText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2];
        this.oxyUnitText.setTag(null);
        this.percentValueText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[3];
        this.percentValueText.setTag(null);
        this.batteryLayout = (android.widget.LinearLayout) bindings[5];
        this.batteryLayout.setTag(null);
        this.bottomLayout = (android.widget.FrameLayout) bindings[7];
        this.bottomLayout.setTag(null);
        // valueText and measureView came from tagged indices 6 and 4, so their tags are cleared
        // through the base-class fields.
        this.valueText.setTag(null);
        this.measureView.setTag(null);
        // Stores this binding on the root so it can be looked up from that view, then schedules
        // the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x100, which every read and write mask in executeBindings includes, so
                // every view is refreshed.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True while any bit is pending; there are no included bindings to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 18 for the presenter; other ids return false and change nothing,
     * and a value of another type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((MeasurePresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The presenter is stored before 0x80 is raised, so the pass triggered here reads the new
     * presenter and re-registers all seven slots on its observables; null is allowed and removes
     * them.
     */
    public void setViewModel(@Nullable MeasurePresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Slot numbers follow the registrations in executeBindings: 0 hasData, 1 perfusionIndex, 2
     * batteryLevel, 3 pulseWaveList, 4 spo2, 5 heartRate and 6 measuring; a true return makes the
     * base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsBatteryVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelOxyText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPercentText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelProgress((android.databinding.ObservableArrayList<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelOxyUnit((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelPulseText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelIsPulseVisible((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler raises only its own bit, one shifted left by the slot number (slot 4 gives
     * 0x10), and ignores any non-zero fieldId without requesting a rebind.
     */
    private boolean onChangeViewModelIsBatteryVisible(android.databinding.ObservableBoolean ViewModelIsBatteryVisible, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOxyText(android.databinding.ObservableField<java.lang.String> ViewModelOxyText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPercentText(android.databinding.ObservableField<java.lang.String> ViewModelPercentText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * pulseWaveList is an ObservableArrayList; a change reported with field id 0 sets 0x8, and the
     * next pass hands the same list to bindPulseWave again.
     */
    private boolean onChangeViewModelProgress(android.databinding.ObservableArrayList<java.lang.Integer> ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOxyUnit(android.databinding.ObservableField<java.lang.String> ViewModelOxyUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPulseText(android.databinding.ObservableField<java.lang.String> ViewModelPulseText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPulseVisible(android.databinding.ObservableBoolean ViewModelIsPulseVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: when measuring flips, slot 6 sets 0x40; 0x40 & 0x1ff is non-zero and only the 0x1c0
     * mask contains 0x40, so only bottomLayout's visibility is set. After setViewModel, 0x80 is in
     * every mask, so all seven observables are read and every bound view is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.databinding.ObservableBoolean viewModelHasData = null;
        boolean viewModelHasDataGet = false;
        int viewModelHasDataViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> viewModelPerfusionIndex = null;
        java.lang.String viewModelPerfusionIndexGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelSpo2 = null;
        java.lang.String viewModelSpo2Get = null;
        android.databinding.ObservableField<java.lang.String> viewModelBatteryLevel = null;
        java.lang.String viewModelBatteryLevelGet = null;
        android.databinding.ObservableBoolean viewModelMeasuring = null;
        boolean viewModelMeasuringGet = false;
        int viewModelMeasuringViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> viewModelHeartRate = null;
        java.lang.String viewModelHeartRateGet = null;
        android.databinding.ObservableArrayList<java.lang.Integer> viewModelPulseWaveList = null;
        // Read once so that every block in this pass works on the same presenter.
        com.ellelor.po.model2.MeasurePresenter viewModel = mViewModel;

        // Takes and clears the pending bits in one step under the lock; bits raised while this
        // pass runs request another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x1ff spans bits 0 to 8, that is, every slot plus the presenter and refresh bits.
        if ((dirtyFlags & 0x1ffL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    // Slot 0 holds hasData; true shows batteryLayout, while false or a missing
                    // presenter or observable hides it with GONE.
                    if (viewModel != null) {
                        // read viewModel.hasData
                        viewModelHasData = viewModel.hasData;
                    }
                    // Points slot 0's listener at the current observable, dropping the old one
                    // after a presenter swap; a null argument removes it.
                    updateRegistration(0, viewModelHasData);

                    if (viewModelHasData != null) {
                        // read viewModel.hasData.get()
                        viewModelHasDataGet = viewModelHasData.get();
                    }
                if((dirtyFlags & 0x181L) != 0) {
                    if(viewModelHasDataGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.hasData.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelHasDataViewVISIBLEViewGONE = ((viewModelHasDataGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    // Slot 1 holds perfusionIndex, which becomes percentValueText's text.
                    if (viewModel != null) {
                        // read viewModel.perfusionIndex
                        viewModelPerfusionIndex = viewModel.perfusionIndex;
                    }
                    updateRegistration(1, viewModelPerfusionIndex);

                    if (viewModelPerfusionIndex != null) {
                        // read viewModel.perfusionIndex.get()
                        viewModelPerfusionIndexGet = viewModelPerfusionIndex.get();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    // Slot 4 holds spo2, which becomes oxyText's text.
                    if (viewModel != null) {
                        // read viewModel.spo2
                        viewModelSpo2 = viewModel.spo2;
                    }
                    updateRegistration(4, viewModelSpo2);

                    if (viewModelSpo2 != null) {
                        // read viewModel.spo2.get()
                        viewModelSpo2Get = viewModelSpo2.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    // Slot 2 holds batteryLevel, which becomes valueText's text.
                    if (viewModel != null) {
                        // read viewModel.batteryLevel
                        viewModelBatteryLevel = viewModel.batteryLevel;
                    }
                    updateRegistration(2, viewModelBatteryLevel);

                    if (viewModelBatteryLevel != null) {
                        // read viewModel.batteryLevel.get()
                        viewModelBatteryLevelGet = viewModelBatteryLevel.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    // Slot 6 holds measuring, which decides bottomLayout's visibility.
                    if (viewModel != null) {
                        // read viewModel.measuring
                        viewModelMeasuring = viewModel.measuring;
                    }
                    updateRegistration(6, viewModelMeasuring);

                    if (viewModelMeasuring != null) {
                        // read viewModel.measuring.get()
                        viewModelMeasuringGet = viewModelMeasuring.get();
                    }
                if((dirtyFlags & 0x1c0L) != 0) {
                    if(viewModelMeasuringGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.measuring.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelMeasuringViewVISIBLEViewGONE = ((viewModelMeasuringGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    // Slot 5 holds heartRate, which becomes oxyUnitText's text.
                    if (viewModel != null) {
                        // read viewModel.heartRate
                        viewModelHeartRate = viewModel.heartRate;
                    }
                    updateRegistration(5, viewModelHeartRate);

                    if (viewModelHeartRate != null) {
                        // read viewModel.heartRate.get()
                        viewModelHeartRateGet = viewModelHeartRate.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    // Slot 3 holds pulseWaveList; only its registration is refreshed here, and the
                    // list itself, not a value read from it, is passed on.
                    if (viewModel != null) {
                        // read viewModel.pulseWaveList
                        viewModelPulseWaveList = viewModel.pulseWaveList;
                    }
                    updateRegistration(3, viewModelPulseWaveList);
            }
        }
        // The write phase reuses the read masks, so a view changes only when its value was
        // recomputed in this pass; setText receives null when the presenter or observable is
        // missing.
        if ((dirtyFlags & 0x190L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.oxyText, viewModelSpo2Get);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.oxyUnitText, viewModelHeartRateGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.percentValueText, viewModelPerfusionIndexGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.batteryLayout.setVisibility(viewModelHasDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.bottomLayout.setVisibility(viewModelMeasuringViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelBatteryLevelGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

                // Hands the list to measureView through a static MeasurePresenter method; it
                // receives null when no presenter or list is set.
                com.ellelor.po.model2.MeasurePresenter.bindPulseWave(this.measureView, viewModelPulseWaveList);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.hasData
        flag 1 (0x2L): viewModel.perfusionIndex
        flag 2 (0x4L): viewModel.batteryLevel
        flag 3 (0x8L): viewModel.pulseWaveList
        flag 4 (0x10L): viewModel.spo2
        flag 5 (0x20L): viewModel.heartRate
        flag 6 (0x40L): viewModel.measuring
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): viewModel.hasData ? android.view.View.VISIBLE : android.view.View.GONE
        flag 10 (0x400L): viewModel.hasData ? android.view.View.VISIBLE : android.view.View.GONE
        flag 11 (0x800L): viewModel.measuring ? android.view.View.VISIBLE : android.view.View.GONE
        flag 12 (0x1000L): viewModel.measuring ? android.view.View.VISIBLE : android.view.View.GONE
    flag mapping end*/
}
