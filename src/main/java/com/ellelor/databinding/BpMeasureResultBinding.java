/*
 * Binds a blood-pressure measurement screen's views to a BPMeasurePresenter and keeps them current
 * as its observable fields change. The constructor looks up the views and requests a full bind. A
 * change to an observable, a new presenter from setViewModel, or invalidateAll each set a bit in
 * mDirtyFlags and ask for a rebind. executeBindings then takes a snapshot of those bits and clears
 * them, re-reads and re-registers only the observables whose bit (or a presenter or
 * full-invalidate bit) is set, and pushes the values to the views. Click handlers are reused
 * across presenter changes and forward clicks to the current presenter.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * Adds the concrete wiring for the layout whose views are declared in BpMeasureViewBinding;
 * mViewModel and the view fields used below come from that superclass.
 */
public class BpMeasureResultBinding extends BpMeasureViewBinding {

    /**
     * Null means mapBindings gets no included-layout table, so every view is found through its
     * binding tag or through sViewsWithIds.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9, 10 and 11 of the bindings array; these three views have no binding
     * tag and are found by id, while tagged views fill slots 0 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bp_battery_view, 9);
        sViewsWithIds.put(R.id.bpPressureView, 10);
        sViewsWithIds.put(R.id.bp_angle_view, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mRootFrame;
    @NonNull
    private final android.support.constraint.ConstraintLayout mContentLayout;
    @NonNull
    private final TypeFaceTextView mValueText;
    /**
     * Created lazily on the first bind with a presenter, then reused, so each rebind re-points the
     * same handler at the current presenter instead of allocating a new one.
     */
    private StartClickHandler startListener;
    private StopClickHandler stopListener;
    /**
     * Bits 0x1 to 0x200 mark observable slots 0 to 9, 0x400 marks a new presenter and 0x800 marks
     * a full invalidate. It starts at -1 (all bits set) until the constructor's invalidateAll
     * replaces it.
     */
    private long mDirtyFlags = -1L;

    public BpMeasureResultBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 12 covers slots 0 to 11: the tagged views plus the three id-mapped views from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private BpMeasureResultBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the count of observable slots (0 to 9) that updateRegistration and
        // onFieldChange use. The casts must match the slot each view was mapped to, or the cast
        // throws at construction.
        super(bindingComponent, root, 10
                , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2]
                , (com.ellelor.bp.view.BPAngleView) bindings[11]
                , (android.widget.LinearLayout) bindings[1]
                , (com.ellelor.common.view.widget.BatteryView) bindings[9]
                , (com.ellelor.bp.view.BPMeasureView) bindings[3]
                , (com.ellelor.bp.view.BPPressureView) bindings[10]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[6]
        );
        // Clears the tags that mapBindings used to find these views, so the views no longer carry
        // binding markers.
        this.titleView.setTag(null);
        this.contentLayout.setTag(null);
        this.measureView.setTag(null);
        this.imageView.setTag(null);
        this.mRootFrame = (android.widget.FrameLayout) bindings[0];
        this.mRootFrame.setTag(null);
        this.mContentLayout = (android.support.constraint.ConstraintLayout) bindings[7];
        this.mContentLayout.setTag(null);
        this.mValueText = (com.ellelor.common.view.widget.TypeFaceTextView) bindings[8];
        this.mValueText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings with every mask satisfied, since a view model may be
        // set later or never.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because change callbacks and executeBindings read and write mDirtyFlags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x800 is part of every mask tested in executeBindings, so
            // one bit forces every block to run.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 18 is accepted, and it goes to setViewModel; any other id returns false
        // so the caller knows this binding ignored it. A value of the wrong type throws
        // ClassCastException here.
        switch (variableId) {
            case 18:
                setViewModel((com.ellelor.bp.adapter.BPMeasurePresenter) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldChangeId) {
        // fieldId is the slot passed to updateRegistration in executeBindings, so slot 3 here must
        // be the same observable registered at slot 3 there; unknown slots report no change.
        switch (fieldId) {
            case 0:
                return onChangeModelConnected((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 1:
                return onChangeModelFlagB((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 2:
                return onChangeModelFlagC((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 3:
                return onChangeModelCount((android.databinding.ObservableInt) object, fieldChangeId);
            case 4:
                return onChangeModelFlagD((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 5:
                return onChangeModelText((android.databinding.ObservableField<String>) object, fieldChangeId);
            case 6:
                return onChangeModelFlagE((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 7:
                return onChangeModelIndex((android.databinding.ObservableArrayList<Integer>) object, fieldChangeId);
            case 8:
                return onChangeModelFlagF((android.databinding.ObservableBoolean) object, fieldChangeId);
            case 9:
                return onChangeModelFlagG((android.databinding.ObservableBoolean) object, fieldChangeId);
        }
        return false;
    }

    private boolean onChangeModelConnected(android.databinding.ObservableBoolean ModelConnected, int fieldId) {
        // Only a change id of 0 marks the slot dirty and returns true; any other change id returns
        // false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagB(android.databinding.ObservableBoolean ModelFlagB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagC(android.databinding.ObservableBoolean ModelFlagC, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelCount(android.databinding.ObservableInt ModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagD(android.databinding.ObservableBoolean ModelFlagD, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelText(android.databinding.ObservableField<String> ModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagE(android.databinding.ObservableBoolean ModelFlagE, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelIndex(android.databinding.ObservableArrayList<Integer> ModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagF(android.databinding.ObservableBoolean ModelFlagF, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFlagG(android.databinding.ObservableBoolean ModelFlagG, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the presenter without a null check and sets 0x400. That bit is in every mask, so a
     * null presenter also rebinds everything: text and observables are cleared to defaults, views
     * go GONE and click listeners become null.
     */
    public void setViewModel(@Nullable com.ellelor.bp.adapter.BPMeasurePresenter ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        // Tells listeners of this binding that variable 18 changed before the rebind is requested.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the snapshot and clears the flags under one lock, so a change that arrives during
        // the view updates below sets a fresh bit and gets its own later pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableArrayList<Integer> modelIndex = null;
        android.databinding.ObservableBoolean modelConnected = null;
        boolean modelConnectedGetValue = false;
        int modelConnectedGetValueVISIBLEVISIBLEGONE = 0;
        android.databinding.ObservableBoolean modelFlagC = null;
        com.ellelor.databinding.BpMeasureResultBinding.StartClickHandler viewModelOnMeasureClickAndroidViewViewAndroidViewModelButLtNullBut = null;
        boolean modelFlagCGetValue = false;
        com.ellelor.bp.adapter.BPMeasurePresenter viewModel = mViewModel;
        android.databinding.ObservableBoolean modelFlagD = null;
        boolean modelFlagDGetValue = false;
        int modelFlagDGetValueVISIBLEVISIBLEGONE = 0;
        android.databinding.ObservableInt modelCount = null;
        android.databinding.ObservableBoolean modelFlagB = null;
        boolean modelFlagBGetValue = false;
        int modelFlagBGetValueVISIBLEVISIBLEGONE = 0;
        android.databinding.ObservableField<String> modelText = null;
        String modelTextGetValue = null;
        android.databinding.ObservableBoolean modelFlagE = null;
        boolean modelFlagEGetValue = false;
        com.ellelor.databinding.BpMeasureResultBinding.StopClickHandler viewModelOnInterruptClickAndroidViewViewAndroidViewModelButRtNullBut = null;
        int modelCountGetValue = 0;
        android.databinding.ObservableBoolean modelFlagF = null;
        boolean modelFlagFGetValue = false;
        int modelFlagFGetValueVISIBLEVISIBLEGONE = 0;
        boolean modelFlagGGetValue = false;
        int modelFlagGGetValueVISIBLEVISIBLEGONE = 0;
        android.databinding.ObservableBoolean modelFlagG = null;

        // 0xfff covers all twelve dirty bits; with none set, nothing is re-read, and each view
        // update below is skipped because its mask is also inside 0xfff.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Example: a change to startVisible alone leaves 0x1, so only this block runs (0x1 &
            // 0xc01 is non-zero). It re-reads the value and the leftButton visibility update
            // further down applies it; all other views stay untouched.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (viewModel != null) {
                        modelConnected = viewModel.startVisible;
                    }
                    // Re-registers slot 0 on the current observable, or on null when there is no
                    // presenter, so later changes to it call back through onFieldChange with slot
                    // 0.
                    updateRegistration(0, modelConnected);


                    if (modelConnected != null) {
                        modelConnectedGetValue = modelConnected.get();
                    }
                if((dirtyFlags & 0xc01L) != 0) {
                    if(modelConnectedGetValue) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // A missing presenter or observable leaves the value false, so the left button
                    // is hidden rather than shown.
                    modelConnectedGetValueVISIBLEVISIBLEGONE = ((!modelConnectedGetValue) ? (View.GONE) : (View.VISIBLE));
            }

            // Runs only for a new presenter or a full invalidate, and only when a presenter
            // exists; otherwise both handler locals stay null and the buttons lose their click
            // listeners below.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {

                    viewModelOnMeasureClickAndroidViewViewAndroidViewModelButLtNullBut = (((startListener == null) ? (startListener = new StartClickHandler() ) : startListener).setViewModel(viewModel));
                    viewModelOnInterruptClickAndroidViewViewAndroidViewModelButRtNullBut = (((stopListener == null) ? (stopListener = new StopClickHandler() ) : stopListener).setViewModel(viewModel));
            }

            if ((dirtyFlags & 0xc08L) != 0) {

                    if (viewModel != null) {
                        modelCount = viewModel.themeColor;
                    }
                    // Slot 3 holds the themeColor ObservableInt; without it the color passed on is
                    // 0.
                    updateRegistration(3, modelCount);


                    if (modelCount != null) {
                        modelCountGetValue = modelCount.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (viewModel != null) {
                        modelFlagB = viewModel.cancelVisible;
                    }
                    // Slot 1 holds cancelVisible, which decides whether mContentLayout is visible.
                    updateRegistration(1, modelFlagB);


                    if (modelFlagB != null) {
                        modelFlagBGetValue = modelFlagB.get();
                    }
                if((dirtyFlags & 0xc02L) != 0) {
                    if(modelFlagBGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    modelFlagBGetValueVISIBLEVISIBLEGONE = ((!modelFlagBGetValue) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (viewModel != null) {
                        modelFlagC = viewModel.angleInRange;
                    }
                    // Slot 2 holds angleInRange; its raw boolean goes to animateVisibility, not to
                    // a visibility constant.
                    updateRegistration(2, modelFlagC);


                    if (modelFlagC != null) {
                        modelFlagCGetValue = modelFlagC.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (viewModel != null) {
                        modelFlagD = viewModel.batteryReady;
                    }
                    // Slot 4 holds batteryReady, which shows or hides contentLayout.
                    updateRegistration(4, modelFlagD);


                    if (modelFlagD != null) {
                        modelFlagDGetValue = modelFlagD.get();
                    }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(modelFlagDGetValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    modelFlagDGetValueVISIBLEVISIBLEGONE = ((!modelFlagDGetValue) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (viewModel != null) {
                        modelText = viewModel.batteryLevel;
                    }
                    // Slot 5 holds batteryLevel; a missing presenter or field leaves the text
                    // null.
                    updateRegistration(5, modelText);


                    if (modelText != null) {
                        modelTextGetValue = modelText.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (viewModel != null) {
                        modelFlagE = viewModel.confirmVisible;
                    }
                    // Slot 6 holds confirmVisible, used as the right button's enabled state rather
                    // than its visibility.
                    updateRegistration(6, modelFlagE);


                    if (modelFlagE != null) {
                        modelFlagEGetValue = modelFlagE.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (viewModel != null) {
                        modelIndex = viewModel.waveData;
                    }
                    // Slot 7 registers the waveData list itself; no value is read here, because
                    // the whole list is handed to setWaveData below.
                    updateRegistration(7, modelIndex);

            }
            // 0xd00 is slot 8 (0x100) plus the presenter and invalidate bits; retryVisible decides
            // whether the right button is shown.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (viewModel != null) {
                        modelFlagF = viewModel.retryVisible;
                    }
                    updateRegistration(8, modelFlagF);


                    if (modelFlagF != null) {
                        modelFlagFGetValue = modelFlagF.get();
                    }
                if((dirtyFlags & 0xd00L) != 0) {
                    if(modelFlagFGetValue) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    modelFlagFGetValueVISIBLEVISIBLEGONE = ((modelFlagFGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (viewModel != null) {
                        modelFlagG = viewModel.heartBeatActive;
                    }
                    // Slot 9 holds heartBeatActive, which shows or hides imageView.
                    updateRegistration(9, modelFlagG);


                    if (modelFlagG != null) {
                        modelFlagGGetValue = modelFlagG.get();
                    }
                if((dirtyFlags & 0xe00L) != 0) {
                    if(modelFlagGGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    modelFlagGGetValueVISIBLEVISIBLEGONE = ((modelFlagGGetValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Each view update repeats the mask of the block that computed its value, so a view is
        // written only when its source was re-read in this pass.
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTextGetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            this.contentLayout.setVisibility(modelFlagDGetValueVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // Passes the list or null to the presenter's static setWaveData for measureView.
            com.ellelor.bp.adapter.BPMeasurePresenter.setWaveData(this.measureView, modelIndex);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // GONE when heartBeatActive is false or missing.
            this.imageView.setVisibility(modelFlagGGetValueVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.mContentLayout.setVisibility(modelFlagBGetValueVISIBLEVISIBLEGONE);
        }
        // mValueText and leftButton share the start handler, and rightButton takes the stop
        // handler. With no presenter, both receive null and stop responding to clicks.
        if ((dirtyFlags & 0xc00L) != 0) {

            this.mValueText.setOnClickListener(viewModelOnMeasureClickAndroidViewViewAndroidViewModelButLtNullBut);
            this.leftButton.setOnClickListener(viewModelOnMeasureClickAndroidViewViewAndroidViewModelButLtNullBut);
            this.rightButton.setOnClickListener(viewModelOnInterruptClickAndroidViewViewAndroidViewModelButRtNullBut);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // Hands the angleInRange boolean to the presenter's static animateVisibility for
            // mValueText, instead of setting the visibility here.
            com.ellelor.bp.adapter.BPMeasurePresenter.animateVisibility(this.mValueText, modelFlagCGetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            // The same themeColor value is applied to both mValueText and leftButton.
            com.ellelor.bp.adapter.BPMeasurePresenter.setColor(this.mValueText, modelCountGetValue);
            com.ellelor.bp.adapter.BPMeasurePresenter.setColor(this.leftButton, modelCountGetValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            // Left button visibility follows startVisible, while the right button's visibility
            // follows retryVisible further down.
            this.leftButton.setVisibility(modelConnectedGetValueVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // The right button can be visible yet disabled, because enabled state comes from
            // confirmVisible and visibility from retryVisible.
            this.rightButton.setEnabled(modelFlagEGetValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.rightButton.setVisibility(modelFlagFGetValueVISIBLEVISIBLEGONE);
        }
    }
    // Listener Stub Implementations
    public static class StartClickHandler implements android.view.View.OnClickListener{
        /**
         * Reassigned on every bind that has a presenter, so a reused handler always calls the
         * presenter from the latest rebind.
         */
        private com.ellelor.bp.adapter.BPMeasurePresenter viewModel;
        public StartClickHandler setViewModel(com.ellelor.bp.adapter.BPMeasurePresenter viewModel) {
            this.viewModel = viewModel;
            // Returns itself so the rebind can use the result directly as the listener; a null
            // presenter yields null, which would clear the listener.
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onMeasureClick on the stored presenter.
            this.viewModel.onMeasureClick(arg0);
        }
    }
    /**
     * Same pattern as StartClickHandler, but used only for rightButton and routed to
     * onInterruptClick.
     */
    public static class StopClickHandler implements android.view.View.OnClickListener{
        private com.ellelor.bp.adapter.BPMeasurePresenter viewModel;
        public StopClickHandler setViewModel(com.ellelor.bp.adapter.BPMeasurePresenter viewModel) {
            this.viewModel = viewModel;
            // A null presenter yields null, the same rule as in StartClickHandler.
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onInterruptClick on the stored presenter.
            this.viewModel.onInterruptClick(arg0);
        }
    }
}
