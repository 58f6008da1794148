/*
 * Keeps one ECGOfflineDataItem row on screen in step with the item's observable fields: ten text
 * and boolean observables feed eight base-class text views, three views of this class, and the
 * background of a checkbox-style view. setItem and invalidateAll set bits in mDirtyFlags and
 * request a rebind. Per-field listeners, registered under local ids 0 to 9, come back through
 * onFieldChange and set one bit each. executeBindings then clears the bits, re-reads only the
 * affected fields, moves the listener registrations, and writes the results into the views.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.model.ECGOfflineDataItem;
import com.ellelor.layer.R;

public class OfflineReportItemBinding extends OfflineEcgBaseBinding {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places the two views with these ids into slots 11 and 12 of the bindings array, which
     * mapBindings cannot reach through binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.duration_hour_unit_view, 11);
        sViewsWithIds.put(R.id.duration_minute_unit_view, 12);
    }
    /**
     * Bit n for n from 0 to 9 marks local field id n as changed (0x1 is startTime and 0x200 is
     * fastedHR), 0x400 marks setItem and 0x800 invalidateAll. The initial -1 sets every bit, and
     * the constructor's invalidateAll replaces it with 0x800; all access is under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 0, the root; held only to clear its tag.
     */
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final View checkBoxView;
    @NonNull
    private final TypeFaceTextView startTimeView;
    @NonNull
    private final TypeFaceTextView averageHrView;
    @NonNull
    private final TypeFaceTextView heartBeatsView;

    /**
     * Fills 13 slots from the view tree: tagged views by binding index, and the two unit views by
     * id.
     */
    public OfflineReportItemBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }
    private OfflineReportItemBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // 10 reserves local observable ids 0 to 9 in the base class; slots 4, 5, 6, 8, 9, 10, 11
        // and 12 go to base-class text view fields.
        super(bindingComponent, view, 10
                , (TypeFaceTextView) bindings[10]
                , (TypeFaceTextView) bindings[11]
                , (TypeFaceTextView) bindings[4]
                , (TypeFaceTextView) bindings[12]
                , (TypeFaceTextView) bindings[5]
                , (TypeFaceTextView) bindings[6]
                , (TypeFaceTextView) bindings[8]
                , (TypeFaceTextView) bindings[9]
        );
        // Tags are cleared after mapping, so the views no longer carry their binding markers.
        averageHR.setTag(null);
        durationHour.setTag(null);
        durationMinute.setTag(null);
        durationSecond.setTag(null);
        fastedHR.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.checkBoxView = (View) bindings[1];
        this.checkBoxView.setTag(null);
        this.startTimeView = (TypeFaceTextView) bindings[2];
        this.startTimeView.setTag(null);
        this.averageHrView = (TypeFaceTextView) bindings[3];
        this.averageHrView.setTag(null);
        this.heartBeatsView = (TypeFaceTextView) bindings[7];
        this.heartBeatsView.setTag(null);
        slowestHR.setTag(null);
        // Registers this binding on the root view, so it can be found from that view later.
        setRootTag(view);
        // Makes the first pass write every view, whether or not an item has been set.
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

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        // BindingIds.item is the variable id this layout uses for its item. Any other id is refused
        // by returning false.
        if (com.ellelor.resources.BindingIds.item == variableId) {
            setItem((ECGOfflineDataItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces ecgItem in the base class and sets 0x400, which is in every read mask, so each
     * field is re-read from the new item. The old item's listeners stay registered until that pass
     * runs updateRegistration.
     */
    public void setItem(@Nullable final ECGOfflineDataItem Item) {
        this.ecgItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Announces property id 2 to this binding's listeners before scheduling the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStartTimeChange((ObservableField<String>) object, fieldId);
            case 1 :
                return onAverageHrChange((ObservableField<String>) object, fieldId);
            case 2 :
                return onEndTimeChange((ObservableField<String>) object, fieldId);
            case 3 :
                return onDurationHourChange((ObservableField<String>) object, fieldId);
            case 4 :
                return onDurationSecondChange((ObservableField<String>) object, fieldId);
            case 5 :
                return onIsCheckedChange((ObservableBoolean) object, fieldId);
            case 6 :
                return onSlowestHrChange((ObservableField<String>) object, fieldId);
            case 7 :
                return onHeartBeatsChange((ObservableField<String>) object, fieldId);
            case 8 :
                return onDurationMinuteChange((ObservableField<String>) object, fieldId);
            case 9 :
                return onFastedHrChange((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, which an ObservableField sends when its whole value is set; other
     * ids return false without a rebind. The other nine handlers repeat this with bits 0x2 up to
     * 0x200.
     */
    private boolean onStartTimeChange(ObservableField<String> StartTime, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 1, bit 0x2.
     */
    private boolean onAverageHrChange(ObservableField<String> AverageHr, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 2, bit 0x4.
     */
    private boolean onEndTimeChange(ObservableField<String> EndTime, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 3, bit 0x8.
     */
    private boolean onDurationHourChange(ObservableField<String> DurationHour, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 4, bit 0x10.
     */
    private boolean onDurationSecondChange(ObservableField<String> DurationSecond, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 5, bit 0x20; the checkbox drawable depends on this value.
     */
    private boolean onIsCheckedChange(ObservableBoolean IsChecked, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 6, bit 0x40.
     */
    private boolean onSlowestHrChange(ObservableField<String> SlowestHr, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 7, bit 0x80.
     */
    private boolean onHeartBeatsChange(ObservableField<String> HeartBeats, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 8, bit 0x100.
     */
    private boolean onDurationMinuteChange(ObservableField<String> DurationMinute, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 9, bit 0x200.
     */
    private boolean onFastedHrChange(ObservableField<String> FastedHr, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and zeroed in one locked step, so a change during this pass leaves a
        // new bit and another pass follows.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ecgItemStartTimeB = null;
        boolean isCheckedGet = false;
        java.lang.String ecgItemAverageHRB = null;
        java.lang.String ecgItemDurationMB = null;
        java.lang.String ecgItemFastedHRB = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0fastedHR = null;
        ObservableBoolean ecgItemIsChecked = null;
        // Reads the item once, so a concurrent setItem cannot mix two items within one pass.
        com.ellelor.ecg.model.ECGOfflineDataItem ecgItem = this.ecgItem;
        ObservableField<java.lang.String> ecgOfflineDataItem0slowestHR = null;
        java.lang.String ecgItemEndTimeB = null;
        java.lang.String ecgItemDurationSB = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0durationSe = null;
        java.lang.String ecgItemSlowestHRB = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0averageHR = null;
        java.lang.String ecgItemHeartBeatsB = null;
        Drawable checkBoxViewCheckedCheckboxOrCheckedCheckboxUncheckedCheckbox = null;
        java.lang.String ecgItemDurationHB = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0durationHo = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0startTime = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0endTime = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0durationMi = null;
        ObservableField<java.lang.String> ecgOfflineDataItem0hearBeats = null;

        // Skips every read when none of the twelve bits is set.
        if ((dirtyFlags & 0xfff) != 0) {


            // The mask is the field bit with 0x400 and 0x800 added; e.g. 0xc01 means startTime
            // changed, the item was replaced, or everything was invalidated.
            if ((dirtyFlags & 0xc01) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.startTime
                            ecgOfflineDataItem0startTime = ecgItem.startTime;
                        }
                        // Points local id 0's listener at the current field. With a null item the
                        // field is null, and the old listener is dropped.
                        updateRegistration(0, ecgOfflineDataItem0startTime);


                        // With no field, the string stays null and the view is given null below.
                        if (ecgOfflineDataItem0startTime != null) {
                            // read ecgItem.startTime.get()
                            ecgItemStartTimeB = ecgOfflineDataItem0startTime.get();
                        }
            }
            if ((dirtyFlags & 0xc02) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.averageHR
                            ecgOfflineDataItem0averageHR = ecgItem.averageHR;
                        }
                        updateRegistration(1, ecgOfflineDataItem0averageHR);


                        if (ecgOfflineDataItem0averageHR != null) {
                            // read ecgItem.averageHR.get()
                            ecgItemAverageHRB = ecgOfflineDataItem0averageHR.get();
                        }
            }
            if ((dirtyFlags & 0xc04) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.endTime
                            ecgOfflineDataItem0endTime = ecgItem.endTime;
                        }
                        updateRegistration(2, ecgOfflineDataItem0endTime);


                        if (ecgOfflineDataItem0endTime != null) {
                            // read ecgItem.endTime.get()
                            ecgItemEndTimeB = ecgOfflineDataItem0endTime.get();
                        }
            }
            if ((dirtyFlags & 0xc08) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.durationH
                            ecgOfflineDataItem0durationHo = ecgItem.durationH;
                        }
                        updateRegistration(3, ecgOfflineDataItem0durationHo);


                        if (ecgOfflineDataItem0durationHo != null) {
                            // read ecgItem.durationH.get()
                            ecgItemDurationHB = ecgOfflineDataItem0durationHo.get();
                        }
            }
            if ((dirtyFlags & 0xc10) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.durationS
                            ecgOfflineDataItem0durationSe = ecgItem.durationS;
                        }
                        updateRegistration(4, ecgOfflineDataItem0durationSe);


                        if (ecgOfflineDataItem0durationSe != null) {
                            // read ecgItem.durationS.get()
                            ecgItemDurationSB = ecgOfflineDataItem0durationSe.get();
                        }
            }
            // isCheckedGet defaults to false, so a missing item or field shows the unchecked
            // drawable.
            if ((dirtyFlags & 0xc20) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.isChecked
                            ecgItemIsChecked = ecgItem.isChecked;
                        }
                        updateRegistration(5, ecgItemIsChecked);


                        if (ecgItemIsChecked != null) {
                            // read ecgItem.isChecked.get()
                            isCheckedGet = ecgItemIsChecked.get();
                        }
                if((dirtyFlags & 0xc20) != 0) {
                    if(isCheckedGet) {
                            dirtyFlags |= 0x2000;
                    }
                    else {
                            dirtyFlags |= 0x1000;
                    }
                }
                        // read isChecked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                        checkBoxViewCheckedCheckboxOrCheckedCheckboxUncheckedCheckbox = isCheckedGet ? getDrawableFromResource(checkBoxView, R.drawable.checkbox_checked) : getDrawableFromResource(checkBoxView, R.drawable.checkbox_unchecked);
            }
            if ((dirtyFlags & 0xc40) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.slowestHR
                            ecgOfflineDataItem0slowestHR = ecgItem.slowestHR;
                        }
                        updateRegistration(6, ecgOfflineDataItem0slowestHR);


                        if (ecgOfflineDataItem0slowestHR != null) {
                            // read ecgItem.slowestHR.get()
                            ecgItemSlowestHRB = ecgOfflineDataItem0slowestHR.get();
                        }
            }
            if ((dirtyFlags & 0xc80) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.hearBeats
                            ecgOfflineDataItem0hearBeats = ecgItem.hearBeats;
                        }
                        updateRegistration(7, ecgOfflineDataItem0hearBeats);


                        if (ecgOfflineDataItem0hearBeats != null) {
                            // read ecgItem.hearBeats.get()
                            ecgItemHeartBeatsB = ecgOfflineDataItem0hearBeats.get();
                        }
            }
            // 0xd00 = 0x800 | 0x400 | 0x100 for durationM.
            if ((dirtyFlags & 0xd00) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.durationM
                            ecgOfflineDataItem0durationMi = ecgItem.durationM;
                        }
                        updateRegistration(8, ecgOfflineDataItem0durationMi);


                        if (ecgOfflineDataItem0durationMi != null) {
                            // read ecgItem.durationM.get()
                            ecgItemDurationMB = ecgOfflineDataItem0durationMi.get();
                        }
            }
            // 0xe00 = 0x800 | 0x400 | 0x200 for fastedHR.
            if ((dirtyFlags & 0xe00) != 0) {

                        if (ecgItem != null) {
                            // read ecgItem.fastedHR
                            ecgOfflineDataItem0fastedHR = ecgItem.fastedHR;
                        }
                        updateRegistration(9, ecgOfflineDataItem0fastedHR);


                        if (ecgOfflineDataItem0fastedHR != null) {
                            // read ecgItem.fastedHR.get()
                            ecgItemFastedHRB = ecgOfflineDataItem0fastedHR.get();
                        }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc02) != 0) {

            // Write phase; with only bit 0x2 set, the averageHR view is the only one written.
            TextViewBindingAdapter.setText(this.averageHR, ecgItemAverageHRB);
        }
        if ((dirtyFlags & 0xc08) != 0) {

            TextViewBindingAdapter.setText(this.durationHour, ecgItemDurationHB);
        }
        if ((dirtyFlags & 0xd00) != 0) {

            TextViewBindingAdapter.setText(this.durationMinute, ecgItemDurationMB);
        }
        if ((dirtyFlags & 0xc10) != 0) {

            TextViewBindingAdapter.setText(this.durationSecond, ecgItemDurationSB);
        }
        if ((dirtyFlags & 0xe00) != 0) {

            TextViewBindingAdapter.setText(this.fastedHR, ecgItemFastedHRB);
        }
        if ((dirtyFlags & 0xc20) != 0) {

            // The background comes from the drawable chosen in the read phase.
            ViewBindingAdapter.setBackground(this.checkBoxView, checkBoxViewCheckedCheckboxOrCheckedCheckboxUncheckedCheckbox);
        }
        if ((dirtyFlags & 0xc01) != 0) {

            TextViewBindingAdapter.setText(this.startTimeView, ecgItemStartTimeB);
        }
        if ((dirtyFlags & 0xc04) != 0) {

            TextViewBindingAdapter.setText(this.averageHrView, ecgItemEndTimeB);
        }
        if ((dirtyFlags & 0xc80) != 0) {

            TextViewBindingAdapter.setText(this.heartBeatsView, ecgItemHeartBeatsB);
        }
        if ((dirtyFlags & 0xc40) != 0) {

            TextViewBindingAdapter.setText(this.slowestHR, ecgItemSlowestHRB);
        }
    }
}
