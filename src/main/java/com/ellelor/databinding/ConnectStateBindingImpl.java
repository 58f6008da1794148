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

/**
 * Binds one root view to a Bp5ViewModel and keeps ten observable fields of that model in sync with
 * the views through a bit set of pending changes.
 */
public class ConnectStateBindingImpl extends AboutBindingBase  {

    @Nullable
    private static final android.b.t.b sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only this id is looked up by id; it is stored at slot 10 of the 11-slot bindings array
        // and passed to the base as the fourth view.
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

    public ConnectStateBindingImpl(@Nullable android.b.f bindingComponent, @NonNull View root) {
        // 11 is the bindings array size, covering slots 0 to 10; the private constructor casts
        // fixed slots, so this size and the slot numbers must change together.
        this(bindingComponent, root, a(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ConnectStateBindingImpl(android.b.f bindingComponent, View root, Object[] bindings) {
        // The slot-to-view mapping here must match the layout's tag order, or the casts fail at
        // construction time.
        super(bindingComponent, root, 10
            , (Button) bindings[7]
            , (TypeFaceTextView) bindings[6]
            , (View) bindings[10]
            , (FrameLayout) bindings[2]
            , (TypeFaceTextView) bindings[9]
            );
        // Tags are cleared after the bound views are collected so they no longer carry binding
        // markers at runtime.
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
        this.footerLayout.setTag(null);
        this.messageText.setTag(null);
        // Root registration must come after every view field is assigned, and k() comes last so
        // the first rebind sees all views.
        a(root);
        k();
    }

    /**
     * Replaces any pending bits with the full-rebind bit and schedules a pass, so every guarded
     * block in c() runs once.
     */
    public void k() {
        synchronized(this) {
                // bit 11 marks every binding dirty
                mDirtyFlags = 0x800L;
        }
        g();
    }
    @Override
    public boolean d() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean a(int variableId, @Nullable Object variable)  {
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
     * A null model is allowed: c() then reads every field as null or false, so text is cleared and
     * flag-driven views are GONE.
     */
    public void setStateModel(@Nullable Bp5ViewModel stateModel) {
        this.mViewModel = stateModel;
        synchronized(this) {
            // 0x400 means the model reference changed; every mask in c() includes it, so all ten
            // fields are re-read and re-observed.
            mDirtyFlags |= 0x400L;
        }
        a(18);
        super.g();
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeEnabledFlag((android.b.l) object, fieldId);
        case 1 :
            return onChangeTitleText((android.b.m<String>) object, fieldId);
        case 2 :
            return onChangeVisibleFlag((android.b.l) object, fieldId);
        case 3 :
            return onChangeSubtitleText((android.b.m<String>) object, fieldId);
        case 4 :
            return onChangeLoadingFlag((android.b.l) object, fieldId);
        case 5 :
            return onChangeHintFlag((android.b.l) object, fieldId);
        case 6 :
            return onChangeIconFlag((android.b.l) object, fieldId);
        case 7 :
            return onChangeFooterText((android.b.m<String>) object, fieldId);
        case 8 :
            return onChangeIconDrawable((android.b.m<Drawable>) object, fieldId);
        case 9 :
            return onChangeActiveFlag((android.b.l) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnabledFlag(android.b.l mViewModelIsStopEnabled, int fieldId) {
        // Only fieldId 0, a change to the whole observable value, queues work; any other id
        // returns false and nothing is marked.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(android.b.m<String> mViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibleFlag(android.b.l mViewModelIsStartEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(android.b.m<String> mViewModelMacAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(android.b.l mViewModelIsReady, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterText(android.b.m<String> mViewModelVersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHintFlag(android.b.l mViewModelIsBusy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconDrawable(android.b.m<Drawable> mViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconFlag(android.b.l mViewModelIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActiveFlag(android.b.l mViewModelIsConnected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void c() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass marks a fresh bit and is handled by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Bp5ViewModel viewModel = mViewModel;
        ClickListener viewModelOnClick = null;
        String viewModelStatusTextGet = null;
        String viewModelMacAddressGet = null;
        String viewModelVersionTextGet = null;
        Drawable viewModelIconGet = null;
        int viewModelIsOnVisibility = 0;
        boolean viewModelIsConnectedGet = false;
        int viewModelIsStopEnabledVisibility = 0;
        int viewModelIsStartEnabledVisibility = 0;
        int viewModelIsReadyVisibility = 0;
        int viewModelIsBusyVisibility = 0;

        // 0xfff covers bits 0 to 11, every bit a listener, the setter or k() can set.
        if ((dirtyFlags & 0xfffL) != 0) {

            if ((dirtyFlags & 0xc01L) != 0) {
                android.b.l viewModelIsStopEnabled = viewModel != null ? viewModel.isStopEnabled : null;
                // Re-registers the listener at field index 0 with the current observable, or with
                // null when there is no model, so changes to the old model stop marking this
                // binding.
                a(0, viewModelIsStopEnabled);
                boolean viewModelIsStopEnabledGet = viewModelIsStopEnabled != null ? viewModelIsStopEnabled.b() : false;
                if((dirtyFlags & 0xc01L) != 0) {
                    if(viewModelIsStopEnabledGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // A false or missing flag hides the view with GONE, which also removes its layout
                // space, rather than INVISIBLE.
                viewModelIsStopEnabledVisibility = viewModelIsStopEnabledGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                android.b.m<String> viewModelStatusText = null;
                if (viewModel != null) {
                    viewModelStatusText = viewModel.statusText;
                }
                a(1, viewModelStatusText);
                if (viewModelStatusText != null) {
                    viewModelStatusTextGet = viewModelStatusText.b();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                android.b.l viewModelIsStartEnabled = null;
                if (viewModel != null) {
                    viewModelIsStartEnabled = viewModel.isStartEnabled;
                }
                a(2, viewModelIsStartEnabled);
                boolean viewModelIsStartEnabledGet = viewModelIsStartEnabled != null ? viewModelIsStartEnabled.b() : false;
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
            if ((dirtyFlags & 0xc08L) != 0) {
                android.b.m<String> viewModelMacAddress = null;
                if (viewModel != null) {
                    viewModelMacAddress = viewModel.macAddress;
                }
                a(3, viewModelMacAddress);
                if (viewModelMacAddress != null) {
                    viewModelMacAddressGet = viewModelMacAddress.b();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                android.b.l viewModelIsReady = null;
                if (viewModel != null) {
                    viewModelIsReady = viewModel.isReady;
                }
                a(4, viewModelIsReady);
                boolean viewModelIsReadyGet = viewModelIsReady != null ? viewModelIsReady.b() : false;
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
                android.b.l viewModelIsBusy = null;
                if (viewModel != null) {
                    viewModelIsBusy = viewModel.isBusy;
                }
                a(5, viewModelIsBusy);
                boolean viewModelIsBusyGet = viewModelIsBusy != null ? viewModelIsBusy.b() : false;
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
                android.b.l viewModelIsOn = null;
                if (viewModel != null) {
                    viewModelIsOn = viewModel.isOn;
                }
                a(6, viewModelIsOn);
                boolean viewModelIsOnGet = viewModelIsOn != null ? viewModelIsOn.b() : false;
                // The isOn flag drives two views, actionButton and footerLayout, and both get the
                // same value below.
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
            // With no model, viewModelOnClick stays null, and the clear step below removes any
            // earlier click handlers.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                // One ClickListener is created lazily and then reused; it is only pointed at the
                // current model.
                viewModelOnClick = (((clickListener == null) ? (clickListener = new ClickListener()) : clickListener).setModel(viewModel));
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                android.b.m<String> viewModelVersionText = null;
                if (viewModel != null) {
                    viewModelVersionText = viewModel.versionText;
                }
                a(7, viewModelVersionText);
                if (viewModelVersionText != null) {
                    viewModelVersionTextGet = viewModelVersionText.b();
                }
            }
            // 0xd00 = 0x100 | 0x400 | 0x800: the icon bit plus the model and full-rebind bits.
            if ((dirtyFlags & 0xd00L) != 0) {
                android.b.m<Drawable> viewModelIcon = null;
                if (viewModel != null) {
                    viewModelIcon = viewModel.icon;
                }
                a(8, viewModelIcon);
                if (viewModelIcon != null) {
                    viewModelIconGet = viewModelIcon.b();
                }
            }
            // 0xe00 = 0x200 | 0x400 | 0x800 for the connected flag.
            if ((dirtyFlags & 0xe00L) != 0) {
                android.b.l viewModelIsConnected = null;
                if (viewModel != null) {
                    viewModelIsConnected = viewModel.isConnected;
                }
                a(9, viewModelIsConnected);
                if (viewModelIsConnected != null) {
                    viewModelIsConnectedGet = viewModelIsConnected.b();
                }
            }
        }
        // Click handlers are reset only when the model itself changes (0x400) or on a full rebind
        // (0x800), not when any single field changes.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.actionButton.setOnClickListener(viewModelOnClick);
            this.actionText.setOnClickListener(viewModelOnClick);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            this.actionButton.setVisibility(viewModelIsOnVisibility);
            this.footerLayout.setVisibility(viewModelIsOnVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.actionText.setVisibility(viewModelIsStopEnabledVisibility);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // The icon drawable is applied to divider; a null drawable is passed through when the
            // model or icon is absent.
            android.b.a.d.a(this.divider, viewModelIconGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // The connected flag sets the progress bar's enabled state, not its visibility.
            this.progressBar.setEnabled(viewModelIsConnectedGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            android.b.a.c.a(this.titleText, viewModelStatusTextGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            this.titleText.setVisibility(viewModelIsReadyVisibility);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            android.b.a.c.a(this.subtitleText, viewModelMacAddressGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.subtitleText.setVisibility(viewModelIsStartEnabledVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.footerFrame.setVisibility(viewModelIsBusyVisibility);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            android.b.a.c.a(this.messageText, viewModelVersionTextGet);
        }
    }
    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        private Bp5ViewModel model;

        public ClickListener setModel(Bp5ViewModel model) {
            this.model = model;
            // Returns null for a null model so the caller sets no handler instead of one that
            // would dereference a null model.
            return (model == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Reached only through a handler that setModel returned non-null, so model is set
            // here.
            this.model.onClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
