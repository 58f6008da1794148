/*
 * Keeps a panel of buttons, texts, a background view and a progress bar in step with a
 * Bp5ViewModel through Android data binding. Each of the view model's ten observable fields gets
 * its own listener slot and dirty bit. A change callback only sets that bit; executeBindings later
 * takes the bits under the lock, clears them, rereads just the affected fields and writes their
 * values into the views. Setting a new view model or calling invalidateAll sets a bit that every
 * mask includes, so all ten fields are reread and re-registered at once. With no view model, texts
 * and background become null, the bar is disabled, six views go GONE and clicks are detached.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.Bp5ViewModel;

/**
 * Binds one layout's views to at most one Bp5ViewModel; the view fields are filled once in the
 * constructor and never reassigned.
 */
public class ActionPanelBinding extends ViewDataBinding {

    /**
     * No included sub-layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids with no binding expression to a slot in the bindings array; logo_text_layout
     * is found only this way, in slot 10, which is why the constructor clears no tag on it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logo_text_layout, 10);
    }

    /**
     * Click listener cached across rebinds: it is created on the first pass that has a view model,
     * then reused with its target swapped by setValue.
     */
    private ClickListener mViewModelOnClickAndroidViewViewOnClickListener;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TypeFaceTextView confirmText;
    @Nullable
    public final View logoTextLayout;
    @NonNull
    private final FrameLayout progressLayout;
    @NonNull
    private final View backgroundView;
    @NonNull
    private final FrameLayout buttonLayout;
    @NonNull
    private final CommonProgressBar progressBar;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final FrameLayout footerLayout;
    @NonNull
    public final TypeFaceTextView versionText;

    /**
     * Current view model; may be null, in which case executeBindings falls back to false, null or
     * GONE for every field.
     */
    @Nullable
    private Bp5ViewModel viewModel;
    // one bit per observed field, 0x400 for the view model, 0x800 for invalidateAll()
    private long mDirtyFlags = -1L;

    /**
     * Resolves the views from the inflated root, clears their binding tags and schedules a first
     * full rebind.
     */
    public ActionPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 10 is the number of observable listener slots, matching the local field ids 0 to 9 used
        // by onFieldChange and updateRegistration.
        super(bindingComponent, view, 10);
        // 11 is the size of the bindings array: slots 0 to 9 are views found by tag and slot 10
        // comes from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds);
        actionButton = (Button) bindings[7];
        // mapBindings found this view through its tag; the tag is cleared once it has served that
        // purpose, and the same is done for each tagged view below.
        actionButton.setTag(null);
        confirmText = (TypeFaceTextView) bindings[6];
        confirmText.setTag(null);
        // No setTag call here, because this view was located by id, not by tag.
        logoTextLayout = (View) bindings[10];
        progressLayout = (FrameLayout) bindings[0];
        progressLayout.setTag(null);
        backgroundView = (View) bindings[1];
        backgroundView.setTag(null);
        buttonLayout = (FrameLayout) bindings[2];
        buttonLayout.setTag(null);
        progressBar = (CommonProgressBar) bindings[3];
        progressBar.setTag(null);
        titleText = (TypeFaceTextView) bindings[4];
        titleText.setTag(null);
        subtitleText = (TypeFaceTextView) bindings[5];
        subtitleText.setTag(null);
        footerLayout = (FrameLayout) bindings[8];
        footerLayout.setTag(null);
        versionText = (TypeFaceTextView) bindings[9];
        versionText.setTag(null);
        // Stores this binding on the root view so the root can be mapped back to it.
        setRootTag(view);
        // Sets the flags to exactly 0x800, replacing the initial -1; every mask in executeBindings
        // includes that bit, so the first pass reads all fields.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange for slot 0 (isStopEnabled). fieldId 0 means the whole value
     * changed; only then is bit 0x1 set and true returned, while any other id is ignored and
     * returns false.
     */
    private boolean onFirstBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Only marks the field dirty; the views are updated later, in executeBindings.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (statusText): sets 0x2, which drives the title text.
     */
    private boolean onFirstStringChanged(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 (isStartEnabled): sets 0x4, which drives the subtitle visibility.
     */
    private boolean onSecondBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 (macAddress): sets 0x8, which drives the subtitle text.
     */
    private boolean onSecondStringChanged(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 (isReady): sets 0x10, which drives the title visibility.
     */
    private boolean onThirdBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached from slot 7 (versionText), not slot 6; like every handler here, its bit is 1 shifted
     * left by the slot number, so 1 << 7 gives 0x80.
     */
    private boolean onThirdStringChanged(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 (isBusy): sets 0x20, which drives the footer visibility.
     */
    private boolean onFourthBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 (icon): sets 0x100, tested through mask 0xd00 for the background.
     */
    private boolean onIconChanged(ObservableField<Drawable> ObservableDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 (isOn): sets 0x40, which drives the action button and its layout.
     */
    private boolean onFifthBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 (isConnected): sets 0x200, tested through mask 0xe00 for the progress bar's enabled
     * state.
     */
    private boolean onSixthBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Swaps the view model and sets 0x400, which every group mask includes, so the next pass
     * rereads all ten fields and moves each listener off the old model's observables onto the new
     * ones.
     */
    public void setViewModel(@Nullable Bp5ViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        // 18 is the variable id this binding answers to in setVariable; the notification tells
        // listeners on this binding that the variable changed.
        notifyPropertyChanged(18);
        // Schedules executeBindings instead of running it now, so several changes made before it
        // runs merge into one pass.
        super.requestRebind();
    }

    /**
     * Generic setter by variable id. Only 18 is known; its value is cast to Bp5ViewModel, so a
     * non-null object of another type throws ClassCastException. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18: {
                setViewModel((Bp5ViewModel) variable);
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a registered observable fires; localFieldId is the slot passed to
     * updateRegistration, and the returned flag tells the base class whether a rebind is needed.
     * Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFirstBooleanChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onFirstStringChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onSecondBooleanChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onSecondStringChanged((ObservableField<String>) object, fieldId);
            case 4:
                return onThirdBooleanChanged((ObservableBoolean) object, fieldId);
            case 5:
                return onFourthBooleanChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onFifthBooleanChanged((ObservableBoolean) object, fieldId);
            case 7:
                return onThirdStringChanged((ObservableField<String>) object, fieldId);
            case 8:
                return onIconChanged((ObservableField<Drawable>) object, fieldId);
            case 9:
                return onSixthBooleanChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Worked case: isReady turns true, so slot 4 sets 0x10. Here 0x10 & 0xc10 is nonzero while
     * every other mask misses, so only the isReady block runs and titleText becomes VISIBLE.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views are being written sets a fresh bit and gets its own later pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Bp5ViewModel viewModel = this.viewModel;
        // Each visibility int is assigned in the same masked block whose setter later uses it, so
        // its initial 0 is never written to a view.
        int viewModelIsOnViewVISIBLEViewVISIBLEGONE = 0;
        boolean viewModelIsConnectedGet = false;
        String viewModelMacAddressGet = null;
        Drawable viewModelIconGet = null;
        boolean viewModelIsOnGet = false;
        ClickListener viewModelOnClickAndroidViewViewOnClickListener = null;
        int viewModelIsStartEnabledViewVISIBLEViewGONE = 0;
        boolean viewModelIsStartEnabledGet = false;
        boolean viewModelIsBusyGet = false;
        int viewModelIsReadyViewVISIBLEViewGONE = 0;
        boolean viewModelIsReadyGet = false;
        boolean viewModelIsStopEnabledGet = false;
        int viewModelIsBusyViewVISIBLEViewGONE = 0;
        int viewModelIsStopEnabledViewVISIBLEViewGONE = 0;
        String viewModelVersionTextGet = null;
        String viewModelStatusTextGet = null;

        // 0xfff covers the ten field bits plus 0x400 and 0x800; each inner mask is one field bit
        // ORed with 0xc00, so a new view model or invalidateAll reaches every block.
        if ((dirtyFlags & 0xfffL) != 0) {
            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableBoolean viewModelIsStopEnabled = null;
                if (viewModel != null) {
                    viewModelIsStopEnabled = viewModel.isStopEnabled;
                }
                // Moves the slot 0 listener to the current observable, or drops it when that is
                // null, so changes to an old model's field no longer mark this binding dirty.
                updateRegistration(0, viewModelIsStopEnabled);
                if (viewModelIsStopEnabled != null) {
                    viewModelIsStopEnabledGet = viewModelIsStopEnabled.get();
                }
                dirtyFlags |= viewModelIsStopEnabledGet ? 32768L : 16384L;
                // With stop disabled or no model, GONE removes the confirm text and its layout
                // space.
                viewModelIsStopEnabledViewVISIBLEViewGONE = viewModelIsStopEnabledGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableField<String> viewModelStatusText = null;
                if (viewModel != null) {
                    viewModelStatusText = viewModel.statusText;
                }
                updateRegistration(1, viewModelStatusText);
                if (viewModelStatusText != null) {
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableBoolean viewModelIsStartEnabled = null;
                if (viewModel != null) {
                    viewModelIsStartEnabled = viewModel.isStartEnabled;
                }
                updateRegistration(2, viewModelIsStartEnabled);
                if (viewModelIsStartEnabled != null) {
                    viewModelIsStartEnabledGet = viewModelIsStartEnabled.get();
                }
                dirtyFlags |= viewModelIsStartEnabledGet ? 2097152L : 1048576L;
                viewModelIsStartEnabledViewVISIBLEViewGONE = viewModelIsStartEnabledGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableField<String> viewModelMacAddress = null;
                if (viewModel != null) {
                    viewModelMacAddress = viewModel.macAddress;
                }
                updateRegistration(3, viewModelMacAddress);
                if (viewModelMacAddress != null) {
                    viewModelMacAddressGet = viewModelMacAddress.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableBoolean viewModelIsReady = null;
                if (viewModel != null) {
                    viewModelIsReady = viewModel.isReady;
                }
                updateRegistration(4, viewModelIsReady);
                if (viewModelIsReady != null) {
                    viewModelIsReadyGet = viewModelIsReady.get();
                }
                dirtyFlags |= viewModelIsReadyGet ? 524288L : 262144L;
                viewModelIsReadyViewVISIBLEViewGONE = viewModelIsReadyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                ObservableBoolean viewModelIsBusy = null;
                if (viewModel != null) {
                    viewModelIsBusy = viewModel.isBusy;
                }
                updateRegistration(5, viewModelIsBusy);
                if (viewModelIsBusy != null) {
                    viewModelIsBusyGet = viewModelIsBusy.get();
                }
                dirtyFlags |= viewModelIsBusyGet ? 8192L : 4096L;
                viewModelIsBusyViewVISIBLEViewGONE = viewModelIsBusyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableBoolean viewModelIsOn = null;
                if (viewModel != null) {
                    viewModelIsOn = viewModel.isOn;
                }
                updateRegistration(6, viewModelIsOn);
                if (viewModelIsOn != null) {
                    viewModelIsOnGet = viewModelIsOn.get();
                }
                viewModelIsOnViewVISIBLEViewVISIBLEGONE = viewModelIsOnGet ? View.VISIBLE : View.GONE;
                dirtyFlags |= viewModelIsOnGet ? 131072L : 65536L;
            }
            // The listener is built only when there is a view model; otherwise it stays null, and
            // the setters below detach clicks from both views.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                // read viewModel.onClick(android.view.View)
                viewModelOnClickAndroidViewViewOnClickListener = (((mViewModelOnClickAndroidViewViewOnClickListener == null) ? (mViewModelOnClickAndroidViewViewOnClickListener = new ClickListener()) : mViewModelOnClickAndroidViewViewOnClickListener).setValue(viewModel));
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableField<String> viewModelVersionText = null;
                if (viewModel != null) {
                    viewModelVersionText = viewModel.versionText;
                }
                updateRegistration(7, viewModelVersionText);
                if (viewModelVersionText != null) {
                    viewModelVersionTextGet = viewModelVersionText.get();
                }
            }
            if ((dirtyFlags & 0xd00L) != 0) {
                ObservableField<Drawable> viewModelIcon = null;
                if (viewModel != null) {
                    viewModelIcon = viewModel.icon;
                }
                updateRegistration(8, viewModelIcon);
                if (viewModelIcon != null) {
                    viewModelIconGet = viewModelIcon.get();
                }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableBoolean viewModelIsConnected = null;
                if (viewModel != null) {
                    viewModelIsConnected = viewModel.isConnected;
                }
                updateRegistration(9, viewModelIsConnected);
                if (viewModelIsConnected != null) {
                    viewModelIsConnectedGet = viewModelIsConnected.get();
                }
            }
        }

        if ((dirtyFlags & 0xc00L) != 0) {
            // The button and the confirm text share one listener, so both forward to the view
            // model's onClick.
            actionButton.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            confirmText.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            // isOn shows or removes the button and its surrounding layout together.
            actionButton.setVisibility(viewModelIsOnViewVISIBLEViewVISIBLEGONE);
            buttonLayout.setVisibility(viewModelIsOnViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            confirmText.setVisibility(viewModelIsStopEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // A null icon, including the no-model case, clears the background.
            ViewBindingAdapter.setBackground(this.backgroundView, viewModelIconGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // With no view model or a null isConnected, the bar is disabled.
            progressBar.setEnabled(viewModelIsConnectedGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            // Title text comes from statusText, while its visibility comes separately from
            // isReady.
            TextViewBindingAdapter.setText(this.titleText, viewModelStatusTextGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            titleText.setVisibility(viewModelIsReadyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // Subtitle shows macAddress; whether it is shown at all depends on isStartEnabled.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelMacAddressGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            subtitleText.setVisibility(viewModelIsStartEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            // footerLayout is GONE unless isBusy is true.
            footerLayout.setVisibility(viewModelIsBusyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // A null versionText, including the no-model case, is passed through to the adapter as
            // the text.
            TextViewBindingAdapter.setText(this.versionText, viewModelVersionTextGet);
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

    /**
     * Assigns rather than ORs 0x800; any pending field bits are dropped, since 0x800 alone already
     * makes every block run.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }
    // Listener Stub Implementations

    public static class ClickListener implements View.OnClickListener {
        /**
         * The view model that clicks go to; replaced on each rebind that has a model.
         */
        private Bp5ViewModel value;

        /**
         * Returns this when the value is non-null and null otherwise, so the result can go
         * straight to setOnClickListener and a null model detaches clicks.
         */
        public ClickListener setValue(Bp5ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Reads value at click time, so a click reaches whichever model the last rebind
            // stored.
            this.value.onClick(view);
        }
    }
}
