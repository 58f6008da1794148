/*
 * Binds a StatusViewModel to a frame with two LinearLayouts that are shown alternately. When
 * item.isEnabled is true, mboundView1 is VISIBLE and mboundView3 is GONE; when it is false or the
 * item is null, the reverse holds. item.title is written to both mboundView2 and mboundView4,
 * item.subtitle goes to mboundView5, and compatibilityList is exposed for the caller to fill.
 * setItem and the three observables each set a bit in mDirtyFlags, and executeBindings updates
 * only the affected views. The bits are 0x1 for isEnabled, 0x2 for subtitle, 0x4 for title, 0x8
 * for a replaced item and 0x10 for a full invalidate.
 */
package com.ellelor.layered.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.layer.R;

public class FAQContentBinding extends ViewDataBinding {

    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The list has an id but no binding expression. Mapping its id to slot 6 makes mapBindings put
     * it in bindings[6], from where it is exposed as compatibilityList.
     */
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.faq_content_compatibility_list, 6);
    }
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView1;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView mboundView2;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView3;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView mboundView4;
    @android.support.annotation.NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView mboundView5;
    /**
     * Every bit starts set until the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    public final android.widget.ListView compatibilityList;

    public FAQContentBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // Three observable slots: 0 is isEnabled, 1 is subtitle and 2 is title, matching the
        // onFieldChange cases.
        super(bindingComponent, root, 3);
        // Seven views: the six bound ones at indexes 0 to 5 and the list at 6. Only the six bound
        // ones have their lookup tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.compatibilityList = (android.widget.ListView) bindings[6];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Queues the first pass. With no item yet, the text views get null text, mboundView1
        // becomes GONE and mboundView3 VISIBLE.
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
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        switch (variableId) {
            case 11:
                setItem((com.ellelor.layered.model.StatusViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, so a change to item.title arrives
        // as case 2 and sets bit 0x4.
        switch (localFieldId) {
            case 0:
                return onChangeItemLineVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeItemSubtitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeItemTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemLineVisible(ObservableBoolean ItemLineVisible, int fieldId) {
        // Only fieldId 0, the whole-value change sent when an observable is set, marks the binding
        // dirty. The subtitle and title handlers follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubtitle(ObservableField<String> ItemSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTitle(ObservableField<String> ItemTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and cleared under the lock, so a change made during the pass sets new
        // bits and causes another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSubtitleGet = null;
        java.lang.String itemTitleGet = null;
        int itemLineVisibleB0IViewVISIBLEViewGONE = 0;
        com.ellelor.layered.model.StatusViewModel item = mItem;
        int itemLineVisibleB0IViewGONEViewVISIBLE = 0;
        ObservableField<String> itemTitle = null;
        ObservableField<String> itemSubtitle = null;
        ObservableBoolean itemLineVisible = null;
        boolean itemLineVisibleB = false;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 covers isEnabled, a replaced item or an invalidate. A title-only change (0x4)
            // skips this block and leaves both LinearLayouts' visibility alone.
            if ((dirtyFlags & 0x19L) != 0) {

                // The local named itemLineVisible holds item.isEnabled, so isEnabled alone decides
                // which LinearLayout is shown.
                if (item != null) {
                    // read item.isEnabled
                    itemLineVisible = item.isEnabled;
                }
                // Moves slot 0's listener to the current item's isEnabled, so a later set on it
                // reaches onChangeItemLineVisible.
                updateRegistration(0, itemLineVisible);

                if (itemLineVisible != null) {
                    // read item.lineVisible.get()
                    itemLineVisibleB = itemLineVisible.get();
                }
                if((dirtyFlags & 0x19L) != 0) {
                    if(itemLineVisibleB) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }

                // read item.lineVisible.get() ? View.VISIBLE : View.GONE
                itemLineVisibleB0IViewVISIBLEViewGONE = ((itemLineVisibleB) ? (View.VISIBLE) : (View.GONE));
                // read item.lineVisible.get() ? View.GONE : View.VISIBLE
                itemLineVisibleB0IViewGONEViewVISIBLE = ((itemLineVisibleB) ? (View.GONE) : (View.VISIBLE));
            }
            // 0x1a covers subtitle, a replaced item or an invalidate.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.subtitle;
                }
                updateRegistration(1, itemSubtitle);

                if (itemSubtitle != null) {
                    // read item.subtitle.get()
                    itemSubtitleGet = itemSubtitle.get();
                }
            }
            // 0x1c covers title, a replaced item or an invalidate.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                }
                updateRegistration(2, itemTitle);

                if (itemTitle != null) {
                    // read item.title.get()
                    itemTitleGet = itemTitle.get();
                }
            }
        }

        // Both visibilities come from the same boolean, so after this block exactly one of
        // mboundView1 and mboundView3 is VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView1.setVisibility(itemLineVisibleB0IViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(itemLineVisibleB0IViewGONEViewVISIBLE);
        }
        // One title string fills both mboundView2 and mboundView4. For example, a title change
        // (bit 0x4) rewrites both views and leaves the subtitle view untouched.
        if ((dirtyFlags & 0x1cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemTitleGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, itemSubtitleGet);
        }
    }
    @android.support.annotation.Nullable
    private com.ellelor.layered.model.StatusViewModel mItem;

    /**
     * Bit 0x8 makes the next pass re-read and re-register all three observables of the new item.
     */
    public void setItem(@android.support.annotation.Nullable com.ellelor.layered.model.StatusViewModel Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
}
