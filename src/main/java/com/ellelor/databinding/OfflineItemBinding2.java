/*
 * Binds one CommonOfflineDataItem to a list row: a date text and the visibility of its container,
 * a time text, and a checkbox view whose background switches between checked and unchecked
 * drawables. setItem or setVariable stores the item and marks every view dirty. Listeners on the
 * item's four observables each mark one view. executeBindings takes the bits under the lock,
 * re-reads and re-registers only the marked observables, then writes only the views whose masks
 * match.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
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

public class OfflineItemBinding2 extends ViewDataBinding {

    /**
     * No included layouts, so null is given to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view with id R.id.item_layout fills slot 5 through an id lookup.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_layout, 5);
    }

    @NonNull
    public final FrameLayout itemLayout;
    @NonNull
    private final LinearLayout linearLayout;
    @NonNull
    private final FrameLayout dateContainer;
    @NonNull
    private final View checkbox;
    @NonNull
    private final TypeFaceTextView timeText;
    @NonNull
    public final TypeFaceTextView dateText;

    /**
     * Bits: 1 date, 2 time, 4 isChecked, 8 dateVisibility, 16 new item, 32 refresh all. Masks add
     * 16 and 32 to a view's bit, e.g. 52 = 32 + 16 + 4 for the checkbox.
     */
    private long mDirtyFlags;

    /**
     * The row's data; may be null, which gives empty texts, an unchecked background and a visible
     * date container.
     */
    @Nullable
    private CommonOfflineDataItem item;

    public OfflineItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of observable slots, matching local ids 0 to 3.
        super(bindingComponent, root, 4);

        mDirtyFlags = -1L;

        // Six slots: tagged views 0 to 4 by index and the id-mapped item layout at 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);

        // Found by id with no bound expression, so its tag is kept.
        itemLayout = (FrameLayout) bindings[5];

        linearLayout = (LinearLayout) bindings[0];
        // The tag was only needed to locate the view during mapBindings.
        linearLayout.setTag(null);

        dateContainer = (FrameLayout) bindings[1];
        dateContainer.setTag(null);

        checkbox = (View) bindings[3];
        checkbox.setTag(null);

        timeText = (TypeFaceTextView) bindings[4];
        timeText.setTag(null);

        dateText = (TypeFaceTextView) bindings[2];
        dateText.setTag(null);

        setRootTag(root);
        // Bit 32 makes the first pass fill every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L)
                return true;
            else
                return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 alone is in every mask, so it forces a full refresh.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registrations: 0 date, 1 time, 2 isChecked, 3 dateVisibility. A
        // true result leads the base class to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeDate((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeTime((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeIsChecked((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeDateVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIsChecked(ObservableBoolean IsChecked, int fieldId) {
        // Only fieldId 0, sent on a value change, sets the bit; other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDate(ObservableField<String> Date, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDateVisibility(ObservableInt DateVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTime(ObservableField<String> Time, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    public void setItem(@Nullable CommonOfflineDataItem Item) {
        this.item = Item;
        synchronized (this) {
            // 16 is in every mask, so a new item re-reads all four observables and moves the
            // listeners to them.
            mDirtyFlags |= 16L;
        }
        // Announces a change of variable 15, the id setVariable maps to setItem.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than 15 return false and change nothing; a wrong object type for 15 fails the
        // cast.
        if (15 == variableId) {
            setItem((CommonOfflineDataItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset in one locked step, so bits set mid-pass trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean isChecked0 = false;
        int DateVisibility = 0;
        Drawable checkboxAndroidDrawableChecked = null;
        String TimeGet = null;
        String DateGet = null;
        CommonOfflineDataItem item1 = item;

        // 63 covers all six bits; with none set, no observable is read.
        if ((dirtyFlags & 63L) != 0) {

            if ((dirtyFlags & 49L) != 0) {
                ObservableField<String> ItemDate = null;

                if (item1 != null) {
                    // read item.Date
                    ItemDate = item1.date;
                }
                // Passing null when there is no item drops the listener left from a previous item.
                updateRegistration(0, ItemDate);

                if (ItemDate != null) {
                    // read item.Date.get()
                    DateGet = ItemDate.get();
                }
            }
            if ((dirtyFlags & 50L) != 0) {
                ObservableField<String> ItemTime = null;

                if (item1 != null) {
                    // read item.Time
                    ItemTime = item1.time;
                }
                updateRegistration(1, ItemTime);

                if (ItemTime != null) {
                    // read item.Time.get()
                    TimeGet = ItemTime.get();
                }
            }
            if ((dirtyFlags & 52L) != 0) {
                ObservableBoolean ItemIsChecked = null;

                if (item1 != null) {
                    // read item.IsChecked
                    ItemIsChecked = item1.isChecked;
                }
                updateRegistration(2, ItemIsChecked);

                if (ItemIsChecked != null) {
                    // read item.IsChecked.get()
                    isChecked0 = ItemIsChecked.get();
                }


                if((dirtyFlags & 52L) != 0) {
                    // The chosen drawable follows the current isChecked value: true gives
                    // checkbox_checked; false, a null field or no item gives checkbox_unchecked.
                    if(isChecked0) {
                            dirtyFlags |= 128L;
                    }
                    else {
                            dirtyFlags |= 64L;
                    }
                }



                    if(isChecked0) {
                        checkboxAndroidDrawableChecked = getDrawableFromResource(checkbox, R.drawable.checkbox_checked);
                    }
                    else {
                        checkboxAndroidDrawableChecked = getDrawableFromResource(checkbox, R.drawable.checkbox_unchecked);
                    }
            }
            if ((dirtyFlags & 56L) != 0) {
                ObservableInt ItemDateVisibility = null;

                if (item1 != null) {
                    // read item.DateVisibility
                    ItemDateVisibility = item1.dateVisibility;
                }
                updateRegistration(3, ItemDateVisibility);

                // The int goes straight to setVisibility; with no item it stays 0, which is
                // View.VISIBLE.
                if (ItemDateVisibility != null) {
                    // read item.DateVisibility.get()
                    DateVisibility = ItemDateVisibility.get();
                }
            }
        }
        // Example: dirtyFlags 8 matches only mask 56, so only the date container's visibility is
        // set.
        if ((dirtyFlags & 56L) != 0) {
            this.dateContainer.setVisibility(DateVisibility);
        }
        if ((dirtyFlags & 52L) != 0) {
            // The state is shown through the view's background, not through a checked property.
            ViewBindingAdapter.setBackground(this.checkbox, checkboxAndroidDrawableChecked);
        }
        if ((dirtyFlags & 50L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, TimeGet);
        }
        if ((dirtyFlags & 49L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, DateGet);
        }
    }
}
