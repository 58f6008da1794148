/*
 * Fills one offline-data row from a CommonOfflineDataItem, as a subclass of
 * OfflineItemBaseBinding. The item layout, the date text and the item field live in that base
 * class, so this class keeps only the root, the date container, the checkbox and the time text.
 * Item or observable changes set dirty bits, and executeBindings refreshes just the views whose
 * masks match. The bits, masks and listener ids are the same as in the other offline row binding.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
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

public class OfflineItemBindingImpl extends OfflineItemBaseBinding {

    /**
     * No included layouts exist.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // R.id.item_layout is mapped to slot 5 so the base class receives that view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_layout, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout dateContainer;
    @NonNull
    private final View checkbox;
    @NonNull
    private final TypeFaceTextView timeText;

    /**
     * Bits: 1 date, 2 time, 4 isChecked, 8 dateVisibility, 16 item replaced, 32 refresh all; each
     * view's mask is its bit plus 16 and 32.
     */
    private long mDirtyFlags;

    public OfflineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A constructor must call super or this before running any other statement, so the view
        // array is built inside this argument list and then shared by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OfflineItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands slot 5 (item layout) and slot 2 (date text) to the base class, with 4 observable
        // slots for local ids 0 to 3.
        super(bindingComponent, root, 4,
                (FrameLayout) bindings[5], (TypeFaceTextView) bindings[2]);

        mDirtyFlags = -1L;

        // Slot 0 is the root view.
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        dateContainer = (FrameLayout) bindings[1];
        dateContainer.setTag(null);

        checkbox = (View) bindings[3];
        checkbox.setTag(null);

        timeText = (TypeFaceTextView) bindings[4];
        timeText.setTag(null);

        // dateText is inherited and already set by the superclass call, so only its tag is cleared
        // here.
        dateText.setTag(null);

        setRootTag(root);
        // Bit 32 ensures the first pass writes every view.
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
            // A lone 32 suffices because every view's mask includes it.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id maps to one of the item's observables in registration order; a true result
        // makes the base class request a rebind.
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
        // Only fieldId 0, the id of a value change, sets a bit.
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
        // item is an inherited field; setting bit 16 makes every view's mask match on the next
        // pass.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        // Announces that variable 15, the id setVariable checks, changed.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Other ids return false with no effect.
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
            // Reading and zeroing together under the lock keeps changes that arrive during the
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean isChecked0 = false;
        int DateVisibility = 0;
        Drawable checkboxAndroidDrawableChecked = null;
        String TimeGet = null;
        String DateGet = null;
        // One read so the whole pass uses a single item.
        CommonOfflineDataItem item1 = item;

        if ((dirtyFlags & 63L) != 0) {

            if ((dirtyFlags & 49L) != 0) {
                ObservableField<String> ItemDate = null;

                if (item1 != null) {
                    // read item.Date
                    ItemDate = item1.date;
                }
                // With no item, null unregisters the date field of any earlier item.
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
                    if(isChecked0) {
                            dirtyFlags |= 128L;
                    }
                    else {
                            dirtyFlags |= 64L;
                    }
                }



                    // The checked drawable appears only when isChecked reads true; everything else
                    // gives the unchecked one.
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

                // Passed unchanged to setVisibility; the default 0 equals View.VISIBLE.
                if (ItemDateVisibility != null) {
                    // read item.DateVisibility.get()
                    DateVisibility = ItemDateVisibility.get();
                }
            }
        }
        // Example: dirtyFlags 1 (date changed) matches only 49, so only the date text is written.
        if ((dirtyFlags & 56L) != 0) {
            this.dateContainer.setVisibility(DateVisibility);
        }
        if ((dirtyFlags & 52L) != 0) {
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
