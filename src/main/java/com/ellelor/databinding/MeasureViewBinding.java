/*
 * Toggles measureLayout between VISIBLE and GONE from the enabled ObservableBoolean of a
 * com.ellelor.hs.presenter.MeasureBinding view model, and exposes the layout's views as public
 * fields. Unlike MeasureBinding, it extends ViewDataBinding directly and keeps its own view model
 * field. setViewModel, a change of enabled, or invalidateAll sets a bit in dirtyFlags and requests
 * a rebind. executeBindings takes and clears the bits, re-registers enabled in slot 0, and applies
 * the visibility; a null view model or field hides the layout.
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

public class MeasureViewBinding extends android.databinding.ViewDataBinding {



    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        // Views with ids but no expressions: mapBindings finds them by id and stores them at
        // indices 2 and 3.
        sViewsWithIds.put(R.id.hs_measure_view, 2);
        sViewsWithIds.put(R.id.typeFaceTextView, 3);
    }

    // views
    @NonNull
    public final RelativeLayout measureLayout;

    /**
     * Not bound by any expression here; it comes from the id lookup at index 2.
     */
    @NonNull
    public final HSMeasureView measureView;

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final TypeFaceTextView typeFaceText;

    // variables
    @Nullable
    private com.ellelor.hs.presenter.MeasureBinding viewModel;

    /**
     * 0x1 enabled changed, 0x2 new view model, 0x4 full refresh. The start value -1 is replaced by
     * 0x4 in the constructor.
     */
    private long dirtyFlags = -1L;

    public MeasureViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, matching the single registration of enabled in executeBindings.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.measureLayout = (RelativeLayout) bindings[1];
        // measureLayout and rootLayout were found by binding tag and have their tags cleared;
        // measureView and typeFaceText were found by id and keep theirs.
        this.measureLayout.setTag(null);
        this.measureView = (HSMeasureView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.typeFaceText = (TypeFaceTextView) bindings[3];
        setRootTag(root);
        // Requests the first pass, so the layout starts hidden when no view model has been set.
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
            // A refresh sets only 0x4, which the single 0x7 mask already covers.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }


    private static final int LOCAL_FIELD_VISIBLE = 0;

    private boolean onChangeVisible(android.databinding.ObservableBoolean VisibleObservable, int fieldId)
    {
        // Responds only to fieldId 0; returning true makes the base class request a rebind.
        switch (fieldId) {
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
     * Sets 0x2 so the next pass rereads enabled from the new object, then notifies variable 18 and
     * requests the rebind.
     */
    public void setViewModel (@Nullable com.ellelor.hs.presenter.MeasureBinding viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 18 is the only one handled; any other id reports false.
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
        // Snapshot and reset under the lock, so a change that arrives during the pass is handled
        // by a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelVisible = 0;
        android.databinding.ObservableBoolean viewModelVisibleVisibility;
        com.ellelor.hs.presenter.MeasureBinding viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.visible
                viewModelVisibleVisibility = viewModel.enabled;
            }
            else {
                viewModelVisibleVisibility = null;
            }
            // A null argument clears slot 0, so an old view model's enabled field no longer
            // triggers rebinds.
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
            // true maps to VISIBLE; false or a missing field or view model maps to GONE.
            viewModelVisible = ((viewModelVisibleObjectVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on every pass, because any of the three bits can change the visibility.
            this.measureLayout.setVisibility(viewModelVisible);
        }
    }
}
