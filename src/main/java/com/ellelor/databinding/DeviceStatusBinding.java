/*
 * Keeps a device status layout of 27 views in step with a TestDialogPresenter. The constructor
 * resolves the views, and setBatteryInfo (or setVariable with id 18) attaches the presenter.
 * executeBindings then reads the presenter's observable booleans, drawables and strings and turns
 * them into view visibility, backgrounds and text. Each observable is registered under a local
 * field id from 0 to 13. When one fires, onFieldChange routes it to a handler that ORs one bit
 * into mDirtyFlags, and a true return lets the base class request a rebind. After the field
 * initializer, every read and write of mDirtyFlags happens inside synchronized(this), which makes
 * it the shared state between notifying threads and the binding pass.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * mDirtyFlags uses one bit per observed value. Bits 0x1 through 0x1000 belong to local fields 0 to
 * 12, in the order onFieldChange lists them. Bit 0x2000 marks the presenter itself, and 0x4000
 * marks a full invalidation. Every recompute mask in executeBindings has the form 0x6000 |
 * fieldBit, so a new presenter or a full invalidation refreshes every group.
 */
public class DeviceStatusBinding extends ViewDataBinding  {

    /**
     * No included sub-layouts, so mapBindings resolves only views in this layout's own tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two view ids to binding slots 25 and 26, so mapBindings finds remeasureMsg and
     * batteryView by id rather than by tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once in the static initializer before any instance exists, and only read
        // afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.remeasure_msg_txt, 25);
        sViewsWithIds.put(R.id.battery_view, 26);
    }
    // views
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final FrameLayout statusFrame;
    @NonNull
    private final View topIndicator;
    @NonNull
    private final FrameLayout alertFrame;
    @NonNull
    private final View alertIndicator;
    @NonNull
    private final View iconIndicator;
    @NonNull
    private final View iconIndicatorAlt;
    @NonNull
    private final FrameLayout iconFrame;
    @NonNull
    private final View iconBadge;
    @NonNull
    private final View levelIndicator;
    @NonNull
    private final View levelIndicatorAlt;
    @NonNull
    private final FrameLayout levelFrame;
    @NonNull
    private final View levelBar;
    @NonNull
    private final View levelBarAlt;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final LinearLayout titleContainer;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final FrameLayout footerFrame;
    @NonNull
    private final FrameLayout footerContainer;
    @NonNull
    private final View footerIndicator;
    @NonNull
    private final View footerIndicatorAlt;
    @NonNull
    private final FrameLayout badgeFrame;
    @NonNull
    private final View badgeIndicator;
    @NonNull
    private final FrameLayout hintFrame;
    /**
     * Public slot-2 view. executeBindings sets its background from the presenter's guideDrawable.
     */
    @NonNull
    public final View indicatorView;
    /**
     * Public slot-25 view found by id. No method here writes to it.
     */
    @NonNull
    public final TypeFaceTextView remeasureMsg;
    // variables
    @Nullable
    private TestDialogPresenter mBatteryInfo;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DeviceStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 tells the base class to reserve local observable slots 0 to 13, which matches the
        // highest id used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 14);
        // Walks the 27-view tree and fills the array by binding index: tagged views go to their
        // tag's index, and the two id-mapped views go to 25 and 26. The casts below depend on
        // those indices matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        // batteryView is found by id, so its tag is left untouched.
        this.batteryView = (BatteryView) bindings[26];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tag after the view is found, so the tag stays free for other use. The
        // same is done for every tag-located view below.
        this.rootLayout.setTag(null);
        this.statusFrame = (FrameLayout) bindings[1];
        this.statusFrame.setTag(null);
        this.topIndicator = (View) bindings[10];
        this.topIndicator.setTag(null);
        this.alertFrame = (FrameLayout) bindings[11];
        this.alertFrame.setTag(null);
        this.alertIndicator = (View) bindings[12];
        this.alertIndicator.setTag(null);
        this.iconIndicator = (View) bindings[13];
        this.iconIndicator.setTag(null);
        this.iconIndicatorAlt = (View) bindings[14];
        this.iconIndicatorAlt.setTag(null);
        this.iconFrame = (FrameLayout) bindings[15];
        this.iconFrame.setTag(null);
        this.iconBadge = (View) bindings[16];
        this.iconBadge.setTag(null);
        this.levelIndicator = (View) bindings[17];
        this.levelIndicator.setTag(null);
        this.levelIndicatorAlt = (View) bindings[18];
        this.levelIndicatorAlt.setTag(null);
        this.levelFrame = (FrameLayout) bindings[19];
        this.levelFrame.setTag(null);
        this.levelBar = (View) bindings[20];
        this.levelBar.setTag(null);
        this.levelBarAlt = (View) bindings[21];
        this.levelBarAlt.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[22];
        this.titleText.setTag(null);
        this.titleContainer = (LinearLayout) bindings[23];
        this.titleContainer.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[24];
        this.subtitleText.setTag(null);
        this.footerFrame = (FrameLayout) bindings[3];
        this.footerFrame.setTag(null);
        this.footerContainer = (FrameLayout) bindings[4];
        this.footerContainer.setTag(null);
        this.footerIndicator = (View) bindings[5];
        this.footerIndicator.setTag(null);
        this.footerIndicatorAlt = (View) bindings[6];
        this.footerIndicatorAlt.setTag(null);
        this.badgeFrame = (FrameLayout) bindings[7];
        this.badgeFrame.setTag(null);
        this.badgeIndicator = (View) bindings[8];
        this.badgeIndicator.setTag(null);
        this.hintFrame = (FrameLayout) bindings[9];
        this.hintFrame.setTag(null);
        this.indicatorView = (View) bindings[2];
        this.indicatorView.setTag(null);
        // Like batteryView, found by id, so setTag(null) is not called on it.
        this.remeasureMsg = (TypeFaceTextView) bindings[25];
        // Links the root view to this binding object.
        setRootTag(root);
        // Sets only bit 0x4000 and requests a rebind. Because 0x4000 is in every mask, the first
        // pass fills every bound view even before a presenter is set.
        invalidateAll();
    }
 
    /**
     * Only fieldId 0 marks the loading bit 0x1 and returns true. Any other id returns false, and
     * no rebind follows from this call.
     */
    private boolean onChangeInfoEnabled(ObservableBoolean InfoEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x2 drives only the alertIndicator background in executeBindings.
     */
    private boolean onChangeInfoIcon(ObservableField<Drawable> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Fires when the presenter registered in slot 13 reports a change with fieldId 0. It sets
     * 0x2000, the same bit setBatteryInfo sets, so every group is recomputed.
     */
    private boolean onChangeInfo(TestDialogPresenter Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 recomputes the paired visibility of alertFrame and footerContainer.
     */
    private boolean onChangeInfoActive(ObservableBoolean InfoActive, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes the iconBadge and badgeIndicator backgrounds together.
     */
    private boolean onChangeInfoBadge(ObservableField<Drawable> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x20, from slot 5, toggles footerFrame visibility.
     */
    private boolean onChangeInfoVisible(ObservableBoolean InfoVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10, from slot 4, refreshes subtitleText.
     */
    private boolean onChangeInfoTitle(ObservableField<String> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x100 toggles titleContainer visibility.
     */
    private boolean onChangeInfoShown(ObservableBoolean InfoShown, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x40 refreshes the topIndicator and levelBar backgrounds, which share one drawable.
     */
    private boolean onChangeInfoBackground(ObservableField<Drawable> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x400 recomputes four indicator visibilities and the levelFrame and hintFrame
     * backgrounds.
     */
    private boolean onChangeInfoSelected(ObservableBoolean InfoSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x80 refreshes only the levelBarAlt background.
     */
    private boolean onChangeInfoIndicator(ObservableField<Drawable> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x1000 recomputes the icon indicator pair and the iconFrame and badgeFrame backgrounds.
     */
    private boolean onChangeInfoHidden(ObservableBoolean InfoHidden, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x200 refreshes titleText.
     */
    private boolean onChangeInfoLabel(ObservableField<String> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x800 refreshes the indicatorView background.
     */
    private boolean onChangeInfoTint(ObservableField<Drawable> Info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts null. All reads in executeBindings then see null observables, and views fall back to
     * false or null values, for example statusFrame GONE and footerContainer VISIBLE.
     */
    public void setBatteryInfo(@Nullable TestDialogPresenter BatteryInfo) {
        // Registers the presenter in slot 13 so its own change notifications reach onChangeInfo.
        updateRegistration(13, BatteryInfo);
        this.mBatteryInfo = BatteryInfo;
        synchronized(this) {
            // 0x2000 is part of every recompute mask, so the next pass re-reads every field of the
            // new presenter and re-registers slots 0 to 12 on it.
            mDirtyFlags |= 0x2000L;
        }
        // Tells listeners on this binding that variable 18 changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 18 is handled. Other ids return false so the caller knows the variable does not
        // belong to this layout. A non-null object of another class fails at the cast.
        switch(variableId) {
            case 18 :
                setBatteryInfo((TestDialogPresenter) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, and each cast matches the type
        // registered in that slot. Unknown slots return false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeInfoEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeInfoIcon((ObservableField<Drawable>) object, fieldId);
            case 2 :
                return onChangeInfoActive((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeInfoBadge((ObservableField<Drawable>) object, fieldId);
            case 4 :
                return onChangeInfoTitle((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeInfoVisible((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeInfoBackground((ObservableField<Drawable>) object, fieldId);
            case 7 :
                return onChangeInfoIndicator((ObservableField<Drawable>) object, fieldId);
            case 8 :
                return onChangeInfoShown((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeInfoLabel((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeInfoSelected((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeInfoTint((ObservableField<Drawable>) object, fieldId);
            case 12 :
                return onChangeInfoHidden((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeInfo((TestDialogPresenter) object, fieldId);
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step. A change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The presenter is read once, so a setBatteryInfo call during the pass cannot mix fields
        // from two presenters.
        TestDialogPresenter info = mBatteryInfo;
        // These defaults are never applied on their own: each value is assigned under the same
        // mask that later applies it to the view.
        Drawable iconFrameBackground = null;
        Drawable iconDrawable = null;
        Drawable badgeFrameBackground = null;
        Drawable badgeDrawable = null;
        Drawable backgroundDrawable = null;
        Drawable levelFrameBackground = null;
        Drawable hintFrameBackground = null;
        Drawable indicatorDrawable = null;
        String labelValue = null;
        String titleValue = null;
        Drawable tintDrawable = null;
        // Visibility values follow View constants: 0 is VISIBLE and 8 is GONE.
        int iconIndicatorVisibility = 0;
        int iconIndicatorAltVisibility = 0;
        int statusFrameVisibility = 0;
        int footerContainerVisibility = 0;
        int alertFrameVisibility = 0;
        int selectedVisibility = 0;
        int unselectedVisibility = 0;
        int titleContainerVisibility = 0;
        int footerFrameVisibility = 0;

        // 0x7fff covers bits 0x1 to 0x4000. With none set, no group is computed, and no apply
        // block below runs either, because their masks lie inside this range.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // For example, if only the loading observable fired, dirtyFlags is 0x1. Then 0x1 &
            // 0x6001 is nonzero, so this block runs, while 0x1 & 0x6002 is zero and the icon block
            // is skipped.
            if ((dirtyFlags & 0x6001L) != 0) {
                ObservableBoolean infoEnabled = null;
                boolean enabled = false;
                if (info != null) {
                    // read info.enabled
                    infoEnabled = info.loading;
                }
                // Points slot 0 at the current presenter's observable. After the presenter is
                // replaced, loading changes come from the new object.
                updateRegistration(0, infoEnabled);
                if (infoEnabled != null) {
                    enabled = infoEnabled.get();
                }
                if ((dirtyFlags & 0x6001L) != 0) {
                    if (enabled) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                // true shows statusFrame and false hides it. A null presenter or null observable
                // counts as false.
                statusFrameVisibility = enabled ? 0 : 8;
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                ObservableField<Drawable> infoIcon = null;
                if (info != null) {
                    // read info.icon
                    infoIcon = info.drawableOne;
                }
                // Slot 1 follows drawableOne. A null observable leaves iconDrawable null, which
                // clears alertIndicator's background.
                updateRegistration(1, infoIcon);
                if (infoIcon != null) {
                    iconDrawable = infoIcon.get();
                }
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                ObservableBoolean infoActive = null;
                boolean active = false;
                if (info != null) {
                    // read info.active
                    infoActive = info.clickable;
                }
                // The clickable flag drives two views in opposite directions.
                updateRegistration(2, infoActive);
                if (infoActive != null) {
                    active = infoActive.get();
                }
                if ((dirtyFlags & 0x6004L) != 0) {
                    if (active) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // When clickable is true, alertFrame is VISIBLE and footerContainer is GONE. When
                // it is false, the two swap, so exactly one of them shows.
                alertFrameVisibility = active ? 0 : 8;
                footerContainerVisibility = active ? 8 : 0;
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                ObservableField<Drawable> infoBadge = null;
                if (info != null) {
                    // read info.badge
                    infoBadge = info.drawableTwo;
                }
                updateRegistration(3, infoBadge);
                if (infoBadge != null) {
                    badgeDrawable = infoBadge.get();
                }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                ObservableField<String> infoTitle = null;
                if (info != null) {
                    // read info.title
                    infoTitle = info.unitText;
                }
                // The unitText string goes to subtitleText, not titleText.
                updateRegistration(4, infoTitle);
                if (infoTitle != null) {
                    titleValue = infoTitle.get();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                ObservableBoolean infoVisible = null;
                boolean visible = false;
                if (info != null) {
                    // read info.visible
                    infoVisible = info.shownFlag;
                }
                updateRegistration(5, infoVisible);
                if (infoVisible != null) {
                    visible = infoVisible.get();
                }
                if ((dirtyFlags & 0x6020L) != 0) {
                    if (visible) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // footerFrame shows only when shownFlag is true.
                footerFrameVisibility = visible ? 0 : 8;
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                ObservableField<Drawable> infoBackground = null;
                if (info != null) {
                    // read info.background
                    infoBackground = info.drawableThree;
                }
                updateRegistration(6, infoBackground);
                if (infoBackground != null) {
                    backgroundDrawable = infoBackground.get();
                }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                ObservableField<Drawable> infoIndicator = null;
                if (info != null) {
                    // read info.indicator
                    infoIndicator = info.drawableFour;
                }
                updateRegistration(7, infoIndicator);
                if (infoIndicator != null) {
                    indicatorDrawable = infoIndicator.get();
                }
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                ObservableBoolean infoShown = null;
                boolean shown = false;
                if (info != null) {
                    // read info.shown
                    infoShown = info.showBattery;
                }
                // showBattery controls titleContainer, which holds the titleText and subtitleText
                // views.
                updateRegistration(8, infoShown);
                if (infoShown != null) {
                    shown = infoShown.get();
                }
                if ((dirtyFlags & 0x6100L) != 0) {
                    if (shown) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                titleContainerVisibility = shown ? 0 : 8;
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                ObservableField<String> infoLabel = null;
                if (info != null) {
                    // read info.label
                    infoLabel = info.valueText;
                }
                // The valueText string goes to titleText.
                updateRegistration(9, infoLabel);
                if (infoLabel != null) {
                    labelValue = infoLabel.get();
                }
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                ObservableBoolean infoSelected = null;
                boolean selected = false;
                if (info != null) {
                    // read info.selected
                    infoSelected = info.enabled;
                }
                // Slot 10 follows the presenter's enabled flag. It drives two backgrounds and two
                // pairs of opposite visibilities.
                updateRegistration(10, infoSelected);
                if (infoSelected != null) {
                    selected = infoSelected.get();
                }
                if ((dirtyFlags & 0x6400L) != 0) {
                    if (selected) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                // true gives hintFrame and levelFrame the bg_round_light drawable, and false gives
                // them bg_round_gray. Each drawable is loaded from the view's own resources.
                hintFrameBackground = selected ? getDrawableFromResource(hintFrame, R.drawable.bg_round_light) : getDrawableFromResource(hintFrame, R.drawable.bg_round_gray);
                levelFrameBackground = selected ? getDrawableFromResource(levelFrame, R.drawable.bg_round_light) : getDrawableFromResource(levelFrame, R.drawable.bg_round_gray);
                // The two values are always opposite, so each indicator pair below shows exactly
                // one member.
                unselectedVisibility = selected ? 8 : 0;
                selectedVisibility = selected ? 0 : 8;
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                ObservableField<Drawable> infoTint = null;
                if (info != null) {
                    // read info.tint
                    infoTint = info.guideDrawable;
                }
                updateRegistration(11, infoTint);
                if (infoTint != null) {
                    tintDrawable = infoTint.get();
                }
            }
            if ((dirtyFlags & 0x7000L) != 0) {
                ObservableBoolean infoHidden = null;
                boolean hidden = false;
                if (info != null) {
                    // read info.hidden
                    infoHidden = info.guideVisible;
                }
                // Slot 12 follows guideVisible. It sets the local flag named hidden, which
                // switches the icon indicators and two frame backgrounds.
                updateRegistration(12, infoHidden);
                if (infoHidden != null) {
                    hidden = infoHidden.get();
                }
                if ((dirtyFlags & 0x7000L) != 0) {
                    if (hidden) {
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x200000000L;
                    }
                }
                // true gives badgeFrame and iconFrame the light rounded background, and false
                // gives them the gray one.
                badgeFrameBackground = hidden ? getDrawableFromResource(badgeFrame, R.drawable.bg_round_light) : getDrawableFromResource(badgeFrame, R.drawable.bg_round_gray);
                iconFrameBackground = hidden ? getDrawableFromResource(iconFrame, R.drawable.bg_round_light) : getDrawableFromResource(iconFrame, R.drawable.bg_round_gray);
                // When the flag is true, iconIndicator shows and iconIndicatorAlt is GONE. When
                // false, the reverse.
                iconIndicatorVisibility = hidden ? 0 : 8;
                iconIndicatorAltVisibility = hidden ? 8 : 0;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6001L) != 0) {
            // The apply phase reuses each compute mask exactly, so a view is written only when its
            // source bit, the presenter bit or the full-invalidation bit was set.
            this.statusFrame.setVisibility(statusFrameVisibility);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            // One drawable instance becomes the background of two views.
            ViewBindingAdapter.setBackground(this.topIndicator, backgroundDrawable);
            ViewBindingAdapter.setBackground(this.levelBar, backgroundDrawable);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            // Both visibilities come from the single clickable value computed above, so they stay
            // complementary.
            this.alertFrame.setVisibility(alertFrameVisibility);
            this.footerContainer.setVisibility(footerContainerVisibility);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // alertIndicator shows drawableOne as its background.
            ViewBindingAdapter.setBackground(this.alertIndicator, iconDrawable);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            // Applies the guideVisible results as one group, so the icon indicators and both frame
            // backgrounds change in the same pass.
            this.iconIndicator.setVisibility(iconIndicatorVisibility);
            this.iconIndicatorAlt.setVisibility(iconIndicatorAltVisibility);
            ViewBindingAdapter.setBackground(this.iconFrame, iconFrameBackground);
            ViewBindingAdapter.setBackground(this.badgeFrame, badgeFrameBackground);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            // The same drawableTwo instance backs iconBadge and badgeIndicator.
            ViewBindingAdapter.setBackground(this.iconBadge, badgeDrawable);
            ViewBindingAdapter.setBackground(this.badgeIndicator, badgeDrawable);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // levelIndicator and footerIndicator share selectedVisibility, and their Alt partners
            // share the opposite value.
            this.levelIndicator.setVisibility(selectedVisibility);
            this.levelIndicatorAlt.setVisibility(unselectedVisibility);
            ViewBindingAdapter.setBackground(this.levelFrame, levelFrameBackground);
            this.footerIndicator.setVisibility(selectedVisibility);
            this.footerIndicatorAlt.setVisibility(unselectedVisibility);
            ViewBindingAdapter.setBackground(this.hintFrame, hintFrameBackground);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            // levelBarAlt shows drawableFour.
            ViewBindingAdapter.setBackground(this.levelBarAlt, indicatorDrawable);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            // TextViewBindingAdapter.setText receives the valueText string, which may be null when
            // the presenter or its field is null.
            TextViewBindingAdapter.setText(this.titleText, labelValue);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            // Hiding titleContainer also hides its text views, whatever their own text.
            this.titleContainer.setVisibility(titleContainerVisibility);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            // subtitleText receives unitText.
            TextViewBindingAdapter.setText(this.subtitleText, titleValue);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            this.footerFrame.setVisibility(footerFrameVisibility);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // indicatorView shows guideDrawable as its background.
            ViewBindingAdapter.setBackground(this.indicatorView, tintDrawable);
        }
    }
 
    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction or any change notification until executeBindings takes and
        // clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. Any other pending bits are dropped, but nothing is lost,
            // because 0x4000 is in every mask and forces a full recompute.
            mDirtyFlags = 0x4000L;
        }
        // Requests a rebind so the pending pass runs without waiting for an observable change.
        requestRebind();
    }
 
}
