/*
 * Binds a `ThermResultHolder` to a layout with three text views, a title, and an action button
 * whose colour and click handler come from the holder. Five observable fields of the holder get
 * local ids 0 to 4 and one dirty bit each. Replacing the holder sets bit 0x20, and full
 * invalidation sets 0x40. `executeBindings` reads and writes only what the set bits select. Clicks
 * on the button reach the holder's `onSendClick` through one reused `MeasurementClickListener`.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.therm.presenter.ThermResultHolder;

public class ThermMeasurementBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @Nullable
    private ThermResultHolder measurement;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TypeFaceTextView valueText;
    @NonNull
    private final TypeFaceTextView unitText;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final Button actionButton;
    @NonNull
    public final LinearLayout dateLayout;
    /**
     * One listener instance is kept across passes and only has its target swapped, so a new
     * measurement does not allocate a new listener.
     */
    private MeasurementClickListener clickListener;
    @NonNull
    public final TypeFaceTextView titleText;
    /**
     * Bits 0x1 to 0x10 stand for local ids 0 to 4 as dispatched in `onFieldChange`. Bit 0x20 means
     * a new measurement, and 0x40 means full invalidation. The starting value of -1 reports
     * pending bindings until the first pass.
     */
    private long mDirtyFlags = -1;

    static {
        // `date_layout` is found by id into slot 6. No expression writes to it; it is only exposed
        // as a public field.
        sViewsWithIds.put(R.id.date_layout, 6);
    }

    /**
     * The 5 matches the local ids 0 to 4, and the 7 sizes the bindings array for slots 0 to 6.
     */
    public ThermMeasurementBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.dateLayout = (LinearLayout) bindings[6];
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[1];
        this.valueText.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[2];
        this.unitText.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[4];
        this.subtitleText.setTag(null);
        this.actionButton = (Button) bindings[5];
        this.actionButton.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x40 outright; every mask in `executeBindings` includes it, so the next pass rebinds
     * everything.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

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
     * Bit 0x20 is part of every mask, so a new holder makes every field read again, moves every
     * registration and rebuilds the click listener. The id 18 is the one `setVariable` accepts.
     */
    public void setMeasurement(@Nullable ThermResultHolder measurement) {
        this.measurement = measurement;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setMeasurement((ThermResultHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Ids 0 to 4 correspond to `temperatureText`, `textColor`, `dateText`, `timeText` and
     * `unitText`, matching the `updateRegistration` calls below. Any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeStatus((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeValue((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeSubtitle((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * As in each handler here, `fieldId` 0 marks the whole observable as changed, so the handler
     * sets its bit and asks for a rebind; any other `fieldId` is ignored.
     */
    private boolean onChangeTitle(android.databinding.ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(android.databinding.ObservableInt Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValue(android.databinding.ObservableField<String> Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUnit(android.databinding.ObservableField<String> Unit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(android.databinding.ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so changes made during this pass remain pending for
        // the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        android.databinding.ObservableField<java.lang.String> SubtitleItem = null;
        java.lang.String DateTextItemGet = null;
        android.databinding.ObservableField<java.lang.String> measurementTemperatureText = null;
        android.databinding.ObservableInt statusStatus = null;
        java.lang.String measurementTemperatureTextGet = null;
        ThermMeasurementBinding.MeasurementClickListener measurementOnSendClickAndroidx = null;
        java.lang.String unitItemGet = null;
        android.databinding.ObservableField<java.lang.String> UnitItem = null;
        ThermResultHolder measurement = this.measurement;
        android.databinding.ObservableField<java.lang.String> DateTextItem = null;
        java.lang.String SubtitleItemGet = null;
        int statusStatusGet = 0;
        MeasurementClickListener measurementOnSendClickAndroidxProduced = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is 0x40 | 0x20 | 0x1. For example, a change to `temperatureText` alone gives
            // flags 0x1, and only `titleText` is rewritten.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (measurement != null) {
                        // read measurement.temperatureText
                        measurementTemperatureText = measurement.temperatureText;
                    }
                    updateRegistration(0, measurementTemperatureText);


                    if (measurementTemperatureText != null) {
                        // read measurement.temperatureText.get()
                        measurementTemperatureTextGet = measurementTemperatureText.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (measurement != null) {
                        // read measurement.textColor
                        statusStatus = measurement.textColor;
                    }
                    updateRegistration(1, statusStatus);


                    if (statusStatus != null) {
                        // read measurement.textColor.get()
                        statusStatusGet = statusStatus.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (measurement != null) {
                        // read measurement.dateText
                        DateTextItem = measurement.dateText;
                    }
                    updateRegistration(2, DateTextItem);


                    if (DateTextItem != null) {
                        // read measurement.dateText.get()
                        DateTextItemGet = DateTextItem.get();
                    }
            }
            // 0x60 has no field bit, so the listener is reworked only when the holder is replaced
            // or everything is invalidated. With a null holder it stays null, and
            // `setOnClickListener(null)` below removes any earlier listener.
            if ((dirtyFlags & 0x60L) != 0) {

                if (measurement != null) {
                    // reuse one click listener bound to the current measurement
                    measurementOnSendClickAndroidxProduced = (((clickListener == null) ? (clickListener = new MeasurementClickListener()) : clickListener).setMeasurement(measurement));
                measurementOnSendClickAndroidx = ((measurementOnSendClickAndroidxProduced == null) ? (null) : (measurementOnSendClickAndroidxProduced));
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (measurement != null) {
                        // read measurement.timeText
                        UnitItem = measurement.timeText;
                    }
                    updateRegistration(3, UnitItem);


                    if (UnitItem != null) {
                        // read measurement.timeText.get()
                        unitItemGet = UnitItem.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (measurement != null) {
                        // read measurement.unitText
                        SubtitleItem = measurement.unitText;
                    }
                    updateRegistration(4, SubtitleItem);


                    if (SubtitleItem != null) {
                        // read measurement.unitText.get()
                        SubtitleItemGet = SubtitleItem.get();
                    }
            }
        }
        // Mapping used here: `dateText` goes to `valueText`, `timeText` to `unitText`, `unitText`
        // to `subtitleText`, and `temperatureText` to `titleText`.
        if ((dirtyFlags & 0x64L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, DateTextItemGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, unitItemGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, SubtitleItemGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.actionButton.setOnClickListener(measurementOnSendClickAndroidx);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // The int read from `textColor` is passed to `BPMeasurePresenter.setColor` together
            // with the action button.
            BPMeasurePresenter.setColor(this.actionButton, statusStatusGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, measurementTemperatureTextGet);
        }
    }

    /**
     * Forwards button clicks to whichever holder was last given to `setMeasurement`.
     */
    public static class MeasurementClickListener implements android.view.View.OnClickListener{
        private ThermResultHolder value;
        /**
         * Returns null for a null holder, so the caller receives no listener rather than one
         * without a target; for any other holder it returns this same instance.
         */
        public MeasurementClickListener setMeasurement(ThermResultHolder value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls `onSendClick` on the holder, passing through the clicked view.
            this.value.onSendClick(view); 
        }
    }
}
