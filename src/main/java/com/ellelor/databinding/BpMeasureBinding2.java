/*
 * Keeps a layout of buttons, text, a wave view and indicator views in step with a
 * BPMeasurePresenter. The constructor maps the view tree into fields, and setViewModel stores the
 * presenter. executeBindings reads the presenter's observable fields and pushes them onto the
 * views. Each change is recorded as a bit in dirtyFlags, set by setViewModel, invalidateAll or the
 * per-field handlers that onFieldChange dispatches to. executeBindings takes and clears those bits
 * in one locked step, then runs only the read and write branches whose masks match. Two nested
 * listeners forward clicks to the presenter.
 */
package com.ellelor.databinding;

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

/**
 * Every read and write of dirtyFlags after construction happens inside synchronized (this), so
 * field-change callbacks, setViewModel and executeBindings never see a half-updated bitmask.
 */
public class BpMeasureBinding2 extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here and maps only this layout's own
     * views.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views that have an id but no binding expression are placed by id into fixed slots 9, 10
        // and 11, after slots 0 to 8 used by tagged views; the constructor reads them back from
        // those slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bpPressureView, 9);
        sViewsWithIds.put(R.id.bp_battery_view, 10);
        sViewsWithIds.put(R.id.bp_angle_view, 11);
    }

    @NonNull
    public final TypeFaceTextView measureText;
    @NonNull
    public final BPAngleView angleView;
    @NonNull
    public final LinearLayout resultLayout;
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    public final BPMeasureView measureView;
    @NonNull
    public final BPPressureView pressureView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    private final FrameLayout rootFrame;
    /**
     * Shown or hidden from the presenter's cancelVisible flag.
     */
    @NonNull
    private final ConstraintLayout constraintLayout;
    /**
     * Receives the measure click listener, the animated angleInRange visibility and the themeColor
     * tint.
     */
    @NonNull
    private final TypeFaceTextView actionText;
    /**
     * Tinted with themeColor, shown from startVisible and wired to the measure listener.
     */
    @NonNull
    public final Button firstButton;
    /**
     * Enabled from confirmVisible, shown from retryVisible and wired to the reset listener.
     */
    @NonNull
    public final Button secondButton;
    /**
     * Read once per pass into a local in executeBindings; null is allowed and makes every binding
     * fall back to its default.
     */
    @Nullable
    private BPMeasurePresenter viewModel;
    /**
     * Both listener objects are created lazily on the first pass that has a presenter, then
     * reused; only the presenter they point at is swapped.
     */
    private BpMeasureBinding2.ResetClickListener resetListener;
    private BpMeasureBinding2.MeasureClickListener measureListener;
    // one bit per observed field, 0x400 for the view model, 0x800 for a full rebind
    private long dirtyFlags = -1L;

    /**
     * Passes 10 as the count of observable slots, one per local field id 0 to 9 used with
     * updateRegistration, and asks mapBindings for 12 views to match slots 0 to 11 read below.
     */
    public BpMeasureBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 10);
        final Object[] objects = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.measureText = (TypeFaceTextView) objects[3];
        // Views found through their binding tags have that tag cleared once stored; the three
        // id-mapped views in slots 9 to 11 are left as they are.
        this.measureText.setTag(null);
        this.angleView = (BPAngleView) objects[11];
        this.resultLayout = (LinearLayout) objects[2];
        this.resultLayout.setTag(null);
        this.batteryView = (BatteryView) objects[10];
        this.measureView = (BPMeasureView) objects[1];
        this.measureView.setTag(null);
        this.pressureView = (BPPressureView) objects[9];
        this.imageView = (ImageView) objects[4];
        this.imageView.setTag(null);
        this.rootFrame = (FrameLayout) objects[0];
        this.rootFrame.setTag(null);
        this.constraintLayout = (ConstraintLayout) objects[7];
        this.constraintLayout.setTag(null);
        this.actionText = (TypeFaceTextView) objects[8];
        this.actionText.setTag(null);
        this.firstButton = (Button) objects[5];
        this.firstButton.setTag(null);
        this.secondButton = (Button) objects[6];
        this.secondButton.setTag(null);
        // invalidateAll then replaces the all-ones initial flags with the full-rebind bit 0x800
        // and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each handler follows one pattern: field id 0 means the observable's whole value changed, so
     * bit 1 << localFieldId is set and true is returned; any other id is ignored and reported as
     * unhandled. Here local field 7, the waveData list, maps to 0x80.
     */
    private boolean onChangeStatusId(android.databinding.ObservableArrayList<Integer> statusId, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        return true;
    }

    /**
     * Local field 0, the presenter's startVisible flag, bit 0x1.
     */
    private boolean onChangeFirstAvailable(android.databinding.ObservableBoolean firstAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Local field 5, batteryLevel, bit 0x20; it supplies the text of measureText.
     */
    private boolean onChangeTitle(android.databinding.ObservableField<String> title, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        return true;
    }

    /**
     * Local field 3, themeColor, bit 0x8.
     */
    private boolean onChangeCountValue(android.databinding.ObservableInt countValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }

    /**
     * Local field 1, cancelVisible, bit 0x2.
     */
    private boolean onChangeSecondAvailable(android.databinding.ObservableBoolean secondAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    /**
     * Local field 2, angleInRange, bit 0x4.
     */
    private boolean onChangeThirdAvailable(android.databinding.ObservableBoolean thirdAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    /**
     * Local field 4, batteryReady, bit 0x10.
     */
    private boolean onChangeFourthAvailable(android.databinding.ObservableBoolean fourthAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }

    /**
     * Local field 6, confirmVisible, bit 0x40.
     */
    private boolean onChangeSixthAvailable(android.databinding.ObservableBoolean sixthAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        return true;
    }

    /**
     * Local field 8, retryVisible, bit 0x100.
     */
    private boolean onChangeEighthAvailable(android.databinding.ObservableBoolean eighthAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Local field 9, heartBeatActive, bit 0x200.
     */
    private boolean onChangeNinthAvailable(android.databinding.ObservableBoolean ninthAvailable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x200L;
        }
        return true;
    }

    /**
     * Any call, even with null or the same presenter, sets 0x400, which every mask in
     * executeBindings includes. The next pass then re-reads and re-registers all ten observables
     * from the current presenter, and registering null drops listeners left on an old one.
     * Variable id 18 is the same id that setVariable accepts.
     */
    public void setViewModel(@Nullable BPMeasurePresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Only id 18 is handled. Its value must be a BPMeasurePresenter or null, or the cast throws
     * ClassCastException; other ids return false and change nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (18 == variableId) {
            setViewModel((BPMeasurePresenter) value);
            return true;
        }
        return false;
    }

    /**
     * Receives the local slot under which updateRegistration stored an observable and routes slots
     * 0 to 9 to their handlers; any other slot returns false. Each cast assumes the slot holds the
     * type executeBindings registered there.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFirstAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeSecondAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeThirdAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeCountValue((android.databinding.ObservableInt) object, fieldId);
            case 4:
                return onChangeFourthAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 6:
                return onChangeSixthAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 7:
                return onChangeStatusId((android.databinding.ObservableArrayList<Integer>) object, fieldId);
            case 8:
                return onChangeEighthAvailable((android.databinding.ObservableBoolean) object, fieldId);
            case 9:
                return onChangeNinthAvailable((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock before any view work. A change that
        // arrives while views are being written therefore sets fresh bits and causes another pass
        // instead of being wiped out.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Locals start at the values used when the presenter or a field is null: GONE visibility,
        // false booleans, color 0, and null text, list and listeners.
        MeasureClickListener viewmodelMeasureAndroidViewViewOnClickListener = null;
        android.databinding.ObservableArrayList<Integer> viewmodelWaveData = null;
        int viewmodelInterruptVisibleViewVISIBLEViewGONE = 0;
        BpMeasureBinding2.ResetClickListener viewmodelResetAndroidViewViewOnClickListener = null;
        String viewModelTitle = null;
        BPMeasurePresenter viewModel = this.viewModel;
        int viewmodelMeasureVisibleViewVISIBLEViewGONE = 0;
        int viewmodelResultVisibleViewVISIBLEViewGONE = 0;
        int viewmodelImageVisibleViewVISIBLEViewGONE = 0;
        boolean viewmodelInterruptEnabledBoolean = false;
        int viewmodelPanelVisibleViewVISIBLEViewGONE = 0;
        boolean viewmodelActionVisibleBoolean = false;
        int viewModelButtonColor = 0;

        // 0xfff covers all twelve bits. For example, a themeColor change sets only 0x8, so among
        // the checks below only 0xc08 matches, and only the color is read and applied.
        if ((dirtyFlags & 0xfffL) != 0) {

            // noinspection Constant
            if ((dirtyFlags & 0xc01L) != 0) {
                android.databinding.ObservableBoolean viewmodelMeasureVisible = null;
                if (viewModel != null) {
                    viewmodelMeasureVisible = viewModel.startVisible;
                }
                // Registering slot 0 even when the observable is null keeps registrations in step
                // with the current presenter; passing null removes any listener left from an
                // earlier one.
                updateRegistration(0, viewmodelMeasureVisible);
                boolean viewmodelMeasureVisibleBoolean = false;

                if (viewmodelMeasureVisible != null) {
                    viewmodelMeasureVisibleBoolean = viewmodelMeasureVisible.get();
                }
                viewmodelMeasureVisibleViewVISIBLEViewGONE = viewmodelMeasureVisibleBoolean ? View.VISIBLE : View.GONE;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc02L) != 0) {
                android.databinding.ObservableBoolean viewmodelPanelVisible = null;
                if (viewModel != null) {
                    viewmodelPanelVisible = viewModel.cancelVisible;
                }
                updateRegistration(1, viewmodelPanelVisible);
                boolean viewmodelPanelVisibleBoolean = false;

                if (viewmodelPanelVisible != null) {
                    viewmodelPanelVisibleBoolean = viewmodelPanelVisible.get();
                }
                viewmodelPanelVisibleViewVISIBLEViewGONE = viewmodelPanelVisibleBoolean ? View.VISIBLE : View.GONE;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc00L) != 0) {
                if (viewModel != null) {
                    if (resetListener == null) {
                        resetListener = new BpMeasureBinding2.ResetClickListener();
                    }
                    // For a non-null presenter, setViewModel on each listener returns that same
                    // listener instance.
                    viewmodelResetAndroidViewViewOnClickListener = resetListener.setViewModel(viewModel);
                    if (measureListener == null) {
                        measureListener = new BpMeasureBinding2.MeasureClickListener();
                    }
                    viewmodelMeasureAndroidViewViewOnClickListener = measureListener.setViewModel(viewModel);
                } else {
                    // With no presenter both listeners become null, so the views below lose their
                    // click handlers instead of keeping ones aimed at an old presenter.
                    viewmodelResetAndroidViewViewOnClickListener = null;
                    viewmodelMeasureAndroidViewViewOnClickListener = null;
                }
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc04L) != 0) {
                // angleInRange stays a raw boolean because BPMeasurePresenter.animateVisibility
                // takes it directly rather than a visibility constant.
                boolean viewmodelActionVisibleBoolean1 = false;
                android.databinding.ObservableBoolean viewmodelActionVisible = null;
                if (viewModel != null) {
                    viewmodelActionVisible = viewModel.angleInRange;
                }
                updateRegistration(2, viewmodelActionVisible);

                if (viewmodelActionVisible != null) {
                    viewmodelActionVisibleBoolean1 = viewmodelActionVisible.get();
                }
                viewmodelActionVisibleBoolean = viewmodelActionVisibleBoolean1;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc08L) != 0) {
                // Without a presenter or field, the color passed on stays 0.
                android.databinding.ObservableInt viewmodelButtonColor = null;
                if (viewModel != null) {
                    viewmodelButtonColor = viewModel.themeColor;
                }

                updateRegistration(3, viewmodelButtonColor);
                if (viewmodelButtonColor != null) {
                    viewModelButtonColor = viewmodelButtonColor.get();
                }
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc10L) != 0) {
                android.databinding.ObservableBoolean viewmodelResultVisible = null;
                if (viewModel != null) {
                    viewmodelResultVisible = viewModel.batteryReady;
                }
                updateRegistration(4, viewmodelResultVisible);
                boolean viewmodelResultVisibleBoolean = false;

                if (viewmodelResultVisible != null) {
                    viewmodelResultVisibleBoolean = viewmodelResultVisible.get();
                }
                viewmodelResultVisibleViewVISIBLEViewGONE = viewmodelResultVisibleBoolean ? View.VISIBLE : View.GONE;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc20L) != 0) {

                // If the presenter or field is missing, null is passed as the text of measureText.
                android.databinding.ObservableField<String> viewModelTitle1 = null;
                if (viewModel != null) {
                    viewModelTitle1 = viewModel.batteryLevel;
                }
                updateRegistration(5, viewModelTitle1);

                if (viewModelTitle1 != null) {
                    viewModelTitle = viewModelTitle1.get();
                }
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc40L) != 0) {
                // confirmVisible is used as the enabled state of secondButton, not as a
                // visibility.
                android.databinding.ObservableBoolean viewmodelInterruptEnabled = null;
                if (viewModel != null) {
                    viewmodelInterruptEnabled = viewModel.confirmVisible;
                }
                updateRegistration(6, viewmodelInterruptEnabled);
                boolean viewmodelInterruptEnabledBoolean1 = false;

                if (viewmodelInterruptEnabled != null) {
                    viewmodelInterruptEnabledBoolean1 = viewmodelInterruptEnabled.get();
                }
                viewmodelInterruptEnabledBoolean = viewmodelInterruptEnabledBoolean1;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xc80L) != 0) {
                // The list itself is kept, not read; registering it in slot 7 routes its change
                // notifications to onChangeStatusId.
                if (viewModel != null) {
                    viewmodelWaveData = viewModel.waveData;
                }
                updateRegistration(7, viewmodelWaveData);
            }

            // noinspection Constant
            if ((dirtyFlags & 0xd00L) != 0) {
                boolean viewmodelInterruptVisibleBoolean = false;
                android.databinding.ObservableBoolean viewmodelInterruptVisible = null;
                if (viewModel != null) {
                    viewmodelInterruptVisible = viewModel.retryVisible;
                }
                updateRegistration(8, viewmodelInterruptVisible);

                if (viewmodelInterruptVisible != null) {
                    viewmodelInterruptVisibleBoolean = viewmodelInterruptVisible.get();
                }
                viewmodelInterruptVisibleViewVISIBLEViewGONE = viewmodelInterruptVisibleBoolean ? View.VISIBLE : View.GONE;
            }

            // noinspection Constant
            if ((dirtyFlags & 0xe00L) != 0) {
                boolean viewmodelImageVisibleBoolean = false;
                android.databinding.ObservableBoolean viewmodelImageVisible = null;
                if (viewModel != null) {
                    viewmodelImageVisible = viewModel.heartBeatActive;
                }
                updateRegistration(9, viewmodelImageVisible);

                if (viewmodelImageVisible != null) {
                    viewmodelImageVisibleBoolean = viewmodelImageVisible.get();
                }
                viewmodelImageVisibleViewVISIBLEViewGONE = viewmodelImageVisibleBoolean ? View.VISIBLE : View.GONE;
            }

        }

        // batch finished

        // noinspection Constant
        if ((dirtyFlags & 0xc20L) != 0) {
            // Views are written only after every value has been read, each under the same mask as
            // its read, so a pass touches only the views whose inputs changed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.measureText, viewModelTitle);

        }

        // noinspection Constant
        if ((dirtyFlags & 0xc10L) != 0) {
            this.resultLayout.setVisibility(viewmodelResultVisibleViewVISIBLEViewGONE);

        }

        // noinspection Constant
        if ((dirtyFlags & 0xc80L) != 0) {

            // Only the list reference, possibly null, is handed with measureView to the static
            // BPMeasurePresenter.setWaveData; its elements are not read in this class.
            BPMeasurePresenter.setWaveData(this.measureView, viewmodelWaveData);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xe00L) != 0) {
            this.imageView.setVisibility(viewmodelImageVisibleViewVISIBLEViewGONE);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc02L) != 0) {

            this.constraintLayout.setVisibility(viewmodelPanelVisibleViewVISIBLEViewGONE);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc00L) != 0) {

            // actionText and firstButton share the measure listener, which calls onMeasureClick;
            // secondButton gets the reset listener, which calls onInterruptClick.
            this.actionText.setOnClickListener(viewmodelMeasureAndroidViewViewOnClickListener);
            this.firstButton.setOnClickListener(viewmodelMeasureAndroidViewViewOnClickListener);
            this.secondButton.setOnClickListener(viewmodelResetAndroidViewViewOnClickListener);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc04L) != 0) {

            BPMeasurePresenter.animateVisibility(this.actionText, viewmodelActionVisibleBoolean);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc08L) != 0) {
            // actionText and firstButton always take the same themeColor value.
            BPMeasurePresenter.setColor(this.actionText, viewModelButtonColor);
            BPMeasurePresenter.setColor(this.firstButton, viewModelButtonColor);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc01L) != 0) {
            this.firstButton.setVisibility(viewmodelMeasureVisibleViewVISIBLEViewGONE);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xc40L) != 0) {
            // secondButton depends on two fields under separate masks: confirmVisible sets whether
            // it is enabled and retryVisible whether it is shown, so each can change alone.
            this.secondButton.setEnabled(viewmodelInterruptEnabledBoolean);
        }
        // noinspection Constant
        if ((dirtyFlags & 0xd00L) != 0) {
            this.secondButton.setVisibility(viewmodelInterruptVisibleViewVISIBLEViewGONE);
        }
    }

    /**
     * Returns true while any bit is set, including the full-rebind bit left by the constructor
     * before the first pass; executeBindings resets the flags to 0.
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
     * The flags are overwritten rather than ORed with 0x800. Since every mask includes that bit,
     * the next pass recomputes everything, so other pending bits need not be kept.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * Forwards a click, with the clicked view, to the presenter's onMeasureClick. setViewModel
     * returns null for a null presenter, so the binding attaches no listener then; onClick relies
     * on a non-null presenter having been set before attachment.
     */
    public static class MeasureClickListener implements android.view.View.OnClickListener {
        private BPMeasurePresenter viewModel;

        public BpMeasureBinding2.MeasureClickListener setViewModel(BPMeasurePresenter viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onMeasureClick(view);
        }
    }

    /**
     * Works like MeasureClickListener but forwards to onInterruptClick; only secondButton receives
     * it.
     */
    public static class ResetClickListener implements android.view.View.OnClickListener {
        private BPMeasurePresenter viewModel;

        public BpMeasureBinding2.ResetClickListener setViewModel(BPMeasurePresenter viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onInterruptClick(view);
        }
    }
}
