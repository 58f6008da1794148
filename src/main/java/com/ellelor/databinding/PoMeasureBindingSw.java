/*
 * Binds a MeasurePresenter to the blood-oxygen monitoring layout using seven observable slots (0
 * to 6) plus a view-model bit 0x80 and a full-refresh bit 0x100 in one dirty mask. The public
 * constructor maps the layout's views, passes the shared ones to PoMeasureBaseBinding, and keeps
 * the other bound views here. A field change sets its slot bit through onFieldChange.
 * executeBindings then snapshots the mask, re-reads and re-registers only the affected
 * observables, and updates three texts, the value text, two layout visibilities and the pulse-wave
 * view.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * 血氧监测页Binding类
 */

public class PoMeasureBindingSw extends PoMeasureBaseBinding {

    /**
     * No included sub-layouts take part in this binding.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expression to slots 8 to 12 of the mapped array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.po_measure_oxy_unit_view, 8);
        sViewsWithIds.put(R.id.po_measure_percent_text_view, 9);
        sViewsWithIds.put(R.id.po_battery_view, 10);
        sViewsWithIds.put(R.id.pulseView, 11);
        sViewsWithIds.put(R.id.bottom_text, 12);
    }

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Shows viewModel.spo2, driven by bit 0x10.
     */
    @NonNull
    private final TypeFaceTextView titleText2;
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
    private final FrameLayout pulseLayout;
    /**
     * Same bit layout as the slots: 0x1 hasData, 0x2 perfusionIndex, 0x4 batteryLevel, 0x8
     * pulseWaveList, 0x10 spo2, 0x20 heartRate, 0x40 measuring, 0x80 new view model, 0x100 full
     * invalidate. It is read and written only while holding this.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 13-entry array holds the tagged views in slots 0 to 7 and the sViewsWithIds views in
     * slots 8 to 12.
     */
    public PoMeasureBindingSw(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Java requires the super call to come first, so the array is built in this delegating
        // call before the private constructor can pass its views upward.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private PoMeasureBindingSw(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 7 is the observable slot count. The views at indices 12, 5, 10, 8, 9, 6 and 11 are
        // handed to the base constructor.
        super(bindingComponent, view, 7, (TextView) bindings[12], (TypeFaceTextView) bindings[5],
                (BatteryView) bindings[10], (TypeFaceTextView) bindings[8], (TypeFaceTextView) bindings[9],
                (POMeasureView) bindings[6], (POPulseView) bindings[11]);
        this.rootLayout = (FrameLayout) bindings[0];
        // The tags let mapBindings find the bound views; each tag is cleared once its view is
        // captured.
        this.rootLayout.setTag(null);
        this.titleText2 = (TypeFaceTextView) bindings[1];
        this.titleText2.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[2];
        this.subtitleText.setTag(null);
        this.detailText = (TypeFaceTextView) bindings[3];
        this.detailText.setTag(null);
        this.batteryLayout = (LinearLayout) bindings[4];
        this.batteryLayout.setTag(null);
        this.pulseLayout = (FrameLayout) bindings[7];
        this.pulseLayout.setTag(null);
        // valueText and measureView are inherited, and their tags are cleared like those of the
        // views held here.
        this.valueText.setTag(null);
        this.measureView.setTag(null);
        setRootTag(view);
        // Requests a full first pass, so all views get a value before any view model is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending while any bit remains, including the 0x100 set by invalidateAll.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed: every group mask includes 0x100, so this bit alone
            // refreshes everything.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Slot 3, the pulseWaveList list, sets bit 0x8. Like every handler here, it reacts only to
     * property id 0.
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
     * Slot 0 is registered to viewModel.hasData; bit 0x1 drives the battery layout visibility.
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
     * Slot 1 is registered to viewModel.perfusionIndex; bit 0x2 refreshes detailText.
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
     * Slot 6 is registered to viewModel.measuring; bit 0x40 refreshes the pulse layout visibility.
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
     * Slot 2 is registered to viewModel.batteryLevel; bit 0x4 refreshes valueText.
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
     * Slot 4 is registered to viewModel.spo2; bit 0x10 refreshes titleText2.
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
     * Slot 5 is registered to viewModel.heartRate; bit 0x20 refreshes subtitleText.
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
            case 0:
                return onChangeBattery((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeSubtitle((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeIntValue((android.databinding.ObservableArrayList<Integer>) object, fieldId);
            case 4:
                return onChangeDetail((android.databinding.ObservableField<String>) object, fieldId);
            case 5:
                return onChangeStatus((android.databinding.ObservableField<String>) object, fieldId);
            case 6:
                return onChangeEnabled((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * mViewModel is inherited. Bit 0x80 appears in every group mask, so all seven fields are
     * re-read and re-registered against the new presenter; null leaves the texts null and the
     * layouts GONE.
     */
    public void setViewModel(@Nullable MeasurePresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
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
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps changes that arrive mid-pass for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean batteryValue = null;
        String batteryLevelGet = null;
        int batteryLayoutViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<String> batteryLevelValue = null;
        android.databinding.ObservableField<String> perfusionIndexValue = null;
        String pulseViewViewModelPerfusionIndexGet = null;
        String pulseViewViewModelHeartRateGet = null;
        android.databinding.ObservableField<String> spo2Value = null;
        int measureViewViewGONEViewVISIBLE = 0;
        android.databinding.ObservableArrayList<Integer> pulseViewViewModelPulseWaveListValue = null;
        android.databinding.ObservableBoolean pulseViewViewModelMeasuringValue = null;
        String spo2Str = null;
        MeasurePresenter viewModel = this.mViewModel;
        android.databinding.ObservableField<String> heartRateValue = null;

        // 0x1ff spans all nine source bits; without any of them, nothing is read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 combines hasData's bit with 0x80 and 0x100; the later groups do the same with
            // their own bits.
            if ((dirtyFlags & 0x181L) != 0) {
                if (viewModel != null) {
                    batteryValue = viewModel.hasData;
                }
                // Moves slot 0's listener to the current hasData object; null leaves the slot
                // unobserved.
                updateRegistration(0, batteryValue);

                boolean batteryLayoutViewViewModelHasDataGet = false;
                // Without a presenter or field, hasData reads as false and the battery layout is
                // hidden.
                if (batteryValue != null) {
                    batteryLayoutViewViewModelHasDataGet = batteryValue.get();
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (batteryLayoutViewViewModelHasDataGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }

                batteryLayoutViewVISIBLEViewGONE = batteryLayoutViewViewModelHasDataGet ? View.VISIBLE : View.GONE;
            }
            // Example: after only heartRate changes, dirty is 0x20, and 0x20 & 0x182 is 0, so
            // perfusionIndex is not read again.
            if ((dirtyFlags & 0x182L) != 0) {
                if (viewModel != null) {
                    perfusionIndexValue = viewModel.perfusionIndex;
                }
                updateRegistration(1, perfusionIndexValue);

                if (perfusionIndexValue != null) {
                    pulseViewViewModelPerfusionIndexGet = perfusionIndexValue.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                if (viewModel != null) {
                    batteryLevelValue = viewModel.batteryLevel;
                }
                updateRegistration(2, batteryLevelValue);

                if (batteryLevelValue != null) {
                    batteryLevelGet = batteryLevelValue.get();
                }
            }
            // Only the list reference is needed; slot 3 makes edits to the list set bit 0x8.
            if ((dirtyFlags & 0x188L) != 0) {
                if (viewModel != null) {
                    pulseViewViewModelPulseWaveListValue = viewModel.pulseWaveList;
                }
                updateRegistration(3, pulseViewViewModelPulseWaveListValue);

            }
            if ((dirtyFlags & 0x190L) != 0) {
                if (viewModel != null) {
                    spo2Value = viewModel.spo2;
                }
                updateRegistration(4, spo2Value);

                if (spo2Value != null) {
                    spo2Str = spo2Value.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (viewModel != null) {
                    heartRateValue = viewModel.heartRate;
                }
                updateRegistration(5, heartRateValue);

                if (heartRateValue != null) {
                    pulseViewViewModelHeartRateGet = heartRateValue.get();
                }
            }
            // The measuring flag picks VISIBLE or GONE for the pulse layout; it is false when
            // absent.
            if ((dirtyFlags & 0x1c0L) != 0) {
                if (viewModel != null) {
                    pulseViewViewModelMeasuringValue = viewModel.measuring;
                }
                updateRegistration(6, pulseViewViewModelMeasuringValue);

                boolean pulseViewViewModelMeasuringViewGONEViewVISIBLE = false;
                if (pulseViewViewModelMeasuringValue != null) {
                    pulseViewViewModelMeasuringViewGONEViewVISIBLE = pulseViewViewModelMeasuringValue.get();
                }
                if ((dirtyFlags & 0x1c0L) != 0) {
                    if (pulseViewViewModelMeasuringViewGONEViewVISIBLE) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                measureViewViewGONEViewVISIBLE = pulseViewViewModelMeasuringViewGONEViewVISIBLE ? View.VISIBLE : View.GONE;
            }
        }
        // Each write runs under the same mask that computed its value, so unchanged views are left
        // alone.
        if ((dirtyFlags & 0x190L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText2, spo2Str);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, pulseViewViewModelHeartRateGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, pulseViewViewModelPerfusionIndexGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.batteryLayout.setVisibility(batteryLayoutViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.pulseLayout.setVisibility(measureViewViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // valueText is inherited and shows viewModel.batteryLevel.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, batteryLevelGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Hands over the list itself, which is null when there is no presenter.
            MeasurePresenter.bindPulseWave(this.measureView, pulseViewViewModelPulseWaveListValue);
        }
    }
}
