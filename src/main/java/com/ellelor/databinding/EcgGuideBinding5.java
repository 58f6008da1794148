/*
 * Keeps the views of one guide layout in step with a VersionItemViewModel. setData and the change
 * callbacks for four of its observable fields only set bits in dirtyFlags. executeBindings later
 * takes and clears those bits and writes values into the views. Bits 0x1, 0x2, 0x4 and 0x8 stand
 * for the subtitle, isSelected, version and image fields, 0x10 for a new data object and 0x20 for
 * invalidateAll, and each view is rewritten only when a bit it depends on is set. On each rebind
 * with a new object, the ClickHandler is pointed at the current data, so the action button
 * forwards taps to it.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.VersionItemViewModel;

public class EcgGuideBinding5 extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    private static final IncludedLayouts includes = null;

    /**
     * Places the two views that have no binding expression into slots 6 and 7 of the array built
     * by mapBindings. The other slots come from tags in the layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_text_layout, 6);
        sViewsWithIds.put(R.id.ecg_guide_view, 7);
    }

    @NonNull
    public final Button actionButton;
    @NonNull
    public final View ecgGuideView;

    @Nullable
    private VersionItemViewModel data;
    /**
     * Created lazily in executeBindings and kept across rebinds, so the button keeps one listener
     * object and only its target is swapped.
     */
    private ClickHandler clickListener;

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x20.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    private final View iconView;

    @Nullable
    public final View logoTextLayout;
    @NonNull
    private final TypeFaceTextView ecgGuideText;
    @NonNull
    private final FrameLayout guideLayout;
    @NonNull
    public final TypeFaceTextView titleText;

    public EcgGuideBinding5(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves four local observable slots, matching ids 0 to 3 that executeBindings passes to
        // updateRegistration.
        super(bindingComponent, root, 4);
        // Builds an eight-slot array, 0 to 7, holding the root and the views found through layout
        // tags or sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, sViewsWithIds);
        this.actionButton = (Button) bindings[3];
        // Clearing the tag removes the binding marker that mapBindings used to find this view.
        this.actionButton.setTag(null);
        this.ecgGuideView = (View) bindings[7];
        this.logoTextLayout = (View) bindings[6];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.iconView = (View) bindings[1];
        this.iconView.setTag(null);
        this.ecgGuideText = (TypeFaceTextView) bindings[2];
        this.ecgGuideText.setTag(null);
        this.guideLayout = (FrameLayout) bindings[4];
        this.guideLayout.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[5];
        this.titleText.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets bit 0x20 so the first executeBindings fills every view, even if setData is never
        // called.
        invalidateAll();
    }

    // Marks every binding dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x20 lies inside every mask checked in executeBindings, so
            // it already covers the other bits.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work, including the 0x20 left by the
            // constructor.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 18 is handled, the same id setData reports through
        // notifyPropertyChanged. Returning false tells the caller that any other id was not taken.
        switch(variableId) {
            case 18 :
                setData((VersionItemViewModel) variable);
                return true;
        }
        return false;
    }

    public void setData(@Nullable VersionItemViewModel data) {
        this.data = data;
        synchronized (this) {
            // Bit 0x10 makes executeBindings re-read every field of the new object and move each
            // listener onto it.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A field change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String getResourcesGetString = null;
        java.lang.String dataSubtitleGet = null;
        int IsSelectedViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> dataSubtitle = null;
        ClickHandler androidDatabindingConverterDelegated = null;
        android.databinding.ObservableField<java.lang.String> dataVersion = null;
        java.lang.String dataVersionGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> dataImage = null;
        android.graphics.drawable.Drawable dataImageGet = null;
        android.databinding.ObservableBoolean dataIsSelected = null;
        boolean dataIsSelectedGet = false;
        // Read once so the whole pass uses one object even if setData runs meanwhile.
        VersionItemViewModel data = this.data;

        // 0x3f covers all six dirty bits. With none set, nothing is computed.
        if ((dirtyFlags & 0x3fL) != 0) {



                // 0x31 means a subtitle change, new data or invalidateAll. For example, flags of
                // 0x1 from onGuideTextChanged enter here but skip the 0x32, 0x34 and 0x38 blocks,
                // so only ecgGuideText is rewritten.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (data != null) {
                            // read data.subtitle
                            dataSubtitle = data.subtitle;
                        }
                        // Registers under local id 0, so a later set() on the subtitle comes back
                        // through onFieldChange case 0.
                        updateRegistration(0, dataSubtitle);


                        // If data or its subtitle is null, dataSubtitleGet stays null, and that
                        // null is still passed as the format argument of the guide text string.
                        if (dataSubtitle != null) {
                            // read data.subtitle.get()
                            dataSubtitleGet = dataSubtitle.get();
                        }


                        // read @string/ecg_guide_text
                        getResourcesGetString = ecgGuideText.getResources().getString(R.string.ecg_guide_text, dataSubtitleGet);
                }
                // 0x32 means an isSelected change, new data or invalidateAll. Local id 1 routes
                // later changes to onGuideVisibleChanged.
                if ((dirtyFlags & 0x32L) != 0) {

                        if (data != null) {
                            // read data.isSelected
                            dataIsSelected = data.isSelected;
                        }
                        updateRegistration(1, dataIsSelected);


                        // If data or isSelected is missing, the flag stays false, which hides
                        // guideLayout with View.GONE so it takes no space.
                        if (dataIsSelected != null) {
                            // read data.isSelected.get()
                            dataIsSelectedGet = dataIsSelected.get();
                        }
                    if((dirtyFlags & 0x32L) != 0) {
                        if(dataIsSelectedGet) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read data.isSelected.get() ? View.VISIBLE : View.GONE
                        IsSelectedViewVISIBLEViewGONE = dataIsSelectedGet ? View.VISIBLE : View.GONE;
                }
                // Uses 0x30 only, because the click target depends on the data object itself and
                // on none of its observable fields, so field changes never rebind the listener.
                if ((dirtyFlags & 0x30L) != 0) {

                        // With data null the listener stays null, and setOnClickListener below
                        // removes any earlier one. Otherwise bind returns the shared handler, now
                        // pointing at data.
                        if (data != null) {

                                // read (data)::onClick
                                androidDatabindingConverterDelegated = (((clickListener == null) ? (clickListener = new ClickHandler()) : clickListener).bind(data));
                        }
                }
                // 0x34 means a version change, new data or invalidateAll. Local id 2 feeds
                // onTitleChanged, and a null data or version leaves titleText's text null.
                if ((dirtyFlags & 0x34L) != 0) {

                        if (data != null) {
                            // read data.version
                            dataVersion = data.version;
                        }
                        updateRegistration(2, dataVersion);


                        if (dataVersion != null) {
                            // read data.version.get()
                            dataVersionGet = dataVersion.get();
                        }
                }
                // 0x38 means an image change, new data or invalidateAll. Local id 3 feeds
                // onIconChanged.
                if ((dirtyFlags & 0x38L) != 0) {

                        if (data != null) {
                            // read data.image
                            dataImage = data.image;
                        }
                        updateRegistration(3, dataImage);


                        if (dataImage != null) {
                            // read data.image.get()
                            dataImageGet = dataImage.get();
                        }
                }
        }
        // Each view write below uses the same mask as the block that computed its value, so a
        // default left untouched by that block is never written.
        if ((dirtyFlags & 0x30L) != 0) {

                this.actionButton.setOnClickListener(androidDatabindingConverterDelegated);
        }
        if ((dirtyFlags & 0x38L) != 0) {

                // A null drawable, from missing data or image, is passed on to setBackground as
                // well.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.iconView, dataImageGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.ecgGuideText, getResourcesGetString);
        }
        if ((dirtyFlags & 0x32L) != 0) {

                this.guideLayout.setVisibility(IsSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataVersionGet);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration, so 0 to 3 map to subtitle,
        // isSelected, version and image. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onGuideTextChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onGuideVisibleChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onTitleChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onIconChanged((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onGuideTextChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        // fieldId 0 is the whole-object notification an ObservableField sends on set(). Any other
        // id changes nothing and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reruns only the 0x32 block and guideLayout's visibility.
     */
    private boolean onGuideVisibleChanged(android.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reruns only the version block and titleText.
     */
    private boolean onTitleChanged(android.databinding.ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reruns only the image block and iconView's background.
     */
    private boolean onIconChanged(android.databinding.ObservableField<android.graphics.drawable.Drawable> ObservableDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Forwards each click to the bound VersionItemViewModel's onClick, passing the clicked view.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private VersionItemViewModel data;
        @Override
        public void onClick(android.view.View arg0) {
            this.data.onClick(arg0);
        }

        /**
         * Stores the target and returns null for a null target, so the result can go straight to
         * setOnClickListener and clear the listener.
         */
        public ClickHandler bind(VersionItemViewModel value) {
            this.data = value;
            return value == null ? null : this;
        }
    };
}
