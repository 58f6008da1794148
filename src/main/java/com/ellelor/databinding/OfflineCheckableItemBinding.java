/*
 * Keeps one checkable offline list row in step with a CommonOfflineDataItem. The row's date text,
 * time text, check box background and date container visibility follow four observables held by
 * the item. Each observable's listener sets one bit in dirtyFlags, setItem sets an item bit, and
 * invalidateAll replaces the flags with a refresh-everything bit. requestRebind then leads to
 * executeBindings, which takes and clears the flags under the object lock and rewrites only the
 * views whose mask matches. The views come from mapBindings in the public constructor, and two of
 * them are handed to OfflineItemBaseBinding.
 */
package com.ellelor.databinding;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class OfflineCheckableItemBinding extends OfflineItemBaseBinding  {

    /**
     * The layout includes no other layouts, so mapBindings gets null here.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Views found by resource id rather than by binding tag. item_layout lands in slot 5 of the
     * six-slot array, which the private constructor passes on as the base class's itemLayout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.item_layout, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout dateContainer;
    @NonNull
    private final View checkView;
    @NonNull
    private final TypeFaceTextView timeText;
    /**
     * Bit set of pending updates. Bits 0x1 to 0x8 follow the four registered observables, 0x10 the
     * item and 0x20 a full refresh, as the flag mapping below lists. It is read and written only
     * inside synchronized(this), and the initial -1 is replaced by invalidateAll in the
     * constructor.
     */
    private long dirtyFlags = -1;

    public OfflineCheckableItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the root into six view slots before the private constructor runs, because two of
        // those views must reach the base constructor, which has to be called first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private OfflineCheckableItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching localFieldId 0 to 3 in onFieldChange and
        // the four updateRegistration calls in executeBindings. Slot 5 becomes itemLayout and slot
        // 2 becomes dateText.
        super(bindingComponent, root, 4
            , (FrameLayout) bindings[5]
            , (TypeFaceTextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // setTag(null) clears the binding tag that mapBindings used to locate each tagged view.
        this.rootLayout.setTag(null);
        this.dateContainer = (FrameLayout) bindings[1];
        this.dateContainer.setTag(null);
        this.checkView = (View) bindings[3];
        this.checkView.setTag(null);
        this.timeText = (TypeFaceTextView) bindings[4];
        this.timeText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first executeBindings fills every view even before
        // setItem. With no item, the views get null text, visibility 0 and the unchecked drawable.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {  
        // Only variable id 15 is accepted, the same id setItem reports through
        // notifyPropertyChanged. Any other id returns false. A value that is not a
        // CommonOfflineDataItem throws ClassCastException on the cast.
        switch(variableId) {
            case 15 :
                setItem((CommonOfflineDataItem) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration: 0 is item.date, 1 is
        // item.time, 2 is item.isChecked and 3 is item.dateVisibility. An unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeDate((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTime((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeIsChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeDateVisibility((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDate(android.databinding.ObservableField<String> Date, int fieldId) {
        // Only fieldId 0 marks the date bit and returns true, and other ids leave the flags alone.
        // The three handlers below follow the same pattern, each with its own bit.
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
    private boolean onChangeTime(android.databinding.ObservableField<String> Time, int fieldId) {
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
    private boolean onChangeIsChecked(android.databinding.ObservableBoolean IsChecked, int fieldId) {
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
    private boolean onChangeDateVisibility(android.databinding.ObservableInt DateVisibility, int fieldId) {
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

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock, so a change that arrives while views are
        // being written sets a fresh bit and stays pending for the next pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.databinding.ObservableField<String> Date = null;
        java.lang.String DateGet = null;
        boolean IsCheckedGet = false;
        int DateVisibilityGet = 0;
        android.databinding.ObservableField<String> Time = null;
        java.lang.String TimeGet = null;
        Drawable IsCheckedCheckView_checkedCheckView_checkedCheckView_uncheckedTime = null;
        android.databinding.ObservableInt DateVisibility = null;
        android.databinding.ObservableBoolean IsChecked = null;
        CommonOfflineDataItem item  = this.item;

        // 0x3f covers all six bits; when none is set, no observable is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the date bit plus the item and full-refresh bits, so a new item or
            // invalidateAll always re-reads the date. For example, flags 0x4 from a check toggle
            // fail this test and the next one, and only the 0x34 branch runs.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (item != null) {
                        // read item.date
                        Date = item.date;
                    }
                    // Moves slot 0's listener to the current observable. With a null item or null
                    // field, the slot is registered with null and DateGet stays null.
                    updateRegistration(0, Date);


                    if (Date != null) {
                        // read item.date.get()
                        DateGet = Date.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (item != null) {
                        // read item.time
                        Time = item.time;
                    }
                    updateRegistration(1, Time);


                    if (Time != null) {
                        // read item.time.get()
                        TimeGet = Time.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (item != null) {
                        // read item.isChecked
                        IsChecked = item.isChecked;
                    }
                    updateRegistration(2, IsChecked);


                    if (IsChecked != null) {
                        // read item.isChecked.get()
                        IsCheckedGet = IsChecked.get();
                    }
                if((dirtyFlags & 0x34L) != 0) {
                    if(IsCheckedGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // Both drawables are loaded through checkView's resources. A null item or null
                // isChecked reads as false and picks the unchecked drawable.
                if((dirtyFlags & 0x34L) != 0) {
                        // read item.isChecked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                        IsCheckedCheckView_checkedCheckView_checkedCheckView_uncheckedTime = IsCheckedGet ? getDrawableFromResource(checkView, R.drawable.checkbox_checked) : getDrawableFromResource(checkView, R.drawable.checkbox_unchecked);
                }
            }
            // With a null item or field, the visibility stays 0, which is View.VISIBLE.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (item != null) {
                        // read item.dateVisibility
                        DateVisibility = item.dateVisibility;
                    }
                    updateRegistration(3, DateVisibility);


                    if (DateVisibility != null) {
                        // read item.dateVisibility.get()
                        DateVisibilityGet = DateVisibility.get();
                    }
            }
        }
        // The int goes straight to setVisibility, so the observable must hold View.VISIBLE,
        // INVISIBLE or GONE.
        if ((dirtyFlags & 0x38L) != 0) {
            this.dateContainer.setVisibility(DateVisibilityGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.checkView, IsCheckedCheckView_checkedCheckView_checkedCheckView_uncheckedTime);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, TimeGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // dateText belongs to the base class but is written only here.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, DateGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): date
        flag 1 (0x2L): time
        flag 2 (0x4L): isChecked
        flag 3 (0x8L): dateVisibility
        flag 4 (0x10L): item
        flag 5 (0x20L): null
    flag mapping end*/
    public void setItem(@Nullable CommonOfflineDataItem item) {
        // Bit 0x10 matches every mask in executeBindings, so a new item refreshes all four views
        // and re-registers all four listeners on the new item's observables.
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the full-refresh bit from construction.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because the 0x20 bit already matches every mask and older
            // field bits would add nothing.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }
}
