/*
 * Binds one AMOfflineDataItem to a set of text views and plain views inside a LinearLayout. It
 * shows the item's date, steps, activity calorie, sleep and swim figures, and switches a group of
 * swim-related views between visible and invisible. The constructor resolves 28 view slots, passes
 * most of them to the parent binding, keeps six itself and then marks everything dirty. Changes
 * come in through setItem or setVariable, or through listeners on the item's ten observable
 * fields; each one ORs a bit into dirtyFlags and asks for a rebind. executeBindings later takes
 * and clears those bits under the object lock, re-reads only the affected fields, re-registers
 * their listeners and pushes the values to the views.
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

/**
 * Dirty bits 0x1 to 0x200 belong to the ten observable fields, in the same order as their local
 * ids 0 to 9. 0x400 means the item itself was replaced, and 0x800 means a full invalidation. Every
 * mask in executeBindings includes 0xc00, so a new item or an invalidation refreshes every view.
 */
public class OfflineDataBinding3 extends OfflineDataBinding2 {

    /**
     * No included layouts, so mapBindings has no nested bindings to resolve for this root.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to slot indices 15 to 27 of the bindings array; the static block at the end
     * fills it. Slots 0 to 14 are not listed here and are the views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    public OfflineDataBinding3(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 28 slots indexed as described for viewsWithIds; slot 0
        // is the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, includes, viewsWithIds));
    }
    private OfflineDataBinding3(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable slots, which must cover local ids 0 to 9 used by
        // updateRegistration and onFieldChange. The argument order must match the parent
        // constructor parameter by parameter, and the two nulls supply no view for those
        // parameters.
        super(bindingComponent, root, 10
                , (TypeFaceTextView) bindings[3]
                , (TypeFaceTextView) bindings[22]
                , (TypeFaceTextView) bindings[20]
                , null
                , (Guideline) bindings[15]
                , (Guideline) bindings[16]
                , (TypeFaceTextView) bindings[1]
                , (TypeFaceTextView) bindings[26]
                , (TypeFaceTextView) bindings[27]
                , null
                , (TypeFaceTextView) bindings[5]
                , (TypeFaceTextView) bindings[25]
                , (TypeFaceTextView) bindings[4]
                , (TypeFaceTextView) bindings[24]
                , (TypeFaceTextView) bindings[2]
                , (View) bindings[19]
                , (TypeFaceTextView) bindings[13]
                , (TypeFaceTextView) bindings[10]
                , (TypeFaceTextView) bindings[9]
                , (TypeFaceTextView) bindings[8]
                , (Guideline) bindings[17]
                , (Guideline) bindings[18]
                , (View) bindings[23]
                , (View) bindings[21]
        );
        // Clears the layout tags on the bound views, as is done for each slot from 0 to 14;
        // setRootTag then attaches this binding to the root view.
        this.titleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swimTimeHourView = (TypeFaceTextView) bindings[11];
        this.swimTimeHourView.setTag(null);
        this.swimTimeUnitView = (TypeFaceTextView) bindings[12];
        this.swimTimeUnitView.setTag(null);
        this.swimCalorieView = (TypeFaceTextView) bindings[14];
        this.swimCalorieView.setTag(null);
        this.sleepEfficiencyView = (TypeFaceTextView) bindings[6];
        this.sleepEfficiencyView.setTag(null);
        this.swimDividerView = (View) bindings[7];
        this.swimDividerView.setTag(null);
        this.timeText.setTag(null);
        this.valueText1.setTag(null);
        this.valueText3.setTag(null);
        this.valueText5.setTag(null);
        this.unitText1.setTag(null);
        this.unitText2.setTag(null);
        this.unitText3.setTag(null);
        this.unitText4.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit, and invalidateAll replaces that with
        // 0x800. Because 0x800 is part of every mask, the first executeBindings pass reads and
        // applies every field.
        invalidateAll();
    }
    /**
     * Overwrites, rather than ORs, the flags with 0x800, dropping any finer bits. This loses
     * nothing, since 0x800 alone selects every block in executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x800L;
        }
        // Called outside the lock so that the rebind scheduling does not run while this object's
        // monitor is held.
        requestRebind();
    }
    /**
     * Reads dirtyFlags under the same lock the writers use. It returns true from construction
     * until the next executeBindings pass clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 15 is accepted, and it is routed to setItem. For any other id nothing is
     * stored and false is returned, so the caller can tell the variable does not belong to this
     * layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value passed with id 15 that is not an AMOfflineDataItem fails the cast with a
        // ClassCastException; null is accepted and clears the item.
        if (15 == variableId) {
            setItem((AMOfflineDataItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings, so slot 0 is always
     * swimTimeHourPart, slot 6 swimCalorie, and so on. An unknown slot returns false and leaves
     * the flags alone.
     */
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
     * Each onChange method below reacts only when fieldId is 0, the whole-value notification that
     * an ObservableField or ObservableBoolean sends on set. It ORs its own bit under the lock and
     * returns true so the framework schedules a rebind; any other fieldId returns false.
     */
    private boolean onChangeSwimTimeHourPart(android.databinding.ObservableField<String> SwimTimeHourPart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepTimeHourPart(android.databinding.ObservableField<String> SleepTimeHourPart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which executeBindings turns into the visibility of eight views rather than into
     * any text.
     */
    private boolean onChangeShowSwimLayout(android.databinding.ObservableBoolean ShowSwimLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDate(android.databinding.ObservableField<String> Date, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityCalorie(android.databinding.ObservableField<String> ActivityCalorie, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSteps(android.databinding.ObservableField<String> Steps, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwimCalorie(android.databinding.ObservableField<String> SwimCalorie, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepEfficiency(android.databinding.ObservableField<String> SleepEfficiency, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepTimeMinutePart(android.databinding.ObservableField<String> SleepTimeMinutePart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwimTimeMinutePart(android.databinding.ObservableField<String> SwimTimeMinutePart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the new item before raising 0x400, so executeBindings reads the new reference.
     * Passing null is allowed; all texts then become null and the swim views become invisible.
     */
    public void setItem(@Nullable AMOfflineDataItem Item) {
        this.offlineDataItem = Item;
        synchronized(this) {
                dirtyFlags |= 0x400L;
        }
        // Notifies listeners of this binding with the same id 15 that setVariable accepts.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Runs on the UI thread when a rebind is due. Each field block runs when its own bit or 0xc00
     * is set, and each view update repeats the same mask. For example, if swimCalorie alone
     * changes, the flags are 0x40 and 0x40 & 0xc40 is non-zero. Only item.swimCalorie is re-read
     * and re-registered in slot 6, and only swimCalorieView gets setText; 0x40 & 0xc01 is 0, so
     * the other blocks are skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a copy of the flags and clears the field in one locked step. A change that arrives
        // while binding runs sets a fresh bit and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemSwimTimeHourPartValue = null;
        java.lang.String itemSleepTimeHourPartValue = null;
        java.lang.String itemSleepTimeMinutePartValue = null;
        int swimDividerViewVISIBILITY = 0;
        java.lang.String itemStepsValue = null;
        android.databinding.ObservableField<java.lang.String> itemSwimCalorie = null;
        android.databinding.ObservableField<java.lang.String> itemSleepEfficiency = null;
        android.databinding.ObservableField<java.lang.String> itemActivityCalorie = null;
        android.databinding.ObservableField<java.lang.String> itemSleepTimeMinutePart = null;
        java.lang.String itemActivityCalorieValue = null;
        android.databinding.ObservableBoolean itemShowSwimLayout = null;
        java.lang.String itemSwimTimeMinutePartValue = null;
        android.databinding.ObservableField<java.lang.String> itemDate = null;
        java.lang.String itemSwimCalorieValue = null;
        java.lang.String itemDateValue = null;
        android.databinding.ObservableField<java.lang.String> itemSwimTimeMinutePart = null;
        java.lang.String itemSleepEfficiencyValue = null;
        android.databinding.ObservableField<java.lang.String> itemSteps = null;
        android.databinding.ObservableField<java.lang.String> itemSwimTimeHourPart = null;
        // Reads the field once so the whole pass works on a single item even if setItem runs
        // meanwhile; that later call leaves 0x400 set for the next pass.
        com.ellelor.am.model.AMOfflineDataItem item = offlineDataItem;
        android.databinding.ObservableField<java.lang.String> itemSleepTimeHourPart = null;
        boolean itemShowSwimLayoutGet = false;

        // 0xfff covers bits 0 to 11. When none of them is set, no field is read, and each view
        // block's mask also tests zero, so nothing is touched.
        if ((dirtyFlags & 0xfffL) != 0) {


            if ((dirtyFlags & 0xc01L) != 0) {

                        // read item.swimTimeHourPart
                        itemSwimTimeHourPart = item != null ? item.swimTimeHourPart : null;
                        // Moves the listener in slot 0 to the current observable, or removes it
                        // when the item or field is null. After an item swap, changes on the old
                        // item's fields no longer reach onFieldChange.
                        updateRegistration(0, itemSwimTimeHourPart);


                if((dirtyFlags & 0xc01L) != 0) {
                    if(itemSwimTimeHourPart != null) {
                        // read the value of item.swimTimeHourPart
                        itemSwimTimeHourPartValue = itemSwimTimeHourPart.get();
                    }
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                        // read item.sleepTimeHourPart
                        itemSleepTimeHourPart = item != null ? item.sleepTimeHourPart : null;
                        updateRegistration(1, itemSleepTimeHourPart);


                if((dirtyFlags & 0xc02L) != 0) {
                    if(itemSleepTimeHourPart != null) {
                        // read the value of item.sleepTimeHourPart
                        itemSleepTimeHourPartValue = itemSleepTimeHourPart.get();
                    }
                }
            }
            // The visibility is computed from a single ObservableBoolean. A null item or null
            // field leaves itemShowSwimLayoutGet false, so the views end up INVISIBLE.
            if ((dirtyFlags & 0xc04L) != 0) {

                        // read item.showSwimLayout
                        itemShowSwimLayout = item != null ? item.showSwimLayout : null;
                        updateRegistration(2, itemShowSwimLayout);


                // The inner test repeats the outer mask, so it is always true inside this block;
                // only the null check decides whether get() is called.
                if((dirtyFlags & 0xc04L) != 0) {
                    if(itemShowSwimLayout != null) {
                        // read the value of item.showSwimLayout
                        itemShowSwimLayoutGet = itemShowSwimLayout.get();
                    }
                // Bits 0x2000 and 0x1000 are ORed into the local copy only, recording which branch
                // of the visibility choice was taken; the field itself stays cleared.
                if((dirtyFlags & 0xc04L) != 0) {
                    if(itemShowSwimLayoutGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                        // value of item.showSwimLayout ? View.VISIBLE : View.INVISIBLE
                        swimDividerViewVISIBILITY = ((itemShowSwimLayoutGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                        // read item.date
                        itemDate = item != null ? item.date : null;
                        updateRegistration(3, itemDate);


                if((dirtyFlags & 0xc08L) != 0) {
                    if(itemDate != null) {
                        // read the value of item.date
                        itemDateValue = itemDate.get();
                    }
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                        // read item.activityCalorie
                        itemActivityCalorie = item != null ? item.activityCalorie : null;
                        updateRegistration(4, itemActivityCalorie);


                if((dirtyFlags & 0xc10L) != 0) {
                    if(itemActivityCalorie != null) {
                        // read the value of item.activityCalorie
                        itemActivityCalorieValue = itemActivityCalorie.get();
                    }
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                        // read item.steps
                        itemSteps = item != null ? item.steps : null;
                        updateRegistration(5, itemSteps);


                if((dirtyFlags & 0xc20L) != 0) {
                    if(itemSteps != null) {
                        // read the value of item.steps
                        itemStepsValue = itemSteps.get();
                    }
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                        // read item.swimCalorie
                        itemSwimCalorie = item != null ? item.swimCalorie : null;
                        updateRegistration(6, itemSwimCalorie);


                if((dirtyFlags & 0xc40L) != 0) {
                    if(itemSwimCalorie != null) {
                        // read the value of item.swimCalorie
                        itemSwimCalorieValue = itemSwimCalorie.get();
                    }
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                        // read item.sleepEfficiency
                        itemSleepEfficiency = item != null ? item.sleepEfficiency : null;
                        updateRegistration(7, itemSleepEfficiency);


                if((dirtyFlags & 0xc80L) != 0) {
                    if(itemSleepEfficiency != null) {
                        // read the value of item.sleepEfficiency
                        itemSleepEfficiencyValue = itemSleepEfficiency.get();
                    }
                }
            }
            // The 0xd00 mask is 0x800 | 0x400 | 0x100, so sleepTimeMinutePart is re-read on its
            // own change, a new item or a full invalidation.
            if ((dirtyFlags & 0xd00L) != 0) {

                        // read item.sleepTimeMinutePart
                        itemSleepTimeMinutePart = item != null ? item.sleepTimeMinutePart : null;
                        updateRegistration(8, itemSleepTimeMinutePart);


                if((dirtyFlags & 0xd00L) != 0) {
                    if(itemSleepTimeMinutePart != null) {
                        // read the value of item.sleepTimeMinutePart
                        itemSleepTimeMinutePartValue = itemSleepTimeMinutePart.get();
                    }
                }
            }
            // The 0xe00 mask is 0x800 | 0x400 | 0x200 for swimTimeMinutePart, following the same
            // pattern as the other fields.
            if ((dirtyFlags & 0xe00L) != 0) {

                        // read item.swimTimeMinutePart
                        itemSwimTimeMinutePart = item != null ? item.swimTimeMinutePart : null;
                        updateRegistration(9, itemSwimTimeMinutePart);


                if((dirtyFlags & 0xe00L) != 0) {
                    if(itemSwimTimeMinutePart != null) {
                        // read the value of item.swimTimeMinutePart
                        itemSwimTimeMinutePartValue = itemSwimTimeMinutePart.get();
                    }
                }
            }
        }
        // Writing to the views happens after all reads, and each write is guarded by the same mask
        // as its read. A view is updated only when its value was actually fetched in this pass.
        if ((dirtyFlags & 0xc10L) != 0) {

            // titleText shows the activityCalorie value; a null item or field sets the text to
            // null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemActivityCalorieValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimTimeHourView, itemSwimTimeHourPartValue);
        }
        // One computed value drives eight views, so they always share a state. INVISIBLE, unlike
        // GONE, keeps their space in the layout.
        if ((dirtyFlags & 0xc04L) != 0) {

            this.swimTimeHourView.setVisibility(swimDividerViewVISIBILITY);
            this.swimTimeUnitView.setVisibility(swimDividerViewVISIBILITY);
            this.swimCalorieView.setVisibility(swimDividerViewVISIBILITY);
            this.swimDividerView.setVisibility(swimDividerViewVISIBILITY);
            this.unitText1.setVisibility(swimDividerViewVISIBILITY);
            this.unitText2.setVisibility(swimDividerViewVISIBILITY);
            this.unitText3.setVisibility(swimDividerViewVISIBILITY);
            this.unitText4.setVisibility(swimDividerViewVISIBILITY);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.swimCalorieView, itemSwimCalorieValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepEfficiencyView, itemSleepEfficiencyValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, itemDateValue);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText1, itemSleepTimeHourPartValue);
        }
        // valueText3 shows sleepTimeMinutePart, as read under the 0xd00 mask.
        if ((dirtyFlags & 0xd00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText3, itemSleepTimeMinutePartValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText5, itemStepsValue);
        }
        // unitText3 receives both the swimTimeMinutePart text here and, under 0xc04, the shared
        // visibility.
        if ((dirtyFlags & 0xe00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText3, itemSwimTimeMinutePartValue);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /**
     * The six views below are owned by this class. They are taken from slots 0, 11, 12, 14, 6 and
     * 7 and are assigned only in the constructor.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TypeFaceTextView swimTimeHourView;
    @NonNull
    private final TypeFaceTextView swimTimeUnitView;
    @NonNull
    private final TypeFaceTextView swimCalorieView;
    @NonNull
    private final TypeFaceTextView sleepEfficiencyView;
    @NonNull
    private final View swimDividerView;

    static {
        // Each pair links a layout view id to its slot in the array that mapBindings fills. The
        // slot numbers must match the casts in the constructor, for example slot 19 is read as a
        // plain View and slots 15 to 18 as Guideline.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.horizontal_guideline1, 15);
        viewsWithIds.put(R.id.horizontal_guideline2, 16);
        viewsWithIds.put(R.id.vertical_guideline1, 17);
        viewsWithIds.put(R.id.vertical_guideline2, 18);
        viewsWithIds.put(R.id.step_view, 19);
        viewsWithIds.put(R.id.activity_step_unit_text_view, 20);
        viewsWithIds.put(R.id.view3, 21);
        viewsWithIds.put(R.id.activity_calorie_unit_text_view, 22);
        viewsWithIds.put(R.id.view2, 23);
        viewsWithIds.put(R.id.sleep_minute_unit_text_view, 24);
        viewsWithIds.put(R.id.sleep_hour_unit_text_view, 25);
        viewsWithIds.put(R.id.sleep_efficiency_title_text_view, 26);
        viewsWithIds.put(R.id.sleep_efficiency_unit_text_view, 27);
    }

}
