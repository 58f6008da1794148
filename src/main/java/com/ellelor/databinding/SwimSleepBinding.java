/*
 * Binds one offline-data row to a layout that shows swim, sleep, step and calorie values, taking
 * its data from the `AMOfflineDataItem` set through `setItem` or `setVariable`. Each of the item's
 * ten observable fields gets a local id from 0 to 9 and one bit in `mDirtyFlags`. `onFieldChange`
 * sets that bit when the field changes. `executeBindings` then reads only the fields whose bits
 * are set and writes the matching views. The `showSwimLayout` flag switches a whole group of views
 * between VISIBLE and INVISIBLE and picks one of two chart heights.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model2.FAQDetailItem;

public class SwimSleepBinding extends OfflineDataBinding2 {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final View swimDivider;
    @NonNull
    private final TypeFaceTextView swimHourText;
    @NonNull
    private final TypeFaceTextView swimLabel;
    @NonNull
    private final TypeFaceTextView swimCalorieText;
    @NonNull
    private final ConstraintLayout chartContainer;
    @NonNull
    private final TypeFaceTextView sleepEfficiencyText;
    @NonNull
    private final View sleepHourDivider;
    @NonNull
    private final View sleepDivider;
    /**
     * Bits 0x1 to 0x200 stand for the observable fields with local ids 0 to 9, in the order used
     * by `onFieldChange`. Bit 0x400 means the item was replaced, and 0x800 means full
     * invalidation. The starting value of -1 has every bit set, so `hasPendingBindings` is true
     * even before the constructor calls `invalidateAll`, which narrows the flags to 0x800.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.horizontal_guideline1, 19);
        sViewsWithIds.put(R.id.horizontal_guideline2, 20);
        sViewsWithIds.put(R.id.vertical_guideline1, 21);
        sViewsWithIds.put(R.id.vertical_guideline2, 22);
        sViewsWithIds.put(R.id.step_view, 23);
        sViewsWithIds.put(R.id.sleep_minute_unit_text_view, 24);
        sViewsWithIds.put(R.id.sleep_hour_unit_text_view, 25);
        sViewsWithIds.put(R.id.sleep_efficiency_view, 26);
        sViewsWithIds.put(R.id.sleep_efficiency_unit_text_view, 27);
    }

    /**
     * `mapBindings` fills a 28-slot array (indices 0 to 27) from tagged views and from
     * `sViewsWithIds`; the private constructor then unpacks it.
     */
    public SwimSleepBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private SwimSleepBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 matches the ten local observable ids (0 to 9) dispatched in `onFieldChange`. The
        // remaining arguments are views passed by position to the base class, with null where this
        // layout has no view for that position.
        super(bindingComponent, root, 10
            , (TypeFaceTextView) bindings[4]
            , null
            , null
            , (View) bindings[10]
            , (Guideline) bindings[19]
            , (Guideline) bindings[20]
            , (TypeFaceTextView) bindings[1]
            , null
            , (TypeFaceTextView) bindings[27]
            , (TypeFaceTextView) bindings[26]
            , (TypeFaceTextView) bindings[6]
            , (TypeFaceTextView) bindings[25]
            , (TypeFaceTextView) bindings[5]
            , (TypeFaceTextView) bindings[24]
            , (TypeFaceTextView) bindings[3]
            , (View) bindings[23]
            , (TypeFaceTextView) bindings[17]
            , (TypeFaceTextView) bindings[14]
            , (TypeFaceTextView) bindings[13]
            , (TypeFaceTextView) bindings[12]
            , (Guideline) bindings[21]
            , (Guideline) bindings[22]
            , null
            , null
            );
        // Clearing the binding tag on each located view leaves the tag free once lookup is done;
        // `setRootTag` and `invalidateAll` must come after all views are assigned, because the
        // first bind writes to them.
        this.titleText.setTag(null);
        this.divider.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.swimDivider = (View) bindings[11];
        this.swimDivider.setTag(null);
        this.swimHourText = (TypeFaceTextView) bindings[15];
        this.swimHourText.setTag(null);
        this.swimLabel = (TypeFaceTextView) bindings[16];
        this.swimLabel.setTag(null);
        this.swimCalorieText = (TypeFaceTextView) bindings[18];
        this.swimCalorieText.setTag(null);
        this.chartContainer = (ConstraintLayout) bindings[2];
        this.chartContainer.setTag(null);
        this.sleepEfficiencyText = (TypeFaceTextView) bindings[7];
        this.sleepEfficiencyText.setTag(null);
        this.sleepHourDivider = (View) bindings[8];
        this.sleepHourDivider.setTag(null);
        this.sleepDivider = (View) bindings[9];
        this.sleepDivider.setTag(null);
        this.dateText.setTag(null);
        this.valueText1.setTag(null);
        this.valueText3.setTag(null);
        this.valueText5.setTag(null);
        this.unitText1.setTag(null);
        this.unitText2.setTag(null);
        this.unitText3.setTag(null);
        this.unitText4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x800 instead of OR-ing it in; because every mask in `executeBindings` includes
     * 0x800, this one bit makes every read, registration and view write run on the next pass.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that every writer of `mDirtyFlags` takes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting 0x400 makes every field block in `executeBindings` read the new item again and move
     * its listener registrations. The id 15 passed to `notifyPropertyChanged` is the same id that
     * `setVariable` accepts.
     */
    public void setItem(@Nullable AMOfflineDataItem item) {
        this.offlineDataItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setItem((AMOfflineDataItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSwimTimeHourPart((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSleepTimeHourPart((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeShowSwimLayout((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeDate((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeActivityCalorie((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeSteps((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeSwimCalorie((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeSleepEfficiency((android.databinding.ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeSleepTimeMinutePart((android.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeSwimTimeMinutePart((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * All ten handlers follow one pattern: `fieldId` 0 marks a change to the whole observable
     * value, so the handler sets its own bit and returns true to ask for a rebind. Any other
     * `fieldId` is ignored.
     */
    private boolean onChangeSwimTimeHourPart(android.databinding.ObservableField<String> SwimTimeHourPart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepTimeHourPart(android.databinding.ObservableField<String> SleepTimeHourPart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowSwimLayout(android.databinding.ObservableBoolean ShowSwimLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDate(android.databinding.ObservableField<String> Date, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityCalorie(android.databinding.ObservableField<String> ActivityCalorie, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSteps(android.databinding.ObservableField<String> Steps, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwimCalorie(android.databinding.ObservableField<String> SwimCalorie, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepEfficiency(android.databinding.ObservableField<String> SleepEfficiency, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepTimeMinutePart(android.databinding.ObservableField<String> SleepTimeMinutePart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwimTimeMinutePart(android.databinding.ObservableField<String> SwimTimeMinutePart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes that arrive while views are
        // being written set fresh bits and stay pending for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String swimTimeHourPartSwimItemGet = null;
        android.databinding.ObservableField<java.lang.String> swimTimeHourPartSwimItem = null;
        android.databinding.ObservableField<java.lang.String> sleepEfficiencyItem = null;
        AMOfflineDataItem item = offlineDataItem;
        java.lang.String datetimeDate = null;
        java.lang.String swimCalorieItemGet = null;
        java.lang.String swimTimeMinutePartSwimItemGet = null;
        android.databinding.ObservableBoolean showSwimLayoutSwimItem = null;
        java.lang.String sleepEfficiencyItemGet = null;
        java.lang.String stepsItemGet = null;
        java.lang.String activityCalorieItemGet = null;
        java.lang.String sleepTimeHourPartSwimItemGet = null;
        android.databinding.ObservableField<java.lang.String> sleepTimeHourPartSwimItem = null;
        android.databinding.ObservableField<java.lang.String> sleepTimeMinutePartSwimItem = null;
        java.lang.String sleepTimeMinutePartSwimItemGet = null;
        android.databinding.ObservableField<java.lang.String> swimCalorieItem = null;
        android.databinding.ObservableField<java.lang.String> swimTimeMinutePartSwimItem = null;
        float chartContainerHeight = (float)0;
        int swimVisibility = 0;
        int sleepDividerVisibility = 0;
        android.databinding.ObservableField<java.lang.String> activityCalorieItem = null;
        android.databinding.ObservableField<java.lang.String> stepsItem = null;
        boolean showSwimLayoutSwimItemGet = false;
        android.databinding.ObservableField<java.lang.String> datetimeDateItem = null;

        // 0xfff covers bits 0x1 through 0x800, so any pending bit enters the read phase. For
        // example, flags of 0x40 (only `swimCalorie` changed) pass this test, but they pass only
        // the 0xc40 block below.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0xc01 is 0x800 | 0x400 | 0x1, so this block runs on full invalidation, on a new
            // item, or on a change to `swimTimeHourPart`. If only that field changes, the flags
            // are 0x1, and just this block and the `swimHourText` write run.
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (item != null) {
                        // read item.swimTimeHourPart
                        swimTimeHourPartSwimItem = item.swimTimeHourPart;
                    }
                    // When the item or its field is null, registering null drops the listener on
                    // whatever observable held id 0 before, so a replaced item no longer triggers
                    // rebinds.
                    updateRegistration(0, swimTimeHourPartSwimItem);


                    if (swimTimeHourPartSwimItem != null) {
                        // read item.swimTimeHourPart.get()
                        swimTimeHourPartSwimItemGet = swimTimeHourPartSwimItem.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    if (item != null) {
                        // read item.sleepTimeHourPart
                        sleepTimeHourPartSwimItem = item.sleepTimeHourPart;
                    }
                    updateRegistration(1, sleepTimeHourPartSwimItem);


                    if (sleepTimeHourPartSwimItem != null) {
                        // read item.sleepTimeHourPart.get()
                        sleepTimeHourPartSwimItemGet = sleepTimeHourPartSwimItem.get();
                    }
            }
            // Three derived values depend on `showSwimLayout`. A null item or a null observable
            // leaves the value false, which hides the swim views and shows the sleep divider.
            if ((dirtyFlags & 0xc04L) != 0) {
                        if (item != null) {
                            // read item.showSwimLayout
                            showSwimLayoutSwimItem = item.showSwimLayout;
                        }
                        updateRegistration(2, showSwimLayoutSwimItem);


                        if (showSwimLayoutSwimItem != null) {
                            // read item.showSwimLayout.get()
                            showSwimLayoutSwimItemGet = showSwimLayoutSwimItem.get();
                        }

                    if ((dirtyFlags & 0xc04L) != 0) {
                            if(showSwimLayoutSwimItemGet) {
                                    dirtyFlags |= 0x2000L;
                                    dirtyFlags |= 0x8000L;
                                    dirtyFlags |= 0x20000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x4000L;
                                    dirtyFlags |= 0x10000L;
                            }
                    }


                        // Example: with the flag true, the swim views get VISIBLE, `sleepDivider`
                        // gets INVISIBLE and the chart height comes from `R.dimen.y236`; with
                        // false, the reverse applies and the height comes from `R.dimen.y177`.
                        // INVISIBLE keeps each view's layout space, unlike GONE.
                        swimVisibility = ((showSwimLayoutSwimItemGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        sleepDividerVisibility = ((showSwimLayoutSwimItemGet) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                        chartContainerHeight = ((showSwimLayoutSwimItemGet) ? (chartContainer.getResources().getDimension(R.dimen.y236)) : (chartContainer.getResources().getDimension(R.dimen.y177)));
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    if (item != null) {
                        // read item.date
                        datetimeDateItem = item.date;
                    }
                    updateRegistration(3, datetimeDateItem);


                    if (datetimeDateItem != null) {
                        // read item.date.get()
                        datetimeDate = datetimeDateItem.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    if (item != null) {
                        // read item.activityCalorie
                        activityCalorieItem = item.activityCalorie;
                    }
                    updateRegistration(4, activityCalorieItem);


                    if (activityCalorieItem != null) {
                        // read item.activityCalorie.get()
                        activityCalorieItemGet = activityCalorieItem.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    if (item != null) {
                        // read item.steps
                        stepsItem = item.steps;
                    }
                    updateRegistration(5, stepsItem);


                    if (stepsItem != null) {
                        // read item.steps.get()
                        stepsItemGet = stepsItem.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    if (item != null) {
                        // read item.swimCalorie
                        swimCalorieItem = item.swimCalorie;
                    }
                    updateRegistration(6, swimCalorieItem);


                    if (swimCalorieItem != null) {
                        // read item.swimCalorie.get()
                        swimCalorieItemGet = swimCalorieItem.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    if (item != null) {
                        // read item.sleepEfficiency
                        sleepEfficiencyItem = item.sleepEfficiency;
                    }
                    updateRegistration(7, sleepEfficiencyItem);


                    if (sleepEfficiencyItem != null) {
                        // read item.sleepEfficiency.get()
                        sleepEfficiencyItemGet = sleepEfficiencyItem.get();
                    }
            }
            // 0xd00 is 0x800 | 0x400 | 0x100, where 0x100 is local id 8 (`sleepTimeMinutePart`).
            if ((dirtyFlags & 0xd00L) != 0) {
                    if (item != null) {
                        // read item.sleepTimeMinutePart
                        sleepTimeMinutePartSwimItem = item.sleepTimeMinutePart;
                    }
                    updateRegistration(8, sleepTimeMinutePartSwimItem);


                    if (sleepTimeMinutePartSwimItem != null) {
                        // read item.sleepTimeMinutePart.get()
                        sleepTimeMinutePartSwimItemGet = sleepTimeMinutePartSwimItem.get();
                    }
            }
            // 0xe00 is 0x800 | 0x400 | 0x200, where 0x200 is local id 9 (`swimTimeMinutePart`).
            if ((dirtyFlags & 0xe00L) != 0) {
                    if (item != null) {
                        // read item.swimTimeMinutePart
                        swimTimeMinutePartSwimItem = item.swimTimeMinutePart;
                    }
                    updateRegistration(9, swimTimeMinutePartSwimItem);


                    if (swimTimeMinutePartSwimItem != null) {
                        // read item.swimTimeMinutePart.get()
                        swimTimeMinutePartSwimItemGet = swimTimeMinutePartSwimItem.get();
                    }
            }
        }
        // Write phase: each view is touched only when its own mask matched. Values not read above
        // stay null, so a null item clears the bound texts rather than leaving old values.
        // `activityCalorie` is written into `titleText`.
        if ((dirtyFlags & 0xc10L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, activityCalorieItemGet);
        }
        // The single bit 0x4 drives this whole group. Every view here takes `swimVisibility`
        // except `sleepDivider`, which takes the opposite value, and the chart container, whose
        // height is passed to `FAQDetailItem.setLayoutHeight`.
        if ((dirtyFlags & 0xc04L) != 0) {
            this.divider.setVisibility(swimVisibility);
            this.swimDivider.setVisibility(swimVisibility);
            this.swimHourText.setVisibility(swimVisibility);
            this.swimLabel.setVisibility(swimVisibility);
            this.swimCalorieText.setVisibility(swimVisibility);
            FAQDetailItem.setLayoutHeight(this.chartContainer, chartContainerHeight);
            this.sleepHourDivider.setVisibility(swimVisibility);
            this.sleepDivider.setVisibility(sleepDividerVisibility);
            this.unitText1.setVisibility(swimVisibility);
            this.unitText2.setVisibility(swimVisibility);
            this.unitText3.setVisibility(swimVisibility);
            this.unitText4.setVisibility(swimVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimHourText, swimTimeHourPartSwimItemGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimCalorieText, swimCalorieItemGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepEfficiencyText, sleepEfficiencyItemGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // The item's `date` is written into `timeText`.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, datetimeDate);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText1, sleepTimeHourPartSwimItemGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText3, sleepTimeMinutePartSwimItemGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText5, stepsItemGet);
        }
        // `swimTimeMinutePart` is written into `unitText3`, whose visibility also follows
        // `swimVisibility` in the 0xc04 block.
        if ((dirtyFlags & 0xe00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText3, swimTimeMinutePartSwimItemGet);
        }
    }
}
