/*
 * Binds a ThermResultHolder to four text views and an action button. Five observables of the
 * holder are watched in local slots 0 to 4, and onFieldChange maps each to one dirty bit from 0x1
 * to 0x10; setResult sets 0x20 and invalidateAll sets 0x40. executeBindings reads only the
 * observables whose bits are set, then writes each view under the same mask. Button clicks go to
 * the holder through a reused ResultClickListener. The local names do not match the holder fields:
 * slot 0 reads temperatureText, slot 1 textColor, slot 2 dateText, slot 3 timeText and slot 4
 * unitText.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.therm.presenter.ThermResultHolder;

public class ResultButtonBinding extends ResultBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    
    static {
        sIncludes = null;
        // No view is looked up by id alone. All six views come from tags, in slots 0 to 5 of the
        // mapped array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final Button actionButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TypeFaceTextView descriptionView;
    @NonNull
    private final TypeFaceTextView labelView;
    @NonNull
    private final TypeFaceTextView unitView;
    @NonNull
    private final TypeFaceTextView valueView;
    // listeners
    private ResultClickListener clickListener;

    public ResultButtonBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ResultButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 matches the five observable slots, 0 to 4, that executeBindings registers.
        super(bindingComponent, root, 5
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueView = (TypeFaceTextView) bindings[1];
        this.valueView.setTag(null);
        this.labelView = (TypeFaceTextView) bindings[2];
        this.labelView.setTag(null);
        this.unitView = (TypeFaceTextView) bindings[3];
        this.unitView.setTag(null);
        this.descriptionView = (TypeFaceTextView) bindings[4];
        this.descriptionView.setTag(null);
        this.actionButton = (Button) bindings[5];
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x40 lies in every per-view mask (0x61, 0x62, 0x64, 0x68, 0x70, 0x60), so the first
            // pass reads all five observables and sets the listener.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    private boolean onChangeUnit(android.databinding.ObservableField<String> unit, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * This slot watches an ObservableInt rather than a String field. fieldId 0 again signals that
     * its value was set.
     */
    private boolean onChangeColor(android.databinding.ObservableInt color, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeValue(android.databinding.ObservableField<String> value, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLabel(android.databinding.ObservableField<String> label, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDescription(android.databinding.ObservableField<String> description, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 18 is routed to setResult. Other ids return false with no change.
        if (18 == variableId) {
            setResult((ThermResultHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setResult(@Nullable ThermResultHolder Result) {
        this.result = Result;
        synchronized(this) {
            // 0x20 is in every mask, so a new holder makes the next pass re-read every observable,
            // move every registration and retarget the listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUnit((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeColor((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeValue((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeLabel((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeDescription((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String unitGet = null;
        android.databinding.ObservableField<String> description = null;
        int colorGet = 0;
        android.databinding.ObservableInt color = null;
        ResultClickListener ResultResultClickListener = null;
        android.databinding.ObservableField<String> label = null;
        java.lang.String labelValue = null;
        com.ellelor.therm.presenter.ThermResultHolder result = this.result;
        android.databinding.ObservableField<String> unit = null;
        java.lang.String valueValueGet = null;
        java.lang.String descriptionValue = null;
        android.databinding.ObservableField<String> value = null;

        // 0x7f is the union of all seven bits. When none is set, nothing is read and no view is
        // touched.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 = 0x40|0x20|0x1, so unitView is refreshed on invalidate, on a new holder or on
            // a temperatureText change. A color-only change gives 0x2 & 0x61 = 0 and skips it.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (result != null) {
                        // read result.unit
                        unit = result.temperatureText;
                    }
                    // A null holder registers null here, so slot 0 stops listening and unitView
                    // gets null text.
                    updateRegistration(0, unit);


                if (unit != null) {
                    // read result.unit.get()
                    unitGet = unit.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (result != null) {
                        // read result.color
                        color = result.textColor;
                    }
                    updateRegistration(1, color);


                // If the holder or its textColor is null, colorGet keeps its default 0, and that 0
                // is still passed to setColor below.
                if (color != null) {
                    // read result.color.get()
                    colorGet = color.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (result != null) {
                        // read result.value
                        value = result.dateText;
                    }
                    updateRegistration(2, value);


                if (value != null) {
                    // read result.value.get()
                    valueValueGet = value.get();
                }
            }
            // The listener depends only on the holder itself, so only bits 0x40 and 0x20 touch it.
            // Field changes leave it alone.
            if ((dirtyFlags & 0x60L) != 0) {

                    // With a null holder the listener variable stays null, so the button is given
                    // a null click listener.
                    if (result != null) {

                            if (clickListener == null) {
                                clickListener = new ResultButtonBinding.ResultClickListener();
                            }
                            // For a non-null holder, withResult returns the same instance, so the
                            // field keeps the reused listener, now pointing at this holder.
                            clickListener = clickListener.withResult(result);

                        ResultResultClickListener = clickListener;
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (result != null) {
                        // read result.label
                        label = result.timeText;
                    }
                    updateRegistration(3, label);


                if (label != null) {
                    // read result.label.get()
                    labelValue = label.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (result != null) {
                        // read result.description
                        description = result.unitText;
                    }
                    updateRegistration(4, description);


                if (description != null) {
                    // read result.description.get()
                    descriptionValue = description.get();
                }
            }
        }
        // All writes come after all reads, and each uses its read's mask, so a view is only
        // written when its value was just recomputed.
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, valueValueGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, labelValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitView, unitGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, descriptionValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.actionButton.setOnClickListener(ResultResultClickListener);
        }
        // The color from slot 1 goes to the button, not to a text view. Its mask 0x62 includes the
        // color bit 0x2.
        if ((dirtyFlags & 0x62L) != 0) {

            com.ellelor.bp.adapter.BPMeasurePresenter.setColor(this.actionButton, colorGet);
        }
    }
    /**
     * Forwards button clicks to the holder's onSendClick. onClick dereferences the holder
     * directly, so a holder must be set through withResult before any click.
     */
    public static class ResultClickListener implements View.OnClickListener{
        private ThermResultHolder result;
        @Override
        public void onClick(View view) {
            this.result.onSendClick(view);
        }
        public ResultClickListener withResult(ThermResultHolder value) {
            this.result = value;
            // Returning null for a null holder lets the caller attach no listener instead of one
            // with no target.
            return value == null ? null : this;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
