/*
 * Binds a MeasureResultPresenter to four text views and a confirm button through a dirty-bit
 * scheme. setViewModel observes the presenter in slot 1 and sets bit 2, while presenter property
 * notifications and changes to its colorHolder in slot 0 set further bits through onFieldChange.
 * executeBindings takes and clears the bits under the lock, re-reads only the getters whose masks
 * match and writes those values to the views. Every read and write of mDirtyFlags happens inside
 * synchronized (this), so notifications from other threads only add bits for the next pass.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bg.presenter.MeasureResultPresenter;
import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class DateInfoBinding
        extends ViewDataBinding
{

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TypeFaceTextView dayText;
    @NonNull
    private final TypeFaceTextView monthText;
    @NonNull
    private final TypeFaceTextView yearText;
    @NonNull
    private final TypeFaceTextView weekText;
    @Nullable
    private MeasureResultPresenter mViewModel;
    private ClickHandler mClickHandler;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 64 before
     * the first bind.
     */
    private long mDirtyFlags = -1L;

    static {
        // Gives date_layout index 6 in the array built by mapBindings; indexes 0 to 5 are found
        // from the views' binding tags, which is why those views have their tags cleared below and
        // this one does not.
        sViewsWithIds.put(R.id.date_layout, 6);
    }

    public DateInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.dateLayout = ((LinearLayout) bindings[6]);
        this.container = ((LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.dayText = ((TypeFaceTextView) bindings[1]);
        this.dayText.setTag(null);
        this.monthText = ((TypeFaceTextView) bindings[2]);
        this.monthText.setTag(null);
        this.yearText = ((TypeFaceTextView) bindings[3]);
        this.yearText.setTag(null);
        this.weekText = ((TypeFaceTextView) bindings[4]);
        this.weekText.setTag(null);
        this.confirmButton = ((Button) bindings[5]);
        this.confirmButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only fieldId 0, the ObservableInt's own value change, counts; its bit 1 appears only in mask
     * 67, so only the button color is refreshed.
     */
    private boolean onChangeViewModelValue(ObservableInt viewModelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 means the whole presenter changed and sets bit 2, which every mask contains, so
     * all views refresh; ids 8, 9, 5 and 6 set bits 4, 8, 16 and 32, refreshing only dayText,
     * monthText, yearText and weekText respectively. Other ids return false and trigger no rebind.
     */
    private boolean onChangeViewModelState(MeasureResultPresenter viewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        if (fieldId == 9) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        if (fieldId == 5) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        if (fieldId == 6) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    /**
     * Registering in slot 1 before storing the field swaps the observed presenter; bit 2 then
     * makes the next pass re-read every getter and re-register colorHolder for the new presenter.
     */
    public void setViewModel(@Nullable MeasureResultPresenter viewModel) {
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (18 == variableId) {
            setViewModel((MeasureResultPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelValue((ObservableInt)object, fieldId);
            case 1:
                return onChangeViewModelState((MeasureResultPresenter)object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        // Reading and clearing in one locked step means a notification arriving during this pass
        // sets fresh bits for a later pass instead of being lost.
        synchronized (this) {
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int ViewModelValueInt0 = 0;
        MeasureResultPresenter viewModel = this.mViewModel;
        ClickHandler handler = null;
        String ViewModelUnit = null;
        String ViewModelState2 = null;
        String AndroidTextViewMonthTextViewViewModelTitleText = null;
        String ViewModelGlucoseValue = null;
        // Bit 1 marks the color field, 2 the view model, 4 to 32 its properties and 64 a full rebind
        if ((flags & 127)
                != 0L) {
            if ((flags & 98)
                    != 0L) {
                if (viewModel != null) {
                    // getUnit lands in ViewModelState2 and is copied at once into ViewModelUnit,
                    // because the glucose lookup below reuses ViewModelState2; the copy keeps
                    // weekText from receiving the glucose value when both masks match.
                    ViewModelState2 = viewModel.getUnit();
                    ViewModelUnit = ViewModelState2;
                }
            }
            if ((flags & 74)
                    != 0L) {
                if (viewModel != null) {
                    com.ellelor.bg.presenter.MeasureResultPresenter xx = viewModel;
                    AndroidTextViewMonthTextViewViewModelTitleText = xx.getSubtitleText();
                }
            }
            if ((flags & 67)
                    != 0L) {
                ObservableInt ViewModelValue = null;
                if (viewModel != null) {
                    ViewModelValue = viewModel.colorHolder;
                }
                // Re-registers slot 0 to the current presenter's colorHolder, or clears it when
                // there is no presenter, in which case the color stays 0.
                updateRegistration(0, ViewModelValue);
                if (ViewModelValue != null) {
                    ViewModelValueInt0 = ViewModelValue.get();
                }
            }
            if ((flags & 70)
                    != 0L) {
                if (viewModel != null) {
                    com.ellelor.bg.presenter.MeasureResultPresenter xx = viewModel;
                    ViewModelGlucoseValue = xx.getTitleText();
                }
            }
            if ((flags & 66)
                    != 0L) {
                if (viewModel != null) {
                    // One ClickHandler is created lazily and reused across passes; with a null
                    // presenter this block is skipped, handler stays null and the button's
                    // listener is removed.
                    ClickHandler newValue = this.mClickHandler;
                    if (newValue == null) {
                        newValue = new ClickHandler();
                        this.mClickHandler = newValue;
                    }
                    handler = newValue.setViewModel(viewModel);
                }
            }
            if ((flags & 82)
                    != 0L) {
                if (viewModel != null) {
                    MeasureResultPresenter xx = viewModel;
                    ViewModelState2 = xx.getGlucoseValue();
                }
            }
        }
        if ((flags & 70)
                != 0L) {
            // Example: a presenter notification with fieldId 8 sets only bit 4, which matches mask
            // 70 alone, so dayText is the only view rewritten, with getTitleText.
            TextViewBindingAdapter.setText(this.dayText, ViewModelGlucoseValue);
        }
        if ((flags & 74)
                != 0L) {
            TextViewBindingAdapter.setText(this.monthText, AndroidTextViewMonthTextViewViewModelTitleText);
        }
        if ((flags & 82)
                != 0L) {
            TextViewBindingAdapter.setText(this.yearText, ViewModelState2);
        }
        if ((flags & 98)
                != 0L) {
            TextViewBindingAdapter.setText(this.weekText, ViewModelUnit);
        }
        if ((flags & 66)
                != 0L) {
            this.confirmButton.setOnClickListener(handler);
        }
        if ((flags & 67)
                != 0L) {
            BPMeasurePresenter.setColor(this.confirmButton, ViewModelValueInt0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Assigns rather than ORs, discarding pending bits; that is harmless because 64 is in every
     * mask.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

    /**
     * Listener object that keeps the last presenter given to setViewModel and forwards the clicked
     * view to its saveResult.
     */
    public static class ClickHandler
            implements View.OnClickListener
    {
        private MeasureResultPresenter viewModel;
        /**
         * Returns null for a null presenter so the binding clears the button's listener instead of
         * installing one with nothing to call.
         */
        public ClickHandler setViewModel(MeasureResultPresenter viewModel) {
            this.viewModel = viewModel;
            if (viewModel == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            this.viewModel.saveResult(view);
        }
    }

}
