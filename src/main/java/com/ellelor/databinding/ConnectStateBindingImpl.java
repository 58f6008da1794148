/*
 * Binds a Bp5ViewModel to this layout: its ten observables are watched under local slots 0–9, and
 * a change in slot n raises dirty bit 1<<n. A new model adds 0x400 and invalidateAll sets 0x800;
 * both sit inside every update mask, so either one reloads all values. executeBindings swaps the
 * bits out under the object lock, re-reads just the observables whose masks are hit, and writes
 * text, visibility, the divider background, the progress bar's enabled state and click listeners
 * to the views. Slot 2 is handed to the base class as footerLayout, which isOn shows and hides
 * together with the action button.
 */
package com.ellelor.databinding;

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

public class ConnectStateBindingImpl extends AboutBindingBase  {

    /**
     * This layout binds no included layouts, so null is passed for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id instead of by tag, each paired with its slot number.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // logo_text_layout fills slot 10, which the base class receives as a plain View.
        sViewsWithIds.put(R.id.logo_text_layout, 10);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final View divider;
    @NonNull
    private final CommonProgressBar progressBar;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final FrameLayout footerFrame;
    // variables
    private ClickListener clickListener;

    /**
     * mapBindings walks the root for 11 views, slots 0 to 10, and the private constructor unpacks
     * the array.
     */
    public ConnectStateBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ConnectStateBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 10 local fields matches observable slots 0–9. Slots 7, 6, 10, 2 and 9
        // become the base class's views, so footerLayout and messageText below are base-class
        // fields.
        super(bindingComponent, root, 10
            , (Button) bindings[7]
            , (TypeFaceTextView) bindings[6]
            , (View) bindings[10]
            , (FrameLayout) bindings[2]
            , (TypeFaceTextView) bindings[9]
            );
        // Tags are cleared after mapping, one view after another.
        this.actionButton.setTag(null);
        this.actionText.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.divider = (View) bindings[1];
        this.divider.setTag(null);
        this.progressBar = (CommonProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[5];
        this.subtitleText.setTag(null);
        this.footerFrame = (FrameLayout) bindings[8];
        this.footerFrame.setTag(null);
        // footerLayout comes from slot 2, so its tag is cleared here like the others.
        this.footerLayout.setTag(null);
        this.messageText.setTag(null);
        // Binds the root to this object, then marks everything dirty only after every view field
        // holds its view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Discards pending bits and leaves 0x800, which every group mask contains, so the coming pass
     * rebinds every view from scratch.
     */
    public void invalidateAll() {
        synchronized(this) {
                // bit 11 marks every binding dirty
                mDirtyFlags = 0x800L;
        }
        // The actual binding happens later in executeBindings.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 18 :
                setStateModel((Bp5ViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * With null, every group reads defaults: null text and drawable, false flags, hence GONE
     * views, a disabled progress bar and no click listeners.
     */
    public void setStateModel(@Nullable Bp5ViewModel stateModel) {
        this.mViewModel = stateModel;
        synchronized(this) {
            // 0x400 appears in all ten group masks, so each observable is re-read from the new
            // model and its registration moved over.
            mDirtyFlags |= 0x400L;
        }
        // Uses the same id 18 that setVariable switches on.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Dispatches on the slot used in updateRegistration; slot n raises bit 1<<n, for instance slot
     * 1 (statusText) gives 0x2 and slot 8 (icon) gives 0x100. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeEnabledFlag((android.databinding.ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeTitleText((android.databinding.ObservableField<String>) object, fieldId);
        case 2 :
            return onChangeVisibleFlag((android.databinding.ObservableBoolean) object, fieldId);
        case 3 :
            return onChangeSubtitleText((android.databinding.ObservableField<String>) object, fieldId);
        case 4 :
            return onChangeLoadingFlag((android.databinding.ObservableBoolean) object, fieldId);
        case 5 :
            return onChangeHintFlag((android.databinding.ObservableBoolean) object, fieldId);
        case 6 :
            return onChangeIconFlag((android.databinding.ObservableBoolean) object, fieldId);
        case 7 :
            return onChangeFooterText((android.databinding.ObservableField<String>) object, fieldId);
        case 8 :
            return onChangeIconDrawable((android.databinding.ObservableField<Drawable>) object, fieldId);
        case 9 :
            return onChangeActiveFlag((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * A change counts only when fieldId is 0, meaning the observable's whole value changed;
     * returning true lets the caller request a rebind. Every other handler repeats this with its
     * own bit.
     */
    private boolean onChangeEnabledFlag(android.databinding.ObservableBoolean mViewModelIsStopEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(android.databinding.ObservableField<String> mViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibleFlag(android.databinding.ObservableBoolean mViewModelIsStartEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(android.databinding.ObservableField<String> mViewModelMacAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(android.databinding.ObservableBoolean mViewModelIsReady, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterText(android.databinding.ObservableField<String> mViewModelVersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHintFlag(android.databinding.ObservableBoolean mViewModelIsBusy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconDrawable(android.databinding.ObservableField<Drawable> mViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconFlag(android.databinding.ObservableBoolean mViewModelIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActiveFlag(android.databinding.ObservableBoolean mViewModelIsConnected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing mDirtyFlags together under the lock means bits set by a concurrent
        // change survive for the following pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One read of the model keeps the whole pass consistent even if a new model is set
        // mid-pass.
        Bp5ViewModel viewModel = mViewModel;
        ClickListener viewModelOnClick = null;
        String viewModelStatusTextGet = null;
        String viewModelMacAddressGet = null;
        String viewModelVersionTextGet = null;
        Drawable viewModelIconGet = null;
        // The zero defaults never reach a view: each view write shares its group's mask, and that
        // group always assigns the value first.
        int viewModelIsOnVisibility = 0;
        boolean viewModelIsConnectedGet = false;
        int viewModelIsStopEnabledVisibility = 0;
        int viewModelIsStartEnabledVisibility = 0;
        int viewModelIsReadyVisibility = 0;
        int viewModelIsBusyVisibility = 0;

        // Skips every read when none of bits 0x1 through 0x800 is pending.
        if ((dirtyFlags & 0xfffL) != 0) {

            // Group masks are 0x800 | 0x400 plus one field bit, so they fire on invalidateAll, on
            // a new model, or when that field changes.
            if ((dirtyFlags & 0xc01L) != 0) {
                android.databinding.ObservableBoolean viewModelIsStopEnabled = viewModel != null ? viewModel.isStopEnabled : null;
                // Rebinds slot 0 to the current isStopEnabled, or unregisters it if there is none,
                // so future flips call onChangeEnabledFlag.
                updateRegistration(0, viewModelIsStopEnabled);
                boolean viewModelIsStopEnabledGet = viewModelIsStopEnabled != null ? viewModelIsStopEnabled.get() : false;
                // The branch bits 0x4000 and 0x8000 go into the local copy only and never into
                // mDirtyFlags.
                if((dirtyFlags & 0xc01L) != 0) {
                    if(viewModelIsStopEnabledGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // False or absent means GONE, so the hidden view collapses rather than keeping its
                // space.
                viewModelIsStopEnabledVisibility = viewModelIsStopEnabledGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                android.databinding.ObservableField<String> viewModelStatusText = null;
                if (viewModel != null) {
                    viewModelStatusText = viewModel.statusText;
                }
                updateRegistration(1, viewModelStatusText);
                if (viewModelStatusText != null) {
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                android.databinding.ObservableBoolean viewModelIsStartEnabled = null;
                if (viewModel != null) {
                    viewModelIsStartEnabled = viewModel.isStartEnabled;
                }
                updateRegistration(2, viewModelIsStartEnabled);
                boolean viewModelIsStartEnabledGet = viewModelIsStartEnabled != null ? viewModelIsStartEnabled.get() : false;
                if((dirtyFlags & 0xc04L) != 0) {
                    if(viewModelIsStartEnabledGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                viewModelIsStartEnabledVisibility = viewModelIsStartEnabledGet ? View.VISIBLE : View.GONE;
            }
            // Worked case: if only macAddress changed, the pending value is 0x8; only this group
            // matches 0xc08, and the sole view write is the subtitle text.
            if ((dirtyFlags & 0xc08L) != 0) {
                android.databinding.ObservableField<String> viewModelMacAddress = null;
                if (viewModel != null) {
                    viewModelMacAddress = viewModel.macAddress;
                }
                updateRegistration(3, viewModelMacAddress);
                if (viewModelMacAddress != null) {
                    viewModelMacAddressGet = viewModelMacAddress.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                android.databinding.ObservableBoolean viewModelIsReady = null;
                if (viewModel != null) {
                    viewModelIsReady = viewModel.isReady;
                }
                updateRegistration(4, viewModelIsReady);
                boolean viewModelIsReadyGet = viewModelIsReady != null ? viewModelIsReady.get() : false;
                if((dirtyFlags & 0xc10L) != 0) {
                    if(viewModelIsReadyGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                viewModelIsReadyVisibility = viewModelIsReadyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                android.databinding.ObservableBoolean viewModelIsBusy = null;
                if (viewModel != null) {
                    viewModelIsBusy = viewModel.isBusy;
                }
                updateRegistration(5, viewModelIsBusy);
                boolean viewModelIsBusyGet = viewModelIsBusy != null ? viewModelIsBusy.get() : false;
                if((dirtyFlags & 0xc20L) != 0) {
                    if(viewModelIsBusyGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                viewModelIsBusyVisibility = viewModelIsBusyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                android.databinding.ObservableBoolean viewModelIsOn = null;
                if (viewModel != null) {
                    viewModelIsOn = viewModel.isOn;
                }
                updateRegistration(6, viewModelIsOn);
                boolean viewModelIsOnGet = viewModelIsOn != null ? viewModelIsOn.get() : false;
                viewModelIsOnVisibility = viewModelIsOnGet ? View.VISIBLE : View.GONE;
                if((dirtyFlags & 0xc40L) != 0) {
                    if(viewModelIsOnGet) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            // The click listener depends on nothing but the model, hence mask 0xc00; a null model
            // leaves it null and clears both listeners.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                // The same ClickListener instance is kept across passes and just retargeted at the
                // current model.
                viewModelOnClick = (((clickListener == null) ? (clickListener = new ClickListener()) : clickListener).setModel(viewModel));
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                android.databinding.ObservableField<String> viewModelVersionText = null;
                if (viewModel != null) {
                    viewModelVersionText = viewModel.versionText;
                }
                updateRegistration(7, viewModelVersionText);
                if (viewModelVersionText != null) {
                    viewModelVersionTextGet = viewModelVersionText.get();
                }
            }
            // Mask 0xd00 combines 0xc00 with 0x100, slot 8's bit for the icon.
            if ((dirtyFlags & 0xd00L) != 0) {
                android.databinding.ObservableField<Drawable> viewModelIcon = null;
                if (viewModel != null) {
                    viewModelIcon = viewModel.icon;
                }
                updateRegistration(8, viewModelIcon);
                if (viewModelIcon != null) {
                    viewModelIconGet = viewModelIcon.get();
                }
            }
            // Mask 0xe00 combines 0xc00 with 0x200, slot 9's bit; a missing isConnected binds as
            // false.
            if ((dirtyFlags & 0xe00L) != 0) {
                android.databinding.ObservableBoolean viewModelIsConnected = null;
                if (viewModel != null) {
                    viewModelIsConnected = viewModel.isConnected;
                }
                updateRegistration(9, viewModelIsConnected);
                if (viewModelIsConnected != null) {
                    viewModelIsConnectedGet = viewModelIsConnected.get();
                }
            }
        }
        // Writes use the same masks as the reads above, so untouched sources leave their views
        // alone.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.actionButton.setOnClickListener(viewModelOnClick);
            this.actionText.setOnClickListener(viewModelOnClick);
        }
        // isOn controls actionButton and footerLayout with one visibility value.
        if ((dirtyFlags & 0xc40L) != 0) {
            this.actionButton.setVisibility(viewModelIsOnVisibility);
            this.footerLayout.setVisibility(viewModelIsOnVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.actionText.setVisibility(viewModelIsStopEnabledVisibility);
        }
        // The divider's background is the icon drawable, null included.
        if ((dirtyFlags & 0xd00L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, viewModelIconGet);
        }
        // isConnected toggles whether the progress bar is enabled.
        if ((dirtyFlags & 0xe00L) != 0) {
            this.progressBar.setEnabled(viewModelIsConnectedGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelStatusTextGet);
        }
        // titleText visibility follows isReady on its own mask, separate from its statusText
        // content.
        if ((dirtyFlags & 0xc10L) != 0) {
            this.titleText.setVisibility(viewModelIsReadyVisibility);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelMacAddressGet);
        }
        // subtitleText shows macAddress, and isStartEnabled decides whether it is visible.
        if ((dirtyFlags & 0xc04L) != 0) {
            this.subtitleText.setVisibility(viewModelIsStartEnabledVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.footerFrame.setVisibility(viewModelIsBusyVisibility);
        }
        // messageText, a base-class view, displays versionText.
        if ((dirtyFlags & 0xc80L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelVersionTextGet);
        }
    }
    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        /**
         * Holds the model from the latest pass, shared by both click targets.
         */
        private Bp5ViewModel model;

        /**
         * Hands back this for a real model so it plugs directly into setOnClickListener, or null
         * to remove the listener.
         */
        public ClickListener setModel(Bp5ViewModel model) {
            this.model = model;
            return (model == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view through to the model's onClick.
            this.model.onClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
