/*
 * Binds a TestDialogPresenter's observable booleans, strings and drawables to the visibility,
 * text, backgrounds and image of views in an inflated layout. The constructor maps the view tree
 * into an array, keeps the views it needs and marks everything dirty. setViewModel and the
 * per-field change callbacks set bits in one shared long under the object's lock and ask for a
 * rebind. executeBindings takes and clears those bits, re-reads and re-registers only the fields
 * whose own bit, the presenter bit or the invalidate-all bit is set, then writes the values to the
 * views guarded by the same masks.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * The superclass receives five views from the bindings array and holds batteryLayout, iconView and
 * mModel, which this class reads and writes.
 */
public class RemeasureBatteryBinding extends BatteryLayoutBinding  {

    /**
     * Null tells mapBindings that this layout has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings slots 25, 26 and 27 so mapBindings can place those views by id;
     * slots 0 to 24 are filled from the views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.remeasure_msg_txt, 25);
        sViewsWithIds.put(R.id.remeasure_img_rel, 26);
        sViewsWithIds.put(R.id.battery_view, 27);
    }
    /**
     * Views taken from bindings slots 0 and 3 to 24; every one except rootLayout is written in
     * executeBindings.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final View leftBackground;
    @NonNull
    private final FrameLayout leftFrame;
    @NonNull
    private final View leftIndicator;
    @NonNull
    private final View topFrame;
    @NonNull
    private final View topFrameAlt;
    @NonNull
    private final FrameLayout topFrameBg;
    @NonNull
    private final View midIndicator;
    @NonNull
    private final View bottomView;
    @NonNull
    private final View bottomAltView;
    @NonNull
    private final FrameLayout bottomFrame;
    @NonNull
    private final View rightIndicator;
    @NonNull
    private final View rightBackground;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final TypeFaceTextView subtitleText;
    @NonNull
    private final FrameLayout bottomContainer;
    @NonNull
    private final FrameLayout leftContainer;
    @NonNull
    private final View bottomLeftView;
    @NonNull
    private final View bottomRightView;
    @NonNull
    private final FrameLayout frameTopBg;
    @NonNull
    private final View midRightIndicator;
    @NonNull
    private final FrameLayout frameBottomBg;

    /* dirty flag mapping
        flag 0 (0x1L): viewModel.enabledFlag
        flag 1 (0x2L): viewModel.drawableFlag
        flag 2 (0x4L): viewModel.charging
        flag 3 (0x8L): viewModel.drawableTwo
        flag 4 (0x10L): viewModel.labelText
        flag 5 (0x20L): viewModel.visibleFlag
        flag 6 (0x40L): viewModel.bgDrawable
        flag 7 (0x80L): viewModel.iconDrawable
        flag 8 (0x100L): viewModel.contentVisible
        flag 9 (0x200L): viewModel.subtitle
        flag 10 (0x400L): viewModel.secondHighlighted
        flag 11 (0x800L): viewModel.statusDrawable
        flag 12 (0x1000L): viewModel.firstHighlighted
        flag 13 (0x2000L): viewModel
        flag 14 (0x4000L): invalidateAll
    */
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks the root view into a 28-slot array (indices 0 to 27) before the private
     * constructor unpacks it.
     */
    public RemeasureBatteryBinding(@Nullable DataBindingComponent
                                           bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private RemeasureBatteryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable slots, matching the local field ids 0 to 13 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 14
                , (BatteryView) bindings[27]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[26]
                , (TypeFaceTextView) bindings[25]
        );
        // Each mapped view's binding tag is cleared once the view has been captured in a field.
        this.batteryLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftBackground = (View) bindings[10];
        this.leftBackground.setTag(null);
        this.leftFrame = (FrameLayout) bindings[11];
        this.leftFrame.setTag(null);
        this.leftIndicator = (View) bindings[12];
        this.leftIndicator.setTag(null);
        this.topFrame = (View) bindings[13];
        this.topFrame.setTag(null);
        this.topFrameAlt = (View) bindings[14];
        this.topFrameAlt.setTag(null);
        this.topFrameBg = (FrameLayout) bindings[15];
        this.topFrameBg.setTag(null);
        this.midIndicator = (View) bindings[16];
        this.midIndicator.setTag(null);
        this.bottomView = (View) bindings[17];
        this.bottomView.setTag(null);
        this.bottomAltView = (View) bindings[18];
        this.bottomAltView.setTag(null);
        this.bottomFrame = (FrameLayout) bindings[19];
        this.bottomFrame.setTag(null);
        this.rightIndicator = (View) bindings[20];
        this.rightIndicator.setTag(null);
        this.rightBackground = (View) bindings[21];
        this.rightBackground.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[22];
        this.titleText.setTag(null);
        this.contentLayout = (LinearLayout) bindings[23];
        this.contentLayout.setTag(null);
        this.subtitleText = (TypeFaceTextView) bindings[24];
        this.subtitleText.setTag(null);
        this.bottomContainer = (FrameLayout) bindings[3];
        this.bottomContainer.setTag(null);
        this.leftContainer = (FrameLayout) bindings[4];
        this.leftContainer.setTag(null);
        this.bottomLeftView = (View) bindings[5];
        this.bottomLeftView.setTag(null);
        this.bottomRightView = (View) bindings[6];
        this.bottomRightView.setTag(null);
        this.frameTopBg = (FrameLayout) bindings[7];
        this.frameTopBg.setTag(null);
        this.midRightIndicator = (View) bindings[8];
        this.midRightIndicator.setTag(null);
        this.frameBottomBg = (FrameLayout) bindings[9];
        this.frameBottomBg.setTag(null);
        // iconView is owned by the superclass but its tag is cleared here with the rest.
        this.iconView.setTag(null);
        // Records this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Forces a full first pass; with no presenter set yet, every read falls back to its
        // default, e.g. batteryLayout GONE, leftContainer VISIBLE, null texts and gray rounded
        // backgrounds on the four framed views.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x4000; that bit is part of every mask in executeBindings, so any
     * other pending bits it overwrites would have been covered anyway.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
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
        if (18 == variableId) {
            setViewModel((TestDialogPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Slot 13 is re-registered on the new presenter so its own property changes reach
     * onChangeViewModel.
     */
    public void setViewModel(@Nullable TestDialogPresenter ViewModel) {
        updateRegistration(13, ViewModel);
        // mModel must be assigned before the dirty bit and rebind request so the next
        // executeBindings reads the new presenter.
        this.mModel = ViewModel;
        synchronized(this) {
            // 0x2000 appears in every block mask, so a new presenter makes every field be re-read
            // and every view rewritten.
            mDirtyFlags |= 0x2000L;
        }
        // Notifies observers of this binding that variable 18 changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEnabledFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDrawableFlag((ObservableField<Drawable>) object, fieldId);
            case 2 :
                return onChangeCharging((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeDrawableTwo((ObservableField<Drawable>) object, fieldId);
            case 4 :
                return onChangeLabelText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeBgDrawable((ObservableField<Drawable>) object, fieldId);
            case 7 :
                return onChangeIconDrawable((ObservableField<Drawable>) object, fieldId);
            case 8 :
                return onChangeContentVisible((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeSecondHighlighted((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeStatusDrawable((ObservableField<Drawable>) object, fieldId);
            case 12 :
                return onChangeFirstHighlighted((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeViewModel((TestDialogPresenter) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property of the observable changed
    private boolean onChangeEnabledFlag(ObservableBoolean EnabledFlag, int fieldId) {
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
     * Slot 1 holds presenter.drawableOne; bit 0x2 refreshes leftIndicator's background.
     */
    private boolean onChangeDrawableFlag(ObservableField<Drawable> DrawableFlag, int fieldId) {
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
     * A change reported by the presenter itself sets 0x2000, which re-reads every field so
     * replaced observable objects are picked up and re-registered.
     */
    private boolean onChangeViewModel(TestDialogPresenter ViewModel, int fieldId) {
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
     * Slot 2 holds presenter.clickable; bit 0x4 refreshes the paired visibilities of leftFrame and
     * leftContainer.
     */
    private boolean onChangeCharging(ObservableBoolean Charging, int fieldId) {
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
     * Slot 3 holds presenter.drawableTwo; bit 0x8 refreshes the backgrounds of midIndicator and
     * midRightIndicator.
     */
    private boolean onChangeDrawableTwo(ObservableField<Drawable> DrawableTwo, int fieldId) {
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
     * Slot 5 holds presenter.shownFlag; bit 0x20 refreshes bottomContainer visibility.
     */
    private boolean onChangeVisibleFlag(ObservableBoolean VisibleFlag, int fieldId) {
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
     * Slot 4 holds presenter.unitText; bit 0x10 refreshes the text of subtitleText.
     */
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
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
     * Slot 8 holds presenter.showBattery; bit 0x100 refreshes contentLayout visibility.
     */
    private boolean onChangeContentVisible(ObservableBoolean ContentVisible, int fieldId) {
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
     * Slot 6 holds presenter.drawableThree; bit 0x40 refreshes the backgrounds of leftBackground
     * and rightIndicator.
     */
    private boolean onChangeBgDrawable(ObservableField<Drawable> BgDrawable, int fieldId) {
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
     * Slot 10 holds presenter.enabled; bit 0x400 refreshes four bottom-side visibilities and two
     * rounded backgrounds.
     */
    private boolean onChangeSecondHighlighted(ObservableBoolean SecondHighlighted, int fieldId) {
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
     * Slot 7 holds presenter.drawableFour; bit 0x80 refreshes rightBackground's background.
     */
    private boolean onChangeIconDrawable(ObservableField<Drawable> IconDrawable, int fieldId) {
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
     * Slot 12 holds presenter.guideVisible; bit 0x1000 refreshes the top-side visibilities and two
     * rounded backgrounds.
     */
    private boolean onChangeFirstHighlighted(ObservableBoolean FirstHighlighted, int fieldId) {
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
     * Slot 9 holds presenter.valueText; bit 0x200 refreshes the text of titleText.
     */
    private boolean onChangeSubtitle(ObservableField<String> Subtitle, int fieldId) {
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
     * Slot 11 holds presenter.guideDrawable; bit 0x800 refreshes the image in iconView.
     */
    private boolean onChangeStatusDrawable(ObservableField<Drawable> StatusDrawable, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a change arriving mid-pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The presenter is read once so every block in this pass works from the same object.
        TestDialogPresenter viewModel = mModel;
        // A block that does not run leaves its locals at null, false or 0; the write block for
        // those locals uses the identical mask, so these defaults never reach a view.
        ObservableBoolean viewModelEnabledFlag = null;
        boolean viewModelEnabledFlagGet = false;
        int viewModelEnabledFlagViewVISIBLEViewGONE = 0;
        ObservableField<Drawable> viewModelDrawableFlag = null;
        Drawable viewModelDrawableFlagGet = null;
        ObservableBoolean viewModelCharging = null;
        boolean viewModelChargingGet = false;
        int viewModelChargingViewVISIBLEViewGONE = 0;
        int viewModelChargingViewGONEViewVISIBLE = 0;
        ObservableField<Drawable> viewModelDrawableTwo = null;
        Drawable viewModelDrawableTwoGet = null;
        ObservableField<String> viewModelLabelText = null;
        String viewModelLabelTextGet = null;
        ObservableBoolean viewModelVisibleFlag = null;
        boolean viewModelVisibleFlagGet = false;
        int viewModelVisibleFlagViewVISIBLEViewGONE = 0;
        ObservableField<Drawable> viewModelBgDrawable = null;
        Drawable viewModelBgDrawableGet = null;
        ObservableField<Drawable> viewModelIconDrawable = null;
        Drawable viewModelIconDrawableGet = null;
        ObservableBoolean viewModelContentVisible = null;
        boolean viewModelContentVisibleGet = false;
        int viewModelContentVisibleViewVISIBLEViewGONE = 0;
        ObservableField<String> viewModelSubtitle = null;
        String viewModelSubtitleGet = null;
        ObservableBoolean viewModelSecondHighlighted = null;
        boolean viewModelSecondHighlightedGet = false;
        Drawable frameBottomBgDrawable = null;
        Drawable bottomFrameDrawable = null;
        int viewModelSecondHighlightedViewGONEViewVISIBLE = 0;
        int viewModelSecondHighlightedViewVISIBLEViewGONE = 0;
        ObservableField<Drawable> viewModelStatusDrawable = null;
        Drawable viewModelStatusDrawableGet = null;
        ObservableBoolean viewModelFirstHighlighted = null;
        boolean viewModelFirstHighlightedGet = false;
        Drawable frameTopBgDrawable = null;
        Drawable topFrameBgDrawable = null;
        int viewModelFirstHighlightedViewVISIBLEViewGONE = 0;
        int viewModelFirstHighlightedViewGONEViewVISIBLE = 0;


        // 0x7fff covers bits 0 to 14, so the read phase is skipped only when no bit at all is set.
        if ((dirtyFlags & 0x7fffL) != 0) {

            // 0x6001 is invalidate-all 0x4000 plus presenter 0x2000 plus bit 0x1; after
            // setViewModel the flags are 0x2000 and 0x2000 & 0x6001 is non-zero, while a lone
            // unitText change (0x10) gives 0 and skips this block.
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (viewModel != null) {
                        viewModelEnabledFlag = viewModel.loading;
                    }
                    // Re-registering on every pass keeps slot 0 listening to whatever observable
                    // the presenter holds right now.
                    updateRegistration(0, viewModelEnabledFlag);

                    // With no presenter or no field the value stays false, which hides
                    // batteryLayout.
                    if (viewModelEnabledFlag != null) {
                        viewModelEnabledFlagGet = viewModelEnabledFlag.get();
                    }
                    if((dirtyFlags & 0x6001L) != 0) {
                        if(viewModelEnabledFlagGet) {
                                dirtyFlags |= 0x10000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000L;
                        }
                    }

                    viewModelEnabledFlagViewVISIBLEViewGONE = ((viewModelEnabledFlagGet) ? (View.VISIBLE) : (View.GONE));
            }
            // A missing presenter or field leaves the drawable null, which clears leftIndicator's
            // background.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (viewModel != null) {
                        viewModelDrawableFlag = viewModel.drawableOne;
                    }
                    updateRegistration(1, viewModelDrawableFlag);

                    if (viewModelDrawableFlag != null) {
                        viewModelDrawableFlagGet = viewModelDrawableFlag.get();
                    }
            }
            // Yields two opposite visibilities: true shows leftFrame and hides leftContainer,
            // false does the reverse.
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (viewModel != null) {
                        viewModelCharging = viewModel.clickable;
                    }
                    updateRegistration(2, viewModelCharging);

                    if (viewModelCharging != null) {
                        viewModelChargingGet = viewModelCharging.get();
                    }
                    if((dirtyFlags & 0x6004L) != 0) {
                        if(viewModelChargingGet) {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x2000000L;
                        }
                    }

                    viewModelChargingViewVISIBLEViewGONE = ((viewModelChargingGet) ? (View.VISIBLE) : (View.GONE));
                    viewModelChargingViewGONEViewVISIBLE = ((viewModelChargingGet) ? (View.GONE) : (View.VISIBLE));
            }
            // One drawable read here is applied to both midIndicator and midRightIndicator.
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (viewModel != null) {
                        viewModelDrawableTwo = viewModel.drawableTwo;
                    }
                    updateRegistration(3, viewModelDrawableTwo);

                    if (viewModelDrawableTwo != null) {
                        viewModelDrawableTwoGet = viewModelDrawableTwo.get();
                    }
            }
            // The unitText value read here is later written to subtitleText.
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (viewModel != null) {
                        viewModelLabelText = viewModel.unitText;
                    }
                    updateRegistration(4, viewModelLabelText);

                    if (viewModelLabelText != null) {
                        viewModelLabelTextGet = viewModelLabelText.get();
                    }
            }
            // False, including a missing presenter or field, hides bottomContainer.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (viewModel != null) {
                        viewModelVisibleFlag = viewModel.shownFlag;
                    }
                    updateRegistration(5, viewModelVisibleFlag);

                    if (viewModelVisibleFlag != null) {
                        viewModelVisibleFlagGet = viewModelVisibleFlag.get();
                    }
                    if((dirtyFlags & 0x6020L) != 0) {
                        if(viewModelVisibleFlagGet) {
                                dirtyFlags |= 0x1000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000L;
                        }
                    }

                    viewModelVisibleFlagViewVISIBLEViewGONE = ((viewModelVisibleFlagGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The drawableThree value is shared by leftBackground and rightIndicator.
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (viewModel != null) {
                        viewModelBgDrawable = viewModel.drawableThree;
                    }
                    updateRegistration(6, viewModelBgDrawable);

                    if (viewModelBgDrawable != null) {
                        viewModelBgDrawableGet = viewModelBgDrawable.get();
                    }
            }
            // The drawableFour value goes to rightBackground only.
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (viewModel != null) {
                        viewModelIconDrawable = viewModel.drawableFour;
                    }
                    updateRegistration(7, viewModelIconDrawable);

                    if (viewModelIconDrawable != null) {
                        viewModelIconDrawableGet = viewModelIconDrawable.get();
                    }
            }
            // False, including a missing presenter or field, hides contentLayout.
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (viewModel != null) {
                        viewModelContentVisible = viewModel.showBattery;
                    }
                    updateRegistration(8, viewModelContentVisible);

                    if (viewModelContentVisible != null) {
                        viewModelContentVisibleGet = viewModelContentVisible.get();
                    }
                    if((dirtyFlags & 0x6100L) != 0) {
                        if(viewModelContentVisibleGet) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }

                    viewModelContentVisibleViewVISIBLEViewGONE = ((viewModelContentVisibleGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The valueText value read here is later written to titleText.
            if ((dirtyFlags & 0x6200L) != 0) {

                    if (viewModel != null) {
                        viewModelSubtitle = viewModel.valueText;
                    }
                    updateRegistration(9, viewModelSubtitle);

                    if (viewModelSubtitle != null) {
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
            // One boolean drives two rounded backgrounds and two pairs of opposite visibilities on
            // the bottom side.
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (viewModel != null) {
                        viewModelSecondHighlighted = viewModel.enabled;
                    }
                    updateRegistration(10, viewModelSecondHighlighted);

                    if (viewModelSecondHighlighted != null) {
                        viewModelSecondHighlightedGet = viewModelSecondHighlighted.get();
                    }
                    if((dirtyFlags & 0x6400L) != 0) {
                        if(viewModelSecondHighlightedGet) {
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x100000000L;
                                dirtyFlags |= 0x4000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x80000000L;
                                dirtyFlags |= 0x2000000000L;
                        }
                    }

                    // Each drawable is resolved against its own view, so the light or gray
                    // resource is loaded once per view; true picks bg_round_light, false or a
                    // missing field picks bg_round_gray.
                    frameBottomBgDrawable = ((viewModelSecondHighlightedGet) ? (getDrawableFromResource(this.frameBottomBg, R.drawable.bg_round_light)) : (getDrawableFromResource(this.frameBottomBg, R.drawable.bg_round_gray)));
                    bottomFrameDrawable = ((viewModelSecondHighlightedGet) ? (getDrawableFromResource(this.bottomFrame, R.drawable.bg_round_light)) : (getDrawableFromResource(this.bottomFrame, R.drawable.bg_round_gray)));
                    viewModelSecondHighlightedViewGONEViewVISIBLE = ((viewModelSecondHighlightedGet) ? (View.GONE) : (View.VISIBLE));
                    viewModelSecondHighlightedViewVISIBLEViewGONE = ((viewModelSecondHighlightedGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (viewModel != null) {
                        viewModelStatusDrawable = viewModel.guideDrawable;
                    }
                    updateRegistration(11, viewModelStatusDrawable);

                    if (viewModelStatusDrawable != null) {
                        viewModelStatusDrawableGet = viewModelStatusDrawable.get();
                    }
            }
            // 0x7000 is invalidate-all 0x4000 plus presenter 0x2000 plus bit 0x1000.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (viewModel != null) {
                        viewModelFirstHighlighted = viewModel.guideVisible;
                    }
                    updateRegistration(12, viewModelFirstHighlighted);

                    if (viewModelFirstHighlighted != null) {
                        viewModelFirstHighlightedGet = viewModelFirstHighlighted.get();
                    }
                    if((dirtyFlags & 0x7000L) != 0) {
                        if(viewModelFirstHighlightedGet) {
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x10000000L;
                                dirtyFlags |= 0x40000000L;
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x8000000L;
                                dirtyFlags |= 0x20000000L;
                                dirtyFlags |= 0x200000000L;
                        }
                    }

                    // Same light-versus-gray choice as the bottom side, applied to frameTopBg and
                    // topFrameBg.
                    frameTopBgDrawable = ((viewModelFirstHighlightedGet) ? (getDrawableFromResource(this.frameTopBg, R.drawable.bg_round_light)) : (getDrawableFromResource(this.frameTopBg, R.drawable.bg_round_gray)));
                    topFrameBgDrawable = ((viewModelFirstHighlightedGet) ? (getDrawableFromResource(this.topFrameBg, R.drawable.bg_round_light)) : (getDrawableFromResource(this.topFrameBg, R.drawable.bg_round_gray)));
                    // true shows topFrame and hides topFrameAlt; false does the reverse.
                    viewModelFirstHighlightedViewVISIBLEViewGONE = ((viewModelFirstHighlightedGet) ? (View.VISIBLE) : (View.GONE));
                    viewModelFirstHighlightedViewGONEViewVISIBLE = ((viewModelFirstHighlightedGet) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // Write phase: each guard repeats the mask of the read block that filled its locals, so a
        // view is written only when its value was freshly computed.
        if ((dirtyFlags & 0x6001L) != 0) {

            this.batteryLayout.setVisibility(viewModelEnabledFlagViewVISIBLEViewGONE);
        }
        // The same drawable object is set as background on two views.
        if ((dirtyFlags & 0x6040L) != 0) {

            ViewBindingAdapter.setBackground(this.leftBackground, viewModelBgDrawableGet);
            ViewBindingAdapter.setBackground(this.rightIndicator, viewModelBgDrawableGet);
        }
        // leftFrame and leftContainer always end with opposite visibilities after this block.
        if ((dirtyFlags & 0x6004L) != 0) {

            this.leftFrame.setVisibility(viewModelChargingViewVISIBLEViewGONE);
            this.leftContainer.setVisibility(viewModelChargingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            ViewBindingAdapter.setBackground(this.leftIndicator, viewModelDrawableFlagGet);
        }
        // topFrame and topFrameAlt are mutually exclusive, and both rounded backgrounds switch
        // together with them.
        if ((dirtyFlags & 0x7000L) != 0) {

            this.topFrame.setVisibility(viewModelFirstHighlightedViewVISIBLEViewGONE);
            this.topFrameAlt.setVisibility(viewModelFirstHighlightedViewGONEViewVISIBLE);
            ViewBindingAdapter.setBackground(this.topFrameBg, topFrameBgDrawable);
            ViewBindingAdapter.setBackground(this.frameTopBg, frameTopBgDrawable);
        }
        // midIndicator and midRightIndicator receive the same drawable.
        if ((dirtyFlags & 0x6008L) != 0) {

            ViewBindingAdapter.setBackground(this.midIndicator, viewModelDrawableTwoGet);
            ViewBindingAdapter.setBackground(this.midRightIndicator, viewModelDrawableTwoGet);
        }
        // When enabled is true, bottomView and bottomLeftView are shown and bottomAltView and
        // bottomRightView are hidden; false swaps them, and the two framed backgrounds follow the
        // same boolean.
        if ((dirtyFlags & 0x6400L) != 0) {

            this.bottomView.setVisibility(viewModelSecondHighlightedViewVISIBLEViewGONE);
            this.bottomAltView.setVisibility(viewModelSecondHighlightedViewGONEViewVISIBLE);
            ViewBindingAdapter.setBackground(this.bottomFrame, bottomFrameDrawable);
            this.bottomLeftView.setVisibility(viewModelSecondHighlightedViewVISIBLEViewGONE);
            this.bottomRightView.setVisibility(viewModelSecondHighlightedViewGONEViewVISIBLE);
            ViewBindingAdapter.setBackground(this.frameBottomBg, frameBottomBgDrawable);
        }
        // A null drawable here clears rightBackground's background.
        if ((dirtyFlags & 0x6080L) != 0) {

            ViewBindingAdapter.setBackground(this.rightBackground, viewModelIconDrawableGet);
        }
        // titleText shows presenter.valueText; a null value comes from a missing presenter or
        // field.
        if ((dirtyFlags & 0x6200L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleGet);
        }
        // contentLayout visibility follows presenter.showBattery.
        if ((dirtyFlags & 0x6100L) != 0) {

            this.contentLayout.setVisibility(viewModelContentVisibleViewVISIBLEViewGONE);
        }
        // subtitleText shows presenter.unitText.
        if ((dirtyFlags & 0x6010L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelLabelTextGet);
        }
        // bottomContainer visibility follows presenter.shownFlag.
        if ((dirtyFlags & 0x6020L) != 0) {

            this.bottomContainer.setVisibility(viewModelVisibleFlagViewVISIBLEViewGONE);
        }
        // guideDrawable is set as the image content of iconView, not as its background.
        if ((dirtyFlags & 0x6800L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconView, viewModelStatusDrawableGet);
        }
    }
}
