/*
 * Binds an OfflineDataSelectPresenter to a selection list screen with a footer, a select-all area,
 * a list and a save button. Presenter observables drive the save button's enabled state, colour
 * and label, the select-all checkbox drawable, and the visibility of the footer and hint, while
 * the presenter's adapter fills the list. Save button clicks go through a generated
 * OnClickListener into _internalCallbackOnClick and refreshData. Select-all clicks go through
 * SaveClickListener into onSelectAllClick. Setters and field handlers set bits in dirtyFlags and
 * request a rebind, and executeBindings consumes the bits and updates only the views they feed.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class SaveListBinding extends AbstractListBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final LinearLayout footer;
    @NonNull
    private final FrameLayout buttonContainer;
    @NonNull
    private final View divider;
    /**
     * The list actually bound here; the base titleView and listView are passed as null for this
     * layout.
     */
    @NonNull
    private final ListView listView2;
    @NonNull
    private final TypeFaceTextView hintView;
    /**
     * Created on the first rebind that has a presenter and rebound to each later presenter, so one
     * instance is reused.
     */
    private SaveClickListener clickHandler;
    /**
     * Wraps this binding with callback id 1. It is attached to saveButton only on full
     * invalidation.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 deleteEnabled, 0x2 selectAll, 0x4 textColor, 0x8 refreshing, 0x10 editMode, 0x20
     * the presenter variable, 0x40 full invalidation.
     */
    private long dirtyFlags = -1;

    public SaveListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs inside the this(...) arguments because the super call must come first
        // and already needs bindings[6] as the save button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SaveListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observables are watched, as local ids 0 to 4.
        super(bindingComponent, root, 5, null, null, (Button) bindings[6]);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.footer = (LinearLayout) bindings[1];
        this.footer.setTag(null);
        this.buttonContainer = (FrameLayout) bindings[2];
        this.buttonContainer.setTag(null);
        this.divider = (View) bindings[3];
        this.divider.setTag(null);
        this.listView2 = (ListView) bindings[4];
        this.listView2.setTag(null);
        this.hintView = (TypeFaceTextView) bindings[5];
        this.hintView.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so the first rebind has a listener to attach.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Each handler sets its bit only for field id 0 and returns true to schedule a rebind; other
     * ids return false.
     */
    private boolean onEnabledChanged(android.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTextColorChanged(android.databinding.ObservableInt TextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onIsCheckedChanged(android.databinding.ObservableBoolean IsChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibilityChanged(android.databinding.ObservableBoolean Visibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onLabelStateChanged(android.databinding.ObservableBoolean LabelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    // Click on the save button
    @Override
    public final void _internalCallbackOnClick(int callbackArg_0, android.view.View callbackArg_1) {
        // callbackArg_0 is not examined because this binding creates only callback id 1. With no
        // presenter set, the click does nothing.
        OfflineDataSelectPresenter viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.refreshData();
        }
    }

    /**
     * Bit 0x20 is in every branch mask except the 0x40-only one. A new presenter therefore
     * refreshes all bound state and rebinds the select-all listener, while the save listener stays
     * attached.
     */
    public void setViewModel(@Nullable OfflineDataSelectPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18:
                setViewModel((com.ellelor.common.presenter.OfflineDataSelectPresenter) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These cases must match the updateRegistration ids in executeBindings: 0 deleteEnabled, 1
        // selectAll, 2 textColor, 3 refreshing, 4 editMode.
        switch (localFieldId) {
            case 0:
                return onEnabledChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onIsCheckedChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onTextColorChanged((android.databinding.ObservableInt) object, fieldId);
            case 3:
                return onVisibilityChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onLabelStateChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int androidViewVisibilityFooterAndroidVisibleGetiViewVISIBLEViewGONGet = 0;
        BaseAdapter viewModelAdapter = null;
        SaveClickListener viewModelOnSelectAllClickListenerAndroidViewOnClickListenerViewModelJavaLangObjectNullViewModelNull = null;
        int colorLocalFieldId1 = 0;
        boolean boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked = false;
        android.graphics.drawable.Drawable boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked1 = null;
        int androidViewVisibilityHintViewAndroidVisibleGetiViewGONViewVISIBLE = 0;
        android.widget.ListAdapter viewModelAdapter1 = null;
        int textColor = 0;
        String androidLabelStateGetiRStringSaveRStringCommonNext = null;
        // Copying and zeroing under the lock keeps changes that arrive during the update for
        // another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OfflineDataSelectPresenter viewModel = this.viewModel;

        // 0x7f covers all seven bits, and each branch tests 0x60 plus its own field's bit.
        // Example: only refreshing changes, leaving 0x8, so 0x68 matches and just the footer and
        // hint visibility are reset.
        if ((dirtyFlags & 0x7f) != 0) {


            if ((dirtyFlags & 0x61) != 0) {
                android.databinding.ObservableBoolean Enabled = viewModel != null ? viewModel.deleteEnabled : null;
                updateRegistration(0, Enabled);
                // deleteEnabled drives both setEnabled and the text colour. No presenter reads
                // false, giving a disabled button with the disabled colour.
                boolean androidEnabledGet1 = Enabled != null ? Enabled.get() : false;
                boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked = androidEnabledGet1;
                if ((dirtyFlags & 0x61) != 0) {
                    if (androidEnabledGet1) {
                        dirtyFlags |= 0x1000;
                    } else {
                        dirtyFlags |= 0x800;
                    }
                }
                colorLocalFieldId1 = androidEnabledGet1
                        ? getColorFromResource(this.saveButton, R.color.save_button_text_color)
                        : getColorFromResource(this.saveButton, R.color.save_button_text_color_disabled);
            }
            if ((dirtyFlags & 0x62) != 0) {
                android.databinding.ObservableBoolean IsChecked = viewModel != null ? viewModel.selectAll : null;
                updateRegistration(1, IsChecked);
                // Chooses the checked or unchecked drawable, which is later set as the background
                // of divider.
                boolean androidIsCheckedGet = IsChecked != null ? IsChecked.get() : false;
                if ((dirtyFlags & 0x62) != 0) {
                    if (androidIsCheckedGet) {
                        dirtyFlags |= 0x4000;
                    } else {
                        dirtyFlags |= 0x2000;
                    }
                }
                boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked1 =
                        androidIsCheckedGet
                                ? getDrawableFromResource(this.divider, R.drawable.checkbox_checked)
                                : getDrawableFromResource(this.divider, R.drawable.checkbox_unchecked);
            }
            // The adapter and click handler are not observables, so they are only re-read on a new
            // presenter or a full invalidation.
            if ((dirtyFlags & 0x60) != 0) {
                if (viewModel != null) {
                    viewModelAdapter = viewModel.getAdapter();


                    if (clickHandler == null) {
                        clickHandler = new SaveClickListener();
                    }
                    viewModelOnSelectAllClickListenerAndroidViewOnClickListenerViewModelJavaLangObjectNullViewModelNull = clickHandler.bind(viewModel);
                }
                // Runs even with no presenter, in which case the adapter passed is null.
                viewModelAdapter1 = OfflineDataSelectPresenter.asBaseAdapter(viewModelAdapter);
            }
            if ((dirtyFlags & 0x64) != 0) {
                android.databinding.ObservableInt TextColor = viewModel != null ? viewModel.textColor : null;
                // With no presenter or no field, textColor stays 0.
                updateRegistration(2, TextColor);

                if (TextColor != null) {
                    textColor = TextColor.get();
                }
            }
            if ((dirtyFlags & 0x68) != 0) {
                android.databinding.ObservableBoolean Visibility = viewModel != null ? viewModel.refreshing : null;
                updateRegistration(3, Visibility);
                boolean androidVisibleGet = Visibility != null ? Visibility.get() : false;
                if ((dirtyFlags & 0x68) != 0) {
                    if (androidVisibleGet) {
                        dirtyFlags |= 0x400;
                    } else {
                        dirtyFlags |= 0x200;
                    }
                }
                if ((dirtyFlags & 0x68) != 0) {
                    if (androidVisibleGet) {
                        dirtyFlags |= 0x10000;
                    } else {
                        dirtyFlags |= 0x8000;
                    }
                }
                // refreshing true shows the footer and hides the hint; false does the reverse.
                androidViewVisibilityFooterAndroidVisibleGetiViewVISIBLEViewGONGet = androidVisibleGet ? View.VISIBLE : View.GONE;
                androidViewVisibilityHintViewAndroidVisibleGetiViewGONViewVISIBLE = androidVisibleGet
                        ? View.GONE
                        : View.VISIBLE;
            }
            if ((dirtyFlags & 0x70) != 0) {
                android.databinding.ObservableBoolean LabelState = viewModel != null ? viewModel.editMode : null;
                updateRegistration(4, LabelState);
                // editMode true labels the button common_next, otherwise common_save.
                boolean androidLabelStateGetiRStringSaveRStringCommonNext1 = LabelState != null ? LabelState.get() : false;
                if ((dirtyFlags & 0x70) != 0) {
                    if (androidLabelStateGetiRStringSaveRStringCommonNext1) {
                        dirtyFlags |= 0x100;
                    } else {
                        dirtyFlags |= 0x80;
                    }
                }
                if ((dirtyFlags & 0x70) != 0) {
                    if (androidLabelStateGetiRStringSaveRStringCommonNext1) {
                        androidLabelStateGetiRStringSaveRStringCommonNext = this.saveButton
                                .getResources()
                                .getString(R.string.common_next);
                    } else {
                        androidLabelStateGetiRStringSaveRStringCommonNext = this.saveButton
                                .getResources()
                                .getString(R.string.common_save);
                    }
                }
            }
        }
        if ((dirtyFlags & 0x68) != 0) {
            this.footer.setVisibility(androidViewVisibilityFooterAndroidVisibleGetiViewVISIBLEViewGONGet);
            this.hintView.setVisibility(androidViewVisibilityHintViewAndroidVisibleGetiViewGONViewVISIBLE);
        }
        if ((dirtyFlags & 0x60) != 0) {
            // The listener is null when no presenter is set, which removes any earlier select-all
            // click handler.
            this.buttonContainer.setOnClickListener(viewModelOnSelectAllClickListenerAndroidViewOnClickListenerViewModelJavaLangObjectNullViewModelNull);
            this.listView2.setAdapter(viewModelAdapter1);
        }
        if ((dirtyFlags & 0x62) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked1);
        }
        if ((dirtyFlags & 0x70) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.saveButton, androidLabelStateGetiRStringSaveRStringCommonNext);
        }
        // When the 0x4 branch also runs, BPMeasurePresenter.setColor receives the button after
        // this setTextColor call.
        if ((dirtyFlags & 0x61) != 0) {
            this.saveButton.setTextColor(colorLocalFieldId1);
            this.saveButton.setEnabled(boolUtilsDisplayColorAndroidIsCheckedGetAndroidIsCheckedGetColorCheckboxCheckedColorColorCheckboxUnchecked);
        }
        // Only the full-invalidation bit reaches this, so the save listener is attached once, from
        // the constructor.
        if ((dirtyFlags & 0x40) != 0) {
            this.saveButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x64) != 0) {
            BPMeasurePresenter.setColor(this.saveButton, textColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                // True while any bit is still pending.
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x40, which every branch mask includes, so the next pass refreshes
            // everything and attaches the save listener.
            dirtyFlags = 0x40;
        }
        requestRebind();
    }

    /**
     * Holds the presenter given to bind and forwards clicks to its onSelectAllClick. bind returns
     * null for a null presenter, so the caller attaches no listener.
     */
    public static class SaveClickListener implements View.OnClickListener {
        private OfflineDataSelectPresenter viewModel;

        public SaveClickListener bind(OfflineDataSelectPresenter value) {
            this.viewModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Uses whatever presenter bind last stored; executeBindings only calls bind with a
            // non-null presenter.
            viewModel.onSelectAllClick(arg0);
        }
    }
}
