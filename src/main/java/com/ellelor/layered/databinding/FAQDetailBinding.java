/*
 * Binds a FAQDetailItem to one detail row and forwards taps on heightLayout to item.onClick.
 * item.typeTitle and typeTitleVisible fill mboundView2 and show or hide mboundView1. item.text
 * fills contentText, and item.isLast swaps which of divider and divider1 is shown.
 * item.isCompatibility picks the row height and text size from dimension resources. setItem and
 * the five observables set bits in mDirtyFlags, and executeBindings applies only the groups whose
 * bits are set. The bits are 0x1 isCompatibility, 0x2 text, 0x4 isLast, 0x8 typeTitle, 0x10
 * typeTitleVisible, 0x20 a replaced item and 0x40 a full invalidate.
 */
package com.ellelor.layered.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.layer.R;

public class FAQDetailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView1;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView mboundView2;
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout heightLayout;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView contentText;
    @android.support.annotation.NonNull
    private final android.view.View divider;
    @android.support.annotation.NonNull
    private final android.view.View divider1;
    /**
     * The one click callback, attached to heightLayout. It carries id 1 and routes to
     * _internalCallbackOnClick.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Every bit starts set until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public FAQDetailBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Five observable slots, numbered 0 to 4 in the order of the onFieldChange cases.
        super(bindingComponent, root, 5);
        // There are no id-only entries, so all seven views are bound ones at indexes 0 to 6, and
        // each loses its lookup tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.heightLayout = (android.widget.FrameLayout) bindings[3];
        this.heightLayout.setTag(null);
        this.contentText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[4];
        this.contentText.setTag(null);
        this.divider = (android.view.View) bindings[5];
        this.divider.setTag(null);
        this.divider1 = (android.view.View) bindings[6];
        this.divider1.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so that the first pass, which runs the 0x40 block, has a
        // listener to attach.
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        switch (variableId) {
            case 12:
                setItem((com.ellelor.layered.model2.FAQDetailItem) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, so a change to item.isLast
        // arrives as case 2 and sets bit 0x4.
        switch (localFieldId) {
            case 0:
                return onChangeItemIsCompatibility((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeItemText((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeItemIsLast((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeItemTypeTitle((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeItemTypeTitleVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemIsCompatibility(ObservableBoolean ItemIsCompatibility, int fieldId) {
        // Only fieldId 0, the whole-value change an observable reports when set, marks the binding
        // dirty. The other four handlers follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemText(ObservableField<String> ItemText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsLast(ObservableBoolean ItemIsLast, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTypeTitle(ObservableField<String> ItemTypeTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTypeTitleVisible(ObservableBoolean ItemTypeTitleVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and cleared under the lock, so changes made while binding set fresh
        // bits and schedule another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTypeTitleGet = null;
        int itemTypeTitleVisibleB0IViewVISIBLEViewGONE = 0;
        com.ellelor.layered.model2.FAQDetailItem item = mItem;
        int itemIsLastB0IViewGONEViewVISIBLE = 0;
        java.lang.String itemTextGet = null;
        int itemIsLastB0IViewVISIBLEViewGONE = 0;
        float itemIsCompatibilityBDimenX32DimenX30 = 0;
        float itemIsCompatibilityBDimenY84DimenY170 = 0;
        ObservableField<String> itemTypeTitle = null;
        ObservableBoolean itemIsCompatibility = null;
        ObservableField<String> itemText = null;
        ObservableBoolean itemIsLast = null;
        boolean itemIsCompatibilityB = false;
        ObservableBoolean itemTypeTitleVisible = null;
        boolean itemIsLastB = false;
        boolean itemTypeTitleVisibleB = false;

        // 0x61 covers isCompatibility, a replaced item or an invalidate. Both dimensions are read
        // from resources on every such pass. True gives text size x32 and height y84; false or a
        // null item gives x30 and y170.
        if ((dirtyFlags & 0x61L) != 0) {


                if (item != null) {
                    // read item.isCompatibility
                    itemIsCompatibility = item.isCompatibility;
                }
                // Keeps slot 0 subscribed to the current item's isCompatibility. The previous
                // item's observable is dropped here when the item is replaced.
                updateRegistration(0, itemIsCompatibility);


                if (itemIsCompatibility != null) {
                    // read item.isCompatibility.get()
                    itemIsCompatibilityB = itemIsCompatibility.get();
                }
            if((dirtyFlags & 0x61L) != 0) {
                if(itemIsCompatibilityB) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
            }


                // read item.isCompatibility.get() ? @dimen/x32 : @dimen/x30
                itemIsCompatibilityBDimenX32DimenX30 = ((itemIsCompatibilityB) ? (this.contentText.getResources().getDimension(R.dimen.x32)) : (this.contentText.getResources().getDimension(R.dimen.x30)));
                // read item.isCompatibility.get() ? @dimen/y84 : @dimen/y170
                itemIsCompatibilityBDimenY84DimenY170 = ((itemIsCompatibilityB) ? (this.heightLayout.getResources().getDimension(R.dimen.y84)) : (this.heightLayout.getResources().getDimension(R.dimen.y170)));
        }
        // 0x62 covers text, a replaced item or an invalidate. A null item or null text leaves
        // itemTextGet null for contentText.
        if ((dirtyFlags & 0x62L) != 0) {


                if (item != null) {
                    // read item.text
                    itemText = item.text;
                }
                updateRegistration(1, itemText);


                if (itemText != null) {
                    // read item.text.get()
                    itemTextGet = itemText.get();
                }
        }
        // 0x64 covers isLast, a replaced item or an invalidate. When isLast is true, divider is
        // GONE and divider1 VISIBLE; when it is false or the item is null, the reverse holds.
        if ((dirtyFlags & 0x64L) != 0) {


                if (item != null) {
                    // read item.isLast
                    itemIsLast = item.isLast;
                }
                updateRegistration(2, itemIsLast);


                if (itemIsLast != null) {
                    // read item.isLast.get()
                    itemIsLastB = itemIsLast.get();
                }
            if((dirtyFlags & 0x64L) != 0) {
                if(itemIsLastB) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x800L;
                }
            }


                // read item.isLast.get() ? View.GONE : View.VISIBLE
                itemIsLastB0IViewGONEViewVISIBLE = ((itemIsLastB) ? (View.GONE) : (View.VISIBLE));
                // read item.isLast.get() ? View.VISIBLE : View.GONE
                itemIsLastB0IViewVISIBLEViewGONE = ((itemIsLastB) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x68 covers typeTitle, a replaced item or an invalidate.
        if ((dirtyFlags & 0x68L) != 0) {


                if (item != null) {
                    // read item.typeTitle
                    itemTypeTitle = item.typeTitle;
                }
                updateRegistration(3, itemTypeTitle);


                if (itemTypeTitle != null) {
                    // read item.typeTitle.get()
                    itemTypeTitleGet = itemTypeTitle.get();
                }
        }
        // 0x70 covers typeTitleVisible, a replaced item or an invalidate. A null item leaves the
        // flag false, which hides mboundView1.
        if ((dirtyFlags & 0x70L) != 0) {


                if (item != null) {
                    // read item.typeTitleVisible
                    itemTypeTitleVisible = item.typeTitleVisible;
                }
                updateRegistration(4, itemTypeTitleVisible);


                if (itemTypeTitleVisible != null) {
                    // read item.typeTitleVisible.get()
                    itemTypeTitleVisibleB = itemTypeTitleVisible.get();
                }
            if((dirtyFlags & 0x70L) != 0) {
                if(itemTypeTitleVisibleB) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read item.typeTitleVisible.get() ? View.VISIBLE : View.GONE
                itemTypeTitleVisibleB0IViewVISIBLEViewGONE = ((itemTypeTitleVisibleB) ? (View.VISIBLE) : (View.GONE));
        }
        // Height and text size are applied together because both come from isCompatibility.
        // setLayoutHeight receives the pixel value that getDimension returned.
        if ((dirtyFlags & 0x61L) != 0) {
            com.ellelor.layered.model2.FAQDetailItem.setLayoutHeight(this.heightLayout, itemIsCompatibilityBDimenY84DimenY170);
            android.databinding.adapters.TextViewBindingAdapter.setTextSize(this.contentText, itemIsCompatibilityBDimenX32DimenX30);
        }
        // Only the invalidate bit attaches the listener; item changes do not. The callback reads
        // mItem at click time, so it follows setItem without being reattached.
        if ((dirtyFlags & 0x40L) != 0) {
            this.heightLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, itemTextGet);
        }
        // Both values come from one boolean, so after this block exactly one of the two dividers
        // is VISIBLE.
        if ((dirtyFlags & 0x64L) != 0) {
            this.divider.setVisibility(itemIsLastB0IViewGONEViewVISIBLE);
            this.divider1.setVisibility(itemIsLastB0IViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.mboundView1.setVisibility(itemTypeTitleVisibleB0IViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemTypeTitleGet);
        }
    }
    @android.support.annotation.Nullable
    private com.ellelor.layered.model2.FAQDetailItem mItem;

    /**
     * Bit 0x20 is in every group mask, so the next pass reads and registers all five observables
     * of the new item.
     */
    public void setItem(@android.support.annotation.Nullable com.ellelor.layered.model2.FAQDetailItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int general, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.ellelor.layered.model2.FAQDetailItem item = mItem;
        // mItem is copied to a local before the null check, so a concurrent setItem cannot swap it
        // between the check and the call. A tap with no item does nothing. The general id is not
        // checked because only the callback with id 1 is created.
        boolean itemJavaLangObjectNull = false;

        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
            item.onClick();
        }
    }
}
