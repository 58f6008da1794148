/*
 * Fills a row of four TypeFaceTextViews and a Button from a ThermResultHolder kept in the
 * inherited result field, and keeps them in step with that holder's observable fields. Field
 * changes arrive through onFieldChange, which sets one bit per listener slot. setData sets the
 * holder bit and invalidateAll sets the full-rebind bit. executeBindings takes and clears these
 * bits under the instance lock, re-registers on the holder's current fields and writes only to the
 * views whose masks match. One ClickListenerImpl is created lazily and re-pointed at each new
 * holder.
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
import com.ellelor.therm.presenter.ThermResultHolder;

/**
 * Bit layout of mDirtyFlags: 0x01 to 0x10 are listener slots 0 to 4, 0x20 is a new holder and 0x40
 * is a full rebind; each view's mask is its slot bit OR 0x60.
 */
public class ThermItemBindingImpl extends ResultBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The all-ones start value is replaced by 0x40 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TypeFaceTextView labelView;
    @NonNull
    private final TypeFaceTextView valueView;
    @NonNull
    private final TypeFaceTextView unitView;
    @NonNull
    private final TypeFaceTextView subtitleView;
    @NonNull
    private final Button actionButton;
    private ClickListenerImpl mClickListener;

    public ThermItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is static, so it can run inside the this(...) call; that lets the views be
        // found before the super constructor, which Java requires to come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ThermItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of listener slots used by updateRegistration, indices 0 to 4.
        super(bindingComponent, root, 5);
        // Index order must match the layout: 0 is the root LinearLayout, 1 to 4 are the text views
        // and 5 is the button; a mismatch fails with ClassCastException.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelView = (TypeFaceTextView) bindings[1];
        this.labelView.setTag(null);
        this.valueView = (TypeFaceTextView) bindings[2];
        this.valueView.setTag(null);
        this.unitView = (TypeFaceTextView) bindings[3];
        this.unitView.setTag(null);
        this.subtitleView = (TypeFaceTextView) bindings[4];
        this.subtitleView.setTag(null);
        this.actionButton = (Button) bindings[5];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first pass fills every view even if no holder is ever
        // set.
        invalidateAll();
    }

    private boolean onChangeTitle(android.databinding.ObservableField<String> titleObservableField, int fieldId) {
        // Only fieldId 0 counts as a change; other ids return false and leave the flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                // The int literal is widened to long, so it sets bit 0 of mDirtyFlags just as 0x1L
                // would.
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(android.databinding.ObservableInt countObservableDouble, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(android.databinding.ObservableField<String> subtitleObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLabel(android.databinding.ObservableField<String> labelObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeValue(android.databinding.ObservableField<String> valueObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes into the result field declared by ResultBinding and marks the holder bit, which every
     * view mask includes.
     */
    public void setData(@Nullable ThermResultHolder data) {
        this.result = data;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 18 is the only one accepted; setVariable passes the value to setData, and
        // the cast throws ClassCastException if the value is not a ThermResultHolder.
        if (18 != variableId) {
            return false;
        }
        setData((ThermResultHolder) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int object, Object viewModel, int fieldId) {
        // The slot number comes from the updateRegistration index the observable was registered
        // under, so case n must handle the same field that slot n registers in executeBindings.
        switch (object) {
            case 0:
                return onChangeTitle((android.databinding.ObservableField) viewModel, fieldId);
            case 1:
                return onChangeCount((android.databinding.ObservableInt) viewModel, fieldId);
            case 2:
                return onChangeSubtitle((android.databinding.ObservableField) viewModel, fieldId);
            case 3:
                return onChangeLabel((android.databinding.ObservableField) viewModel, fieldId);
            case 4:
                return onChangeValue((android.databinding.ObservableField) viewModel, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing inside the same lock that took the snapshot keeps changes made during this
            // pass as new bits for the next pass.
            this.mDirtyFlags = 0L;
        }
        ThermResultHolder dataModel = this.result;
        String labelString = null;
        ClickListenerImpl dataModelOnSendClickAndroidViewViewOnClickListener = null;
        String valueString = null;
        String unitString = null;
        int actionButtonButtonColorAndroidColorValue = 0;
        String subtitleString = null;
        // Bits 0x01-0x10 track the observable fields, 0x20 the holder itself, 0x40 a full rebind.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x61 is 0x40 | 0x20 | 0x01. For example, a change only to temperatureText sets 0x01,
            // which passes this check and the unitView check below but no other mask.
            if ((dirtyFlags & 0x61L) != 0) {
                android.databinding.ObservableField<String> unitObservableField = null;
                if (dataModel != null) {
                    unitObservableField = dataModel.temperatureText;
                }
                // Re-registering every time picks up the field of a newly set holder; passing null
                // when there is no holder drops the registration on the previous holder's field.
                updateRegistration(0, unitObservableField);

                if (unitObservableField != null) {
                    unitString = unitObservableField.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                android.databinding.ObservableInt buttonColorObservableInt = null;
                if (dataModel != null) {
                    buttonColorObservableInt = dataModel.textColor;
                }
                updateRegistration(1, buttonColorObservableInt);

                if (buttonColorObservableInt != null) {
                    // Stays 0 when there is no holder or no textColor, so the button then receives
                    // color 0.
                    actionButtonButtonColorAndroidColorValue = buttonColorObservableInt.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                android.databinding.ObservableField<String> labelObservableField = null;
                if (dataModel != null) {
                    labelObservableField = dataModel.dateText;
                }
                updateRegistration(2, labelObservableField);

                if (labelObservableField != null) {
                    labelString = labelObservableField.get();
                }
            }
            // Depends only on the holder and full-rebind bits, since field changes do not alter
            // which holder receives clicks.
            if (((dirtyFlags & 0x60L) != 0)) {

                if (dataModel != null) {
                    if (mClickListener == null) {
                        mClickListener = new ClickListenerImpl();
                    }
                    // With a non-null holder, withData returns the cached listener itself; with no
                    // holder the local stays null and the button's listener is cleared below.
                    dataModelOnSendClickAndroidViewViewOnClickListener = mClickListener.withData(dataModel);
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                android.databinding.ObservableField<String> valueObservableField = null;
                if (dataModel != null) {
                    valueObservableField = dataModel.timeText;
                }
                updateRegistration(3, valueObservableField);

                if (valueObservableField != null) {
                    valueString = valueObservableField.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                android.databinding.ObservableField<String> subtitleObservableField = null;
                if (dataModel != null) {
                    subtitleObservableField = dataModel.unitText;
                }
                updateRegistration(4, subtitleObservableField);

                if (subtitleObservableField != null) {
                    subtitleString = subtitleObservableField.get();
                }
            }
        }
        // Writes are separated from reads and guarded by the same masks, so a view whose source
        // was not read in this pass keeps its current text.
        if ((dirtyFlags & 0x64L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, labelString);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, valueString);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitView, unitString);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleString);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(dataModelOnSendClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Uses the color read above, or 0 when none was available.
            BPMeasurePresenter.setColor(this.actionButton, actionButtonButtonColorAndroidColorValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any bit is set, including bits that arrived after the
            // last pass.
            if (this.mDirtyFlags != 0)
                return true;
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs; since 0x40 is in every mask, no pending bit is lost by
            // the replacement.
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }


    /**
     * A reusable click handler that forwards clicks to the current holder's onSendClick.
     */
    public static class ClickListenerImpl implements View.OnClickListener {
        private ThermResultHolder data;

        public ClickListenerImpl withData(ThermResultHolder data) {
            this.data = data;
            // Returns null for a null holder, so binding it would clear the button's listener
            // instead of attaching one.
            return (data == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Assumes withData was last given a non-null holder; otherwise this throws
            // NullPointerException.
            this.data.onSendClick(view);
        }
    }

}
