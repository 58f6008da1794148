/*
 * Binds one FAQ device row to an FAQDeviceItem. The item's observable description and title fill
 * two text views, its icon drawable becomes a view background, and its isLast flag sets a
 * divider's visibility. Each source has a bit in dirtyFlags, set when the item is replaced, when
 * an observed field changes, or on invalidateAll. executeBindings then re-reads, re-registers and
 * pushes only the sources whose bits are set. Observed fields use local ids 0–3, the same ids
 * onFieldChange dispatches on.
 */
package com.ellelor.layered.databinding;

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
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layered.model2.FAQDeviceItem;

public class FaqDeviceItemBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TypeFaceTextView titleView;
    @NonNull
    private final View iconView;
    @NonNull
    private final View lastDividerView;
    @NonNull
    private final TypeFaceTextView descriptionView;

    @Nullable
    private FAQDeviceItem item;

    /**
     * Bits: 0x1 description, 0x2 title, 0x4 icon, 0x8 isLast, 0x10 item replaced, 0x20 full
     * invalidation. The constructor replaces the initial -1 with 0x20 through invalidateAll.
     */
    private long dirtyFlags = -1;

    public FaqDeviceItemBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        // The 4 passed to super is the number of observable slots used by updateRegistration.
        // mapBindings returns the five views by binding index, with the root at 0.
        super(databindingComponent, root, 4);
        final Object[] bindings = mapBindings(databindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = ((FrameLayout) bindings[0]);
        rootLayout.setTag(null);
        iconView = ((View) bindings[1]);
        iconView.setTag(null);
        descriptionView = ((TypeFaceTextView) bindings[3]);
        descriptionView.setTag(null);
        lastDividerView = ((View) bindings[4]);
        lastDividerView.setTag(null);
        titleView = ((TypeFaceTextView) bindings[2]);
        titleView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    /**
     * Each change handler counts only field id 0 as a change and sets just its own bit for the
     * next pass.
     */
    private boolean onChangeItemIsLast(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(ObservableField<String> item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconDrawable(ObservableField<Drawable> item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Setting the item sets bit 0x10, which every mask in executeBindings includes, so all four
     * fields are re-read and re-registered against the new item.
     */
    public void setItem(@Nullable FAQDeviceItem item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch(variableId) {
            // Variable id 13 is the only one routed to setItem; any other id returns false.
            case 13 :
                setItem((FAQDeviceItem) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These local ids match the updateRegistration calls: 0 description, 1 title, 2 icon, 3
        // isLast.
        switch (localFieldId) {
            case 0 :
                return onChangeDescription((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeIconDrawable((ObservableField<Drawable>) object, fieldId);
            case 3 :
                return onChangeItemIsLast((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        boolean itemIsLastGet = false;
        String descriptionGet = null;
        String titleGet = null;
        Drawable iconDrawableGet = null;
        int lastDividerViewVisibility = 0;

        FAQDeviceItem item = this.item;
        // Example: after only the title changes the flags are 0x2, so only the 0x32 branches run;
        // after invalidateAll, 0x20 matches all four.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {

                ObservableField<String> description = null;
                if (item != null) {
                    description = item.description;
                }
                // Registering a null field removes the listener from the previous item's field, so
                // a replaced item no longer triggers rebinds.
                updateRegistration(0, description);
                if (description != null)
                    descriptionGet = description.get();
            }
            if ((dirtyFlags & 0x32L) != 0) {

                ObservableField<String> title = null;
                if (item != null) {
                    title = item.title;
                }
                updateRegistration(1, title);
                if (title != null)
                    titleGet = title.get();
            }
            if ((dirtyFlags & 0x34L) != 0) {

                ObservableField<Drawable> iconDrawable = null;
                if (item != null) {
                    iconDrawable = item.iconDrawable;
                }
                updateRegistration(2, iconDrawable);
                if (iconDrawable != null)
                    iconDrawableGet = iconDrawable.get();
            }
            if ((dirtyFlags & 0x38L) != 0) {

                ObservableBoolean itemIsLast = null;
                if (item != null) {
                    itemIsLast = item.isLast;
                }
                updateRegistration(3, itemIsLast);
                if (itemIsLast != null)
                    itemIsLastGet = itemIsLast.get();

                if ((dirtyFlags & 0x38L) != 0) {
                    dirtyFlags |= itemIsLastGet
                            ? 0x80L
                            : 0x40L;
                }

                // The last row hides its divider; a null item or flag counts as not last, so the
                // divider shows.
                lastDividerViewVisibility = itemIsLastGet ? View.GONE : View.VISIBLE;
            }
        }

        if ((dirtyFlags & 0x34L) != 0) {
            ViewBindingAdapter.setBackground(this.iconView, iconDrawableGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, descriptionGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.lastDividerView.setVisibility(lastDividerViewVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleGet);
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
