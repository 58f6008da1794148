/*
 * Binds a layout's views to a Bp5ViewModel through Android data binding, keeping text, visibility,
 * background, enabled state and click handling in step with the model's observable fields. The
 * constructor maps the inflated views and calls invalidateAll. After that, setViewModel and
 * onFieldChange only set bits in mDirtyFlags. executeBindings later reads and clears those bits
 * and rewrites only the views whose bit masks match. Each of the ten observables is registered
 * under a local id from 0 to 9, and that id is also the index of its dirty bit. Bit 10 means the
 * view model was replaced, and bit 11 means a full refresh.
 */
package com.ellelor.databinding;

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

public class AboutBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included sub-layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of two views that have no binding expressions to array slots 10 and 11, so
     * mapBindings can place them after the ten tagged views in slots 0 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.logo_text_layout, 10);
        sViewsWithIds.put(R.id.version_layout, 11);
    }
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TypeFaceTextView actionText;
    /**
     * Taken from the id map at slot 10 and kept as a plain View; unlike the tagged views, its tag
     * is left untouched.
     */
    @Nullable
    public final android.view.View logoTextLayout;
    @NonNull
    private final FrameLayout loadingLayout;
    @NonNull
    private final android.view.View loadingBackground;
    @NonNull
    private final FrameLayout buttonLayout;
    @NonNull
    public final LinearLayout versionLayout;
    @NonNull
    public final TypeFaceTextView messageText;

    /**
     * Source of every bound value; while it is null, texts become null, booleans false and click
     * listeners are cleared.
     */
    @Nullable
    private com.ellelor.layered.model.Bp5ViewModel mViewModel;

    /**
     * Bits 0 to 9 mark one observable each (local ids 0 to 9), bit 10 (1024) marks a new view
     * model and bit 11 (2048) a full refresh. Starting at -1 makes hasPendingBindings report true
     * until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created lazily in executeBindings and then reused on every rebind, so the same listener
     * object stays attached to both clickable views.
     */
    private AboutBinding.ClickListener mClickListener;

    @NonNull
    private final CommonProgressBar progressBar;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final FrameLayout footerLayout;
    /**
     * Fills a 12-slot array with the layout's views, stores each in its field, tags the root with
     * this binding, and then requests the first full bind.
     */
    public AboutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves ten observable registration slots, one for each local id passed to
        // updateRegistration in executeBindings.
        super(bindingComponent, root, 10);
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[7];
        // The tag only served to locate this view during mapBindings and is reset to null here;
        // the same is done for every tagged view below.
        this.actionButton.setTag(null);
        this.actionText = (TypeFaceTextView) bindings[6];
        this.actionText.setTag(null);
        this.logoTextLayout = (View) bindings[10];

        this.loadingLayout = (FrameLayout) bindings[0];
        this.loadingLayout.setTag(null);
        this.loadingBackground = (View) bindings[1];
        this.loadingBackground.setTag(null);
        this.buttonLayout = (FrameLayout) bindings[2];
        this.buttonLayout.setTag(null);

        this.progressBar = (CommonProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[5];
        this.subtitleText.setTag(null);

        this.footerLayout = (FrameLayout) bindings[8];
        this.footerLayout.setTag(null);

        // Slot 11 comes from sViewsWithIds, so, like logoTextLayout, this view keeps its tag.
        this.versionLayout = (LinearLayout) bindings[11];
        this.messageText = (TypeFaceTextView) bindings[9];
        this.messageText.setTag(null);

        this.setRootTag(root);
        // Sets the refresh bit that every mask in executeBindings contains, so the first pass
        // writes all views.
        invalidateAll();
    }

    /**
     * Each mark method sets the dirty bit for its local field id, here bit 0 (value 1). It acts
     * only when fieldId is 0, meaning the whole observable changed; any other fieldId returns
     * false and nothing is marked.
     */
    private boolean markBoolean0Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean markString1Dirty(android.databinding.ObservableField<String> observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean markBoolean2Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean markString3Dirty(android.databinding.ObservableField<String> observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean markBoolean4Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 7 maps to bit value 128, matching 1L << 7, even though this method sits between the
     * ones for ids 4 and 5.
     */
    private boolean markString7Dirty(android.databinding.ObservableField<String> observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5 maps to bit value 32; the mask 0xc20 in executeBindings tests this bit.
     */
    private boolean markBoolean5Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean markDrawable8Dirty(android.databinding.ObservableField<Drawable> observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    private boolean markBoolean6Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    private boolean markBoolean9Dirty(android.databinding.ObservableBoolean observable, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model without a null check and sets bit 10. Because every mask tests bit 10, the
     * next executeBindings re-reads every field and re-registers on the new model's observables.
     */
    public void setViewModel(@Nullable com.ellelor.layered.model.Bp5ViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1024L;
        }
        // Id 18 is the same variable id that setVariable dispatches on.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Entry point for setting variables by id: only id 18 is handled, by casting the value to
     * Bp5ViewModel. Any other id returns false so the caller knows this binding has no such
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18:
                setViewModel((com.ellelor.layered.model.Bp5ViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Called when a registered observable reports a change; localFieldId is the id it was
     * registered under in executeBindings. For example, a change to isBusy arrives as (5, field,
     * 0), sets bit 32 and returns true. Ids outside 0 to 9 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return markBoolean0Dirty((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return markString1Dirty((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return markBoolean2Dirty((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return markString3Dirty((android.databinding.ObservableField<String>) object, fieldId);
            case 4:
                return markBoolean4Dirty((android.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return markBoolean5Dirty((android.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return markBoolean6Dirty((android.databinding.ObservableBoolean) object, fieldId);
            case 7:
                return markString7Dirty((android.databinding.ObservableField<String>) object, fieldId);
            case 8:
                return markDrawable8Dirty((android.databinding.ObservableField<Drawable>) object, fieldId);
            case 9:
                return markBoolean9Dirty((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads the model for each dirty group and computes values. Then
     * it writes only to the views whose mask matches. Each mask joins one field bit with 0xc00
     * (new model or full refresh). For example, with only bit 32 dirty, 32 & 0xc20 is nonzero, so
     * footerLayout alone is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        com.ellelor.layered.model.Bp5ViewModel viewModel = mViewModel;
        Drawable backgroundDrawable;
        String titleValue;
        String subtitleValue;
        AboutBinding.ClickListener clickListener;
        String messageValue;
        int buttonVisibility;
        boolean progressEnabled;
        int actionTextVisibility;
        int footerVisibility;
        int subtitleVisibility;
        int titleVisibility;
        // 0xfff covers bits 0 to 11; if none of them is set, the else branch below fills in
        // defaults and no view is written.
        if ((dirtyFlags & 0xfffL) != 0L) {
            long actionTextFlags = dirtyFlags & 0xc01L;
            if (actionTextFlags != 0L) {
                android.databinding.ObservableBoolean actionTextVisible;
                if (viewModel != null) {
                    actionTextVisible = viewModel.isStopEnabled;
                } else {
                    actionTextVisible = null;
                }
                // Moves the listener for local id 0 onto this observable; passing null drops the
                // registration once the model goes away.
                updateRegistration(0, actionTextVisible);
                boolean visible;
                if (actionTextVisible != null) {
                    visible = actionTextVisible.get();
                } else {
                    visible = false;
                }
                if (actionTextFlags != 0L) {
                    // Records the chosen branch in a bit above bit 11 of the local copy. None of
                    // the masks tested later include such bits, so which views get written does
                    // not change.
                    dirtyFlags |= visible ? 2097152L : 1048576L;
                }
                if (!visible) {
                    actionTextVisibility = View.INVISIBLE;
                } else {
                    actionTextVisibility = View.VISIBLE;
                }
            } else {
                // This placeholder is never applied, because actionText's visibility is written
                // only under the same 0xc01 mask.
                actionTextVisibility = 0;
            }
            if ((dirtyFlags & 0xc02L) != 0L) {
                android.databinding.ObservableField<String> title;
                if (viewModel != null) {
                    title = viewModel.statusText;
                } else {
                    title = null;
                }
                updateRegistration(1, title);
                if (title != null) {
                    titleValue = title.get();
                } else {
                    titleValue = null;
                }
            } else {
                titleValue = null;
            }
            // isStartEnabled controls subtitleText's visibility, while macAddress (mask 0xc08)
            // supplies that view's text.
            long subtitleFlags = dirtyFlags & 0xc04L;
            if (subtitleFlags != 0L) {
                android.databinding.ObservableBoolean subtitleVisible;
                if (viewModel != null) {
                    subtitleVisible = viewModel.isStartEnabled;
                } else {
                    subtitleVisible = null;
                }
                updateRegistration(2, subtitleVisible);
                boolean visible;
                if (subtitleVisible != null) {
                    visible = subtitleVisible.get();
                } else {
                    visible = false;
                }
                if (subtitleFlags != 0L) {
                    dirtyFlags |= visible ? 524288L : 262144L;
                }
                if (!visible) {
                    subtitleVisibility = View.INVISIBLE;
                } else {
                    subtitleVisibility = View.VISIBLE;
                }
            } else {
                subtitleVisibility = 0;
            }
            if ((dirtyFlags & 0xc08L) != 0L) {
                android.databinding.ObservableField<String> subtitle;
                if (viewModel != null) {
                    subtitle = viewModel.macAddress;
                } else {
                    subtitle = null;
                }
                updateRegistration(3, subtitle);
                if (subtitle != null) {
                    subtitleValue = subtitle.get();
                } else {
                    subtitleValue = null;
                }
            } else {
                subtitleValue = null;
            }
            // isReady controls titleText's visibility, while statusText (mask 0xc02) supplies that
            // view's text.
            long titleFlags = dirtyFlags & 0xc10L;
            if (titleFlags != 0L) {
                android.databinding.ObservableBoolean titleVisible;
                if (viewModel != null) {
                    titleVisible = viewModel.isReady;
                } else {
                    titleVisible = null;
                }
                updateRegistration(4, titleVisible);
                boolean visible;
                if (titleVisible != null) {
                    visible = titleVisible.get();
                } else {
                    visible = false;
                }
                if (titleFlags != 0L) {
                    dirtyFlags |= visible ? 8192L : 4096L;
                }
                if (!visible) {
                    titleVisibility = View.INVISIBLE;
                } else {
                    titleVisibility = View.VISIBLE;
                }
            } else {
                titleVisibility = 0;
            }
            long footerFlags = dirtyFlags & 0xc20L;
            if (footerFlags != 0L) {
                android.databinding.ObservableBoolean footerVisible;
                if (viewModel != null) {
                    footerVisible = viewModel.isBusy;
                } else {
                    footerVisible = null;
                }
                updateRegistration(5, footerVisible);
                boolean visible;
                if (footerVisible != null) {
                    visible = footerVisible.get();
                } else {
                    visible = false;
                }
                if (footerFlags != 0L) {
                    dirtyFlags |= visible ? 32768L : 16384L;
                }
                // Unlike the other visibility bindings, a false value here gives GONE, so
                // footerLayout takes no layout space at all.
                if (!visible) {
                    footerVisibility = View.GONE;
                } else {
                    footerVisibility = View.VISIBLE;
                }
            } else {
                footerVisibility = 0;
            }
            long buttonFlags = dirtyFlags & 0xc40L;
            if (buttonFlags != 0L) {
                android.databinding.ObservableBoolean buttonVisible;
                if (viewModel != null) {
                    buttonVisible = viewModel.isOn;
                } else {
                    buttonVisible = null;
                }
                updateRegistration(6, buttonVisible);
                boolean visible;
                if (buttonVisible != null) {
                    visible = buttonVisible.get();
                } else {
                    visible = false;
                }
                // Same rule as the blocks above, written with a conditional expression; a true
                // isOn shows both actionButton and buttonLayout, and false makes them INVISIBLE.
                dirtyFlags = buttonFlags != 0L ? dirtyFlags | (visible ? 131072L : 65536L) : dirtyFlags;
                if (visible) {
                    buttonVisibility = View.VISIBLE;
                } else {
                    buttonVisibility = View.INVISIBLE;
                }
            } else {
                buttonVisibility = 0;
            }
            // The listener is rebuilt only when the model changes or on a full refresh. With a
            // null model, clickListener stays null, and both click targets have their listener
            // removed.
            if ((dirtyFlags & 0xc00L) != 0L && viewModel != null) {
                AboutBinding.ClickListener listener;
                if (mClickListener == null) {
                    listener = new AboutBinding.ClickListener();
                    mClickListener = listener;
                } else {
                    listener = mClickListener;
                }
                clickListener = listener.setViewModel(viewModel);
            } else {
                clickListener = null;
            }
            if ((dirtyFlags & 0xc80L) != 0L) {
                android.databinding.ObservableField<String> message;
                if (viewModel != null) {
                    message = viewModel.versionText;
                } else {
                    message = null;
                }
                updateRegistration(7, message);
                if (message != null) {
                    messageValue = message.get();
                } else {
                    messageValue = null;
                }
            } else {
                messageValue = null;
            }
            // 0xd00 combines bit 8 (value 256, the icon field) with 0xc00, so an icon change alone
            // redraws loadingBackground.
            if ((dirtyFlags & 0xd00L) != 0L) {
                android.databinding.ObservableField<Drawable> background;
                if (viewModel != null) {
                    background = viewModel.icon;
                } else {
                    background = null;
                }
                updateRegistration(8, background);
                if (background != null) {
                    backgroundDrawable = background.get();
                } else {
                    backgroundDrawable = null;
                }
            } else {
                backgroundDrawable = null;
            }
            // isConnected drives whether progressBar is enabled; bit 9 (value 512) plus 0xc00
            // gives 0xe00.
            if ((dirtyFlags & 0xe00L) != 0L) {
                android.databinding.ObservableBoolean progressEnabledField;
                if (viewModel != null) {
                    progressEnabledField = viewModel.isConnected;
                } else {
                    progressEnabledField = null;
                }
                updateRegistration(9, progressEnabledField);
                if (progressEnabledField != null) {
                    progressEnabled = progressEnabledField.get();
                } else {
                    progressEnabled = false;
                }
            } else {
                progressEnabled = false;
            }
        } else {
            // Defaults for a pass with no dirty bits; none of them reach a view, because every
            // write below is guarded by a mask this pass left clear.
            backgroundDrawable = null;
            titleValue = null;
            subtitleValue = null;
            clickListener = null;
            messageValue = null;
            buttonVisibility = 0;
            progressEnabled = false;
            actionTextVisibility = 0;
            footerVisibility = 0;
            subtitleVisibility = 0;
            titleVisibility = 0;
        }
        // Apply phase: each guard repeats the mask its value was computed under, so a view is
        // written only when its source was read in this pass.
        if ((dirtyFlags & 0xc00L) != 0L) {
            actionButton.setOnClickListener(clickListener);
            actionText.setOnClickListener(clickListener);
        }
        // One isOn value drives both the button and its container.
        if ((dirtyFlags & 0xc40L) != 0L) {
            actionButton.setVisibility(buttonVisibility);
            buttonLayout.setVisibility(buttonVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0L) {
            actionText.setVisibility(actionTextVisibility);
        }
        if ((dirtyFlags & 0xd00L) != 0L) {
            // The data binding adapter sets the drawable as the view's background; a null drawable
            // clears it.
            android.databinding.adapters.ViewBindingAdapter.setBackground(loadingBackground, backgroundDrawable);
        }
        if ((dirtyFlags & 0xe00L) != 0L) {
            progressBar.setEnabled(progressEnabled);
        }
        if ((dirtyFlags & 0xc02L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(titleText, titleValue);
        }
        if ((dirtyFlags & 0xc10L) != 0L) {
            titleText.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0xc08L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, subtitleValue);
        }
        if ((dirtyFlags & 0xc04L) != 0L) {
            subtitleText.setVisibility(subtitleVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0L) {
            footerLayout.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0xc80L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, messageValue);
        }
    }

    /**
     * True while any bit is set, including the initial -1 before the constructor runs
     * invalidateAll.
     */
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
                // Replaces the flags with just bit 11 instead of OR-ing it in. Since bit 11 is in
                // every mask, every view is still rewritten.
                mDirtyFlags = 2048;
        }
        requestRebind();
    }
    /**
     * Bridges view clicks to the view model. A single instance is shared by actionButton and
     * actionText and is re-pointed whenever the model changes.
     */
    public static class ClickListener implements android.view.View.OnClickListener{
        private com.ellelor.layered.model.Bp5ViewModel viewModel;
        /**
         * Returns this when a model is given and null otherwise, so the caller can pass the result
         * straight to setOnClickListener and clear listeners when there is no model.
         */
        public ClickListener setViewModel(com.ellelor.layered.model.Bp5ViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg1) {
            // Forwards the clicked view to the model's onClick, which decides what to do with it.
            this.viewModel.onClick(arg1);
        }
    }
}
