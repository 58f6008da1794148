/*
 * Connects a layout's views to a BPMeasurePresenter: it finds twelve views once, tracks ten
 * observable fields of the presenter, and copies their values into visibility, text, enabled
 * state, colour, wave data and click listeners. An observable change or a presenter swap only sets
 * a bit in mDirtyFlags and asks for a rebind. executeBindings later snapshots those bits and
 * updates just the views whose masks match. Bits 0x1 to 0x200 belong to the ten observable slots
 * in the order registered in executeBindings, 0x400 to the presenter variable and 0x800 to
 * invalidateAll.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.bp.view.BPAngleView;
import com.ellelor.bp.view.BPMeasureView;
import com.ellelor.bp.view.BPPressureView;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class BpMeasureBinding extends BpMeasureViewBinding {

    /**
     * Null because the layout pulls in no included layouts; it is passed straight to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three view ids to slots 9, 10 and 11 of the bindings array, for views located by id
     * rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root, container and second title text are kept here because the base class does not expose
     * them.
     */
    @NonNull
    private final FrameLayout mRootLayout;
    @NonNull
    private final ConstraintLayout mContainer;
    @NonNull
    private final TypeFaceTextView mTitleText;
    /**
     * Reused across rebinds; setValue repoints it at the current presenter instead of allocating a
     * new listener on each pass.
     */
    private OnClickListenerImpl mStartListener;
    private OnClickListenerImpl1 mStopListener;
    /**
     * Pending-work bit set. Starting at -1 marks every bit dirty until the constructor's
     * invalidateAll narrows it to 0x800, which every mask in executeBindings still matches.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bpPressureView, 9);
        sViewsWithIds.put(R.id.bp_battery_view, 10);
        sViewsWithIds.put(R.id.bp_angle_view, 11);
    }

    public BpMeasureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the length of the bindings array: indices 0 to 8 for tagged views and 9 to 11
        // for the id-mapped views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private BpMeasureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 tells the base class how many observable slots to reserve, matching localFieldId
        // cases 0 to 9 in onFieldChange. Each cast relies on that array index holding a view of
        // exactly that type.
        super(bindingComponent, root, 10
                , (TypeFaceTextView) bindings[3]
                , (BPAngleView) bindings[11]
                , (LinearLayout) bindings[2]
                , (BatteryView) bindings[10]
                , (BPMeasureView) bindings[1]
                , (BPPressureView) bindings[9]
                , (ImageView) bindings[4]
                , (Button) bindings[5]
                , (Button) bindings[6]
        );
        // Clearing the tags removes the markers mapBindings used to find the views, so later code
        // reading view tags does not see them.
        this.titleView.setTag(null);
        this.contentLayout.setTag(null);
        this.measureView.setTag(null);
        this.imageView.setTag(null);
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mContainer = (ConstraintLayout) bindings[7];
        this.mContainer.setTag(null);
        this.mTitleText = (TypeFaceTextView) bindings[8];
        this.mTitleText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Forces the first executeBindings pass to refresh every view, even before any presenter
        // is set.
        invalidateAll();
    }

    /**
     * Slot 0 (startVisible). Only fieldId 0, a whole-object change, sets bit 0x1; any other id
     * returns false, so no rebind follows.
     */
    private boolean onChangeVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for slot 1 (cancelVisible), bit 0x2; the bit alone tells executeBindings which
     * field to reread.
     */
    private boolean onChangeSecondVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 (angleInRange), bit 0x4.
     */
    private boolean onChangeThirdVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 (themeColor), bit 0x8.
     */
    private boolean onChangeCountField(ObservableInt field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4 (batteryReady), bit 0x10.
     */
    private boolean onChangeEnabledField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 16L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 (batteryLevel), bit 0x20.
     */
    private boolean onChangeTextField(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 32L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6 (confirmVisible), bit 0x40.
     */
    private boolean onChangeFourthVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 64L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 7 (waveData), bit 0x80, so measureView is handed the list again.
     */
    private boolean onChangeIntegerField(android.databinding.ObservableArrayList<Integer> field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 128L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 8 (retryVisible), bit 0x100.
     */
    private boolean onChangeFifthVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 256L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 9 (heartBeatActive), bit 0x200.
     */
    private boolean onChangeSixthVisibleField(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 512L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x400, which every mask in executeBindings includes, so all views are refreshed
     * and every slot is re-registered against the new presenter's fields. 18 is the same variable
     * id that setVariable accepts.
     */
    public void setViewModel(@Nullable BPMeasurePresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stays true only for id 18; any other id returns false, so callers can tell this layout
        // ignored the variable.
        boolean _localVariableSet = true;
        switch (variableId) {

            case 18:
                setViewModel((BPMeasurePresenter) variable);
                break;
            default:
                _localVariableSet = false;
                break;
        }
        return _localVariableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings. The
        // cases must keep that numbering, or the object would be cast to the wrong observable
        // type. A true result means a dirty bit was set and a rebind is wanted.
        switch (localFieldId) {
            case 0:
                return onChangeVisibleField((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeSecondVisibleField((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeThirdVisibleField((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeCountField((ObservableInt) object, fieldId);
            case 4:
                return onChangeEnabledField((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeTextField((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeFourthVisibleField((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeIntegerField((android.databinding.ObservableArrayList<Integer>) object, fieldId);
            case 8:
                return onChangeFifthVisibleField((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeSixthVisibleField((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one presenter. With a null presenter every value below
        // keeps its default: false booleans become GONE, the title text is null, the colour is 0
        // and no click listeners are attached.
        BPMeasurePresenter viewModel = mViewModel;
        int integerToVisibilityListenToShowLayerContainer0Int0 = 0;
        int containerVisibility = 0;
        OnClickListenerImpl viewModelOnMeasureClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelOnInterruptClickAndroidViewViewOnClickListener = null;
        boolean viewModelCountInt3 = false;
        int viewModelCountInt3Int0 = 0;
        int integerToVisibilityListenToButton0Int08 = 0;
        String viewModelListenToTitleView0 = null;
        boolean rightButtonEnabled = false;
        android.databinding.ObservableArrayList<Integer> viewModelListenToBlueWaveData = null;
        int rightButtonVisibility = 0;
        int imageVisibility = 0;

        // 0xfff covers all twelve meaningful bits; values are computed only when at least one of
        // them is set.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Example: startVisible flips, onChangeVisibleField sets 0x1, and 0x1 & 0xc01 is
            // non-zero, so this block runs. A block such as 0xc02 gives 0x1 & 0xc02 = 0, so it is
            // skipped and its view left alone.
            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableBoolean leftButtonVisible = null;
                boolean leftButtonVisibleGet = false;
                if (viewModel != null) {
                    leftButtonVisible = viewModel.startVisible;
                }
                // Registers slot 0 on the field the current presenter exposes, so later changes to
                // it reach onFieldChange with localFieldId 0.
                updateRegistration(0, leftButtonVisible);

                if (leftButtonVisible != null) {
                    leftButtonVisibleGet = leftButtonVisible.get();
                }
                if ((dirtyFlags & 0xc01L) != 0) {
                    if (leftButtonVisibleGet) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                // False maps to GONE rather than INVISIBLE, so the hidden button gives up its
                // layout space.
                integerToVisibilityListenToShowLayerContainer0Int0 = leftButtonVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableBoolean containerVisible = null;
                boolean containerVisibleGet = false;
                if (viewModel != null) {
                    containerVisible = viewModel.cancelVisible;
                }
                updateRegistration(1, containerVisible);

                if (containerVisible != null) {
                    containerVisibleGet = containerVisible.get();
                }
                if ((dirtyFlags & 0xc02L) != 0) {
                    if (containerVisibleGet) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                containerVisibility = containerVisibleGet ? View.VISIBLE : View.GONE;
            }
            // The listeners depend only on the presenter itself, so only bits 0x400 and 0x800
            // trigger this block.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                viewModelOnMeasureClickAndroidViewViewOnClickListener = (((mStartListener == null) ? (mStartListener = new OnClickListenerImpl()) : mStartListener).setValue(viewModel));
                viewModelOnInterruptClickAndroidViewViewOnClickListener = (((mStopListener == null) ? (mStopListener = new OnClickListenerImpl1()) : mStopListener).setValue(viewModel));
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableBoolean titleAnimated = null;
                if (viewModel != null) {
                    titleAnimated = viewModel.angleInRange;
                }
                updateRegistration(2, titleAnimated);

                if (titleAnimated != null) {
                    viewModelCountInt3 = titleAnimated.get();
                }
            }
            // themeColor's value feeds setColor on both mTitleText and leftButton below; it stays
            // 0 when the field is absent.
            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableInt buttonColor = null;
                if (viewModel != null) {
                    buttonColor = viewModel.themeColor;
                }
                updateRegistration(3, buttonColor);

                if (buttonColor != null) {
                    viewModelCountInt3Int0 = buttonColor.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableBoolean contentVisible = null;
                boolean contentVisibleGet = false;
                if (viewModel != null) {
                    contentVisible = viewModel.batteryReady;
                }
                updateRegistration(4, contentVisible);

                if (contentVisible != null) {
                    contentVisibleGet = contentVisible.get();
                }
                if ((dirtyFlags & 0xc10L) != 0) {
                    if (contentVisibleGet) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                integerToVisibilityListenToButton0Int08 = contentVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                ObservableField<String> title = null;
                if (viewModel != null) {
                    title = viewModel.batteryLevel;
                }
                updateRegistration(5, title);

                if (title != null) {
                    viewModelListenToTitleView0 = title.get();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableBoolean rightButtonEnabledField = null;
                if (viewModel != null) {
                    rightButtonEnabledField = viewModel.confirmVisible;
                }
                updateRegistration(6, rightButtonEnabledField);

                if (rightButtonEnabledField != null) {
                    rightButtonEnabled = rightButtonEnabledField.get();
                }
            }
            // No value is read from the list; the list object itself is handed to setWaveData, and
            // it is null without a presenter.
            if ((dirtyFlags & 0xc80L) != 0) {
                if (viewModel != null) {
                    viewModelListenToBlueWaveData = viewModel.waveData;
                }
                updateRegistration(7, viewModelListenToBlueWaveData);
            }
            // Mask 0xd00 is 0x800 | 0x400 | 0x100, where 0x100 comes from slot 8 (retryVisible).
            if ((dirtyFlags & 0xd00L) != 0) {
                ObservableBoolean rightButtonVisible = null;
                boolean rightButtonVisibleGet = false;
                if (viewModel != null) {
                    rightButtonVisible = viewModel.retryVisible;
                }
                updateRegistration(8, rightButtonVisible);

                if (rightButtonVisible != null) {
                    rightButtonVisibleGet = rightButtonVisible.get();
                }
                rightButtonVisibility = rightButtonVisibleGet ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0xd00L) != 0) {
                    if (rightButtonVisibleGet) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
            // Mask 0xe00 is 0x800 | 0x400 | 0x200, where 0x200 comes from slot 9
            // (heartBeatActive).
            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableBoolean imageVisible = null;
                boolean imageVisibleGet = false;
                if (viewModel != null) {
                    imageVisible = viewModel.heartBeatActive;
                }
                updateRegistration(9, imageVisible);

                if (imageVisible != null) {
                    imageVisibleGet = imageVisible.get();
                }
                if ((dirtyFlags & 0xe00L) != 0) {
                    if (imageVisibleGet) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                imageVisibility = imageVisibleGet ? View.VISIBLE : View.GONE;
            }
        }
        // Second phase: each view is written only when its own mask matches, using the values
        // computed above, so an unrelated change does not touch it.
        if ((dirtyFlags & 0xc20L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelListenToTitleView0);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            this.contentLayout.setVisibility(integerToVisibilityListenToButton0Int08);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            BPMeasurePresenter.setWaveData(this.measureView, viewModelListenToBlueWaveData);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            this.imageView.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            this.mContainer.setVisibility(containerVisibility);
        }
        // rightButton gets the listener that calls onMeasureClick, while mTitleText and leftButton
        // get the one that calls onInterruptClick. With no presenter both are null, which clears
        // any earlier listener.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.mTitleText.setOnClickListener(viewModelOnInterruptClickAndroidViewViewOnClickListener);
            this.leftButton.setOnClickListener(viewModelOnInterruptClickAndroidViewViewOnClickListener);
            this.rightButton.setOnClickListener(viewModelOnMeasureClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            // Passes angleInRange's value, which is false when the field or the presenter is
            // absent.
            BPMeasurePresenter.animateVisibility(this.mTitleText, viewModelCountInt3);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            BPMeasurePresenter.setColor(this.mTitleText, viewModelCountInt3Int0);
            BPMeasurePresenter.setColor(this.leftButton, viewModelCountInt3Int0);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.leftButton.setVisibility(integerToVisibilityListenToShowLayerContainer0Int0);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            this.rightButton.setEnabled(rightButtonEnabled);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            this.rightButton.setVisibility(rightButtonVisibility);
        }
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
                // 0x800 is part of every mask, so the next pass refreshes every view and
                // re-registers all ten slots.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * Presenter whose onMeasureClick receives clicks; it is replaced on every rebind that sees
         * bit 0x400 or 0x800.
         */
        private BPMeasurePresenter value;
        public OnClickListenerImpl setValue(BPMeasurePresenter value) {
            this.value = value;
            // Returning null for a null presenter clears the view's listener, so onClick is not
            // reached through this path with a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onMeasureClick(view);
        }
    }
    /**
     * Same forwarding as OnClickListenerImpl, but calls onInterruptClick.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private BPMeasurePresenter value;
        public OnClickListenerImpl1 setValue(BPMeasurePresenter value) {
            this.value = value;
            // Returns null for a null presenter for the same reason as
            // OnClickListenerImpl.setValue.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onInterruptClick(view);
        }
    }
}
