/*
 * Binds an action bar layout to a BaseActivity passed in through setHandler. Eight observable
 * fields on that activity drive the views: navIcon, contentVisible, navVisible, toastMessage,
 * errorVisible, overlayVisible, toolbarAlpha and progressVisible. Each observable is registered
 * under a local field id from 0 to 7, and onFieldChange maps that id to one dirty bit; setHandler
 * and invalidateAll add bits 0x100 and 0x200. executeBindings takes and clears the bits under the
 * object lock, recomputes only the values whose mask is hit, and then writes them to the views.
 * Taps on the back and menu areas reach the activity through two listener objects that are reused
 * from one rebind to the next.
 */
package com.ellelor.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class ActionBarBinding2 extends ViewDataBinding  {

    /**
     * No included layouts are handed to mapBindings for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These views are found by resource id. Each value is the view's slot in the bindings
        // array built in the constructor; for example, base_root_container lands in slot 10, which
        // is read back as rootContainer.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.base_root_container, 10);
        sViewsWithIds.put(R.id.action_bar_dot_view, 11);
        sViewsWithIds.put(R.id.float_notification_view, 12);
    }
    @NonNull
    public final ImageView dotView;
    @NonNull
    public final TypeFaceTextView titleText;
    @NonNull
    public final LinearLayout backContainer;
    @NonNull
    public final FrameLayout rootContainer;
    @NonNull
    private final Space spacer;
    @NonNull
    private final FrameLayout backButton;
    @NonNull
    private final FrameLayout backArea;
    @NonNull
    private final LinearLayout titleLayout;
    @NonNull
    private final FrameLayout menuArea;
    @NonNull
    public final FrameLayout menuContainer;
    @NonNull
    public final FrameLayout floatNotificationContainer;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView floatNotificationText;
    /**
     * Holds one bit per source of change: 0x1 to 0x80 for the observables with local ids 0 to 7,
     * 0x100 for the handler variable and 0x200 for a full rebind. It starts at -1, but the
     * constructor's invalidateAll replaces that with 0x200. Every access is inside
     * synchronized(this).
     */
    private long dirtyFlags = -1;
    /**
     * These listener instances are cached across rebinds, so a new handler only re-targets them
     * and no new objects are allocated.
     */
    private BackAreaClickListener backListener;
    private MenuAreaClickListener menuListener;
    public ActionBarBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 tells the base class how many observable slots to keep. It matches local field ids
        // 0 to 7, which updateRegistration and onFieldChange use.
        super(bindingComponent, root, 8);
        // Gathers the 13 views of the layout into an array indexed by binding slot. Slots 10 to 12
        // are filled from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.dotView = (ImageView) bindings[11];
        this.titleText = (TypeFaceTextView) bindings[7];
        // The tag is cleared once the view is captured. The same is done for each view below
        // except dotView, rootContainer and floatNotificationText, which were located by id.
        this.titleText.setTag(null);
        this.backContainer = (LinearLayout) bindings[6];
        this.backContainer.setTag(null);
        this.rootContainer = (FrameLayout) bindings[10];
        this.floatNotificationText = (TextView) bindings[12];
        this.spacer = (Space) bindings[1];
        this.spacer.setTag(null);
        this.backButton = (FrameLayout) bindings[2];
        this.backButton.setTag(null);
        this.backArea = (FrameLayout) bindings[4];
        this.backArea.setTag(null);
        this.titleLayout = (LinearLayout) bindings[8];
        this.titleLayout.setTag(null);
        this.menuArea = (FrameLayout) bindings[9];
        this.menuArea.setTag(null);
        this.menuContainer = (FrameLayout) bindings[0];
        this.menuContainer.setTag(null);
        this.floatNotificationContainer = (FrameLayout) bindings[3];
        this.floatNotificationContainer.setTag(null);
        this.iconView = (ImageView) bindings[5];
        this.iconView.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Sets dirtyFlags to 0x200 so that the first executeBindings pass fills every view.
        this.invalidateAll();
    }
    /**
     * Handles local id 1, which executeBindings registers to handler.contentVisible. Only a
     * whole-object change (fieldId 0) sets bit 0x2. Returning true tells the base class that a
     * rebind is needed; any other fieldId is ignored.
     */
    private boolean onChangeViewModelVisible(ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 0, which is registered to handler.navIcon; it sets bit 0x1.
     */
    private boolean onChangeViewModelIcon(ObservableField<Drawable> ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 6, which is registered to handler.toolbarAlpha; it sets bit 0x40.
     */
    private boolean onChangeViewModelPadding(ObservableFloat ViewModelPadding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x40l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 2, which is registered to handler.navVisible; it sets bit 0x4.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 3, which is registered to handler.toastMessage; it sets bit 0x8 and so
     * drives titleText.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 4, which is registered to handler.errorVisible; it sets bit 0x10.
     */
    private boolean onChangeViewModelBackVisible(ObservableBoolean ViewModelBackVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 5, which is registered to handler.overlayVisible; it sets bit 0x20.
     */
    private boolean onChangeViewModelMenuVisible(ObservableBoolean ViewModelMenuVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x20l;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local id 7, which is registered to handler.progressVisible; it sets bit 0x80.
     */
    private boolean onChangeViewModelFloating(ObservableBoolean ViewModelFloating, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x80l;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards taps on the back area to the activity's onBackAreaClick. setHandler returns null
     * when given a null activity, so a caller assigning its result ends up with no listener rather
     * than one that holds no activity.
     */
    public static class BackAreaClickListener implements android.view.View.OnClickListener{
        private BaseActivity handler;
        public BackAreaClickListener setHandler(BaseActivity handler) {
            this.handler = handler;
            return (handler == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onBackAreaClick(arg0);
        }
    }

    /**
     * Forwards taps on the menu area to the activity's onMenuAreaClick. It has the same
     * null-returning setHandler contract as the back listener.
     */
    public static class MenuAreaClickListener implements android.view.View.OnClickListener{
        private BaseActivity handler;
        public MenuAreaClickListener setHandler(BaseActivity handler) {
            this.handler = handler;
            return (handler == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onMenuAreaClick(arg0);
        }
    }
    /**
     * The activity whose observables feed every view. It may be null, in which case each value
     * falls back to null, false or 0f.
     */
    @Nullable
    private BaseActivity handler;

    /**
     * Stores the activity and sets bit 0x100, which every group mask contains, so all eight
     * observables are re-read and re-registered and the listeners are rebuilt. It then notifies
     * property id 3 and schedules a rebind.
     */
    public void setHandler(@Nullable BaseActivity handler) {
        this.handler = handler;
        synchronized(this) {
            this.dirtyFlags |= 0x100l;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch(variableId) {
            case 3 :
                setHandler((BaseActivity) variable);
                return true;
            default:
                return false;
            }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the local id that executeBindings gave to updateRegistration. An id
        // outside 0 to 7 returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIcon((ObservableField<Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelBackVisible((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelMenuVisible((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelPadding((ObservableFloat) object, fieldId);
            case 7 :
                return onChangeViewModelFloating((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that fires while the views are
        // being written then sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseActivity handler = this.handler;
        Drawable handlerNavIconGetValue = null;
        BackAreaClickListener androidDatabindingHandlerOnBackAreaClickBB = null;
        MenuAreaClickListener androidDatabindingHandlerOnMenuAreaClickMe = null;
        int spacerVisibility = 0;
        float backContainerMarginLeft = 0f;
        int backAreaVisibility = 0;
        String handlerTitleMessageGetValue = null;
        int titleTextVisibility = 0;
        int titleLayoutVisibility = 0;
        int menuAreaVisibility = 0;
        float handlerToolbarAlphaGetValue = 0f;
        int floatNotificationVisibility = 0;
        // each bit group of dirtyFlags selects which observable fields are read and which views are updated
        if ((dirtyFlags & 0x3ffl) != 0) {
            // Each group mask is the group's own bit plus 0x100 and 0x200. For example, if only
            // overlayVisible fired, dirtyFlags is 0x20, so only the 0x320 test below passes and
            // only menuArea's visibility is set.
            if ((dirtyFlags & 0x301l) != 0) {
                ObservableField<Drawable> handlerNavIcon = null;
                if (handler != null) {handlerNavIcon = handler.navIcon;}
                // Points local slot 0 at the current navIcon observable so that its later changes
                // reach onFieldChange. With no handler, the slot is given null.
                updateRegistration(0, handlerNavIcon);
                if (handlerNavIcon != null) {handlerNavIconGetValue = handlerNavIcon.get();}
            }
            // The listeners depend only on the handler, so they are rebuilt for bits 0x100 and
            // 0x200 and never for an observable change.
            if ((dirtyFlags & 0x300l) != 0) {
                if (handler != null) {
                    {
                        if(backListener == null) {
                            androidDatabindingHandlerOnBackAreaClickBB = new BackAreaClickListener(); this.backListener = androidDatabindingHandlerOnBackAreaClickBB;
                        } else {
                            androidDatabindingHandlerOnBackAreaClickBB = backListener;
                        }
                        // Re-targets the cached listener at the current activity. Without a
                        // handler this block is skipped and the local stays null.
                        androidDatabindingHandlerOnBackAreaClickBB = androidDatabindingHandlerOnBackAreaClickBB.setHandler(handler);
                    }
                    {
                        if(menuListener == null) {
                            androidDatabindingHandlerOnMenuAreaClickMe = new MenuAreaClickListener(); this.menuListener = androidDatabindingHandlerOnMenuAreaClickMe;
                        } else {
                            androidDatabindingHandlerOnMenuAreaClickMe = menuListener;
                        }
                        androidDatabindingHandlerOnMenuAreaClickMe = androidDatabindingHandlerOnMenuAreaClickMe.setHandler(handler);
                    }
                }
            }
            if ((dirtyFlags & 0x302l) != 0) {
                ObservableBoolean handlerContentVisible = null;
                if (handler != null) {handlerContentVisible = handler.contentVisible;}
                updateRegistration(1, handlerContentVisible);
                boolean contentVisible = false;
                if (handlerContentVisible != null) {contentVisible = handlerContentVisible.get();}
                if((dirtyFlags & 0x302l) != 0) {
                    if(contentVisible) {
                        dirtyFlags |= 0x200000l;
                    }
                    else {dirtyFlags |= 0x100000l;}
                }
                // The spacer is hidden while content is visible and shown otherwise, which
                // includes the case where there is no handler.
                spacerVisibility = ((contentVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x304l) != 0) {
                ObservableBoolean handlerNavVisible = null;
                if (handler != null) {handlerNavVisible = handler.navVisible;}
                updateRegistration(2, handlerNavVisible);
                boolean navVisible = false;
                if (handlerNavVisible != null) {navVisible = handlerNavVisible.get();}
                if((dirtyFlags & 0x304l) != 0) {
                    if(navVisible) {
                        dirtyFlags |= 0x20000l;
                        dirtyFlags |= 0x800000l;
                    }
                    else {dirtyFlags |= 0x10000l;
                        dirtyFlags |= 0x400000l;
                    }
                }
                Resources resources = backContainer.getResources();
                // navVisible true picks actionbar_text_marginLeft and makes backArea VISIBLE;
                // false picks actionbar_text_marginLeft_no_back and hides backArea. getDimension
                // returns the size in pixels for the view's resources.
                backContainerMarginLeft = resources.getDimension((navVisible) ? (R.dimen.actionbar_text_marginLeft) : (R.dimen.actionbar_text_marginLeft_no_back));
                backAreaVisibility = ((navVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x308l) != 0) {
                ObservableField<String> handlerTitleMessage = null;
                // The title text is read from the activity's toastMessage field.
                if (handler != null) {handlerTitleMessage = handler.toastMessage;}
                updateRegistration(3, handlerTitleMessage);
                if (handlerTitleMessage != null) {handlerTitleMessageGetValue = handlerTitleMessage.get();}
            }
            if ((dirtyFlags & 0x310l) != 0) {
                ObservableBoolean handlerErrorVisible = null;
                if (handler != null) {handlerErrorVisible = handler.errorVisible;}
                updateRegistration(4, handlerErrorVisible);
                boolean errorVisible = false;
                if (handlerErrorVisible != null) {errorVisible = handlerErrorVisible.get();}
                if((dirtyFlags & 0x310l) != 0) {
                    if(errorVisible) {
                        dirtyFlags |= 0x800l;
                        dirtyFlags |= 0x80000l;
                    }
                    else {dirtyFlags |= 0x400l;
                        dirtyFlags |= 0x40000l;
                    }
                }
                // titleLayout and titleText always get opposite visibilities, so exactly one of
                // them shows. errorVisible true shows titleLayout and hides titleText.
                titleLayoutVisibility = ((errorVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                titleTextVisibility = ((errorVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x320l) != 0) {
                ObservableBoolean handlerOverlayVisible = null;
                if (handler != null) {handlerOverlayVisible = handler.overlayVisible;}
                updateRegistration(5, handlerOverlayVisible);
                boolean overlayVisible = false;
                if (handlerOverlayVisible != null) {overlayVisible = handlerOverlayVisible.get();}
                // menuArea shows only while overlayVisible is true, and it is hidden when there is
                // no handler.
                menuAreaVisibility = ((overlayVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x320l) != 0) {
                    if(overlayVisible) {
                        dirtyFlags |= 0x2000l;
                    }
                    else {dirtyFlags |= 0x1000l;}
                }
            }
            if ((dirtyFlags & 0x340l) != 0) {
                ObservableFloat handlerToolbarAlpha = null;
                if (handler != null) {handlerToolbarAlpha = handler.toolbarAlpha;}
                updateRegistration(6, handlerToolbarAlpha);
                // Without a handler or observable, the value stays 0f.
                if (handlerToolbarAlpha != null) {handlerToolbarAlphaGetValue = handlerToolbarAlpha.get();}
            }
            if ((dirtyFlags & 0x380l) != 0) {
                ObservableBoolean handlerProgressVisible = null;
                if (handler != null) {handlerProgressVisible = handler.progressVisible;}
                updateRegistration(7, handlerProgressVisible);
                boolean progressVisible = false;
                if (handlerProgressVisible != null) {progressVisible = handlerProgressVisible.get();}
                if((dirtyFlags & 0x380l) != 0) {
                    if(progressVisible) {
                        dirtyFlags |= 0x8000l;
                    }
                    else {dirtyFlags |= 0x4000l;}
                }
                // floatNotificationContainer is shown only while progressVisible is true.
                floatNotificationVisibility = ((progressVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Views are written only after every value has been computed. Each guard repeats the mask
        // of the group that produced its value, so views whose inputs did not change are left
        // alone.
        if ((dirtyFlags & 0x308l) != 0) {
            TextViewBindingAdapter.setText(this.titleText, handlerTitleMessageGetValue);
        }
        if ((dirtyFlags & 0x310l) != 0) {
            this.titleText.setVisibility(titleTextVisibility);
            this.titleLayout.setVisibility(titleLayoutVisibility);
        }
        if ((dirtyFlags & 0x304l) != 0) {
            // The left margin is applied through the activity class's static helper, because a
            // LinearLayout has no margin setter of its own.
            BaseActivity.setLeftMargin(this.backContainer, backContainerMarginLeft);
            this.backArea.setVisibility(backAreaVisibility);
        }
        if ((dirtyFlags & 0x302l) != 0) {
            this.spacer.setVisibility(spacerVisibility);
        }
        if ((dirtyFlags & 0x340l) != 0) {
            BaseActivity.setTopMargin(this.backButton, handlerToolbarAlphaGetValue);
        }
        if ((dirtyFlags & 0x300l) != 0) {
            // When there is no handler, both locals are null here, so any click listener set by an
            // earlier pass is removed.
            this.backArea.setOnClickListener(((android.view.View.OnClickListener) androidDatabindingHandlerOnBackAreaClickBB));
            this.menuArea.setOnClickListener(((android.view.View.OnClickListener) androidDatabindingHandlerOnMenuAreaClickMe));
        }
        if ((dirtyFlags & 0x320l) != 0) {
            this.menuArea.setVisibility(menuAreaVisibility);
        }
        if ((dirtyFlags & 0x380l) != 0) {
            this.floatNotificationContainer.setVisibility(floatNotificationVisibility);
        }
        if ((dirtyFlags & 0x301l) != 0) {
            // A null drawable, from a missing handler or an unset navIcon, is passed on to the
            // adapter as is.
            ImageViewBindingAdapter.setImageDrawable(this.iconView, handlerNavIconGetValue);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the flags rather than OR-ing them. 0x200 alone is enough, because every group mask
     * includes it.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x200l;
        }
        requestRebind();
    }
}
