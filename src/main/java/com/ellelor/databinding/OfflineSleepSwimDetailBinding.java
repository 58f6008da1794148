/*
 * Keeps one offline day row in step with an AMOfflineDataItem. Date, steps, activity calorie,
 * sleep time, sleep efficiency and swim values appear as text, and a showSwimLayout flag switches
 * the swim views and dividers between visible and invisible and picks the row height. Ten
 * observable listeners each set their own bit in dirtyFlags, setItem sets an item bit and
 * invalidateAll a full-refresh bit. requestRebind leads to executeBindings, which snapshots and
 * clears the flags under the lock, re-reads only the observables whose masks match, then writes
 * the matching views. All views are taken from mapBindings in the constructor.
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

public class OfflineSleepSwimDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * The layout includes no other layouts, so mapBindings gets null here.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Views located by resource id take slots 19 to 27 of the 28-slot array, while slots 0 to 18
     * are found through their binding tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.horizontal_guideline1, 19);
        viewsWithIds.put(R.id.horizontal_guideline2, 20);
        viewsWithIds.put(R.id.vertical_guideline1, 21);
        viewsWithIds.put(R.id.vertical_guideline2, 22);
        viewsWithIds.put(R.id.step_view, 23);
        viewsWithIds.put(R.id.sleep_minute_unit_text_view, 24);
        viewsWithIds.put(R.id.sleep_hour_unit_text_view, 25);
        viewsWithIds.put(R.id.sleep_efficiency_view, 26);
        viewsWithIds.put(R.id.sleep_efficiency_unit_text_view, 27);
    }
    /**
     * The views mapped from slots 19 to 27 among these public fields are never written by
     * executeBindings; the other public views get text, visibility or both there.
     */
    @NonNull
    public final TypeFaceTextView activityCalorieText;
    @NonNull
    public final TypeFaceTextView dateText;
    @NonNull
    public final TypeFaceTextView sleepEfficiencyUnitText;
    @NonNull
    public final TypeFaceTextView sleepEfficiencyView;
    @NonNull
    public final TypeFaceTextView sleepTimeHourText;
    @NonNull
    public final TypeFaceTextView sleepHourUnitText;
    @NonNull
    public final TypeFaceTextView sleepTimeMinuteText;
    @NonNull
    public final TypeFaceTextView sleepMinuteUnitText;
    @NonNull
    public final TypeFaceTextView stepsText;
    @NonNull
    public final View stepView;
    @NonNull
    public final TypeFaceTextView swimHourUnitText;
    @NonNull
    public final TypeFaceTextView swimMinuteUnitText;
    @NonNull
    public final TypeFaceTextView swimTimeMinuteText;
    @NonNull
    public final TypeFaceTextView sleepTimeUnitText;
    @NonNull
    public final Guideline verticalGuideline1;
    @NonNull
    public final Guideline verticalGuideline2;
    @NonNull
    public final View topDivider;
    @NonNull
    public final Guideline horizontalGuideline1;
    @NonNull
    public final Guideline horizontalGuideline2;
    /**
     * Every private view except rootLayout is written by executeBindings.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View bottomDivider;
    @NonNull
    private final TypeFaceTextView swimTimeHourText;
    @NonNull
    private final TypeFaceTextView swimTimeUnitText;
    @NonNull
    private final TypeFaceTextView swimCalorieText;
    @NonNull
    private final ConstraintLayout itemLayout;
    @NonNull
    private final TypeFaceTextView sleepEfficiencyText;
    @NonNull
    private final View separatorView;
    @NonNull
    private final View sleepDivider;
    /**
     * The current data item. It is null until setItem and may be set back to null, in which case
     * every text is cleared and the row takes its no-swim form.
     */
    @Nullable
    private AMOfflineDataItem item;
    /**
     * Pending-update bits: 0x1 to 0x200 for the ten observables in flag-mapping order, 0x400 for
     * the item and 0x800 for a full refresh. They are accessed only under synchronized(this), and
     * the initial -1 is overwritten by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public OfflineSleepSwimDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 observable slots, one per localFieldId in onFieldChange and one per
        // updateRegistration call. The base constructor runs before mapBindings here, so no view
        // is handed up to it.
        super(bindingComponent, root, 10);
        // 28 slots: 0 to 18 come from binding tags and 19 to 27 from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 28, includes, viewsWithIds);
        this.activityCalorieText = (TypeFaceTextView) bindings[4];
        // Tagged views have their tag cleared after lookup. The id-found views in slots 19 to 27,
        // such as the guidelines, are left as they are.
        this.activityCalorieText.setTag(null);
        this.topDivider = (View) bindings[10];
        this.topDivider.setTag(null);
        this.horizontalGuideline1 = (Guideline) bindings[19];
        this.horizontalGuideline2 = (Guideline) bindings[20];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomDivider = (View) bindings[11];
        this.bottomDivider.setTag(null);
        this.swimTimeHourText = (TypeFaceTextView) bindings[15];
        this.swimTimeHourText.setTag(null);
        this.swimTimeUnitText = (TypeFaceTextView) bindings[16];
        this.swimTimeUnitText.setTag(null);
        this.swimCalorieText = (TypeFaceTextView) bindings[18];
        this.swimCalorieText.setTag(null);
        this.itemLayout = (ConstraintLayout) bindings[2];
        this.itemLayout.setTag(null);
        this.sleepEfficiencyText = (TypeFaceTextView) bindings[7];
        this.sleepEfficiencyText.setTag(null);
        this.separatorView = (View) bindings[8];
        this.separatorView.setTag(null);
        this.sleepDivider = (View) bindings[9];
        this.sleepDivider.setTag(null);
        this.dateText = (TypeFaceTextView) bindings[1];
        this.dateText.setTag(null);
        this.sleepEfficiencyUnitText = (TypeFaceTextView) bindings[27];
        this.sleepEfficiencyView = (TypeFaceTextView) bindings[26];
        this.sleepTimeHourText = (TypeFaceTextView) bindings[6];
        this.sleepTimeHourText.setTag(null);
        this.sleepHourUnitText = (TypeFaceTextView) bindings[25];
        this.sleepTimeMinuteText = (TypeFaceTextView) bindings[5];
        this.sleepTimeMinuteText.setTag(null);
        this.sleepMinuteUnitText = (TypeFaceTextView) bindings[24];
        this.stepsText = (TypeFaceTextView) bindings[3];
        this.stepsText.setTag(null);
        this.stepView = (View) bindings[23];
        this.swimHourUnitText = (TypeFaceTextView) bindings[17];
        this.swimHourUnitText.setTag(null);
        this.swimMinuteUnitText = (TypeFaceTextView) bindings[14];
        this.swimMinuteUnitText.setTag(null);
        this.swimTimeMinuteText = (TypeFaceTextView) bindings[13];
        this.swimTimeMinuteText.setTag(null);
        this.sleepTimeUnitText = (TypeFaceTextView) bindings[12];
        this.sleepTimeUnitText.setTag(null);
        this.verticalGuideline1 = (Guideline) bindings[21];
        this.verticalGuideline2 = (Guideline) bindings[22];
        setRootTag(root);
        // Full refresh, so the first executeBindings fills every view and sets the row height even
        // with no item.
        invalidateAll();
    }

    public void setItem(@Nullable AMOfflineDataItem item) {
        this.item = item;
        synchronized(this) {
            // 0x400 is in every section mask, so a new item re-reads all ten observables and moves
            // all ten listener registrations to the new item's fields.
            dirtyFlags |= 0x400L;
        }
        // The same id 15 that setVariable accepts.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {  
        // Only variable id 15 maps to setItem, and others return false. A value of the wrong type
        // throws ClassCastException on the cast.
        switch(variableId) {
            case 15 :
                setItem((AMOfflineDataItem) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Slots follow
        // the flag mapping order, from 0 for swimTimeHourPart to 9 for swimTimeMinutePart. Unknown
        // slots return false.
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
    private boolean onChangeSwimTimeHourPart(android.databinding.ObservableField<String> SwimTimeHourPart, int fieldId) {
        // fieldId 0 marks bit 0x1 and returns true, and any other id is ignored. The nine handlers
        // below repeat this with bits 0x2 through 0x200 in slot order.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSleepTimeHourPart(android.databinding.ObservableField<String> SleepTimeHourPart, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * This single bit drives the visibility of eleven views and the row height, because all of
     * them sit under the 0xc04 mask in executeBindings.
     */
    private boolean onChangeShowSwimLayout(android.databinding.ObservableBoolean ShowSwimLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDate(android.databinding.ObservableField<String> Date, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeActivityCalorie(android.databinding.ObservableField<String> ActivityCalorie, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSteps(android.databinding.ObservableField<String> Steps, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSwimCalorie(android.databinding.ObservableField<String> SwimCalorie, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSleepEfficiency(android.databinding.ObservableField<String> SleepEfficiency, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSleepTimeMinutePart(android.databinding.ObservableField<String> SleepTimeMinutePart, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSwimTimeMinutePart(android.databinding.ObservableField<String> SwimTimeMinutePart, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: changes arriving during the view writes set new bits
        // that stay pending for the next pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.databinding.ObservableField<String> SwimTimeHourPart = null;
        java.lang.String SwimTimeHourPartGet = null;
        android.databinding.ObservableField<String> SleepTimeHourPart = null;
        java.lang.String SleepTimeHourPartGet = null;
        // Row height in pixels from Resources.getDimension. It stays 0 when the show-swim branch
        // is skipped, but it is only applied under the same 0xc04 mask that computes it.
        float viewHeight = 0f;
        boolean ShowSwimLayoutGet = false;
        // Visibility for the swim group, and below it the opposite value for sleepDivider. Both
        // default to 0 and are used only under the 0xc04 mask that sets them.
        int viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE = 0;
        int viewHeightIntervalSleepDividerINVISIBLEViewHeightIntervalSleepDividerVISIBLE = 0;
        android.databinding.ObservableField<String> Date = null;
        java.lang.String DateGet = null;
        android.databinding.ObservableField<String> ActivityCalorie = null;
        java.lang.String ActivityCalorieGet = null;
        android.databinding.ObservableField<String> Steps = null;
        java.lang.String StepsGet = null;
        android.databinding.ObservableField<String> SwimCalorie = null;
        java.lang.String SwimCalorieGet = null;
        android.databinding.ObservableBoolean ShowSwimLayout = null;
        android.databinding.ObservableField<String> SleepEfficiency = null;
        java.lang.String SleepEfficiencyGet = null;
        android.databinding.ObservableField<String> SleepTimeMinutePart = null;
        java.lang.String SleepTimeMinutePartGet = null;
        android.databinding.ObservableField<String> SwimTimeMinutePart = null;
        java.lang.String SwimTimeMinutePartGet = null;
        AMOfflineDataItem item = this.item;

        // 0xfff covers all twelve bits; with none set, nothing is read.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each section mask is 0xc00 plus one field bit, so a field change re-reads only its
            // own observable, while a new item or full refresh re-reads all of them. For example,
            // a change to steps sets 0x20, which passes only the 0xc20 test, so only stepsText is
            // rewritten.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (item != null) {
                        // read item.swimTimeHourPart
                        SwimTimeHourPart = item.swimTimeHourPart;
                    }
                    // Re-points slot 0's listener at the current observable. A null item or null
                    // field registers null and leaves the hour text null.
                    updateRegistration(0, SwimTimeHourPart);


                    if (SwimTimeHourPart != null) {
                        // read item.swimTimeHourPart.get()
                        SwimTimeHourPartGet = SwimTimeHourPart.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (item != null) {
                        // read item.sleepTimeHourPart
                        SleepTimeHourPart = item.sleepTimeHourPart;
                    }
                    updateRegistration(1, SleepTimeHourPart);


                    if (SleepTimeHourPart != null) {
                        // read item.sleepTimeHourPart.get()
                        SleepTimeHourPartGet = SleepTimeHourPart.get();
                    }
            }
            // A null item or null showSwimLayout leaves ShowSwimLayoutGet false, so a missing item
            // gives the short row with hidden swim views.
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (item != null) {
                        // read item.showSwimLayout
                        ShowSwimLayout = item.showSwimLayout;
                    }
                    updateRegistration(2, ShowSwimLayout);


                    if (ShowSwimLayout != null) {
                        // read item.showSwimLayout.get()
                        ShowSwimLayoutGet = ShowSwimLayout.get();
                    }
                if((dirtyFlags & 0xc04L) != 0) {
                    if(ShowSwimLayoutGet) {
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
                // When true, the swim views become VISIBLE, sleepDivider INVISIBLE and the height
                // comes from R.dimen.y236. When false, the swim views become INVISIBLE,
                // sleepDivider VISIBLE and the height comes from R.dimen.y177. INVISIBLE keeps
                // each hidden view's space in the layout.
                if((dirtyFlags & 0xc04L) != 0) {
                        // read showSwimLayout.get() ? VISIBLE : INVISIBLE


                        viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE = (ShowSwimLayoutGet) ? View.VISIBLE : View.INVISIBLE;
                        // read showSwimLayout.get() ? INVISIBLE : VISIBLE


                        viewHeightIntervalSleepDividerINVISIBLEViewHeightIntervalSleepDividerVISIBLE = (ShowSwimLayoutGet) ? View.INVISIBLE : View.VISIBLE;
                        // read showSwimLayout.get() ? @dimen/y236 : @dimen/y177
                        viewHeight = ShowSwimLayoutGet ? itemLayout.getResources().getDimension(R.dimen.y236) : itemLayout.getResources().getDimension(R.dimen.y177);
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (item != null) {
                        // read item.date
                        Date = item.date;
                    }
                    updateRegistration(3, Date);


                    if (Date != null) {
                        // read item.date.get()
                        DateGet = Date.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (item != null) {
                        // read item.activityCalorie
                        ActivityCalorie = item.activityCalorie;
                    }
                    updateRegistration(4, ActivityCalorie);


                    if (ActivityCalorie != null) {
                        // read item.activityCalorie.get()
                        ActivityCalorieGet = ActivityCalorie.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (item != null) {
                        // read item.steps
                        Steps = item.steps;
                    }
                    updateRegistration(5, Steps);


                    if (Steps != null) {
                        // read item.steps.get()
                        StepsGet = Steps.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (item != null) {
                        // read item.swimCalorie
                        SwimCalorie = item.swimCalorie;
                    }
                    // The swim calorie is read under its own bit whether or not the swim views are
                    // visible, because text and visibility are driven by separate bits.
                    updateRegistration(6, SwimCalorie);


                    if (SwimCalorie != null) {
                        // read item.swimCalorie.get()
                        SwimCalorieGet = SwimCalorie.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (item != null) {
                        // read item.sleepEfficiency
                        SleepEfficiency = item.sleepEfficiency;
                    }
                    updateRegistration(7, SleepEfficiency);


                    if (SleepEfficiency != null) {
                        // read item.sleepEfficiency.get()
                        SleepEfficiencyGet = SleepEfficiency.get();
                    }
            }
            // 0xd00 is the sleep-minute bit 0x100 plus the item and refresh bits.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (item != null) {
                        // read item.sleepTimeMinutePart
                        SleepTimeMinutePart = item.sleepTimeMinutePart;
                    }
                    updateRegistration(8, SleepTimeMinutePart);


                    if (SleepTimeMinutePart != null) {
                        // read item.sleepTimeMinutePart.get()
                        SleepTimeMinutePartGet = SleepTimeMinutePart.get();
                    }
            }
            // 0xe00 likewise pairs bit 0x200 with 0xc00.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (item != null) {
                        // read item.swimTimeMinutePart
                        SwimTimeMinutePart = item.swimTimeMinutePart;
                    }
                    updateRegistration(9, SwimTimeMinutePart);


                    if (SwimTimeMinutePart != null) {
                        // read item.swimTimeMinutePart.get()
                        SwimTimeMinutePartGet = SwimTimeMinutePart.get();
                    }
            }
        }
        // View writes begin only after all reads, each under the same mask as its read, so no view
        // is set from a local that this pass left at its default.
        if ((dirtyFlags & 0xc80L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepEfficiencyText, SleepEfficiencyGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, DateGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepTimeHourText, SleepTimeHourPartGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepTimeMinuteText, SleepTimeMinutePartGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepsText, StepsGet);
        }
        // One showSwimLayout change updates eleven visibilities and the row height together.
        // sleepTimeUnitText follows the swim group here, while sleepDivider takes the opposite
        // value.
        if ((dirtyFlags & 0xc04L) != 0) {
            this.topDivider.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.bottomDivider.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.swimTimeHourText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.swimTimeUnitText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.swimCalorieText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.separatorView.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.sleepDivider.setVisibility(viewHeightIntervalSleepDividerINVISIBLEViewHeightIntervalSleepDividerVISIBLE);
            this.swimHourUnitText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.swimMinuteUnitText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.swimTimeMinuteText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            this.sleepTimeUnitText.setVisibility(viewHeightIntervalSwimDividerVISIBLEViewHeightIntervalSwimDividerINVISIBLE);
            // FAQDetailItem.setLayoutHeight receives the pixel height chosen above for the
            // ConstraintLayout row.
            FAQDetailItem.setLayoutHeight(this.itemLayout, viewHeight);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.activityCalorieText, ActivityCalorieGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimTimeMinuteText, SwimTimeMinutePartGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // swimTimeHourText gets its text here and its visibility in the 0xc04 block, so a
            // change to one does not touch the other.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimTimeHourText, SwimTimeHourPartGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimCalorieText, SwimCalorieGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): swimTimeHourPart
        flag 1 (0x2L): sleepTimeHourPart
        flag 2 (0x4L): showSwimLayout
        flag 3 (0x8L): date
        flag 4 (0x10L): activityCalorie
        flag 5 (0x20L): steps
        flag 6 (0x40L): swimCalorie
        flag 7 (0x80L): sleepEfficiency
        flag 8 (0x100L): sleepTimeMinutePart
        flag 9 (0x200L): swimTimeMinutePart
        flag 10 (0x400L): item
        flag 11 (0x800L): null
    flag mapping end*/
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, including the full-refresh bit set at construction.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x800 instead of OR-ing, because it is in every mask and any field bits
            // would be redundant.
            dirtyFlags = 0x800L;
        }
        requestRebind();
    }
}
