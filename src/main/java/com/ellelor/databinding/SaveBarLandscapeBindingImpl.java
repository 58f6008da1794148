/*
 * Binds a landscape save bar to an OfflineDataSelectPresenter, with the same observable fields,
 * dirty bits and view updates as the portrait binding. The title view, list view, save button and
 * viewModel fields come from AbstractListBinding, and this class fills the first three through the
 * superclass constructor. Presenter changes set bits in mDirtyFlags; executeBindings takes and
 * clears them, re-reads only the affected fields and writes the results to the views. Save button
 * clicks reach _internalCallbackOnClick through the generated callback, and the button frame uses
 * a reusable ClickListener bound to the current presenter.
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

public class SaveBarLandscapeBindingImpl extends AbstractListBinding implements OnClickListener.Listener {

    /**
     * Created on the first pass with a non-null presenter and rebound afterwards, so the frame
     * keeps the same listener instance.
     */
    private ClickListener mListener;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 deleteEnabled, 0x2 selectAll, 0x4 textColor, 0x8 refreshing, 0x10 editMode, 0x20
     * new presenter, 0x40 full invalidate. The initial all-ones value is replaced by 0x40 in the
     * constructor through invalidateAll.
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
    @Nullable
    private final View.OnClickListener mCallback;

    public SaveBarLandscapeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A constructor call must be the first statement, yet the superclass needs views from
        // mapBindings. The array is therefore built in this argument list and handed to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SaveBarLandscapeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 5, 4 and 6 of the seven-entry array are the title, list and save button; 5 is
        // the number of observable slots registered in executeBindings.
        super(bindingComponent, root, 5,
                (TypeFaceTextView) bindings[5],
                (ListView) bindings[4],
                (Button) bindings[6]);

        leftContainer = (LinearLayout) bindings[0];
        leftContainer.setTag(null);
        rightContainer = (LinearLayout) bindings[1];
        rightContainer.setTag(null);
        buttonFrame = (FrameLayout) bindings[2];
        buttonFrame.setTag(null);
        checkbox = (View) bindings[3];
        checkbox.setTag(null);

        // These three views are reached through fields assigned by the superclass constructor from
        // the array entries above.
        titleView.setTag(null);
        listView.setTag(null);
        saveButton.setTag(null);

        setRootTag(root);

        // Id 1 is passed back to _internalCallbackOnClick, which ignores it because this is the
        // only generated callback here.
        mCallback = new OnClickListener(this, 1);

        // Sets bit 0x40, which every mask in executeBindings contains, so the first pass fills all
        // views even without a presenter.
        invalidateAll();
    }

    private boolean onChangeModelEnabled(ObservableBoolean observable, int fieldId) {
        // Only field id 0, a change of the observable's value, marks bit 0x1; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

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
     * Bit 0x8 selects the visibility swap between rightContainer and titleView.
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
        // The presenter is read when the click happens; if none is set, the click is ignored.
        OfflineDataSelectPresenter viewModel = this.viewModel;
        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModel.refreshData();
        }
    }

    /**
     * Bit 0x20 lies in every block mask except the 0x40 listener check, so the next pass re-reads
     * and re-registers all five observables of the new presenter.
     */
    public void setViewModel(@Nullable OfflineDataSelectPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 18 is the only variable id this binding accepts; others return false and change nothing.
        if (18 == variableId) {
            setViewModel((OfflineDataSelectPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases match the slots used in updateRegistration. For example, slot 3 is refreshing,
        // which sets bit 0x8.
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
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that lands during this pass is
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelEnabled = false;
        OfflineDataSelectPresenter viewModel = this.viewModel;
        boolean modelChecked = false;
        Drawable modelCheckedCheckboxCheckedCheckboxUnchecked = null;
        boolean viewModelNotNull = false;
        BaseAdapter viewModelBaseAdapter = null;
        String modelLabelSaveButtonGetResourcesGetStringRModelLabelCommonNextCommonSave = null;
        ClickListener viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = null;
        int modelCount = 0;
        boolean modelLabel = false;
        boolean modelVisible = false;
        int modelEnabledInt0xff299fff = 0;
        // One local is reused for four different observables. This works because viewModel is
        // copied once into a local: either every block assigns it, or none does and it stays null.
        ObservableBoolean modelEnabledModelCheckedModelLabel = null;
        ObservableInt viewModelCount = null;
        int modelVisibleInt0x0Int0x8 = 0;
        int modelVisibleInt0x8Int0x0 = 0;

        // Example: flags 0x8 (only refreshing changed) match 0x68 alone, so only the two
        // visibility values are recomputed and only rightContainer and titleView are written.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    // read viewModel.enabled
                    modelEnabledModelCheckedModelLabel = viewModel.deleteEnabled;
                }
                // With no presenter, slot 0 gets null and modelEnabled stays false, which produces
                // the disabled colour and a disabled button.
                updateRegistration(0, modelEnabledModelCheckedModelLabel);
                if (modelEnabledModelCheckedModelLabel != null) {
                    // read viewModel.enabled.get()
                    modelEnabled = modelEnabledModelCheckedModelLabel.get();
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (modelEnabled) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                // read viewModel.enabled.get() ? @color/save_button_text_color : @color/save_button_text_color_disabled
                modelEnabledInt0xff299fff = modelEnabled ? getColorFromResource(saveButton, R.color.save_button_text_color) :
                        getColorFromResource(saveButton, R.color.save_button_text_color_disabled);
            }

            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                    // read viewModel.checked
                    modelEnabledModelCheckedModelLabel = viewModel.selectAll;
                }
                updateRegistration(1, modelEnabledModelCheckedModelLabel);
                if (modelEnabledModelCheckedModelLabel != null) {
                    // read viewModel.checked.get()
                    modelChecked = modelEnabledModelCheckedModelLabel.get();
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if (modelChecked) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // read viewModel.checked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                modelCheckedCheckboxCheckedCheckboxUnchecked = modelChecked ?
                        getDrawableFromResource(checkbox, R.drawable.checkbox_checked) :
                        getDrawableFromResource(checkbox, R.drawable.checkbox_unchecked);
            }

            // The adapter and frame listener depend only on the presenter reference, so they are
            // refreshed only by bits 0x20 or 0x40.
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel != null) {
                    viewModelBaseAdapter = viewModel.getAdapter();
                }

                // read (viewModel != null) ? viewModel::onSelectAllClick : null
                viewModelNotNull = (viewModel) != (null);
                // With no presenter, the listener variable stays null and the frame's click
                // listener is cleared below.
                if (viewModelNotNull) {

                    if (mListener == null) {
                        mListener = new ClickListener();
                        viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = mListener.bind(viewModel);
                    } else {
                        viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie = mListener.bind(viewModel);
                    }
                }
            }

            // The value read here feeds only BPMeasurePresenter.setColor; it stays 0 when the
            // presenter or its observable is null.
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.count
                    viewModelCount = viewModel.textColor;
                }
                updateRegistration(2, viewModelCount);

                if (viewModelCount != null) {
                    // read viewModel.count.get()
                    modelCount = viewModelCount.get();
                }
            }

            if ((dirtyFlags & 0x68L) != 0) {
                if (viewModel != null) {
                    // read viewModel.visible
                    modelEnabledModelCheckedModelLabel = viewModel.refreshing;
                }
                updateRegistration(3, modelEnabledModelCheckedModelLabel);
                if (modelEnabledModelCheckedModelLabel != null) {
                    // read viewModel.visible.get()
                    modelVisible = modelEnabledModelCheckedModelLabel.get();
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    if (modelVisible) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                // read viewModel.visible.get() ? View.GONE : View.VISIBLE
                modelVisibleInt0x0Int0x8 = modelVisible ? View.GONE : View.VISIBLE;
                // read viewModel.visible.get() ? View.VISIBLE : View.GONE
                modelVisibleInt0x8Int0x0 = modelVisible ? View.VISIBLE : View.GONE;
            }


            if ((dirtyFlags & 0x70L) != 0) {
                if (viewModel != null) {
                    modelEnabledModelCheckedModelLabel = viewModel.editMode;
                }
                updateRegistration(4, modelEnabledModelCheckedModelLabel);
                if (modelEnabledModelCheckedModelLabel != null) {
                    modelLabel = modelEnabledModelCheckedModelLabel.get();
                }

                if ((dirtyFlags & 0x70L) != 0) {
                    if (modelLabel) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // editMode true shows common_next on the save button; false, or no presenter,
                // shows common_save.
                if (modelLabel) {
                    modelLabelSaveButtonGetResourcesGetStringRModelLabelCommonNextCommonSave = saveButton.getResources().getString(R.string.common_next);
                } else {
                    modelLabelSaveButtonGetResourcesGetStringRModelLabelCommonNextCommonSave = saveButton.getResources().getString(R.string.common_save);
                }
            }
        }

        // batch finished
        if ((dirtyFlags & 0x68L) != 0) {
            // Each write uses the same mask as the block that computed its value, so views not
            // touched by this pass keep their state.
            this.rightContainer.setVisibility(modelVisibleInt0x8Int0x0);
            this.titleView.setVisibility(modelVisibleInt0x0Int0x8);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.buttonFrame.setOnClickListener(viewModelGetPresenterOrCreateClickListenerOnClickAndroidVie);
            // asBaseAdapter gets null when there is no presenter.
            this.listView.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(viewModelBaseAdapter));
        }
        if ((dirtyFlags & 0x62L) != 0) {
            ViewBindingAdapter.setBackground(this.checkbox, modelCheckedCheckboxCheckedCheckboxUnchecked);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.saveButton, modelLabelSaveButtonGetResourcesGetStringRModelLabelCommonNextCommonSave);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Colour and enabled state come from one deleteEnabled read, so they stay consistent.
            this.saveButton.setTextColor(modelEnabledInt0xff299fff);
            this.saveButton.setEnabled(modelEnabled);
        }
        // Only invalidateAll sets 0x40, so the save button listener is attached on full
        // invalidates only.
        if ((dirtyFlags & 0x40L) != 0) {
            this.saveButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Runs after setTextColor, so when bits 0x1 and 0x4 are both dirty, whatever setColor
            // applies to the button is applied last.
            BPMeasurePresenter.setColor(saveButton, modelCount);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        // Any remaining bit, including one set during a pass, means a rebind is still pending.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing, because 0x40 alone selects every block.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }


    /**
     * bind returns null for a null presenter, so the result can be passed straight to
     * setOnClickListener. onClick forwards the view to the bound presenter's onSelectAllClick.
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
