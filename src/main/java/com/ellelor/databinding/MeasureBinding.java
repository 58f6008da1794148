/*
 * Shows or hides the container layout according to the enabled ObservableBoolean of a
 * com.ellelor.hs.presenter.MeasureBinding view model. The public constructor gathers four views
 * through mapBindings and hands three of them to HsMeasureBaseBinding. setViewModel, a change of
 * enabled, or invalidateAll sets a bit in dirtyFlags and requests a rebind. executeBindings then
 * reads enabled, registers it in slot 0, and sets the container to VISIBLE when enabled is true
 * and GONE otherwise, including when the view model or the field is null.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.view.HSMeasureView;
import com.ellelor.layer.R;

public class MeasureBinding extends HsMeasureBaseBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        // hs_measure_view and typeFaceTextView have ids but no binding expressions, so mapBindings
        // places them at indices 2 and 3 by id.
        sViewsWithIds.put(R.id.hs_measure_view, 2);
        sViewsWithIds.put(R.id.typeFaceTextView, 3);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Bits: 0x1 enabled changed, 0x2 new view model, 0x4 full refresh. The constructor replaces -1
     * with 0x4.
     */
    private long dirtyFlags = -1L;

    public MeasureBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MeasureBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, for enabled. bindings[1] is the container, bindings[2] the measure
        // view and bindings[3] the text view.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[1]
                , (HSMeasureView) bindings[2]
                , (TypeFaceTextView) bindings[3]
        );
        // Only the container and the root came through binding tags, so only their tags are
        // cleared here.
        this.container.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private static final int LOCAL_FIELD_VISIBLE = 0;

    private boolean onChangeVisible(android.databinding.ObservableBoolean VisibleObservable, int fieldId)
    {
        switch (fieldId) {
            // Only fieldId 0 marks enabled dirty; any other id returns false and causes no rebind.
            case LOCAL_FIELD_VISIBLE: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId)
    {
        switch (localFieldId)
        {
            case LOCAL_FIELD_VISIBLE: {
                return onChangeVisible(
                        (android.databinding.ObservableBoolean) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * The parameter is the presenter class that shares this class's simple name, so it is written
     * fully qualified. Bit 0x2 makes the next pass read enabled from the new object.
     */
    public void setViewModel (@Nullable com.ellelor.hs.presenter.MeasureBinding viewModel) {
        this.data = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 18 is accepted; any other id returns false.
        if (18 == variableId) {
            setViewModel((com.ellelor.hs.presenter.MeasureBinding) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Copied and cleared under the lock, so changes made during the pass set bits for a later
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelVisible = 0;
        android.databinding.ObservableBoolean viewModelVisibleVisibility;
        com.ellelor.hs.presenter.MeasureBinding viewModel = this.data;

        // 0x7 covers all three bits, so every pass reads enabled; there is only one field to
        // update.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.visible
                viewModelVisibleVisibility = viewModel.enabled;
            }
            else {
                viewModelVisibleVisibility = null;
            }
            // Registering null when there is no view model detaches slot 0 from any earlier view
            // model's enabled field.
            updateRegistration(0, viewModelVisibleVisibility);


            boolean viewModelVisibleObjectVisible = false;
            if (viewModelVisibleVisibility != null) {
                viewModelVisibleObjectVisible = viewModelVisibleVisibility.get();
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelVisibleObjectVisible) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Example: enabled true gives VISIBLE; false, a null field or a null view model gives
            // GONE, which also removes the container's space from the layout.
            viewModelVisible = ((viewModelVisibleObjectVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            this.container.setVisibility(viewModelVisible);
        }
    }
}
