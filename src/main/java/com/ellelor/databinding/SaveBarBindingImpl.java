/*
 * Binds a seven-view save bar layout to an OfflineDataSelectPresenter through Android data
 * binding. Changes to five observable presenter fields, or a new presenter from setViewModel, set
 * bits in mDirtyFlags and request a rebind. The later executeBindings call takes and clears those
 * bits, re-reads only the affected fields and pushes the results to the views. onFieldChange maps
 * each registration slot back to its bit. The save button's click goes through the generated
 * OnClickListener into _internalCallbackOnClick, while the button frame gets a reusable
 * ClickListener bound to the current presenter.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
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

/**
 * Implements OnClickListener.Listener so that the generated callback created in the constructor
 * can route save button clicks back into this binding.
 */
public class SaveBarBindingImpl extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Created on the first rebind that has a non-null presenter, then rebound on later passes
     * instead of being replaced, so the frame keeps one listener object.
     */
    private ClickListener mListener;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Pending work, guarded by this object's lock: 0x1 deleteEnabled, 0x2 selectAll, 0x4
     * textColor, 0x8 refreshing, 0x10 editMode, 0x20 a new presenter, 0x40 a full invalidate. It
     * starts with all bits set, but the constructor's invalidateAll replaces that with 0x40.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout leftContainer;
    @NonNull
    private final LinearLayout rightContainer;
    @NonNull
    private final FrameLayout buttonFrame;
    @NonNull
    private final View checkbox;
    @NonNull
    private final ListView listView;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    public final Button saveButton;
    @Nullable
    private final View.OnClickListener mCallback;

    public SaveBarBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable slots used by updateRegistration, indices 0 to 4,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 5);
        // Collects the root's seven views into an array indexed 0 to 6, with no included layouts
        // and no extra id map; the casts below depend on that index order.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        leftContainer = (LinearLayout) bindings[0];
        leftContainer.setTag(null);
        rightContainer = (LinearLayout) bindings[1];
        rightContainer.setTag(null);
        buttonFrame = (FrameLayout) bindings[2];
        buttonFrame.setTag(null);
        checkbox = (View) bindings[3];
        checkbox.setTag(null);
        listView = (ListView) bindings[4];
        listView.setTag(null);
        titleText = (TypeFaceTextView) bindings[5];
        titleText.setTag(null);
        saveButton = (Button) bindings[6];
        saveButton.setTag(null);

        setRootTag(root);

        // Id 1 comes back as the id argument of _internalCallbackOnClick, which does not inspect
        // it because this is the only such callback.
        mCallback = new OnClickListener(this, 1);

        // Schedules the first executeBindings with bit 0x40, which every mask there includes, so
        // all views are filled once even before a presenter is set.
        invalidateAll();
    }

    private boolean onChangeModelEnabled(ObservableBoolean observable, int fieldId) {
        // Field id 0 means the observable's own value changed; any other id is ignored here and
        // leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 is read by the 0x64 block, which fetches textColor for BPMeasurePresenter.setColor.
     */
    private boolean onChangeModelCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 selects only the checkbox background block (mask 0x62).
     */
    private boolean onChangeModelChecked(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 drives the visibility swap between rightContainer and titleText.
     */
    private boolean onChangeModelVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 drives the save button label.
     */
    private boolean onChangeModelLabel(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int id, View view) {
        // Reads the field at click time, so a presenter set after binding is still used; with no
        // presenter the click does nothing.
        final OfflineDataSelectPresenter viewModel = this.viewModel;
        final boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModel.refreshData();
        }
    }

    @Nullable
    private OfflineDataSelectPresenter viewModel;

    /**
     * Bit 0x20 is in every block mask except the listener-only 0x40 check. The next pass therefore
     * re-reads each field of the new presenter and moves all five registrations to its
     * observables.
     */
    public void setViewModel(@Nullable OfflineDataSelectPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        // 18 is the variable id that setVariable accepts for the presenter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 18 is handled; any other id returns false without touching the binding.
        if (18 == variableId) {
            setViewModel((OfflineDataSelectPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches the slot passed to updateRegistration in executeBindings. For example,
        // slot 1 holds selectAll and maps to onChangeModelChecked, which sets bit 0x2.
        switch (localFieldId) {
            case 0:
                return onChangeModelEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeModelChecked((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeModelCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeModelVisible((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeModelLabel((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the pending bits under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean saveButtonEnabledLValue = false;
        final OfflineDataSelectPresenter viewModel1 = viewModel;
        String viewModelLabelGetBooleanSaveButtonGetResourcesGetStringRStringCommonNextCommonSave = null;
        Drawable viewModelCheckedGetCheckboxCheckedCheckboxUnchecked = null;
        boolean viewModelNotNull1 = false;
        int saveButtonTextColorViewModelEnabledAndroidColorWhiteAndroidColo = 0;
        BaseAdapter viewModelBaseAdapter = null;
        ClickListener viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = null;
        int viewModelCountGetAndroidColorRedAndroidColorWhite = 0;
        int viewModelVisibleGetIntGone0x8Int0x0 = 0;
        int viewModelVisibleViewModelVisibleGetIntGone0x0Int0x8 = 0;

        // 0x7f covers every bit a change can set, and each block below tests its field bit
        // together with 0x20 and 0x40. Example: flags 0x2 (only selectAll changed) match 0x62 but
        // not 0x61, 0x60, 0x64, 0x68 or 0x70, so only the checkbox drawable is rebuilt.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableBoolean viewModelEnabled = null;
                if (viewModel1 != null) {
                    viewModelEnabled = viewModel1.deleteEnabled;
                }
                // With no presenter the observable is null and the value stays false, which gives
                // a disabled button with the disabled text colour.
                updateRegistration(0, viewModelEnabled);
                boolean viewModelEnabledGetBoolean = false;

                if (viewModelEnabled != null) {
                    viewModelEnabledGetBoolean = viewModelEnabled.get();
                }
                if (viewModelEnabledGetBoolean) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }

                saveButtonEnabledLValue = viewModelEnabledGetBoolean;
                // read viewModel.enabled.get() ? @color/save_button_text_color : @color/save_button_text_color_disabled
                saveButtonTextColorViewModelEnabledAndroidColorWhiteAndroidColo = viewModelEnabledGetBoolean ? getColorFromResource(saveButton, R.color.save_button_text_color) :
                        getColorFromResource(saveButton, R.color.save_button_text_color_disabled);
            }

            if ((dirtyFlags & 0x62L) != 0) {
                ObservableBoolean viewModelChecked = null;
                if (viewModel1 != null) {
                    viewModelChecked = viewModel1.selectAll;
                }
                updateRegistration(1, viewModelChecked);
                boolean viewModelCheckedGetBoolean = false;

                if (viewModelChecked != null) {
                    viewModelCheckedGetBoolean = viewModelChecked.get();
                }
                if (viewModelCheckedGetBoolean) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }

                // read viewModel.checked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                viewModelCheckedGetCheckboxCheckedCheckboxUnchecked = viewModelCheckedGetBoolean ?
                        getDrawableFromResource(checkbox, R.drawable.checkbox_checked) :
                        getDrawableFromResource(checkbox, R.drawable.checkbox_unchecked);
            }

            // The adapter and the frame listener depend only on the presenter reference, so they
            // change only with bits 0x20 or 0x40.
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel1 != null) {
                    viewModelBaseAdapter = viewModel1.getAdapter();
                }

                // read (viewModel != null) ? viewModel::onSelectAllClick : null
                viewModelNotNull1 = (viewModel1) != (null);
                if (viewModelNotNull1) {

                    // With a null presenter this branch is skipped and the listener variable stays
                    // null, so the frame's click listener is cleared below.
                    if (mListener == null) {
                        mListener = new ClickListener();
                        viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = mListener.bind(viewModel1);
                    } else {
                        viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = mListener.bind(viewModel1);
                    }
                }
            }

            // The value read here is only handed to BPMeasurePresenter.setColor at the end; it is
            // 0 when there is no presenter.
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableInt viewModelCount = null;
                if (viewModel1 != null) {
                    viewModelCount = viewModel1.textColor;
                }
                updateRegistration(2, viewModelCount);

                if (viewModelCount != null) {
                    // read viewModel.count.get()
                    viewModelCountGetAndroidColorRedAndroidColorWhite = viewModelCount.get();
                }
            }

            if ((dirtyFlags & 0x68L) != 0) {
                ObservableBoolean viewModelVisible = null;
                if (viewModel1 != null) {
                    viewModelVisible = viewModel1.refreshing;
                }
                updateRegistration(3, viewModelVisible);
                boolean viewModelVisibleGetBoolean = false;

                if (viewModelVisible != null) {
                    // read viewModel.visible.get()
                    viewModelVisibleGetBoolean = viewModelVisible.get();
                }
                if (viewModelVisibleGetBoolean) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x8000L;
                }

                // read viewModel.visible.get() ? View.GONE : View.VISIBLE
                viewModelVisibleGetIntGone0x8Int0x0 = viewModelVisibleGetBoolean ? View.GONE : View.VISIBLE;
                // read viewModel.visible.get() ? View.VISIBLE : View.GONE
                viewModelVisibleViewModelVisibleGetIntGone0x0Int0x8 = viewModelVisibleGetBoolean ? View.VISIBLE : View.GONE;
            }


            if ((dirtyFlags & 0x70L) != 0) {

                ObservableBoolean viewModelLabel = null;
                if (viewModel1 != null) {
                    viewModelLabel = viewModel1.editMode;
                }
                updateRegistration(4, viewModelLabel);

                boolean viewModelLabelGetBoolean = false;
                if (viewModelLabel != null) {
                    viewModelLabelGetBoolean = viewModelLabel.get();
                }

                if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModelLabelGetBoolean) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // editMode true selects the common_next string; false or no presenter selects
                // common_save.
                if (viewModelLabelGetBoolean) {
                    viewModelLabelGetBooleanSaveButtonGetResourcesGetStringRStringCommonNextCommonSave = saveButton.getResources().getString(R.string.common_next);
                } else {
                    viewModelLabelGetBooleanSaveButtonGetResourcesGetStringRStringCommonNextCommonSave = saveButton.getResources().getString(R.string.common_save);
                }
            }
        }


        // Each view write is guarded by the same mask as the block that computed its value, so
        // views untouched by this pass keep their current state.
        if ((dirtyFlags & 0x68L) != 0) {

            this.rightContainer.setVisibility(viewModelVisibleViewModelVisibleGetIntGone0x0Int0x8);
            this.titleText.setVisibility(viewModelVisibleGetIntGone0x8Int0x0);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.buttonFrame.setOnClickListener(viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie);
            // The adapter passed to asBaseAdapter is null when there is no presenter.
            this.listView.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(viewModelBaseAdapter));
        }
        if ((dirtyFlags & 0x62L) != 0) {
            ViewBindingAdapter.setBackground(this.checkbox, viewModelCheckedGetCheckboxCheckedCheckboxUnchecked);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.saveButton, viewModelLabelGetBooleanSaveButtonGetResourcesGetStringRStringCommonNextCommonSave);
        }
        // Text colour and enabled state come from the same deleteEnabled read, so they always
        // agree.
        if ((dirtyFlags & 0x61L) != 0) {
            this.saveButton.setTextColor(saveButtonTextColorViewModelEnabledAndroidColorWhiteAndroidColo);
            this.saveButton.setEnabled(saveButtonEnabledLValue);
        }
        // Only invalidateAll sets 0x40, so the save button listener is attached on a full
        // invalidate, not on every pass.
        if ((dirtyFlags & 0x40L) != 0) {
            this.saveButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Runs after setTextColor. When bits 0x1 and 0x4 are both set, whatever setColor
            // applies to the button comes last.
            BPMeasurePresenter.setColor(saveButton, viewModelCountGetAndroidColorRedAndroidColorWhite);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        // Any bit left in the field, including one set by a change during a pass, counts as
        // pending.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Overwrites rather than ORs the flags, because 0x40 alone selects every block: each mask
     * contains it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }


    /**
     * bind returns null for a null presenter, so its result can go straight to setOnClickListener.
     * onClick forwards the clicked view to the bound presenter's onSelectAllClick.
     */
    public static class ClickListener implements View.OnClickListener {
        private OfflineDataSelectPresenter presenter;

        public ClickListener bind(OfflineDataSelectPresenter value) {
            this.presenter = value;
            return (this.presenter == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.presenter.onSelectAllClick(arg0);
        }
    }
}
