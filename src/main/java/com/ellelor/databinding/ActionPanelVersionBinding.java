/*
 * Keeps a panel of buttons, texts, a version row, a background view and a progress bar in step
 * with a Bp5ViewModel through Android data binding. Ten observable fields on the model each own a
 * listener slot and a dirty bit equal to 1 shifted left by the slot number. Callbacks only set
 * bits; executeBindings takes and clears them under the lock, rereads just the affected fields and
 * writes the results to the views. A new view model or invalidateAll sets a bit present in every
 * mask, forcing a full reread. When their flag is false or absent, four views become INVISIBLE and
 * so keep their layout space, while the footer becomes GONE.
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
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.Bp5ViewModel;

/**
 * Binds one layout's views to at most one Bp5ViewModel; the view fields are assigned once in the
 * constructor.
 */
public class ActionPanelVersionBinding extends ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression, found by id rather than by tag and placed in the bindings
     * array at the slot given here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logo_text_layout, 10);
        // versionLayout lands in slot 11, which is why the bindings array here has 12 slots.
        sViewsWithIds.put(R.id.version_layout, 11);
    }

    /**
     * Click listener created on the first rebind that has a view model, then reused with its
     * target replaced by setValue.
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
    /**
     * Exposed to callers but never written by executeBindings; it was found by id, so no tag is
     * cleared on it.
     */
    @NonNull
    public final LinearLayout versionLayout;
    @NonNull
    public final TypeFaceTextView versionText;

    /**
     * Current view model; when null, executeBindings uses false, null, INVISIBLE or GONE for each
     * view.
     */
    @Nullable
    private Bp5ViewModel viewModel;
    // one bit per observed field, 0x400 for the view model, 0x800 for invalidateAll()
    private long mDirtyFlags = -1L;

    /**
     * Resolves the twelve views from the inflated root, clears the tags used to find them and
     * schedules a first full rebind.
     */
    public ActionPanelVersionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 10 is the number of observable listener slots, the local field ids 0 to 9 handled by
        // onFieldChange.
        super(bindingComponent, view, 10);
        // Twelve slots: 0 to 9 tagged views, 10 and 11 taken from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds);
        actionButton = (Button) bindings[7];
        // mapBindings located this view by its tag; clearing the tag here and on each tagged view
        // below ends that use.
        actionButton.setTag(null);
        confirmText = (TypeFaceTextView) bindings[6];
        confirmText.setTag(null);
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
        versionLayout = (LinearLayout) bindings[11];
        versionText = (TypeFaceTextView) bindings[9];
        versionText.setTag(null);
        // Stores this binding on the root view so the root can be mapped back to it.
        setRootTag(view);
        // Sets the flags to 0x800, discarding the initial -1; that bit is in every mask, so the
        // first pass reads every field.
        invalidateAll();
    }

    /**
     * Slot 0 (isStopEnabled). Only fieldId 0, a whole-value change, sets 0x1 and returns true; any
     * other id returns false and changes nothing.
     */
    private boolean onFirstBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (statusText): sets 0x2 for the title text.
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
     * Slot 2 (isStartEnabled): sets 0x4 for the subtitle visibility.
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
     * Slot 3 (macAddress): sets 0x8 for the subtitle text.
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
     * Slot 4 (isReady): sets 0x10 for the title visibility.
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
     * Dispatched for slot 7 (versionText); the bit 0x80 is 1 << 7 and follows the slot, not the
     * method's name order.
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
     * Slot 5 (isBusy): sets 0x20 for the footer visibility.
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
     * Slot 8 (icon): sets 0x100, tested through mask 0xd00.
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
     * Slot 6 (isOn): sets 0x40 for the action button and its layout.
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
     * Slot 9 (isConnected): sets 0x200, tested through mask 0xe00.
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
     * Replaces the view model and sets 0x400, a bit every group mask contains, so the next pass
     * rereads all ten fields and re-registers each listener on the new model's observables.
     */
    public void setViewModel(@Nullable Bp5ViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        // 18 is the id setVariable routes to this method; listeners on the binding learn the
        // variable changed.
        notifyPropertyChanged(18);
        // Only schedules a pass; changes that pile up before it runs are handled together.
        super.requestRebind();
    }

    /**
     * Only variable id 18 is accepted, with its value cast to Bp5ViewModel, so a non-null object
     * of any other type throws ClassCastException; other ids return false.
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
     * Routes an observable's change to its slot handler by the local id given in
     * updateRegistration; true asks the base class for a rebind, and unknown slots give false.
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
     * Worked case: isOn turns false, so slot 6 sets 0x40. Only 0x40 & 0xc40 is nonzero, so that
     * block alone runs and actionButton and buttonLayout become INVISIBLE.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags inside one lock means a change that lands mid-pass sets a
        // new bit for the next pass rather than being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Bp5ViewModel viewModel = this.viewModel;
        // Each visibility int is set in the same masked block whose setter later uses it, so its
        // initial 0 never reaches a view.
        int viewModelIsOnViewVISIBLEViewINVISIBLE = 0;
        boolean viewModelIsOnGet = false;
        Drawable viewModelIconGet = null;
        boolean viewModelIsReadyGet = false;
        String viewModelStatusTextGet = null;
        int viewModelIsStopEnabledViewVISIBLEViewINVISIBLE = 0;
        ClickListener viewModelOnClickAndroidViewViewOnClickListener = null;
        boolean viewModelIsStopEnabledGet = false;
        int viewModelIsStartEnabledViewVISIBLEViewINVISIBLE = 0;
        boolean viewModelIsStartEnabledGet = false;
        int viewModelIsBusyViewVISIBLEViewGONE = 0;
        boolean viewModelIsConnectedGet = false;
        String viewModelMacAddressGet = null;
        boolean viewModelIsBusyGet = false;
        int viewModelIsReadyViewVISIBLEViewINVISIBLE = 0;
        String viewModelVersionTextGet = null;

        // 0xfff spans the ten field bits, 0x400 and 0x800; each inner mask is a field bit plus
        // 0xc00, so a model change or invalidateAll opens every block.
        if ((dirtyFlags & 0xfffL) != 0) {
            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableBoolean viewModelIsStopEnabled = null;
                if (viewModel != null) {
                    viewModelIsStopEnabled = viewModel.isStopEnabled;
                }
                // Shifts the slot 0 listener to the present observable, or removes it when null,
                // so an old model's field stops triggering rebinds here.
                updateRegistration(0, viewModelIsStopEnabled);
                if (viewModelIsStopEnabled != null) {
                    viewModelIsStopEnabledGet = viewModelIsStopEnabled.get();
                }
                dirtyFlags |= viewModelIsStopEnabledGet ? 2097152L : 1048576L;
                // INVISIBLE rather than GONE: the confirm text keeps its space while stop is
                // disabled.
                viewModelIsStopEnabledViewVISIBLEViewINVISIBLE = viewModelIsStopEnabledGet ? View.VISIBLE : View.INVISIBLE;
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
                dirtyFlags |= viewModelIsStartEnabledGet ? 524288L : 262144L;
                // A disabled or missing isStartEnabled hides the subtitle but keeps its space.
                viewModelIsStartEnabledViewVISIBLEViewINVISIBLE = viewModelIsStartEnabledGet ? View.VISIBLE : View.INVISIBLE;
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
                dirtyFlags |= viewModelIsReadyGet ? 8192L : 4096L;
                // A false or missing isReady hides the title but keeps its space.
                viewModelIsReadyViewVISIBLEViewINVISIBLE = viewModelIsReadyGet ? View.VISIBLE : View.INVISIBLE;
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
                dirtyFlags |= viewModelIsBusyGet ? 32768L : 16384L;
                // Unlike the other flags, isBusy maps to GONE, so the footer gives up its space
                // when not busy.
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
                dirtyFlags |= viewModelIsOnGet ? 131072L : 65536L;
                // A false or missing isOn hides the button and its layout but keeps their space.
                viewModelIsOnViewVISIBLEViewINVISIBLE = viewModelIsOnGet ? View.VISIBLE : View.INVISIBLE;
            }
            // Without a view model, the listener stays null and both views below lose their click
            // handler.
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
            // The confirm text shares the button's listener, so taps on either reach the view
            // model's onClick.
            actionButton.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            confirmText.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            actionButton.setVisibility(viewModelIsOnViewVISIBLEViewINVISIBLE);
            buttonLayout.setVisibility(viewModelIsOnViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            confirmText.setVisibility(viewModelIsStopEnabledViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // With a null icon or no model, the background is cleared.
            ViewBindingAdapter.setBackground(this.backgroundView, viewModelIconGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // Enabled only when isConnected is present and true.
            progressBar.setEnabled(viewModelIsConnectedGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            // Title text comes from statusText; its visibility comes from isReady.
            TextViewBindingAdapter.setText(this.titleText, viewModelStatusTextGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            titleText.setVisibility(viewModelIsReadyViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // Subtitle text comes from macAddress; its visibility comes from isStartEnabled.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelMacAddressGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            subtitleText.setVisibility(viewModelIsStartEnabledViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            footerLayout.setVisibility(viewModelIsBusyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // Writes into versionText only; versionLayout is left as inflated.
            TextViewBindingAdapter.setText(this.versionText, viewModelVersionTextGet);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit remains, including right after invalidateAll or setViewModel.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x800 instead of ORing; dropped field bits do not matter because
     * 0x800 alone triggers every block.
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
         * Target of clicks; updated on each rebind that has a model.
         */
        private Bp5ViewModel value;
        /**
         * Returns null for a null value so setOnClickListener then detaches clicks, and returns
         * this otherwise.
         */
        public ClickListener setValue(Bp5ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // The model is read when the click happens, so the one stored by the latest rebind
            // receives it.
            this.value.onClick(view);
        }
    }
}
