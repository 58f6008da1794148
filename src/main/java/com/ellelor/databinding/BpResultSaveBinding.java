/*
 * Binds a BPResultPresenter to the save result layout. Seven observable fields of the presenter
 * fill text views and set the action button's color, and a click on that button calls
 * uploadResult. setData and onFieldChange only set bits in mDirtyFlags and request a rebind.
 * executeBindings then copies and clears the bits, re-registers the affected observables, reads
 * their values and writes just the matching views. Bits 0x1 to 0x40 stand for slots 0 to 6, 0x80
 * for the data variable and 0x100 for invalidateAll. One ListenerImpl is created lazily and reused
 * across passes.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.bp.adapter.BPResultPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * Supplies real views for the base class's nullable titleText and subtitleText, so both are
 * written here.
 */
public class BpResultSaveBinding extends com.ellelor.databinding.BpResultBaseBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps three view ids to slots 9, 10 and 11 of the bindings array. No values are bound to
        // them, so the constructor leaves their tags alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.result_save_rel, 9);
        sViewsWithIds.put(R.id.shadow, 10);
        sViewsWithIds.put(R.id.result_show_rel, 11);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Created on the first pass that has data, then reused; it holds the presenter that a click
     * calls.
     */
    private ListenerImpl listener;

    /**
     * The invalidateAll call in the constructor replaces this with 0x100.
     */
    private long mDirtyFlags = -1L;

    public BpResultSaveBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 is the root, 1 to 8 are bound views and 9 to 11 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BpResultSaveBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field map: 2 titleText, 3 subtitleText, 7 dateText, 8 timeText, 1 actionButton,
        // 9 saveRelative, 11 showRelative, 5 resultText, 10 shadowView, 4 unitText and 6
        // unitLabel. The 7 is the number of observed slots.
        super(bindingComponent, root, 7
            , (TypeFaceTextView) bindings[2], (TypeFaceTextView) bindings[3], (TypeFaceTextView) bindings[7], (TypeFaceTextView) bindings[8], (Button) bindings[1], (RelativeLayout) bindings[9], (RelativeLayout) bindings[11], (TypeFaceTextView) bindings[5], (View) bindings[10], (TypeFaceTextView) bindings[4], (TypeFaceTextView) bindings[6]);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateText.setTag(null);
        this.timeText.setTag(null);
        this.actionButton.setTag(null);
        this.resultText.setTag(null);
        this.unitText.setTag(null);
        this.unitLabel.setTag(null);
        setRootTag(root);
        // Makes the first pass refresh every view and every registration.
        invalidateAll();
    }

    /**
     * Slot 0 is registered to data.systolic in executeBindings. An ObservableField reports a new
     * value with fieldId 0, so only that case sets bit 0x1 and returns true.
     */
    private boolean onChangeUnit(android.databinding.ObservableField<String> Unit, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4 is the ObservableInt data.themeColor; fieldId 0 sets bit 0x10.
     */
    private boolean onChangeStatus(android.databinding.ObservableInt Status, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 is data.titleText; sets bit 0x2.
     */
    private boolean onChangeHeartRate(android.databinding.ObservableField<String> HeartRate, int fieldId) {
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

    /**
     * Slot 2 is data.heartRate; sets bit 0x4.
     */
    private boolean onChangeSys(android.databinding.ObservableField<String> Sys, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 is data.diastolic; sets bit 0x8.
     */
    private boolean onChangeDia(android.databinding.ObservableField<String> Dia, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 is data.summaryText; sets bit 0x20.
     */
    private boolean onChangeDate(android.databinding.ObservableField<String> Date, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6 is data.noteText; sets bit 0x40.
     */
    private boolean onChangeTime(android.databinding.ObservableField<String> Time, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the presenter in the base field and sets bit 0x80, which shares a bit with every mask
     * in executeBindings. It then announces property 18 and schedules a pass.
     */
    public void setData(@Nullable BPResultPresenter Data) {
        this.data = Data;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only id 18, the same id setData announces; any other id returns false. A
        // non-null value of another type fails the cast with ClassCastException.
        switch (variableId) {
            case 18: {
                setData((BPResultPresenter) variable);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by slot. Each cast matches what executeBindings registers there, and slot 4
        // is the only ObservableInt.
        switch (localFieldId) {
            case 0 :
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeHeartRate((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSys((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeDia((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeStatus((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeDate((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeTime((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Example: a themeColor change alone gives flags 0x10, and only mask 0x190 shares that bit, so
     * the pass re-reads the color and recolors actionButton while all text stays the same. setData
     * gives 0x80, which meets every mask, so all seven fields are re-read and the listener is set
     * again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a bit set during this pass is kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are written when data or a field is null: 0 for the color, and null for
        // each text and for the listener.
        int dataThemeColorGet = 0;
        java.lang.String dataSystolicGet = null;
        java.lang.String dataTitleTextGet = null;
        java.lang.String dataHeartRateGet = null;
        java.lang.String dataDiastolicGet = null;
        android.view.View.OnClickListener dataUploadResultAndroidViewViewOnClickListener = null;
        java.lang.String dataSummaryTextGet = null;
        java.lang.String dataNoteTextGet = null;
        // Read once, so the whole pass works on one presenter.
        com.ellelor.bp.adapter.BPResultPresenter data = this.data;
        if ((dirtyFlags & 0x1ffL) != 0) {
            // read data.systolic
            android.databinding.ObservableField<String> dataSystolic = null;
            // read data.titleText
            android.databinding.ObservableField<String> dataTitleText = null;
            // read data.themeColor
            android.databinding.ObservableInt dataThemeColor = null;
            // read data.summaryText
            android.databinding.ObservableField<String> dataSummaryText = null;
            // read data.noteText
            android.databinding.ObservableField<String> dataNoteText = null;
            // read data.heartRate
            android.databinding.ObservableField<String> dataHeartRate = null;
            // read data.diastolic
            android.databinding.ObservableField<String> dataDiastolic = null;

            // Mask 0x181 means invalidate-all, data replaced or slot 0 changed.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (data != null) {
                        // read data.systolic
                        dataSystolic = data.systolic;
                    }
                    // Points slot 0 at the current systolic field, or at null when there is no
                    // presenter, so later value changes come back as localFieldId 0.
                    updateRegistration(0, dataSystolic);


                    if (dataSystolic != null) {
                        // read data.systolic.get()
                        dataSystolicGet = dataSystolic.get();
                    }
            }
            // Same read-and-register sequence for titleText in slot 1, under mask 0x182.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (data != null) {
                        // read data.titleText
                        dataTitleText = data.titleText;
                    }
                    updateRegistration(1, dataTitleText);


                    if (dataTitleText != null) {
                        // read data.titleText.get()
                        dataTitleTextGet = dataTitleText.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (data != null) {
                        // read data.heartRate
                        dataHeartRate = data.heartRate;
                    }
                    updateRegistration(2, dataHeartRate);


                    if (dataHeartRate != null) {
                        // read data.heartRate.get()
                        dataHeartRateGet = dataHeartRate.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (data != null) {
                        // read data.diastolic
                        dataDiastolic = data.diastolic;
                    }
                    updateRegistration(3, dataDiastolic);


                    if (dataDiastolic != null) {
                        // read data.diastolic.get()
                        dataDiastolicGet = dataDiastolic.get();
                    }
            }
            // Slot 4 is read as an int, so it stays 0 when either the presenter or the field is
            // null.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (data != null) {
                        // read data.themeColor
                        dataThemeColor = data.themeColor;
                    }
                    updateRegistration(4, dataThemeColor);


                    if (dataThemeColor != null) {
                        // read data.themeColor.get()
                        dataThemeColorGet = dataThemeColor.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (data != null) {
                        // read data.summaryText
                        dataSummaryText = data.summaryText;
                    }
                    updateRegistration(5, dataSummaryText);


                    if (dataSummaryText != null) {
                        // read data.summaryText.get()
                        dataSummaryTextGet = dataSummaryText.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (data != null) {
                        // read data.noteText
                        dataNoteText = data.noteText;
                    }
                    updateRegistration(6, dataNoteText);


                    if (dataNoteText != null) {
                        // read data.noteText.get()
                        dataNoteTextGet = dataNoteText.get();
                    }
            }
            // The listener depends only on the presenter itself, so it is rebuilt only for bits
            // 0x80 and 0x100.
            if ((dirtyFlags & 0x180L) != 0) {

                // The guard means setData on the shared instance always gets a non-null presenter
                // here, so it returns that instance; with no presenter the listener stays null.
                if (data != null) {
                    // read data.uploadResult(android.view.View)
                    dataUploadResultAndroidViewViewOnClickListener = (((listener == null) ? (listener = new ListenerImpl()) : listener)).setData(data);
                }
            }
        }
        // The writes use the read masks. dateText shows data.diastolic and timeText shows
        // data.heartRate.
        if ((dirtyFlags & 0x188L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, dataDiastolicGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, dataHeartRateGet);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // A null listener clears the button's click handler.
            this.actionButton.setOnClickListener(dataUploadResultAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Passes 0 when no color was read.
            BPMeasurePresenter.setColor(this.actionButton, dataThemeColorGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // resultText shows data.systolic.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.resultText, dataSystolicGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // subtitleText shows data.summaryText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, dataSummaryTextGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // titleText shows data.titleText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataTitleTextGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // data.noteText fills both unitText and unitLabel under bit 0x40.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, dataNoteTextGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitLabel, dataNoteTextGet);
        }
    }

    /**
     * Dirty
     */
    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is still set.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x100 alone. That bit shares a bit with every mask, so all views,
            // registrations and the listener are refreshed.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * A click handler tied to one presenter. executeBindings reuses a single instance, so a later
     * setData call changes what a button that already holds this listener will call.
     */
    public static class ListenerImpl implements android.view.View.OnClickListener{
        private BPResultPresenter data;

        /**
         * Returns null for a null presenter, so the result can be passed straight to
         * setOnClickListener to clear the handler; otherwise it returns itself.
         */
        public ListenerImpl setData(BPResultPresenter data) {
            this.data = data;
            if (data == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the presenter. This needs a non-null presenter stored by
            // setData, or it throws NullPointerException.
            data.uploadResult(arg0);
        }
    }
}
