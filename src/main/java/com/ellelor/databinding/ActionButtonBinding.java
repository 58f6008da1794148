/*
 * Keeps a six-view row in step with one HSResultViewModel. Four TypeFaceTextViews take text from
 * the model's string observables, and the Button takes its color from themeColor plus a click
 * listener that calls onSaveClick. setViewModel, invalidateAll and changes on the five observables
 * each set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears the
 * whole mask at once, and touches only the views whose bits are set. While reading, it
 * re-registers each observable under a local slot from 0 to 4, and onFieldChange turns that slot
 * back into the matching bit.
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

public class ActionButtonBinding extends android.databinding.ViewDataBinding {

    /**
     * bind returns null for a null model, so the button then gets no listener rather than one
     * holding null; otherwise the one instance is rebound on each pass.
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

    @NonNull
    public final Button actionButton;
    @NonNull
    public final TypeFaceTextView titleText;
    @NonNull
    public final TypeFaceTextView valueText;

    @Nullable
    private HSResultViewModel viewModel;
    /**
     * One bit per input: 0x1 titleText, 0x2 themeColor, 0x4 subtitleText, 0x8 weightText, 0x10
     * dateText, 0x20 the viewModel variable, 0x40 full invalidation. The constructor's
     * invalidateAll replaces the all-ones start value with 0x40.
     */
    private long mDirtyFlags = -1L;
    private ClickHandler clickHandler;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final TypeFaceTextView extraText;

    /**
     * The 5 given to super is the number of observable slots used by updateRegistration.
     * mapBindings fills a 6-slot array: 0 root, 1 subtitleText, 2 extraText, 3 valueText, 4
     * titleText, 5 actionButton.
     */
    public ActionButtonBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.Button) bindings[5];
        this.actionButton.setTag(null);
        this.titleText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[4];
        this.titleText.setTag(null);
        this.valueText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[3];
        this.valueText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[1];
        this.subtitleText.setTag(null);
        this.extraText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2];
        this.extraText.setTag(null);
        // setRootTag ties this binding to the root view; invalidateAll then queues the first full
        // bind, so the views show model values only after that pass runs.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Overwrites instead of ORing; 0x40 alone is enough because every read and write mask in
     * executeBindings includes it.
     */
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    /**
     * True from any setViewModel, invalidateAll or observable change until executeBindings zeroes
     * the mask.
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
     * Only id 18 is taken; any other id returns false. A non-null value of another type fails the
     * cast with ClassCastException, while null passes through to setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((HSResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x20 makes the next pass re-read every observable and rebind the click handler. A null
     * model is accepted: that pass unregisters the old observables, clears the four texts, passes
     * color 0 and removes the listener.
     */
    public void setViewModel(@Nullable HSResultViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * The mask is copied and zeroed under the lock, so a change that arrives during the pass sets
     * bits for the next one. Example: a titleText change leaves 0x1. Because 0x1 & 0x61 is
     * non-zero, only the title is read and valueText rewritten, while the 0x62, 0x64, 0x60, 0x68
     * and 0x70 tests all give zero.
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
        // The field is read once, so every block works on the same model.
        HSResultViewModel ViewModel = viewModel;
        java.lang.String ViewModelvalueTextGet = null;
        java.lang.String ViewModeldateTextGet = null;
        android.databinding.ObservableField<java.lang.String> ViewModelvalueTextGetAndroidDatabindingObservableStringValue = null;
        // Stays 0 if the model or its themeColor is null, and setColor then receives 0.
        int ViewModelthemeColorGet = 0;
        android.databinding.ObservableField<java.lang.String> ViewModeltitleTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableField<java.lang.String> ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue = null;
        ClickHandler viewModelOnSaveClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> ViewModeldateTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableInt ViewModelthemeColorGetAndroidDatabindingObservableObject = null;

        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.titleText
                        ViewModeltitleTextGetAndroidDatabindingObservableStringValue = ViewModel.titleText;
                    }
                    // Runs even for null. Registering a new object in slot 0 detaches the previous
                    // one, and null only detaches, so a replaced model's field no longer marks
                    // this binding dirty.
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
            // With a null model the local stays null, and the write below clears the button's
            // listener.
            if ((dirtyFlags & 0x60L) != 0 && ViewModel != null) {
                    // one click handler instance is reused across rebinds
                    viewModelOnSaveClickAndroidViewViewOnClickListener = (clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler;
                    viewModelOnSaveClickAndroidViewViewOnClickListener = viewModelOnSaveClickAndroidViewViewOnClickListener.bind(ViewModel);
            }
            // weightText feeds extraText, under slot 3 and bit 0x8.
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
            // dateText goes to the view named titleText, under slot 4 and bit 0x10.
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
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(viewModelOnSaveClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The 0x62 test lets a themeColor change recolor the button without resetting its
            // listener, whose 0x60 test lacks 0x2.
            BPMeasurePresenter.setColor(this.actionButton, ViewModelthemeColorGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ViewModeldateTextGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // valueText shows the model's titleText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, ViewModeltitleTextGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, ViewModelsubtitleTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.extraText, ViewModelvalueTextGet);
        }
    }
    /**
     * localFieldId is the slot given to updateRegistration. Each handler acts only on fieldId 0,
     * which ObservableField and ObservableInt send when their value is set. A true result lets the
     * base class schedule a rebind, and slots outside 0 to 4 return false.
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
     * Sets 0x1, matched by 0x61, so only valueText is refreshed.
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
    private boolean onChangeViewModelSubtitleText(android.databinding.ObservableField<java.lang.String> ViewModelSubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which refreshes extraText through 0x68.
     */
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
     * Bit 0x2 reaches only the color write, through 0x62.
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
