/*
 * Binds a linear button layout to an HSResultViewModel. Five observable fields of the view model
 * fill four text views and set the button colour, and one reusable click listener forwards button
 * clicks to the view model. onFieldChange sets one bit in dirtyFlags for each field change, while
 * setViewModel and invalidateAll set higher bits; each then requests a rebind. executeBindings
 * takes and clears the bits under the lock, rereads and re-registers only the fields whose own bit
 * or a parent bit is set, and writes the results to the views. Every read tolerates a null view
 * model or field by leaving the value null or 0.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.presenter.HSResultViewModel;

public class ButtonLinearBinding extends ButtonBaseBinding {



    /**
     * Both are null because every view in this layout is located through its binding tag and none
     * needs lookup by id alone.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TypeFaceTextView detailText;
    @NonNull
    private final TypeFaceTextView valueText;

    // listeners
    private ClickHandler clickHandler;

    /**
     * One bit per source of change: 0x1 weightText, 0x2 themeColor, 0x4 titleText, 0x8
     * subtitleText, 0x10 dateText, 0x20 a new view model, 0x40 a full refresh. The start value -1
     * sets every bit and is replaced by 0x40 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ButtonLinearBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array, indices 0 to 5, from the root's tagged views, and
        // the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ButtonLinearBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five observable slots match registrations 0 to 4 in executeBindings. bindings[5] is
        // the button, bindings[4] the title and bindings[3] the subtitle; this layout has no hint
        // or footer view, so both are passed as null.
        super(bindingComponent, root, 5
                , null
                , (Button) bindings[5]
                , (TypeFaceTextView) bindings[4]
                , (TypeFaceTextView) bindings[3]
                , null
        );
        // mapBindings has already placed each view in the array, so its binding tag is no longer
        // needed and is cleared.
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailText = (TypeFaceTextView) bindings[1];
        this.detailText.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[2];
        this.valueText.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, so the views are filled even if no view model is
        // ever set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock that the change handlers and executeBindings use for dirtyFlags, so a
        // bit set on another thread is seen here.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing. 0x40 alone is enough, because every block in
            // executeBindings tests a mask that includes it.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }


    /**
     * Slot numbers passed to updateRegistration in executeBindings and returned as localFieldId in
     * onFieldChange. They must stay in step with the order of registrations there.
     */
    private static final int LOCAL_FIELD_OK_BUTTON = 1;
    private static final int LOCAL_FIELD_CAPTION = 0;
    private static final int LOCAL_FIELD_DETAIL = 2;
    private static final int LOCAL_FIELD_VALUE = 3;
    private static final int LOCAL_FIELD_TITLE = 4;

    private boolean onChangeCaption(android.databinding.ObservableField<String> data, int fieldId)
    {
        // Only fieldId 0 marks the caption dirty, and LOCAL_FIELD_CAPTION serves here only as that
        // value. Returning true tells the base class that a rebind is needed.
        switch (fieldId) {
            case LOCAL_FIELD_CAPTION: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeOkButton(android.databinding.ObservableInt data, int fieldId)
    {
        // Any other fieldId returns false and leaves dirtyFlags alone, so no rebind follows. The
        // three handlers below behave the same way.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDetail(android.databinding.ObservableField<String> data, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeValue(android.databinding.ObservableField<String> data, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitle(android.databinding.ObservableField<String> data, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId)
    {
        // Routes by registration slot. Each cast matches the type registered in that slot:
        // ObservableInt for slot 1 and ObservableField<String> for the others. An unknown slot
        // returns false.
        switch (localFieldId)
        {
            case LOCAL_FIELD_CAPTION: {
                return onChangeCaption(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
            case LOCAL_FIELD_OK_BUTTON: {
                return onChangeOkButton(
                        (android.databinding.ObservableInt) observable, fieldId);
            }
            case LOCAL_FIELD_DETAIL: {
                return onChangeDetail(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
            case LOCAL_FIELD_VALUE: {
                return onChangeValue(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
            case LOCAL_FIELD_TITLE: {
                return onChangeTitle(
                        (android.databinding.ObservableField<String>) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * Stores the view model in the inherited field and sets bit 0x20, so every block rereads from
     * the new object. It then notifies listeners of variable 18 before requesting the rebind.
     */
    public void setViewModel (@Nullable HSResultViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 18 is accepted; any other id returns false and changes nothing. A value
        // of another type fails the cast.
        if (18 == variableId) {
            setViewModel((HSResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives during this
        // pass sets fresh bits and triggers a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.databinding.ObservableField<String> viewModelCaption = null;
        android.databinding.ObservableInt viewModelComplete = null;
        android.databinding.ObservableField<String> viewModelDetail = null;
        android.databinding.ObservableField<String> viewModelValue = null;
        android.databinding.ObservableField<String> viewModelTitle = null;
        ClickHandler viewModelClickHandlerAndroidViewViewOnClickListenerNull = null;
        java.lang.String viewModelCaptionGet = null;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelValueGet = null;
        int viewModelCompleteGetValue = 0;
        java.lang.String viewModelDetailGet = null;
        HSResultViewModel viewModel = this.viewModel;

        // 0x7f is the union of all seven bits; each inner block then tests its own field bit
        // together with 0x20 and 0x40.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 = 0x40 | 0x20 | 0x1, so this block runs on a refresh, a new view model or a
            // weightText change. Example: a weightText change alone gives flags 0x1, so only this
            // block and the subtitleText write below run.
            if ((dirtyFlags & 0x61L) != 0) {





                        if (viewModel != null) {
                            // read viewModel.weightText
                            viewModelCaption = viewModel.weightText;
                        }
                    // Registering even a null field moves slot 0 off any earlier view model's
                    // weightText, so changes there no longer trigger rebinds.
                    updateRegistration(0, viewModelCaption);



                        if (viewModelCaption != null) {
                            // read viewModel.weightText.get()
                            viewModelCaptionGet = viewModelCaption.get();
                        }


            }
            if ((dirtyFlags & 0x62L) != 0) {





                        if (viewModel != null) {
                            // read viewModel.themeColor
                            viewModelComplete = viewModel.themeColor;
                        }
                    updateRegistration(1, viewModelComplete);



                        // With no view model or no field, the colour value stays 0 and is still
                        // passed to setColor below.
                        if (viewModelComplete != null) {
                            // read viewModel.themeColor.get()
                            viewModelCompleteGetValue = viewModelComplete.get();
                        }


            }
            if ((dirtyFlags & 0x64L) != 0) {





                        if (viewModel != null) {
                            // read viewModel.titleText
                            viewModelDetail = viewModel.titleText;
                        }
                    updateRegistration(2, viewModelDetail);



                        if (viewModelDetail != null) {
                            // read viewModel.titleText.get()
                            viewModelDetailGet = viewModelDetail.get();
                        }


            }
            // 0x60 has no field bit, because the click target changes only when the view model
            // itself changes.
            if ((dirtyFlags & 0x60L) != 0) {





                        if (viewModel != null) {
                            // read viewModel
                            viewModelClickHandlerAndroidViewViewOnClickListenerNull = clickHandler;
                            // The listener is created once and reused across passes; setValue
                            // points it at the current view model.
                            if (clickHandler == null) {
                                clickHandler = viewModelClickHandlerAndroidViewViewOnClickListenerNull = new ClickHandler();
                            }
                            // setValue returns the handler itself for a non-null view model. When
                            // viewModel is null this block is skipped and the local stays null, so
                            // the button's listener is removed below.
                            viewModelClickHandlerAndroidViewViewOnClickListenerNull = viewModelClickHandlerAndroidViewViewOnClickListenerNull.setValue(viewModel);
                        }


            }
            if ((dirtyFlags & 0x68L) != 0) {





                        if (viewModel != null) {
                            // read viewModel.subtitleText
                            viewModelValue = viewModel.subtitleText;
                        }
                    updateRegistration(3, viewModelValue);



                        if (viewModelValue != null) {
                            // read viewModel.subtitleText.get()
                            viewModelValueGet = viewModelValue.get();
                        }


            }
            if ((dirtyFlags & 0x70L) != 0) {





                        if (viewModel != null) {
                            // read viewModel.dateText
                            viewModelTitle = viewModel.dateText;
                        }
                    updateRegistration(4, viewModelTitle);



                        if (viewModelTitle != null) {
                            // read viewModel.dateText.get()
                            viewModelTitleGet = viewModelTitle.get();
                        }


            }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(viewModelClickHandlerAndroidViewViewOnClickListenerNull);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            com.ellelor.bp.adapter.BPMeasurePresenter.setColor(this.actionButton, viewModelCompleteGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // Each text write uses the same mask as the read that produced its value, so a view is
            // touched only when its source may have changed. A null string means the view model or
            // the field was missing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelCaptionGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, viewModelDetailGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelValueGet);
        }
    }
    /**
     * A static nested class holds no reference to the binding, and one instance can be retargeted
     * on every rebind.
     */
    public static class ClickHandler implements View.OnClickListener{
        private HSResultViewModel viewModel;
        public ClickHandler setValue(HSResultViewModel value) {
            this.viewModel = value;
            // Returning null for a null value lets the caller clear the listener in the same
            // expression.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            viewModel.onSaveClick(view);
        }
    }
}
