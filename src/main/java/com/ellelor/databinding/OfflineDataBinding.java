/*
 * Fills text views with date, steps, activity calories, sleep and swim figures from an
 * AMOfflineDataItem, and keeps them current as the item's observable fields change. Each of the
 * ten fields owns one dirty bit from 0x1 to 0x200, following its local registration id 0 to 9,
 * while 0x400 marks a new item and 0x800 invalidateAll. setItem and the ten change callbacks only
 * set bits. executeBindings takes and clears them, re-reads only the fields whose own bit or an
 * item bit is set, and writes only the views that depend on those fields. One boolean field
 * switches eight swim views together between VISIBLE and INVISIBLE.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class OfflineDataBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Thirteen views without binding expressions are found by id and placed in slots 15 to 27.
     * Slots 1 to 14 come from layout tags, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontal_guideline1, 15);
        sViewsWithIds.put(R.id.horizontal_guideline2, 16);
        sViewsWithIds.put(R.id.vertical_guideline1, 17);
        sViewsWithIds.put(R.id.vertical_guideline2, 18);
        sViewsWithIds.put(R.id.step_view, 19);
        sViewsWithIds.put(R.id.activity_step_unit_text_view, 20);
        sViewsWithIds.put(R.id.view3, 21);
        sViewsWithIds.put(R.id.activity_calorie_unit_text_view, 22);
        sViewsWithIds.put(R.id.view2, 23);
        sViewsWithIds.put(R.id.sleep_minute_unit_text_view, 24);
        sViewsWithIds.put(R.id.sleep_hour_unit_text_view, 25);
        sViewsWithIds.put(R.id.sleep_efficiency_title_text_view, 26);
        sViewsWithIds.put(R.id.sleep_efficiency_unit_text_view, 27);
    }

    @NonNull
    public final TypeFaceTextView activityCalorieUnit;
    @NonNull
    public final TypeFaceTextView activityStepUnit;
    @NonNull
    public final Guideline horizontalGuideline1;
    @NonNull
    public final Guideline horizontalGuideline2;

    /**
     * Null until setItem is called. Until then executeBindings treats every field as missing and
     * writes null texts.
     */
    @Nullable
    private AMOfflineDataItem item;

    /**
     * Bits 0x1 to 0x200 track the ten fields, 0x400 a new item and 0x800 invalidateAll.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TypeFaceTextView activityCalorieValue;

    @NonNull
    private final TypeFaceTextView swimTimeHourValue;
    @NonNull
    private final TypeFaceTextView swimHourUnit;
    @NonNull
    private final TypeFaceTextView swimCalorieValue;
    @NonNull
    private final TypeFaceTextView sleepEfficiencyValue;
    @NonNull
    private final View swimDivider;
    @NonNull
    public final TypeFaceTextView dateValue;
    @NonNull
    public final TypeFaceTextView sleepEfficiencyTitle;
    @NonNull
    public final TypeFaceTextView sleepEfficiencyUnit;
    @NonNull
    public final TypeFaceTextView sleepHourValue;
    @NonNull
    public final TypeFaceTextView sleepHourUnit;
    @NonNull
    public final TypeFaceTextView sleepMinuteValue;
    @NonNull
    public final TypeFaceTextView sleepMinuteUnit;
    @NonNull
    public final TypeFaceTextView stepsValue;
    @NonNull
    public final View stepView;
    @NonNull
    public final TypeFaceTextView swimCalorieUnit;
    @NonNull
    public final TypeFaceTextView swimMinuteLabel;
    @NonNull
    public final TypeFaceTextView swimMinuteValue;
    @NonNull
    public final TypeFaceTextView swimMinuteUnit;
    @NonNull
    public final Guideline verticalGuideline1;
    @NonNull
    public final Guideline verticalGuideline2;
    @NonNull
    public final View activityDivider2;
    @NonNull
    public final View activityDivider3;

    public OfflineDataBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten local observable slots, one for each item field registered in executeBindings.
        super(bindingComponent, root, 10);
        // Builds slots 0 to 27. Only the views taken from layout tags, slots 1 to 14, get
        // setTag(null) below.
        final Object[] bindings = mapBindings(bindingComponent, root, 28, includes, sViewsWithIds);
        this.activityCalorieValue = (TypeFaceTextView) bindings[3];
        this.activityCalorieValue.setTag(null);
        this.activityCalorieUnit = (TypeFaceTextView) bindings[22];
        this.activityStepUnit = (TypeFaceTextView) bindings[20];
        this.horizontalGuideline1 = (Guideline) bindings[15];
        this.horizontalGuideline2 = (Guideline) bindings[16];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.swimTimeHourValue = (TypeFaceTextView) bindings[11];
        this.swimTimeHourValue.setTag(null);
        this.swimHourUnit = (TypeFaceTextView) bindings[12];
        this.swimHourUnit.setTag(null);
        this.swimCalorieValue = (TypeFaceTextView) bindings[14];
        this.swimCalorieValue.setTag(null);
        this.sleepEfficiencyValue = (TypeFaceTextView) bindings[6];
        this.sleepEfficiencyValue.setTag(null);
        this.swimDivider = (View) bindings[7];
        this.swimDivider.setTag(null);
        this.dateValue = (TypeFaceTextView) bindings[1];
        this.dateValue.setTag(null);
        this.sleepEfficiencyTitle = (TypeFaceTextView) bindings[26];
        this.sleepEfficiencyUnit = (TypeFaceTextView) bindings[27];
        this.sleepHourValue = (TypeFaceTextView) bindings[5];
        this.sleepHourValue.setTag(null);
        this.sleepHourUnit = (TypeFaceTextView) bindings[25];
        this.sleepMinuteValue = (TypeFaceTextView) bindings[4];
        this.sleepMinuteValue.setTag(null);
        this.sleepMinuteUnit = (TypeFaceTextView) bindings[24];
        this.stepsValue = (TypeFaceTextView) bindings[2];
        this.stepsValue.setTag(null);
        this.stepView = (View) bindings[19];
        this.swimCalorieUnit = (TypeFaceTextView) bindings[13];
        this.swimCalorieUnit.setTag(null);
        this.swimMinuteLabel = (TypeFaceTextView) bindings[10];
        this.swimMinuteLabel.setTag(null);
        this.swimMinuteValue = (TypeFaceTextView) bindings[9];
        this.swimMinuteValue.setTag(null);
        this.swimMinuteUnit = (TypeFaceTextView) bindings[8];
        this.swimMinuteUnit.setTag(null);
        this.verticalGuideline1 = (Guideline) bindings[17];
        this.verticalGuideline2 = (Guideline) bindings[18];
        this.activityDivider2 = (View) bindings[23];
        this.activityDivider3 = (View) bindings[21];
        // Stores the binding on the root view. invalidateAll then sets 0x800, so the first pass
        // writes every bound view.
        setRootTag(root);
        invalidateAll();
    }

    // Marks every binding dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 is inside every field mask, so this one bit forces all ten fields to be read
            // and all bound views written.
            dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 15, the id setItem reports, is accepted. Any other id returns false.
        switch(variableId) {
            case 15 :
                setItem((AMOfflineDataItem) variable);
                return true;
        }
        return false;
    }

    public void setItem(@Nullable AMOfflineDataItem item) {
        this.item = item;
        synchronized (this) {
            // 0x400 is part of every mask, so a new item re-reads all ten fields and moves every
            // listener onto its observables.
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives mid-pass sets new bits
        // and schedules another pass rather than being dropped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.databinding.ObservableField<String> item$swimTimeHourPart = null;
        int showSwimLayoutViewVISIBLEViewINVISIBLE = 0;
        android.databinding.ObservableField<String> item$sleepTimeHourPart = null;
        java.lang.String item$sleepTimeHourPartGet = null;
        android.databinding.ObservableField<String> item$date = null;
        java.lang.String item$dateGet = null;
        android.databinding.ObservableField<String> item$activityCalorie = null;
        java.lang.String item$activityCalorieGet = null;
        android.databinding.ObservableField<String> item$steps = null;
        java.lang.String item$stepsGet = null;
        android.databinding.ObservableField<String> item$swimCalorie = null;
        java.lang.String item$swimCalorieGet = null;
        android.databinding.ObservableField<String> item$sleepEfficiency = null;
        java.lang.String item$sleepEfficiencyGet = null;
        android.databinding.ObservableField<String> item$sleepTimeMinutePart = null;
        java.lang.String item$sleepTimeMinutePartGet = null;
        android.databinding.ObservableField<String> item$swimTimeMinutePart = null;
        java.lang.String item$swimTimeMinutePartGet = null;
        java.lang.String itemSwimTimeHourPartGet = null;
        android.databinding.ObservableBoolean item$showSwimLayout = null;
        boolean itemShowSwimLayoutGet = false;
        // Read once so a single pass never mixes fields of two items.
        AMOfflineDataItem item = this.item;

        // 0xfff covers the ten field bits plus 0x400 and 0x800.
        if ((dirtyFlags & 0xfffL) != 0) {


                // 0xc01 is 0x800 | 0x400 | 0x1, so swim hours are read on invalidateAll, on a new
                // item, or when that field alone changes.
                if ((dirtyFlags & 0xc01L) != 0) {
                        if (item != null) {
                            // read item.swimTimeHourPart
                            item$swimTimeHourPart = item.swimTimeHourPart;
                        }
                        // Registering under local id 0 routes later set() calls on this field to
                        // onSwimTimeHourChanged through onFieldChange case 0.
                        updateRegistration(0, item$swimTimeHourPart);


                        // A null item or field leaves the text null, and that null still reaches
                        // setText.
                        if (item$swimTimeHourPart != null) {
                            // read item.swimTimeHourPart.get()
                            itemSwimTimeHourPartGet = item$swimTimeHourPart.get();
                        }
                }
                // 0xc02 adds bit 0x2. For example, flags of 0x2 alone enter only this block and
                // the sleepHourValue write.
                if ((dirtyFlags & 0xc02L) != 0) {
                        if (item != null) {
                            // read item.sleepTimeHourPart
                            item$sleepTimeHourPart = item.sleepTimeHourPart;
                        }
                        // Local id 1 ties this field to onSleepTimeHourChanged.
                        updateRegistration(1, item$sleepTimeHourPart);


                        if (item$sleepTimeHourPart != null) {
                            // read item.sleepTimeHourPart.get()
                            item$sleepTimeHourPartGet = item$sleepTimeHourPart.get();
                        }
                }
                // 0xc04 is the swim-visibility flag, local id 2.
                if ((dirtyFlags & 0xc04L) != 0) {
                        if (item != null) {
                            // read item.showSwimLayout
                            item$showSwimLayout = item.showSwimLayout;
                        }
                        updateRegistration(2, item$showSwimLayout);


                        // A missing item or flag counts as false, so the swim views become
                        // INVISIBLE and keep their layout space instead of collapsing as they
                        // would with GONE.
                        if (item$showSwimLayout != null) {
                            // read item.showSwimLayout.get()
                            itemShowSwimLayoutGet = item$showSwimLayout.get();
                        }
                    if((dirtyFlags & 0xc04L) != 0) {
                        if(itemShowSwimLayoutGet) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }


                        // read item.showSwimLayout.get() ? View.VISIBLE : View.INVISIBLE
                        showSwimLayoutViewVISIBLEViewINVISIBLE = itemShowSwimLayoutGet ? View.VISIBLE : View.INVISIBLE;
                }
                // 0xc08 is the date field, local id 3, written to dateValue.
                if ((dirtyFlags & 0xc08L) != 0) {
                        if (item != null) {
                            // read item.date
                            item$date = item.date;
                        }
                        updateRegistration(3, item$date);


                        if (item$date != null) {
                            // read item.date.get()
                            item$dateGet = item$date.get();
                        }
                }
                // 0xc10 is activity calories, local id 4, written to activityCalorieValue.
                if ((dirtyFlags & 0xc10L) != 0) {
                        if (item != null) {
                            // read item.activityCalorie
                            item$activityCalorie = item.activityCalorie;
                        }
                        updateRegistration(4, item$activityCalorie);


                        if (item$activityCalorie != null) {
                            // read item.activityCalorie.get()
                            item$activityCalorieGet = item$activityCalorie.get();
                        }
                }
                // 0xc20 is steps, local id 5, written to stepsValue.
                if ((dirtyFlags & 0xc20L) != 0) {
                        if (item != null) {
                            // read item.steps
                            item$steps = item.steps;
                        }
                        updateRegistration(5, item$steps);


                        if (item$steps != null) {
                            // read item.steps.get()
                            item$stepsGet = item$steps.get();
                        }
                }
                // 0xc40 is swim calories, local id 6, written to swimCalorieValue.
                if ((dirtyFlags & 0xc40L) != 0) {
                        if (item != null) {
                            // read item.swimCalorie
                            item$swimCalorie = item.swimCalorie;
                        }
                        updateRegistration(6, item$swimCalorie);


                        if (item$swimCalorie != null) {
                            // read item.swimCalorie.get()
                            item$swimCalorieGet = item$swimCalorie.get();
                        }
                }
                // 0xc80 is sleep efficiency, local id 7, written to sleepEfficiencyValue.
                if ((dirtyFlags & 0xc80L) != 0) {
                        if (item != null) {
                            // read item.sleepEfficiency
                            item$sleepEfficiency = item.sleepEfficiency;
                        }
                        updateRegistration(7, item$sleepEfficiency);


                        if (item$sleepEfficiency != null) {
                            // read item.sleepEfficiency.get()
                            item$sleepEfficiencyGet = item$sleepEfficiency.get();
                        }
                }
                // 0xd00 is 0xc00 | 0x100, covering sleep minutes at local id 8, written to
                // sleepMinuteValue.
                if ((dirtyFlags & 0xd00L) != 0) {
                        if (item != null) {
                            // read item.sleepTimeMinutePart
                            item$sleepTimeMinutePart = item.sleepTimeMinutePart;
                        }
                        updateRegistration(8, item$sleepTimeMinutePart);


                        if (item$sleepTimeMinutePart != null) {
                            // read item.sleepTimeMinutePart.get()
                            item$sleepTimeMinutePartGet = item$sleepTimeMinutePart.get();
                        }
                }
                // 0xe00 is 0xc00 | 0x200, covering swim minutes at local id 9, written to
                // swimMinuteValue.
                if ((dirtyFlags & 0xe00L) != 0) {
                        if (item != null) {
                            // read item.swimTimeMinutePart
                            item$swimTimeMinutePart = item.swimTimeMinutePart;
                        }
                        updateRegistration(9, item$swimTimeMinutePart);


                        if (item$swimTimeMinutePart != null) {
                            // read item.swimTimeMinutePart.get()
                            item$swimTimeMinutePartGet = item$swimTimeMinutePart.get();
                        }
                }
        }
        // Each write below reuses the mask of the block that read its value, so a view only
        // receives a value computed in this same pass.
        if ((dirtyFlags & 0xc10L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.activityCalorieValue, item$activityCalorieGet);
        }
        // The swim hour text is written whatever the swim flag is, so it stays current while
        // hidden.
        if ((dirtyFlags & 0xc01L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimTimeHourValue, itemSwimTimeHourPartGet);
        }
        // All eight swim views share one visibility value. Three of them also get text in their
        // own blocks, and a change of the flag alone, flags 0x4, rewrites only visibility.
        if ((dirtyFlags & 0xc04L) != 0) {

            this.swimTimeHourValue.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimHourUnit.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimCalorieValue.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimDivider.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimCalorieUnit.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimMinuteLabel.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimMinuteValue.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
            this.swimMinuteUnit.setVisibility(showSwimLayoutViewVISIBLEViewINVISIBLE);
        }
        // Swim calories update through bit 0x40 independently of the swim flag.
        if ((dirtyFlags & 0xc40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimCalorieValue, item$swimCalorieGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepEfficiencyValue, item$sleepEfficiencyGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateValue, item$dateGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepHourValue, item$sleepTimeHourPartGet);
        }
        // Sleep minutes use 0xd00 because their field bit 0x100 sits in the third hex digit next
        // to the item bits.
        if ((dirtyFlags & 0xd00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepMinuteValue, item$sleepTimeMinutePartGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepsValue, item$stepsGet);
        }
        // For example, flags of 0x200 from onSwimTimeMinuteChanged match only 0xe00 among these
        // masks, so only swimMinuteValue's text changes.
        if ((dirtyFlags & 0xe00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimMinuteValue, item$swimTimeMinutePartGet);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the id passed to updateRegistration, 0 to 9 in the order the fields
        // are read. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onSwimTimeHourChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onSleepTimeHourChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onShowSwimLayoutChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onDateChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onActivityCalorieChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onStepsChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onSwimCalorieChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onSleepEfficiencyChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 8 :
                return onSleepTimeMinuteChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onSwimTimeMinuteChanged((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onSwimTimeHourChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // fieldId 0 is the notification an ObservableField sends on set(). Bit 0x1 then reruns
        // only the swim hour block. Other ids change nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSleepTimeHourChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x2 reruns only the sleep hour block and sleepHourValue.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onShowSwimLayoutChanged(android.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        // Bit 0x4 reruns the visibility choice for the eight swim views.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDateChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x8 reruns only the date block and dateValue.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onActivityCalorieChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x10 reruns only the activity calorie block.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onStepsChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x20 reruns only the steps block.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onSwimCalorieChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x40 reruns only the swim calorie block.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onSleepEfficiencyChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x80 reruns only the sleep efficiency block.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onSleepTimeMinuteChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x100 matches only the 0xd00 masks, so just sleepMinuteValue changes.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onSwimTimeMinuteChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // Bit 0x200 matches only the 0xe00 masks, so just swimMinuteValue's text changes.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
}
