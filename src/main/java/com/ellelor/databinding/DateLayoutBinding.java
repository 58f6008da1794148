/*
 * Binds a row of a Button, four TypeFaceTextViews and an extra LinearLayout to one
 * HSResultViewModel. Text views follow the model's string observables, and the button follows
 * themeColor and forwards clicks to onSaveClick. Dirty bits in mDirtyFlags come from setViewModel,
 * invalidateAll and onFieldChange. executeBindings clears them in one step and rewrites only the
 * matching views. It re-registers each observable it reads under slots 0 to 4, which onFieldChange
 * maps back to bits. The extra LinearLayout is found through its id and only exposed, never
 * written by a binding.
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
import com.ellelor.layer.R;

public class DateLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * bind hands back null for a null model, so the button is left with no listener; a non-null
     * model rebinds this one instance, which passes each click to onSaveClick.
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
    /**
     * Maps the view with id date_layout to slot 6, which is why mapBindings is asked for 7 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_layout, 6);
    }

    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    public final TypeFaceTextView dateText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TypeFaceTextView titleText;
    @NonNull
    public final TypeFaceTextView valueText;
    @NonNull
    public final TypeFaceTextView extraText;

    @Nullable
    private HSResultViewModel viewModel;
    /**
     * Bits: 0x1 titleText, 0x2 themeColor, 0x4 subtitleText, 0x8 weightText, 0x10 dateText, 0x20
     * view model, 0x40 full invalidation. The constructor replaces the all-ones start value with
     * 0x40.
     */
    private long mDirtyFlags = -1L;
    private ClickHandler clickHandler;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Slots: 0 root, 1 dateText, 2 extraText, 3 valueText, 4 titleText, 5 actionButton, 6
     * dateLayout. The 5 given to super counts the observable slots.
     */
    public DateLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // dateLayout is reached only through the id entry; unlike the other views its tag is not
        // cleared.
        this.dateLayout = (LinearLayout) bindings[6];
        this.dateText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[1];
        this.dateText.setTag(null);
        this.actionButton = (android.widget.Button) bindings[5];
        this.actionButton.setTag(null);
        this.titleText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[4];
        this.titleText.setTag(null);
        this.valueText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[3];
        this.valueText.setTag(null);
        this.extraText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2];
        this.extraText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag links this binding to the root; invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Sets the mask to 0x40 outright; every test in executeBindings includes that bit, so
     * everything is refreshed.
     */
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    /**
     * Reports pending work while any bit remains set.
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
     * Accepts only id 18; other ids return false. A non-null value that is not an
     * HSResultViewModel throws ClassCastException.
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
     * 0x20 makes the next pass refresh every view and rebind the click handler. With null, that
     * pass drops the old registrations, empties the texts, passes color 0 and clears the listener.
     */
    public void setViewModel(@Nullable HSResultViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Copy-and-zero under the lock means a change that arrives mid-pass is kept for the next pass.
     * Example: themeColor changes and sets 0x2. Only 0x2 & 0x62 is non-zero, so the button is
     * recolored while its listener (0x60) and every text stay untouched.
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
        HSResultViewModel ViewModel = viewModel;
        java.lang.String ViewModelvalueTextGet = null;
        java.lang.String ViewModeldateTextGet = null;
        android.databinding.ObservableField<java.lang.String> ViewModelvalueTextGetAndroidDatabindingObservableStringValue = null;
        // Left at 0 when the model or its themeColor is null; that 0 is what setColor gets.
        int ViewModelthemeColorGet = 0;
        android.databinding.ObservableField<java.lang.String> ViewModeltitleTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableField<java.lang.String> ViewModelsubtitleTextGetAndroidDatabindingObservableStringValue = null;
        ClickHandler viewModelOnSaveClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> ViewModeldateTextGetAndroidDatabindingObservableStringValue = null;
        android.databinding.ObservableInt ViewModelthemeColorGetAndroidDatabindingObservableObject = null;

        // All seven bits; an empty mask skips every read.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.titleText
                        ViewModeltitleTextGetAndroidDatabindingObservableStringValue = ViewModel.titleText;
                    }
                    // Also runs for null, so the slot's earlier observable is detached when the
                    // model is replaced or cleared.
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
            // No handler for a null model; the null local then clears the button's listener below.
            if ((dirtyFlags & 0x60L) != 0 && ViewModel != null) {
                    // one click handler instance is reused across rebinds
                    viewModelOnSaveClickAndroidViewViewOnClickListener = (clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler;
                    viewModelOnSaveClickAndroidViewViewOnClickListener = viewModelOnSaveClickAndroidViewViewOnClickListener.bind(ViewModel);
            }
            // weightText: slot 3, bit 0x8, shown in extraText.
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
            // dateText: slot 4, bit 0x10, shown in the view named titleText.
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

            // The dateText view shows the model's subtitleText, under 0x64.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, ViewModelsubtitleTextGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(viewModelOnSaveClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Guarded by 0x62, so color can change without resetting the listener.
            com.ellelor.bp.adapter.BPMeasurePresenter.setColor(this.actionButton, ViewModelthemeColorGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ViewModeldateTextGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // valueText shows the model's titleText, under 0x61.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, ViewModeltitleTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.extraText, ViewModelvalueTextGet);
        }
    }
    /**
     * Slot numbers are those passed to updateRegistration. Handlers set a bit only for fieldId 0,
     * sent when an observable's value is set, and return true so the base class schedules a
     * rebind; unknown slots return false.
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
     * Bit 0x1 rewrites only valueText.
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
     * Bit 0x4 rewrites only the dateText view.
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
    /**
     * Bit 0x8 rewrites only extraText.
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
    /**
     * Bit 0x10 rewrites only titleText.
     */
    private boolean onChangeViewModelDateText(android.databinding.ObservableField<java.lang.String> ViewModelDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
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
