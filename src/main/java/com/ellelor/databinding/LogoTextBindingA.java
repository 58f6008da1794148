/*
 * Binds a six-view layout to a Bg1ItemViewModel. The busy flag sets the container's visibility,
 * the connected flag sets the action button's visibility, the version string fills the text view,
 * the icon drawable becomes the background view's background, and button clicks are passed to the
 * view model. Observable changes arrive through onFieldChange, which routes each one to an
 * onChange method that ORs one bit into mDirtyFlags. setViewModel and invalidateAll set their own
 * bits and request a rebind. executeBindings later takes and clears those bits under the lock,
 * re-reads only the affected properties, re-registers their observables and writes the views.
 */
package com.ellelor.databinding;

import android.view.View;

import com.ellelor.layered.model.Bg1ItemViewModel;

public class LogoTextBindingA extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the logo_text_layout view id to slot 5 of the array mapBindings returns, which the
        // constructor reads into logoTextLayout.
        sViewsWithIds.put(com.ellelor.layer.R.id.logo_text_layout, 5);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout frameLayout;
    @android.support.annotation.NonNull
    private final android.view.View backgroundView;
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout containerLayout;
    @android.support.annotation.NonNull
    public final android.widget.Button actionButton;
    /**
     * Exposed to callers only: executeBindings never writes to this view, and unlike the other
     * views its tag is not cleared.
     */
    @android.support.annotation.Nullable
    public final android.view.View logoTextLayout;
    @android.support.annotation.NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView logoText;
    // variables
    @android.support.annotation.Nullable
    private Bg1ItemViewModel viewModel;
    /**
     * Created lazily in executeBindings the first time a non-null view model is bound, then reused
     * and re-pointed at each later view model.
     */
    private com.ellelor.databinding.LogoTextBindingA.ClickHandler clickHandler;
    // bit flags marking which bindings must be refreshed
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LogoTextBindingA(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 4 is the number of observable slots, ids 0 to 3, shared by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Finds 6 views under root; each index read below must match the slot that mapBindings
        // assigns.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.Button) bindings[2];
        // Clears the tag that was used to locate each bound view.
        this.actionButton.setTag(null);
        this.logoTextLayout = (android.view.View) bindings[5];
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.backgroundView = (android.view.View) bindings[1];
        this.backgroundView.setTag(null);
        this.containerLayout = (android.widget.FrameLayout) bindings[3];
        this.containerLayout.setTag(null);
        this.logoText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[4];
        this.logoText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with just 0x20 and schedules the first full bind.
        invalidateAll();
    }
    /**
     * Handles the isBusy observable in slot 0. The second argument is the changed property id
     * forwarded by onFieldChange. Only id 0 sets bit 0x1, which makes the next pass redo the
     * container visibility. Any other id returns false and leaves the flags alone.
     */
    private boolean onChangeVisibilityFlag(android.databinding.ObservableBoolean rhs, int localFieldId) {
        switch (localFieldId) {
            case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles versionText in slot 2. Property id 0 sets bit 0x4, which refreshes the text view on
     * the next pass.
     */
    private boolean onChangeLabelFlag(android.databinding.ObservableField<String> rhs, int localFieldId) {
        switch (localFieldId) {
            case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles isConnected in slot 1. Property id 0 sets bit 0x2, which refreshes the button
     * visibility.
     */
    private boolean onChangeEnabledFlag(android.databinding.ObservableBoolean rhs, int localFieldId) {
        switch (localFieldId) {
            case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles icon in slot 3. Property id 0 sets bit 0x8, which refreshes the background drawable.
     */
    private boolean onChangeIconFlag(android.databinding.ObservableField<android.graphics.drawable.Drawable> rhs, int localFieldId) {
        switch (localFieldId) {
            case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts null. Bit 0x10 is part of every mask in executeBindings, so all four properties are
     * re-read and re-registered from the new model and the click listener is rebuilt.
     */
    public void setViewModel(@android.support.annotation.Nullable Bg1ItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Listeners are notified of variable 18 before the rebind is requested.
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Variable id 18 is the only one accepted. Its value is cast to Bg1ItemViewModel, so an object
     * of another type throws ClassCastException. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        switch(variableId) {
            case 18 :
                setViewModel((Bg1ItemViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot passed to updateRegistration, so this switch must match
     * executeBindings: 0 isBusy, 1 isConnected, 2 versionText, 3 icon. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVisibilityFlag((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEnabledFlag((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeLabelFlag((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeIconFlag((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }

    /**
     * Bits in use: 0x1 isBusy, 0x2 isConnected, 0x4 versionText, 0x8 icon, 0x10 view model, 0x20
     * invalidateAll. Each mask below is one property's bit plus 0x30.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change made while binding sets
        // fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean visibilityIsBusy = null;
        int visibilityIsBusyViewGONEViewVISIBLE = 0;
        android.databinding.ObservableBoolean viewModelIsConnected = null;
        int visibilityEnabledViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelIcon = null;
        android.graphics.drawable.Drawable iconB = null;
        android.databinding.ObservableField<java.lang.String> viewModelVersionText = null;
        java.lang.String labelB = null;
        boolean visibilityIsBusyB = false;
        boolean enabledIsConnected = false;
        com.ellelor.databinding.LogoTextBindingA.ClickHandler clickListener = null;
        Bg1ItemViewModel viewModel = this.viewModel;

        // 0x3f covers all six bits; when none is set, nothing is read here.
        if (((dirtyFlags & 0x3fL) != 0)) {


                // Example: isBusy flips, so the flags hold 0x1. 0x1 & 0x31 is nonzero, so this
                // block runs, but 0x1 & 0x30 is 0, so the listener and the other views are left
                // untouched.
                if (((dirtyFlags & 0x31L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.isBusy
                            visibilityIsBusy = viewModel.isBusy;
                        }
                        // Runs whether or not a view model is present, so replacing the model
                        // moves slot 0 to the new model's isBusy.
                        updateRegistration(0, visibilityIsBusy);


                        if (visibilityIsBusy != null) {
                            // read viewModel.isBusy.b()
                            visibilityIsBusyB = visibilityIsBusy.get();
                        }
                    if((dirtyFlags & 0x31L) != 0) {
                        if(visibilityIsBusyB) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read viewModel.isBusy.b() ? View.VISIBLE : View.GONE
                        visibilityIsBusyViewGONEViewVISIBLE = ((visibilityIsBusyB) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // isConnected true makes the button VISIBLE. False, or a missing model or
                // observable, makes it GONE.
                if (((dirtyFlags & 0x32L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.isConnected
                            viewModelIsConnected = viewModel.isConnected;
                        }
                        updateRegistration(1, viewModelIsConnected);


                        if (viewModelIsConnected != null) {
                            // read viewModel.isConnected.b()
                            enabledIsConnected = viewModelIsConnected.get();
                        }
                    if((dirtyFlags & 0x32L) != 0) {
                        if(enabledIsConnected) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read viewModel.isConnected.b() ? View.VISIBLE : View.GONE
                        visibilityEnabledViewVISIBLEViewGONE = ((enabledIsConnected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Without a view model, clickListener stays null and the apply step below clears
                // the button's listener.
                if (((dirtyFlags & 0x30L) != 0) && viewModel != null) {
                    if (this.clickHandler == null) {
                        this.clickHandler = new com.ellelor.databinding.LogoTextBindingA.ClickHandler();
                    }
                    clickListener = this.clickHandler.withViewModel(viewModel);
                }
                // A missing observable or value leaves labelB null, and that null is passed to
                // setText.
                if (((dirtyFlags & 0x34L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.versionText
                            viewModelVersionText = viewModel.versionText;
                        }
                        updateRegistration(2, viewModelVersionText);


                        if (viewModelVersionText != null) {
                            // read viewModel.versionText.b()
                            labelB = viewModelVersionText.get();
                        }
                }
                // A missing icon leaves iconB null, which is passed as the background.
                if (((dirtyFlags & 0x38L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.icon
                            viewModelIcon = viewModel.icon;
                        }
                        updateRegistration(3, viewModelIcon);


                        if (viewModelIcon != null) {
                            // read viewModel.icon.b()
                            iconB = viewModelIcon.get();
                        }
                }
        }
        // Apply step: each view is written only when its property's bit, 0x10 or 0x20 was set.
        if ((dirtyFlags & 0x30L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.actionButton.setVisibility(visibilityEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.backgroundView, iconB);
        }
        // Busy true makes the container VISIBLE. Not busy, or no model, makes it GONE, because
        // visibilityIsBusyB defaults to false.
        if ((dirtyFlags & 0x31L) != 0) {
            this.containerLayout.setVisibility(visibilityIsBusyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.logoText, labelB);
        }
    }
    /**
     * Reports true while any bit is set, including right after invalidateAll.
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
     * Assigns rather than ORs. Since every mask contains 0x20, the next pass rebinds all views.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    // forwards button clicks to the view model
    public static class ClickHandler implements android.view.View.OnClickListener{
        /**
         * The model that the next click goes to; it is replaced on each withViewModel call.
         */
        private Bg1ItemViewModel viewModel;
        /**
         * Returns this for a non-null model and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public ClickHandler withViewModel(Bg1ItemViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the view model.
            this.viewModel.onClick(arg0);
        }
    }
}
