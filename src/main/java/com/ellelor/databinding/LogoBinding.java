/*
 * Binds a logo row layout to a Bg1ItemViewModel. Its isBusy and isConnected flags set the
 * visibility of logoTextLayout and actionButton, versionText fills logoText, icon becomes
 * backgroundView's background, and taps on actionButton go to the view model's onClick. The four
 * observables are registered under local ids 0 to 3; onFieldChange turns their changes into bits
 * 0x1 to 0x8, setViewModel sets 0x10 and invalidateAll sets 0x20. executeBindings takes and clears
 * those bits under the lock and updates only the views whose mask they hit.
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

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.Bg1ItemViewModel;

public class LogoBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The view with id logo_text_layout is located by id into slot 5, which the constructor
        // stores as dividerView.
        sViewsWithIds.put(R.id.logo_text_layout, 5);
    }
    @NonNull
    public final Button actionButton;
    @Nullable
    public final View dividerView;
    @NonNull
    private final FrameLayout leftContainer;
    @NonNull
    private final View backgroundView;
    @NonNull
    public final TypeFaceTextView logoText;
    @NonNull
    private final FrameLayout logoTextLayout;
    /**
     * Holds bits 0x1 to 0x8 for local ids 0 to 3, 0x10 for the view model variable and 0x20 for a
     * full rebind. The constructor's invalidateAll replaces the initial -1 with 0x20. Every access
     * is inside synchronized(this).
     */
    private long dirtyFlags = -1;
    /**
     * This listener is cached so that a new view model only re-targets it.
     */
    private LogoClickListener listener;
    public LogoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four observable slots, for local ids 0 to 3.
        super(bindingComponent, root, 4);
        // Six view slots. Slot 5 comes from sViewsWithIds, so unlike the other slots its tag is
        // not cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[2];
        this.actionButton.setTag(null);
        this.dividerView = (View) bindings[5];
        this.leftContainer = (FrameLayout) bindings[0];
        this.leftContainer.setTag(null);
        this.backgroundView = (View) bindings[1];
        this.backgroundView.setTag(null);
        this.logoTextLayout = (FrameLayout) bindings[3];
        this.logoTextLayout.setTag(null);
        this.logoText = (TypeFaceTextView) bindings[4];
        this.logoText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
    /**
     * Handles local id 0, which is registered to viewModel.isBusy. Only a whole-object change
     * (fieldId 0) sets bit 0x1 and asks for a rebind.
     */
    private boolean onChangeViewModelVisible(ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 1, which is registered to viewModel.isConnected; it sets bit 0x2.
     */
    private boolean onChangeViewModelChecked(ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 2, which is registered to viewModel.versionText; it sets bit 0x4.
     */
    private boolean onChangeViewModelText(ObservableField<String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 3, which is registered to viewModel.icon; it sets bit 0x8.
     */
    private boolean onChangeViewModelIcon(ObservableField<Drawable> ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards actionButton taps to the view model's onClick. setViewModel returns null for a null
     * view model.
     */
    public static class LogoClickListener implements android.view.View.OnClickListener{
        private Bg1ItemViewModel viewModel;
        public LogoClickListener setViewModel(Bg1ItemViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onClick(arg0);
        }
    }
    @Nullable
    private Bg1ItemViewModel viewModel;

    /**
     * Sets bit 0x10, which every group mask contains, so all four observables are re-read and
     * re-registered. It then notifies property id 18 and schedules a rebind.
     */
    public void setViewModel(@Nullable Bg1ItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 0x10l;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch(variableId) {
            case 18 :
                setViewModel((Bg1ItemViewModel) variable);
                return true;
            default:
                return false;
            }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelIcon((ObservableField<Drawable>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock so that a change arriving during the
        // pass triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Bg1ItemViewModel viewModel = this.viewModel;
        Drawable viewModelIconGetValue = null;
        LogoClickListener viewModelOnClickListener = null;
        String viewModelVersionTextGetValue = null;
        int logoTextLayoutVisibility = 0;
        int actionButtonVisibility = 0;
        // each bit group of dirtyFlags selects which observable fields are read and which views are updated
        if ((dirtyFlags & 0x3fl) != 0) {
            // For example, if only isConnected fired, dirtyFlags is 0x2, so only the 0x32 test
            // passes and only actionButton's visibility is recomputed. Bits 0x10 and 0x20 pass
            // every test.
            if ((dirtyFlags & 0x31l) != 0) {
                ObservableBoolean viewModelVisible = null;
                if (viewModel != null) {viewModelVisible = viewModel.isBusy;}
                updateRegistration(0, viewModelVisible);
                boolean visible = false;
                if (viewModelVisible != null) {visible = viewModelVisible.get();}
                if((dirtyFlags & 0x31l) != 0) {
                    if(visible) {
                        dirtyFlags |= 0x80l;
                    }
                    else {dirtyFlags |= 0x40l;}
                }
                // logoTextLayout is shown only while isBusy is true, and it is hidden when there
                // is no view model.
                logoTextLayoutVisibility = ((visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x32l) != 0) {
                ObservableBoolean viewModelChecked = null;
                if (viewModel != null) {viewModelChecked = viewModel.isConnected;}
                updateRegistration(1, viewModelChecked);
                boolean checked = false;
                if (viewModelChecked != null) {checked = viewModelChecked.get();}
                if((dirtyFlags & 0x32l) != 0) {
                    if(checked) {
                        dirtyFlags |= 0x200l;
                    }
                    else {dirtyFlags |= 0x100l;}
                }
                // actionButton is shown only while isConnected is true.
                actionButtonVisibility = ((checked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The listener depends only on the view model, so only bits 0x10 and 0x20 rebuild it.
            // With a null view model the local stays null and the button's listener is removed
            // below.
            if ((dirtyFlags & 0x30l) != 0) {
                if (viewModel != null) {
                    if(listener == null) {
                        viewModelOnClickListener = new LogoClickListener(); this.listener = viewModelOnClickListener;
                    } else {
                        viewModelOnClickListener = listener;
                    }
                    viewModelOnClickListener = viewModelOnClickListener.setViewModel(viewModel);
                }
            }
            if ((dirtyFlags & 0x34l) != 0) {
                ObservableField<String> viewModelVersionText = null;
                if (viewModel != null) {viewModelVersionText = viewModel.versionText;}
                updateRegistration(2, viewModelVersionText);
                if (viewModelVersionText != null) {viewModelVersionTextGetValue = viewModelVersionText.get();}
            }
            if ((dirtyFlags & 0x38l) != 0) {
                ObservableField<Drawable> viewModelIcon = null;
                if (viewModel != null) {viewModelIcon = viewModel.icon;}
                updateRegistration(3, viewModelIcon);
                if (viewModelIcon != null) {viewModelIconGetValue = viewModelIcon.get();}
            }
        }
        // Views are written after all values have been computed, each under the mask of the group
        // that produced its value.
        if ((dirtyFlags & 0x30l) != 0) {
            this.actionButton.setOnClickListener(((android.view.View.OnClickListener) viewModelOnClickListener));
        }
        if ((dirtyFlags & 0x32l) != 0) {
            this.actionButton.setVisibility(actionButtonVisibility);
        }
        if ((dirtyFlags & 0x38l) != 0) {
            // The icon drawable becomes backgroundView's background; it is null when there is no
            // view model or icon.
            ViewBindingAdapter.setBackground(this.backgroundView, viewModelIconGetValue);
        }
        if ((dirtyFlags & 0x31l) != 0) {
            this.logoTextLayout.setVisibility(logoTextLayoutVisibility);
        }
        if ((dirtyFlags & 0x34l) != 0) {
            TextViewBindingAdapter.setText(this.logoText, viewModelVersionTextGetValue);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is still pending.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        // Replaces the flags with 0x20, which every group mask includes, and schedules a rebind.
        synchronized(this) {
                dirtyFlags = 0x20l;
        }
        requestRebind();
    }
}
