/*
 * Fills a row whose text views and action button are held by its superclass ButtonBaseBinding from
 * one HSResultViewModel. Four text views take the model's string observables, and the button takes
 * themeColor plus a click listener calling onSaveClick. mDirtyFlags records which inputs changed;
 * setViewModel, invalidateAll and onFieldChange set its bits. executeBindings swaps the mask for
 * zero and writes only the views those bits select. Each observable it reads is re-registered
 * under slots 0 to 4, so later changes come back through onFieldChange.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.presenter.HSResultViewModel;

public class ActionItemBinding extends ButtonBaseBinding {

    /**
     * A null model makes bind return null, which leaves the button without a listener; otherwise
     * the single instance is rebound and forwards each click to onSaveClick.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private HSResultViewModel viewModel;
        public ClickHandler bind(HSResultViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onSaveClick(arg0);
        }
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 titleText, 0x2 themeColor, 0x4 subtitleText, 0x8 weightText, 0x10 dateText, 0x20
     * the view model, 0x40 full invalidation. The constructor replaces the all-ones start value
     * with 0x40.
     */
    private long mDirtyFlags = -1L;
    private ClickHandler clickHandler;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * mapBindings runs inside the this(...) argument because Java requires the constructor call to
     * come first, yet the superclass constructor already needs the six-slot view array.
     */
    public ActionItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0, the root LinearLayout, is kept here; the other five views are cast and handed to the
     * superclass constructor.
     */
    private ActionItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (TypeFaceTextView) bindings[1]
                , (Button) bindings[5]
                , (TypeFaceTextView) bindings[4]
                , (TypeFaceTextView) bindings[3]
                , (TypeFaceTextView) bindings[2]
        );
        this.hintText.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag ties this binding to the root; invalidateAll queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Overwrites the mask with 0x40, which every read and write test below includes, so all six
     * inputs are refreshed.
     */
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    /**
     * Pending from any dirty bit until executeBindings resets the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only id 18. Other ids return false, and a non-null value of the wrong type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((com.ellelor.hs.presenter.HSResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Writes the viewModel field inherited from the superclass, then sets 0x20, so the next pass
     * re-reads every observable. A null model clears the four texts, passes color 0 to setColor
     * and removes the click listener.
     */
    public void setViewModel(@Nullable com.ellelor.hs.presenter.HSResultViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * The mask is taken and zeroed in one locked step, so bits set during the pass wait for the
     * next one. Example: a dateText change sets 0x10. Only 0x10 & 0x70 is non-zero, so the one
     * rewritten view is titleText; the 0x61, 0x62, 0x64, 0x60 and 0x68 tests fail.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModeltitleTextGet = null;
        java.lang.String ViewModelsubtitleTextGet = null;
        com.ellelor.hs.presenter.HSResultViewModel ViewModel = viewModel;
        java.lang.String ViewModelvalueTextGet = null;
        java.lang.String ViewModeldateTextGet = null;
        android.databinding.ObservableField<java.lang.String> ViewModelvalueTextGetAndroidDatabindingObservableStringValue = null;
        int ViewModelthemeColorGet = 0;
        android.databinding.ObservableField<java.lang.String> ViewModeltitleTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableField<java.lang.String> ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue = null;
        ClickHandler viewModelOnSaveClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> ViewModeldateTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableInt ViewModelthemeColorGetAndroidDatabindingObservableObject = null;

        // 0x7f spans all seven bits; with none set, no read or write happens.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.titleText
                        ViewModeltitleTextGetAndroidDatabindingObservableStringValue = ViewModel.titleText;
                    }
                    // Called even when the observable is null. Re-registering slot 0 detaches the
                    // previous object, so a replaced model stops marking this binding dirty.
                    updateRegistration(0, ViewModeltitleTextGetAndroidDatabindingObservableStringValue);

                    if (ViewModeltitleTextGetAndroidDatabindingObservableStringValue != null) {
                        // read ViewModel.titleText.get()
                        ViewModeltitleTextGet = ViewModeltitleTextGetAndroidDatabindingObservableStringValue.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.themeColor
                        ViewModelthemeColorGetAndroidDatabindingObservableObject = ViewModel.themeColor;
                    }
                    updateRegistration(1, ViewModelthemeColorGetAndroidDatabindingObservableObject);

                    if (ViewModelthemeColorGetAndroidDatabindingObservableObject != null) {
                        // read ViewModel.themeColor.get()
                        ViewModelthemeColorGet = ViewModelthemeColorGetAndroidDatabindingObservableObject.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.subtitleText
                        ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue = ViewModel.subtitleText;
                    }
                    updateRegistration(2, ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue);

                    if (ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue != null) {
                        // read ViewModel.subtitleText.get()
                        ViewModelsubtitleTextGet = ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue.get();
                    }
            }
            // Skipped for a null model, which leaves the local null so the write below removes the
            // listener.
            if ((dirtyFlags & 0x60L) != 0 && ViewModel != null) {
                    // one click handler instance is reused across rebinds
                    viewModelOnSaveClickAndroidViewViewOnClickListener = (clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler;
                    viewModelOnSaveClickAndroidViewViewOnClickListener = viewModelOnSaveClickAndroidViewViewOnClickListener.bind(ViewModel);
            }
            // weightText uses slot 3 and bit 0x8 and ends up in footerText.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.weightText
                        ViewModelvalueTextGetAndroidDatabindingObservableStringValue = ViewModel.weightText;
                    }
                    updateRegistration(3, ViewModelvalueTextGetAndroidDatabindingObservableStringValue);

                    if (ViewModelvalueTextGetAndroidDatabindingObservableStringValue != null) {
                        // read ViewModel.weightText.get()
                        ViewModelvalueTextGet = ViewModelvalueTextGetAndroidDatabindingObservableStringValue.get();
                    }
            }
            // dateText uses slot 4 and bit 0x10 and ends up in titleText.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.dateText
                        ViewModeldateTextGetAndroidDatabindingObservableStringValue = ViewModel.dateText;
                    }
                    updateRegistration(4, ViewModeldateTextGetAndroidDatabindingObservableStringValue);

                    if (ViewModeldateTextGetAndroidDatabindingObservableStringValue != null) {
                        // read ViewModel.dateText.get()
                        ViewModeldateTextGet = ViewModeldateTextGetAndroidDatabindingObservableStringValue.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x64L) != 0) {

            // hintText shows the model's subtitleText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, ViewModelsubtitleTextGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(viewModelOnSaveClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Color is written under 0x62, so a themeColor change does not reset the listener,
            // whose 0x60 test lacks 0x2.
            BPMeasurePresenter.setColor(this.actionButton, ViewModelthemeColorGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ViewModeldateTextGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // subtitleText shows the model's titleText, refreshed by 0x1.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, ViewModeltitleTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, ViewModelvalueTextGet);
        }
    }
    /**
     * Slots match the updateRegistration calls above. Handlers mark a bit only for fieldId 0, the
     * id an observable sends when its value is set; returning true makes the base class request a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelTitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
            return onChangeViewModelThemeColor((android.databinding.ObservableInt) object, fieldId);
        case 2 :
            return onChangeViewModelSubtitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 3 :
            return onChangeViewModelValueText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 4 :
            return onChangeViewModelDateText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 reaches only the subtitleText write, through 0x61.
     */
    private boolean onChangeViewModelTitleText(android.databinding.ObservableField<java.lang.String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes only hintText, through 0x64.
     */
    private boolean onChangeViewModelSubtitleText(android.databinding.ObservableField<java.lang.String> ViewModelSubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValueText(android.databinding.ObservableField<java.lang.String> ViewModelValueText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDateText(android.databinding.ObservableField<java.lang.String> ViewModelDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reaches only setColor.
     */
    private boolean onChangeViewModelThemeColor(android.databinding.ObservableInt ViewModelThemeColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
