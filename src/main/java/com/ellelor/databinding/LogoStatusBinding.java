/*
 * Keeps a status layout in step with a Bp5ViewModel and ten of its observable fields. The views
 * are a frame, a background view, a progress bar, several text views, a timer frame and an action
 * button. Setting the model, or any watched observable firing, sets a bit in mDirtyFlags under the
 * object's lock and asks the framework for a rebind. executeBindings later takes and clears those
 * bits, re-reads only the observables whose bits are set, moves listener registrations to them and
 * pushes the values to the matching views. For each slot, the number passed to updateRegistration,
 * the onFieldChange case and the bit its handler sets must agree.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.Bp5ViewModel;

public class LogoStatusBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view id R.id.logo_text_layout to index 10 of the bindings array, so mapBindings
     * finds that view by id; unlike the tagged views it is never cleared with setTag(null).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logo_text_layout, 10);
    }
    /**
     * Every view field is final and filled once in the constructor from a fixed index of the
     * bindings array; public ones are reachable by callers, private ones are only written by
     * executeBindings.
     */
    @NonNull
    public final Button actionButton;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView statusText;
    /**
     * Only located, never updated by executeBindings, and marked nullable, so callers get no
     * non-null guarantee.
     */
    @Nullable
    public final View logoTextLayout;
    @NonNull
    private final android.widget.FrameLayout iconLayout;
    @NonNull
    private final View background;
    @NonNull
    private final android.widget.FrameLayout contentLayout;
    @NonNull
    private final com.ellelor.common.view.widget.CommonProgressBar progressBar;
    @NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView valueText;
    @NonNull
    private final com.ellelor.common.view.widget.TypeFaceTextView unitText;
    @NonNull
    private final android.widget.FrameLayout timerLayout;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView hintText;
    /**
     * Null is allowed: the next pass then hides every bound view with GONE, sets bound texts and
     * the background to null, disables the progress bar and removes the click listeners.
     */
    @Nullable
    private Bp5ViewModel viewModel;
    /**
     * Created lazily on the first pass with a non-null model and reused afterwards; only its
     * target model changes.
     */
    private ClickHandler clickHandler;
    /**
     * Bits 0 to 9 mark a fired observable slot, 0x400 a new model and 0x800 a full refresh;
     * starting at -1 sets every bit, so hasPendingBindings reports true before any pass.
     */
    private  long mDirtyFlags = -1L;

    /**
     * Locates 11 views (indices 0 to 10) in the inflated root and declares 10 observable slots to
     * the base class; each index cast below must match the layout, or the cast fails during
     * construction.
     */
    public LogoStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 10);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[7];
        // mapBindings located this view through its layout tag, so the tag is cleared once the
        // reference is held; the same applies to each tagged view below.
        this.actionButton.setTag(null);
        this.statusText = (TypeFaceTextView) bindings[6];
        this.statusText.setTag(null);
        this.logoTextLayout = (View) bindings[10];
        this.iconLayout = (FrameLayout) bindings[0];
        this.iconLayout.setTag(null);
        this.background = (View) bindings[1];
        this.background.setTag(null);
        this.contentLayout = (FrameLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.progressBar = (CommonProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[4];
        this.valueText.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[5];
        this.unitText.setTag(null);
        this.timerLayout = (FrameLayout) bindings[8];
        this.timerLayout.setTag(null);
        this.hintText = (TypeFaceTextView) bindings[9];
        this.hintText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full bind; no view shows model data until executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x800 alone, which still refreshes every view, because
                // every read and write mask in executeBindings includes 0x800.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * There are no included bindings to ask, so any bit left in mDirtyFlags is the only sign of
     * pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 18 and routes it to setViewModel; any other id returns false and
     * changes nothing, and a value of another type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((Bp5ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored before 0x400 is raised, so the pass triggered here re-reads every
     * observable of the new model and moves all ten registrations to it; notifyPropertyChanged
     * tells listeners of this binding that variable 18 changed.
     */
    public void setViewModel(@Nullable Bp5ViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Called by the base class when the observable registered in slot localFieldId fires;
     * returning true makes it schedule a rebind, and slots outside 0 to 9 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelSubtitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelIsVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelIsChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelIsSelected((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelDescription((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 9 :
                return onChangeViewModelIsBusy((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below raises only its own bit, one shifted left by the slot number (slot 4
     * gives 0x10, slot 7 gives 0x80), and ignores any non-zero fieldId without requesting a
     * rebind.
     */
    private boolean onChangeViewModelIsLoading(android.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabled(android.databinding.ObservableBoolean ViewModelIsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(android.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVisible(android.databinding.ObservableBoolean ViewModelIsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(android.databinding.ObservableField<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsChecked(android.databinding.ObservableBoolean ViewModelIsChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSelected(android.databinding.ObservableBoolean ViewModelIsSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBusy(android.databinding.ObservableBoolean ViewModelIsBusy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: when the isReady observable fires, slot 4 sets 0x10; 0x10 & 0xfff is non-zero, only
     * the block masked 0xc10 matches, and every other mask ANDed with 0x10 gives zero, so only
     * valueText's visibility is recomputed and set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Values read below default to false or null, which the blocks turn into GONE, null text
        // or a null listener when the model or one of its observables is missing.
        android.databinding.ObservableBoolean viewModelIsLoading = null;
        boolean viewModelIsLoadingGet = false;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        android.databinding.ObservableBoolean viewModelIsEnabled = null;
        boolean viewModelIsEnabledGet = false;
        int viewModelIsEnabledViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        java.lang.String viewModelSubtitleGet = null;
        android.databinding.ObservableBoolean viewModelIsVisible = null;
        boolean viewModelIsVisibleGet = false;
        int viewModelIsVisibleViewVISIBLEViewGONE = 0;
        android.databinding.ObservableBoolean viewModelIsChecked = null;
        boolean viewModelIsCheckedGet = false;
        int viewModelIsCheckedViewVISIBLEViewGONE = 0;
        android.databinding.ObservableBoolean viewModelIsSelected = null;
        boolean viewModelIsSelectedGet = false;
        int viewModelIsSelectedViewVISIBLEViewGONE = 0;
        ClickHandler viewModelClickHandler = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelIcon = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelDescription = null;
        java.lang.String viewModelDescriptionGet = null;
        android.databinding.ObservableBoolean viewModelIsBusy = null;
        boolean viewModelIsBusyGet = false;
        // Read once so that every block in this pass works on the same model instance.
        com.ellelor.layered.model.Bp5ViewModel viewModel = this.viewModel;

        // Takes and clears the pending bits in one step under the lock; changes arriving while
        // this pass runs set fresh bits and request another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0xfff spans bits 0 to 11, that is, every slot plus the model and full-refresh bits.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each read mask is the slot bit plus 0x400 and 0x800, so 0xc01 runs this block when
            // slot 0 fires, the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0xc01L) != 0) {

                    // Slot 0 watches the model's isStopEnabled observable, whose value decides
                    // statusText's visibility.
                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isStopEnabled;
                    }
                    // Points slot 0's listener at the current observable, dropping the old one
                    // after a model swap; a null argument leaves the slot with no listener.
                    updateRegistration(0, viewModelIsLoading);

                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.get()
                        viewModelIsLoadingGet = viewModelIsLoading.get();
                    }
                if((dirtyFlags & 0xc01L) != 0) {
                    if(viewModelIsLoadingGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read viewModel.isLoading.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    // Slot 1 watches the model's statusText string, which becomes valueText's
                    // text.
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.statusText;
                    }
                    updateRegistration(1, viewModelTitle);

                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    // Slot 2 watches isStartEnabled, which shows or hides unitText.
                    if (viewModel != null) {
                        // read viewModel.isEnabled
                        viewModelIsEnabled = viewModel.isStartEnabled;
                    }
                    updateRegistration(2, viewModelIsEnabled);

                    if (viewModelIsEnabled != null) {
                        // read viewModel.isEnabled.get()
                        viewModelIsEnabledGet = viewModelIsEnabled.get();
                    }
                if((dirtyFlags & 0xc04L) != 0) {
                    if(viewModelIsEnabledGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read viewModel.isEnabled.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIsEnabledViewVISIBLEViewGONE = ((viewModelIsEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    // Slot 3 watches macAddress, which becomes unitText's text.
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.macAddress;
                    }
                    updateRegistration(3, viewModelSubtitle);

                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    // Slot 4 watches isReady, which shows or hides valueText.
                    if (viewModel != null) {
                        // read viewModel.isVisible
                        viewModelIsVisible = viewModel.isReady;
                    }
                    updateRegistration(4, viewModelIsVisible);

                    if (viewModelIsVisible != null) {
                        // read viewModel.isVisible.get()
                        viewModelIsVisibleGet = viewModelIsVisible.get();
                    }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(viewModelIsVisibleGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read viewModel.isVisible.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIsVisibleViewVISIBLEViewGONE = ((viewModelIsVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    // Slot 5 watches isBusy, which shows or hides timerLayout.
                    if (viewModel != null) {
                        // read viewModel.isChecked
                        viewModelIsChecked = viewModel.isBusy;
                    }
                    updateRegistration(5, viewModelIsChecked);

                    if (viewModelIsChecked != null) {
                        // read viewModel.isChecked.get()
                        viewModelIsCheckedGet = viewModelIsChecked.get();
                    }
                if((dirtyFlags & 0xc20L) != 0) {
                    if(viewModelIsCheckedGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.isChecked.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIsCheckedViewVISIBLEViewGONE = ((viewModelIsCheckedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    // Slot 6 watches isOn; its single value sets the visibility of both
                    // actionButton and contentLayout.
                    if (viewModel != null) {
                        // read viewModel.isSelected
                        viewModelIsSelected = viewModel.isOn;
                    }
                    updateRegistration(6, viewModelIsSelected);

                    if (viewModelIsSelected != null) {
                        // read viewModel.isSelected.get()
                        viewModelIsSelectedGet = viewModelIsSelected.get();
                    }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(viewModelIsSelectedGet) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read viewModel.isSelected.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIsSelectedViewVISIBLEViewGONE = ((viewModelIsSelectedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The click target depends only on which model is set, so it is rebuilt only on 0x400
            // or 0x800; with a null model the listener stays null.
            if ((dirtyFlags & 0xc00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onClick
                        viewModelClickHandler = (((clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0xd00L) != 0) {

                    // Slot 8 watches the icon drawable, applied as the background view's
                    // background; mask 0xd00 is 0x100 plus the model and refresh bits.
                    if (viewModel != null) {
                        // read viewModel.icon
                        viewModelIcon = viewModel.icon;
                    }
                    updateRegistration(8, viewModelIcon);

                    if (viewModelIcon != null) {
                        // read viewModel.icon.get()
                        viewModelIconGet = viewModelIcon.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    // Slot 7 watches versionText, shown in hintText; each block is independent, so
                    // blocks need not follow slot order.
                    if (viewModel != null) {
                        // read viewModel.description
                        viewModelDescription = viewModel.versionText;
                    }
                    updateRegistration(7, viewModelDescription);

                    if (viewModelDescription != null) {
                        // read viewModel.description.get()
                        viewModelDescriptionGet = viewModelDescription.get();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                    // Slot 9 watches isConnected, which enables or disables progressBar rather
                    // than changing any visibility.
                    if (viewModel != null) {
                        // read viewModel.isBusy
                        viewModelIsBusy = viewModel.isConnected;
                    }
                    updateRegistration(9, viewModelIsBusy);

                    if (viewModelIsBusy != null) {
                        // read viewModel.isBusy.get()
                        viewModelIsBusyGet = viewModelIsBusy.get();
                    }
            }
        }
        // The write phase reuses the read masks, so a view is touched only when the value it shows
        // was recomputed in this same pass.
        if ((dirtyFlags & 0xc00L) != 0) {

            // actionButton and statusText share one handler, so both forward their clicks to the
            // same model's onClick.
            this.actionButton.setOnClickListener(viewModelClickHandler);
            this.statusText.setOnClickListener(viewModelClickHandler);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            this.actionButton.setVisibility(viewModelIsSelectedViewVISIBLEViewGONE);
            this.contentLayout.setVisibility(viewModelIsSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            this.statusText.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

                // A missing model or icon passes null here.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.background, viewModelIconGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

                // A missing model or observable yields false, so the bar stays disabled until
                // isConnected reports true.
                this.progressBar.setEnabled(viewModelIsBusyGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            this.valueText.setVisibility(viewModelIsVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.unitText.setVisibility(viewModelIsEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.timerLayout.setVisibility(viewModelIsCheckedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, viewModelDescriptionGet);
        }
    }

    /**
     * Forwards each click to the model's onClick; one instance is kept in clickHandler and
     * retargeted by setValue when the model changes.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private Bp5ViewModel viewModel;
        /**
         * Returns null for a null model, so the caller installs no listener rather than one with
         * no target.
         */
        public ClickHandler setValue(Bp5ViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The handler is only installed after setValue has stored a non-null model, so
            // viewModel is set whenever this runs.
            this.viewModel.onClick(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.isLoading
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel.isEnabled
        flag 3 (0x8L): viewModel.subtitle
        flag 4 (0x10L): viewModel.isVisible
        flag 5 (0x20L): viewModel.isChecked
        flag 6 (0x40L): viewModel.isSelected
        flag 7 (0x80L): viewModel.description
        flag 8 (0x100L): viewModel.icon
        flag 9 (0x200L): viewModel.isBusy
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): null
        flag 12 (0x1000L): viewModel.isChecked ? android.view.View.VISIBLE : android.view.View.GONE
        flag 13 (0x2000L): viewModel.isChecked ? android.view.View.VISIBLE : android.view.View.GONE
        flag 14 (0x4000L): viewModel.isLoading ? android.view.View.VISIBLE : android.view.View.GONE
        flag 15 (0x8000L): viewModel.isLoading ? android.view.View.VISIBLE : android.view.View.GONE
        flag 16 (0x10000L): viewModel.isSelected ? android.view.View.VISIBLE : android.view.View.GONE
        flag 17 (0x20000L): viewModel.isSelected ? android.view.View.VISIBLE : android.view.View.GONE
        flag 18 (0x40000L): viewModel.isVisible ? android.view.View.VISIBLE : android.view.View.GONE
        flag 19 (0x80000L): viewModel.isVisible ? android.view.View.VISIBLE : android.view.View.GONE
        flag 20 (0x100000L): viewModel.isEnabled ? android.view.View.VISIBLE : android.view.View.GONE
        flag 21 (0x200000L): viewModel.isEnabled ? android.view.View.VISIBLE : android.view.View.GONE
    flag mapping end*/
}
