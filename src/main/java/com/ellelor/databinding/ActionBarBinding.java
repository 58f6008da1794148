/*
 * Binds an action bar layout to a BaseActivity handler. The constructor looks up thirteen views,
 * and the handler's eight observable fields drive their text, icon, visibility, margins and click
 * listeners. Changes are recorded as bits in a shared dirty mask by setHandler, invalidateAll and
 * onFieldChange. A requested rebind then runs executeBindings, which takes and clears the mask
 * under the object's lock, re-reads only the observables whose bits are set, re-registers a
 * listener on each one, and writes only the views those bits affect. Clicks reach the handler
 * through two reusable listener classes.
 */
package com.ellelor.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class ActionBarBinding extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings receives null for the includes argument.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Places the three views that have ids but no binding expressions at slots 10 to 12 of the
     * mapBindings array, after the tagged views at slots 0 to 9.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.base_root_container, 10);
        sViewsWithIds.put(R.id.action_bar_dot_view, 11);
        sViewsWithIds.put(R.id.float_notification_view, 12);
    }
    @NonNull
    public final ImageView dotView;
    @NonNull
    public final FrameLayout leftArea;
    @NonNull
    public final FrameLayout rightArea;
    @NonNull
    public final FrameLayout rootContainer;
    @NonNull
    public final TextView notificationView;
    private com.ellelor.databinding.ActionBarBinding.MenuClickListener menuClickListener;
    private com.ellelor.databinding.ActionBarBinding.BackClickListener backClickListener;
    @NonNull
    private final FrameLayout backArea;
    @NonNull
    public final ImageView iconView;
    @NonNull
    private final FrameLayout menuArea;
    @NonNull
    private final FrameLayout menuContainer;
    @NonNull
    public final TypeFaceTextView titleView;
    @NonNull
    public final LinearLayout titleContainer;
    @NonNull
    private final LinearLayout subtitleContainer;
    @NonNull
    private final Space spacer;
    /**
     * Bits 0x1 to 0x80 each stand for observable registration slots 0 to 7, 0x100 for the handler
     * variable and 0x200 for invalidateAll, so 0x3ff covers every input. The field starts at -1,
     * but the constructor's invalidateAll call overwrites it with 0x200.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private BaseActivity handler;

    /**
     * The 8 passed to super is the number of observable slots that updateRegistration uses. Tagged
     * views have their tags cleared once found, and invalidateAll at the end schedules the first
     * full binding.
     */
    public ActionBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 8);
        Object[] objects = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.dotView = (ImageView) objects[11];
        this.titleView = (TypeFaceTextView) objects[7];
        this.titleView.setTag(null);
        this.titleContainer = (LinearLayout) objects[6];
        this.titleContainer.setTag(null);
        this.rootContainer = (FrameLayout) objects[10];
        this.leftArea = (FrameLayout) objects[0];
        this.leftArea.setTag(null);
        this.notificationView = (TextView) objects[12];
        this.backArea = (FrameLayout) objects[4];
        this.backArea.setTag(null);
        this.subtitleContainer = (LinearLayout) objects[8];
        this.subtitleContainer.setTag(null);
        this.spacer = (Space) objects[1];
        this.spacer.setTag(null);
        this.menuArea = (FrameLayout) objects[9];
        this.menuArea.setTag(null);
        this.rightArea = (FrameLayout) objects[3];
        this.rightArea.setTag(null);
        this.iconView = (ImageView) objects[5];
        this.iconView.setTag(null);
        this.menuContainer = (FrameLayout) objects[2];
        this.menuContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {

        // Any set bit counts as pending until executeBindings clears the mask, including the 0x200
        // left by the constructor.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {

        // This assigns rather than ORs, because 0x200 alone is enough: every group mask in
        // executeBindings includes it, so all values are recomputed.
        synchronized (this) {
            dirtyFlags = 512L;
        }
        requestRebind();
    }


    /**
     * Returns true only for variable id 3, whose value is cast to BaseActivity and stored as the
     * handler. Any other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;

        // 3 is the binding id of the handler variable
        if (3 == variableId) {
            setHandler((BaseActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x100, which every group mask includes, so a new handler re-reads all eight
     * observables and rebinds both click listeners. A null handler turns every read into null,
     * which unregisters all slots.
     */
    public void setHandler(@Nullable BaseActivity Handler) {

        this.handler = Handler;

        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }


    /**
     * localFieldId is the slot number given to updateRegistration in executeBindings, and slot n
     * maps to dirty bit 1 << n. Slots outside 0 to 7 return false.
     */
    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHandlerIcon((android.databinding.ObservableField<Drawable>) object, fieldId);
            case 1:
                return onChangeHandlerMenuVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeHandlerNavVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeHandlerMessage((android.databinding.ObservableField<String>) object, fieldId);
            case 4:
                return onChangeHandlerErrorVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeHandlerOverlayVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeHandlerAlpha((android.databinding.ObservableFloat) object, fieldId);
            case 7:
                return onChangeHandlerProgressVisible((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0x1 only when fieldId is 0, which is the id for a change to the whole observable;
     * any other fieldId is ignored and returns false. Slot 0 holds handler.navIcon, which feeds
     * iconView. The seven methods below follow the same pattern.
     */
    private boolean onChangeHandlerIcon(android.databinding.ObservableField<Drawable> HandlerIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 is registered against handler.contentVisible, so bit 0x2 refreshes the spacer's
     * visibility.
     */
    private boolean onChangeHandlerMenuVisible(android.databinding.ObservableBoolean HandlerMenuVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds handler.navVisible, so bit 0x4 refreshes the title container's left margin and
     * the back area's visibility.
     */
    private boolean onChangeHandlerNavVisible(android.databinding.ObservableBoolean HandlerNavVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds handler.toastMessage, so bit 0x8 updates the text of titleView.
     */
    private boolean onChangeHandlerMessage(android.databinding.ObservableField<String> HandlerMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds handler.errorVisible, so bit 0x10 swaps the visibility of titleView and
     * subtitleContainer.
     */
    private boolean onChangeHandlerErrorVisible(android.databinding.ObservableBoolean HandlerErrorVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds handler.overlayVisible, so bit 0x20 drives menuArea's visibility.
     */
    private boolean onChangeHandlerOverlayVisible(android.databinding.ObservableBoolean HandlerOverlayVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds handler.toolbarAlpha, so bit 0x40 feeds BaseActivity.setTopMargin on
     * menuContainer.
     */
    private boolean onChangeHandlerAlpha(android.databinding.ObservableFloat HandlerAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds handler.progressVisible, so bit 0x80 drives rightArea's visibility.
     */
    private boolean onChangeHandlerProgressVisible(android.databinding.ObservableBoolean HandlerProgressVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases: it first computes values for each dirty group, then applies them to the
     * views. Each group mask combines its own bit with 0x300, so a handler change or invalidateAll
     * refreshes everything. For example, if only toolbarAlpha changed, the mask is 0x40: only the
     * 0x340 blocks run, and setTopMargin is the only view update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so a change that arrives while binding
        // runs sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BaseActivity handler = this.handler;
        float handlerToolbarAlphaGet = 0.0F;
        String handlerToastMessageGet;
        com.ellelor.databinding.ActionBarBinding.MenuClickListener handlerMenuAreaClick;
        com.ellelor.databinding.ActionBarBinding.BackClickListener handlerBackAreaClick;
        int errorVisibleViewGoneViewVisible;
        int progressVisibleViewVisibleViewGone;
        int contentVisibleViewGoneViewVisible;
        int navVisibleViewVisibleViewGone;
        float navVisibleTitleMargin;
        int errorVisibleViewVisibleViewGone;
        int overlayVisibleViewVisibleViewGone;
        Drawable handlerIconGet;
        // When no input bit is set, every local gets a default in the else branch. Those defaults
        // are never written to views, because each apply mask below lies inside 0x3ff.
        if ((dirtyFlags & 0x3ffL) != 0) {

            if ((dirtyFlags & 0x301L) != 0) {
                android.databinding.ObservableField<Drawable> handlerIcon = null;
                if (handler != null) {
                    // read handler.icon
                    handlerIcon = handler.navIcon;
                }
                // Moves slot 0's listener onto the observable just read. A null handler or field
                // leaves the slot with nothing registered, and later changes to the field return
                // through onFieldChange with this slot number.
                updateRegistration(0, handlerIcon);

                if (handlerIcon != null) {
                    handlerIconGet = handlerIcon.get();
                } else {
                    handlerIconGet = null;
                }
            } else {
                handlerIconGet = null;
            }
            // Listeners are rebuilt only on a handler change or invalidateAll. The same two
            // instances are reused and retargeted by setValue. A null handler leaves both
            // references null, which clears click handling on the back and menu areas.
            if ((dirtyFlags & 0x300L) != 0 && handler != null) {
                // read handler::onBackAreaClick
                handlerBackAreaClick = (((backClickListener == null) ? (backClickListener = new com.ellelor.databinding.ActionBarBinding.BackClickListener()) : backClickListener).setValue(handler));
                // read handler::onMenuAreaClick
                handlerMenuAreaClick = (((menuClickListener == null) ? (menuClickListener = new com.ellelor.databinding.ActionBarBinding.MenuClickListener()) : menuClickListener).setValue(handler));
            } else {
                handlerMenuAreaClick = null;
                handlerBackAreaClick = null;
            }
            long contentVisibleDirty = dirtyFlags & 0x302L;
            if (contentVisibleDirty != 0) {
                android.databinding.ObservableBoolean contentVisible = null;
                if (handler != null) {
                    // read handler.contentVisible
                    contentVisible = handler.contentVisible;
                }
                updateRegistration(1, contentVisible);

                boolean contentVisibleGet = false;
                if (contentVisible != null) {
                    contentVisibleGet = contentVisible.get();
                }
                if (contentVisibleDirty != 0) {
                    if (contentVisibleGet) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                // A true value hides the spacer and false shows it. A null observable reads as
                // false, so the spacer stays visible.
                contentVisibleViewGoneViewVisible = contentVisibleGet ? View.GONE : View.VISIBLE;
            } else {
                contentVisibleViewGoneViewVisible = 0;
            }
            long navVisibleDirty = dirtyFlags & 0x304L;
            if (navVisibleDirty != 0) {
                android.databinding.ObservableBoolean navVisible = null;
                if (handler != null) {
                    // read handler.navVisible
                    navVisible = handler.navVisible;
                }
                updateRegistration(2, navVisible);

                boolean navVisibleGet = false;
                if (navVisible != null) {
                    navVisibleGet = navVisible.get();
                }
                if (navVisibleDirty != 0) {
                    if (navVisibleGet) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                // the title is indented further while the back area is shown
                Resources resources;
                int dimenId;
                // The left margin comes from one of two dimension resources, read in pixels
                // through getDimension, depending on whether the back area is shown.
                if (navVisibleGet) {
                    resources = this.titleContainer.getResources();
                    dimenId = R.dimen.x141;
                } else {
                    resources = this.titleContainer.getResources();
                    dimenId = R.dimen.x38;
                }
                navVisibleTitleMargin = resources.getDimension(dimenId);
                navVisibleViewVisibleViewGone = navVisibleGet ? View.VISIBLE : View.GONE;
            } else {
                navVisibleViewVisibleViewGone = 0;
                navVisibleTitleMargin = 0.0F;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                android.databinding.ObservableField<String> toastMessage = null;
                if (handler != null) {
                    // read handler.toastMessage
                    toastMessage = handler.toastMessage;
                }
                updateRegistration(3, toastMessage);

                if (toastMessage != null) {
                    handlerToastMessageGet = toastMessage.get();
                } else {
                    handlerToastMessageGet = null;
                }
            } else {
                handlerToastMessageGet = null;
            }
            long errorVisibleDirty = dirtyFlags & 0x310L;
            if (errorVisibleDirty != 0) {
                android.databinding.ObservableBoolean errorVisible = null;
                if (handler != null) {
                    // read handler.errorVisible
                    errorVisible = handler.errorVisible;
                }
                updateRegistration(4, errorVisible);

                boolean errorVisibleGet = false;
                if (errorVisible != null) {
                    errorVisibleGet = errorVisible.get();
                }
                if (errorVisibleDirty != 0) {
                    if (errorVisibleGet) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                    }
                }
                // Exactly one of titleView and subtitleContainer is visible: when errorVisible is
                // true the subtitle container shows and the title is gone, and the reverse when it
                // is false or missing.
                errorVisibleViewVisibleViewGone = errorVisibleGet ? View.VISIBLE : View.GONE;
                errorVisibleViewGoneViewVisible = errorVisibleGet ? View.GONE : View.VISIBLE;
            } else {
                errorVisibleViewGoneViewVisible = 0;
                errorVisibleViewVisibleViewGone = 0;
            }
            long overlayVisibleDirty = dirtyFlags & 0x320L;
            if (overlayVisibleDirty != 0) {
                android.databinding.ObservableBoolean overlayVisible = null;
                if (handler != null) {
                    // read handler.overlayVisible
                    overlayVisible = handler.overlayVisible;
                }
                updateRegistration(5, overlayVisible);

                boolean overlayVisibleGet = false;
                if (overlayVisible != null) {
                    overlayVisibleGet = overlayVisible.get();
                }
                // The menu area is shown only while overlayVisible is true; a missing observable
                // hides it.
                overlayVisibleViewVisibleViewGone = overlayVisibleGet ? View.VISIBLE : View.GONE;
                if (overlayVisibleDirty != 0) {
                    if (overlayVisibleGet) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            } else {
                overlayVisibleViewVisibleViewGone = 0;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                android.databinding.ObservableFloat toolbarAlpha = null;
                if (handler != null) {
                    // read handler.toolbarAlpha
                    toolbarAlpha = handler.toolbarAlpha;
                }
                updateRegistration(6, toolbarAlpha);

                // If toolbarAlpha is missing, the value stays 0.0, and that is still passed to
                // setTopMargin below.
                if (toolbarAlpha != null) {
                    handlerToolbarAlphaGet = toolbarAlpha.get();
                }
            }
            long progressVisibleDirty = dirtyFlags & 0x380L;
            if (progressVisibleDirty != 0) {
                android.databinding.ObservableBoolean progressVisible = null;
                if (handler != null) {
                    // read handler.progressVisible
                    progressVisible = handler.progressVisible;
                }
                updateRegistration(7, progressVisible);

                boolean progressVisibleGet = false;
                if (progressVisible != null) {
                    progressVisibleGet = progressVisible.get();
                }
                if (progressVisibleDirty != 0) {
                    if (progressVisibleGet) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // rightArea is shown only while progressVisible is true; a missing observable
                // hides it.
                progressVisibleViewVisibleViewGone = progressVisibleGet ? View.VISIBLE : View.GONE;
            } else {
                progressVisibleViewVisibleViewGone = 0;
            }
        } else {
            handlerToastMessageGet = null;
            handlerMenuAreaClick = null;
            handlerBackAreaClick = null;
            handlerIconGet = null;
            errorVisibleViewGoneViewVisible = 0;
            handlerToolbarAlphaGet = 0.0F;
            progressVisibleViewVisibleViewGone = 0;
            contentVisibleViewGoneViewVisible = 0;
            navVisibleViewVisibleViewGone = 0;
            navVisibleTitleMargin = 0.0F;
            errorVisibleViewVisibleViewGone = 0;
            overlayVisibleViewVisibleViewGone = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x308L) != 0) {

            // The title text comes from handler.toastMessage and is rewritten only when bit 0x8 or
            // a handler or full refresh is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, handlerToastMessageGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.titleView.setVisibility(errorVisibleViewGoneViewVisible);
            this.subtitleContainer.setVisibility(errorVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // The margin and the back-area visibility both come from navVisible, so they always
            // change together.
            BaseActivity.setLeftMargin(this.titleContainer, navVisibleTitleMargin);
            this.backArea.setVisibility(navVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            this.spacer.setVisibility(contentVisibleViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            BaseActivity.setTopMargin(this.menuContainer, handlerToolbarAlphaGet);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // Passing null here removes whatever click listener the view had before.
            this.backArea.setOnClickListener(handlerBackAreaClick);
            this.menuArea.setOnClickListener(handlerMenuAreaClick);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.menuArea.setVisibility(overlayVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            this.rightArea.setVisibility(progressVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // The icon is rewritten on a navIcon change or a full refresh; a missing handler or
            // field passes null.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, handlerIconGet);
        }
    }

    /**
     * Forwards a click to the handler's onBackAreaClick. setValue returns null for a null target,
     * so executeBindings installs no listener rather than one with nothing to call.
     */
    public static class BackClickListener implements android.view.View.OnClickListener {
        private BaseActivity value;

        public BackClickListener setValue(BaseActivity value) {

            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {

            this.value.onBackAreaClick(view);
        }
    }

    /**
     * Forwards a click to the handler's onMenuAreaClick, with the same null-target rule in
     * setValue as BackClickListener.
     */
    public static class MenuClickListener implements android.view.View.OnClickListener {
        private BaseActivity value;

        public MenuClickListener setValue(BaseActivity value) {

            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {

            this.value.onMenuAreaClick(view);
        }
    }
}
