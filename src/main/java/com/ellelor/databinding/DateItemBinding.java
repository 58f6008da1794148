/*
 * Binds one ResultPresenter to five text views and an action button, and redraws only the parts
 * whose inputs changed. Six observable fields of the presenter are registered under local ids 0 to
 * 5. A change on any of them, a new presenter from setData, or invalidateAll sets a bit in
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits, re-reads
 * only the fields whose mask matches, re-registers them against the current presenter and writes
 * the results to the views. Every read and write of dirtyFlags holds this object's lock, so bits
 * set by listeners are not lost.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.po.model2.ResultPresenter;

public class DateItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the view id date_layout to slot 7, so mapBindings can find this view by id even
        // though no expression binds it; that slot becomes dateLayout.
        sViewsWithIds.put(R.id.date_layout, 7);
    }

    // views
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TypeFaceTextView titleView;
    @NonNull
    private final TypeFaceTextView valueView;
    @NonNull
    private final TypeFaceTextView unitView;
    @NonNull
    private final TypeFaceTextView labelView;
    @NonNull
    private final TypeFaceTextView nameView;
    @NonNull
    public final Button actionButton;
    /**
     * Created on the first pass that has a non-null presenter and reused after that, so later
     * rebinds only change which presenter it targets.
     */
    private ClickHandler clickHandler;
    /**
     * The presenter last passed to setData; while it is null, the next pass empties every text
     * view and detaches the click listener.
     */
    @Nullable
    private ResultPresenter data;
    // one bit per observed field (0x1 - 0x20), 0x40 for the model, 0x80 for a full rebind
    private long dirtyFlags = -1L;

    public DateItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 reserves one observable registration slot for each local id 0 to 5 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 6);
        // Slots 0 to 6 come from the views bound in the layout, and slot 7 comes from the
        // sViewsWithIds entry.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.dateLayout = (LinearLayout) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.rootLayout.setTag(null);
        this.titleView = (TypeFaceTextView) bindings[1];
        this.titleView.setTag(null);
        this.valueView = (TypeFaceTextView) bindings[2];
        this.valueView.setTag(null);
        this.unitView = (TypeFaceTextView) bindings[3];
        this.unitView.setTag(null);
        this.labelView = (TypeFaceTextView) bindings[4];
        this.labelView.setTag(null);
        this.nameView = (TypeFaceTextView) bindings[5];
        this.nameView.setTag(null);
        this.actionButton = (Button) bindings[6];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of dirtyFlags with only the full-rebind bit 0x80
        // and schedules the first pass; 0x80 matches every mask in executeBindings.
        invalidateAll();
    }

    /**
     * localFieldId is the slot a field was registered under by updateRegistration; the result
     * tells the caller whether a rebind is needed, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                                    int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeField0((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeField1((ObservableInt) object, fieldId);
            case 2:
                return onChangeField2((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeField3((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeField4((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeField5((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0x1 only when fieldId is 0, the id an observable field reports when its whole value
     * changes; other ids return false. The handlers below do the same for bits 0x2 to 0x20.
     */
    private boolean onChangeField0(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeField1(ObservableInt field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeField2(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeField3(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeField4(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeField5(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    /**
     * Bit 0x40 is part of every mask in executeBindings, so all six fields are re-read and
     * re-registered on the new presenter and the click handler is retargeted.
     */
    public void setData(@Nullable ResultPresenter data) {
        this.data = data;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Only variable id 18 is handled and goes to setData; any other id returns false so the caller
     * knows it was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18:
                setData((ResultPresenter) variable);
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step, so a change that arrives while the views
        // are being written sets fresh bits and causes another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String perfusionIndex = null;
        int statusColor = 0;
        java.lang.String dateText = null;
        ClickHandler listener = null;
        java.lang.String heartRate = null;
        java.lang.String timeText = null;
        java.lang.String spo2 = null;
        // The locals start as null or 0, so when data is null every text view below is set to null
        // and the button color is set from 0.
        final ResultPresenter data = this.data;
        if ((dirtyFlags & 0xffL) != 0) {

            // Each mask is one field bit plus 0x40 and 0x80. Example: a statusColor change sets
            // only 0x2; 0x2 & 0xc1 is 0, so perfusionIndex is skipped, while 0x2 & 0xc2 is
            // nonzero, so the color is re-read.
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<String> perfusionIndexField = data != null ? data.perfusionIndex : null;
                // Points slot 0 at the current presenter's field, or at nothing when data is null,
                // so only that field's changes call back with id 0.
                updateRegistration(0, perfusionIndexField);
                if (perfusionIndexField != null) {
                    perfusionIndex = perfusionIndexField.get();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                ObservableInt statusColorField = data != null ? data.statusColor : null;
                updateRegistration(1, statusColorField);
                if (statusColorField != null) {
                    statusColor = statusColorField.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableField<String> dateTextField = data != null ? data.dateText : null;
                updateRegistration(2, dateTextField);
                if (dateTextField != null) {
                    dateText = dateTextField.get();
                }
            }
            // The handler depends on no observable, only on the presenter, so only bits 0x40 and
            // 0x80 refresh it.
            if ((dirtyFlags & 0xc0L) != 0) {

                if (data != null) {
                    // Because data is non-null here, setData returns the handler; listener stays
                    // null only for a null presenter, and setOnClickListener(null) then removes
                    // click handling.
                    listener = (((clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler)
                            .setData(data));
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                ObservableField<String> heartRateField = data != null ? data.heartRate : null;
                updateRegistration(3, heartRateField);
                if (heartRateField != null) {
                    heartRate = heartRateField.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                ObservableField<String> timeTextField = data != null ? data.timeText : null;
                updateRegistration(4, timeTextField);
                if (timeTextField != null) {
                    timeText = timeTextField.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField<String> spo2Field = data != null ? data.spo2 : null;
                updateRegistration(5, spo2Field);
                if (spo2Field != null) {
                    spo2 = spo2Field.get();
                }
            }
        }
        // titleView shows dateText, valueView timeText, unitView heartRate, labelView spo2 and
        // nameView perfusionIndex. Each write uses the same mask that decided whether its value
        // was re-read, so an unread local is never written.
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, dateText);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.valueView, timeText);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.unitView, heartRate);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            TextViewBindingAdapter.setText(this.labelView, spo2);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.nameView, perfusionIndex);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.actionButton.setOnClickListener(listener);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // Applies the status color to the button through BPMeasurePresenter.setColor.
            BPMeasurePresenter.setColor(this.actionButton, statusColor);
        }
    }

    /**
     * True while any dirty bit is set, for example after setData and before the pass has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x80 rather than adding it; since 0x80 is in every mask, the next
     * pass rewrites everything and the other pending bits are not needed.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Forwards each click on the button, with the clicked view, to the presenter's uploadResult.
     */
    public static class ClickHandler implements android.view.View.OnClickListener {
        private ResultPresenter data;

        /**
         * Returns null for a null presenter so the result can go straight into setOnClickListener;
         * the field is overwritten in both cases.
         */
        public ClickHandler setData(ResultPresenter data) {
            this.data = data;
            return (data == null ? null : this);
        }

        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this listener only after giving it a non-null presenter.
            data.uploadResult(arg0);
        }
    }
}
