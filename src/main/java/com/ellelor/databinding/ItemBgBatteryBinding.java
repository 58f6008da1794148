/*
 * Binds a TestDialogPresenter to a fixed tree of 26 views and turns its thirteen observable fields
 * into view visibilities, backgrounds and text. Each observable the model exposes is registered
 * under a local id from 0 to 12, and the model itself is registered under 13. A change to any of
 * them comes back through onFieldChange, which sets one bit in dirtyFlags. executeBindings takes
 * and clears those bits under the lock, rereads only the fields that are marked and writes only
 * the views that depend on them. Until setModel supplies a model, every read sees null, so flags
 * are false and drawables and text are null.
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

import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class ItemBgBatteryBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings only walks this layout's own views.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * Views listed here are found by id rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The battery view lands in slot 25, the last of the 26 slots that the constructor asks
        // mapBindings for.
        sViewsWithIds.put(R.id.battery_view, 25);
    }

    /**
     * The only public view. No binding expression here sets its visibility, background or text.
     */
    @NonNull
    public final BatteryView batteryView;

    @NonNull
    private final FrameLayout frameRoot;

    @NonNull
    private final FrameLayout statusFrame;

    @NonNull
    private final View topLine;

    @NonNull
    private final FrameLayout leftFrame;

    @NonNull
    private final View leftDivider;

    @NonNull
    private final View statusLeftView;

    @NonNull
    private final View statusRightView;

    @NonNull
    private final FrameLayout rightFrame;

    @NonNull
    private final View bottomView;

    @NonNull
    private final View pillLeft;

    @NonNull
    private final View pillRight;

    @NonNull
    private final FrameLayout pillFrame;

    @NonNull
    private final View iconView;

    @NonNull
    private final View iconLabelView;

    @NonNull
    private final View iconTintView;

    @NonNull
    private final TypeFaceTextView titleText;

    @NonNull
    private final LinearLayout valueContainer;

    @NonNull
    private final TypeFaceTextView valueText;

    @NonNull
    private final FrameLayout rightContainer;

    @NonNull
    private final FrameLayout rightSideFrame;

    @NonNull
    private final View rightSideView;

    @NonNull
    private final View rightSideDot;

    @NonNull
    private final FrameLayout badgeFrame;

    @NonNull
    private final View badgeView;

    @NonNull
    private final FrameLayout backgroundFrame;
    /**
     * Set only by setModel. executeBindings reads it once into a local, so one pass never mixes
     * two models.
     */
    @Nullable
    private TestDialogPresenter model;

    /**
     * Bits 0x1 to 0x1000 mark a change in the observable registered under local ids 0 to 12. Bit
     * 0x2000 marks a new model and 0x4000 marks invalidateAll. The field starts at -1, which keeps
     * hasPendingBindings true from construction, and the constructor's invalidateAll then replaces
     * it with 0x4000. Every read and write happens while holding this.
     */
    private long dirtyFlags = -1L;


    public ItemBgBatteryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 is the count of local observable ids, 0 to 13, that onFieldChange dispatches.
        super(bindingComponent, root, 14);
        // Fills a 26-slot array indexed by each view's binding position. Every view except the
        // battery view then has its tag cleared once it has been found.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.batteryView = (BatteryView) bindings[25];
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.statusFrame = (FrameLayout) bindings[1];
        this.statusFrame.setTag(null);
        this.topLine = (View) bindings[10];
        this.topLine.setTag(null);
        this.leftFrame = (FrameLayout) bindings[11];
        this.leftFrame.setTag(null);
        this.leftDivider = (View) bindings[12];
        this.leftDivider.setTag(null);
        this.statusLeftView = (View) bindings[13];
        this.statusLeftView.setTag(null);
        this.statusRightView = (View) bindings[14];
        this.statusRightView.setTag(null);
        this.rightFrame = (FrameLayout) bindings[15];
        this.rightFrame.setTag(null);
        this.bottomView = (View) bindings[16];
        this.bottomView.setTag(null);
        this.pillLeft = (View) bindings[17];
        this.pillLeft.setTag(null);
        this.pillRight = (View) bindings[18];
        this.pillRight.setTag(null);
        this.pillFrame = (FrameLayout) bindings[19];
        this.pillFrame.setTag(null);
        this.iconView = (View) bindings[2];
        this.iconView.setTag(null);
        this.iconLabelView = (View) bindings[20];
        this.iconLabelView.setTag(null);
        this.iconTintView = (View) bindings[21];
        this.iconTintView.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[22];
        this.titleText.setTag(null);
        this.valueContainer = (LinearLayout) bindings[23];
        this.valueContainer.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[24];
        this.valueText.setTag(null);
        this.rightContainer = (FrameLayout) bindings[3];
        this.rightContainer.setTag(null);
        this.rightSideFrame = (FrameLayout) bindings[4];
        this.rightSideFrame.setTag(null);
        this.rightSideView = (View) bindings[5];
        this.rightSideView.setTag(null);
        this.rightSideDot = (View) bindings[6];
        this.rightSideDot.setTag(null);
        this.badgeFrame = (FrameLayout) bindings[7];
        this.badgeFrame.setTag(null);
        this.badgeView = (View) bindings[8];
        this.badgeView.setTag(null);
        this.backgroundFrame = (FrameLayout) bindings[9];
        this.backgroundFrame.setTag(null);
        // Ties the root view to this binding, so the binding can be looked up from the view.
        setRootTag(root);
        // Forces a first full pass, so every view starts from the model's state or, with no model
        // yet, from the null defaults.
        invalidateAll();
    }

    /**
     * Listener for local id 0, the model's loading flag. Field id 0 is the whole-value
     * notification an ObservableBoolean sends on set. Only that id marks bit 0x1 and returns true;
     * any other id leaves the flags alone and returns false.
     */
    private boolean onNoteFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1, Model.drawableOne. Bit 0x2 reruns the 0x6002 block, which sets leftDivider's
     * background.
     */
    private boolean onIconChanged(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 2, Model.clickable. Bit 0x4 reruns the block that toggles leftFrame and
     * rightSideFrame.
     */
    private boolean onHighFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 3, Model.drawableTwo. Bit 0x8 reruns the backgrounds of bottomView and badgeView.
     */
    private boolean onBadgeChanged(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 4, Model.unitText. Bit 0x10 rewrites the valueText view.
     */
    private boolean onLabelChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5, Model.shownFlag. Bit 0x20 toggles rightContainer.
     */
    private boolean onAlertFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 6, Model.drawableThree. Bit 0x40 resets the backgrounds of topLine and
     * iconLabelView.
     */
    private boolean onBackgroundChanged(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 7, Model.drawableFour. Bit 0x80 resets iconTintView's background.
     */
    private boolean onForegroundChanged(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 8, Model.showBattery. Bit 0x100 toggles valueContainer.
     */
    private boolean onTopFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 9, Model.valueText. Bit 0x200 rewrites titleText.
     */
    private boolean onTextChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 10, Model.enabled. Bit 0x400 reruns the pill, rightSide and round-background
     * writes.
     */
    private boolean onSideFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 11, Model.guideDrawable. Bit 0x800 resets iconView's background.
     */
    private boolean onTintChanged(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 12, Model.guideVisible. Bit 0x1000 reruns the status-view and round-background
     * writes for rightFrame and badgeFrame.
     */
    private boolean onBottomFlagChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 13 is the model itself. Its bit 0x2000 is in every block mask, so any whole-model
     * notification rereads all thirteen fields.
     */
    private boolean onModelChanged(TestDialogPresenter observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set. That includes the initial -1 and any bits raised after
        // executeBindings took its snapshot.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the new model under local id 13 so that its own notifications reach
     * onModelChanged; passing null drops the old registration. Setting bit 0x2000 makes the next
     * pass reread every field from the new model. The id 18 sent to notifyPropertyChanged is the
     * same id that setVariable accepts.
     */
    public void setModel(@Nullable TestDialogPresenter Model) {
        updateRegistration(13, Model);
        this.model = Model;
        synchronized (this) {
            dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 18 is handled. It is cast and forwarded to setModel, so an object of another
        // type throws ClassCastException. Any other id returns false and changes nothing.
        switch (variableId) {
            case 18:
                setModel((TestDialogPresenter) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from the observable registered under localFieldId to its handler. The
        // ids match the updateRegistration calls in executeBindings and setModel. A true result
        // makes the caller schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onNoteFlagChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onIconChanged((ObservableField<Drawable>) object, fieldId);
            case 2:
                return onHighFlagChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onBadgeChanged((ObservableField<Drawable>) object, fieldId);
            case 4:
                return onLabelChanged((ObservableField<String>) object, fieldId);
            case 5:
                return onAlertFlagChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onBackgroundChanged((ObservableField<Drawable>) object, fieldId);
            case 7:
                return onForegroundChanged((ObservableField<Drawable>) object, fieldId);
            case 8:
                return onTopFlagChanged((ObservableBoolean) object, fieldId);
            case 9:
                return onTextChanged((ObservableField<String>) object, fieldId);
            case 10:
                return onSideFlagChanged((ObservableBoolean) object, fieldId);
            case 11:
                return onTintChanged((ObservableField<Drawable>) object, fieldId);
            case 12:
                return onBottomFlagChanged((ObservableBoolean) object, fieldId);
            case 13:
                return onModelChanged((TestDialogPresenter) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A change that arrives while the views are being
        // written sets fresh bits in the field and gets its own pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String valueText = null;
        int valueContainerVISIBLEGONE = 0;
        int rightContainerVISIBLEGONE = 0;
        int statusLeftViewVISIBLEGONE = 0;
        ObservableBoolean guideVisible = null;
        boolean ModelGuideVisible = false;
        TestDialogPresenter Model = model;
        int leftFrameVISIBLEGONE = 0;
        int rightSideFrameVISIBLEGONE = 0;
        ObservableBoolean enabled = null;
        ObservableField<java.lang.String> valueText1 = null;
        int pillRightVISIBLEGONE = 0;
        boolean ModelShownFlag = false;
        boolean ModelEnabled = false;
        android.graphics.drawable.Drawable iconLabelViewtitleTopLinedrawableThreedrawableFour = null;
        ObservableBoolean shownFlag1 = null;
        int pillLeftVISIBLEGONE = 0;
        int statusRightViewVISIBLEGONE = 0;
        boolean ModelShowBattery = false;
        android.graphics.drawable.Drawable iconViewguideDrawable = null;
        boolean ModelClickable = false;
        ObservableBoolean clickable = null;
        int statusFrameVISIBLEGONE = 0;
        ObservableField<android.graphics.drawable.Drawable> drawableFour = null;
        ObservableField<java.lang.String> unitText = null;
        java.lang.String titleTextvalueText = null;
        ObservableBoolean loading = null;
        android.graphics.drawable.Drawable oneFrameTwoLeftDividerAndroidDrawableDrawabledrawableOne = null;
        ObservableField<android.graphics.drawable.Drawable> drawableOne = null;
        ObservableBoolean showBattery = null;
        boolean LoadingLoading = false;
        ObservableField<android.graphics.drawable.Drawable> drawableThree = null;
        ObservableField<android.graphics.drawable.Drawable> drawableTwo = null;
        ObservableField<android.graphics.drawable.Drawable> guideDrawable = null;
        android.graphics.drawable.Drawable oneFrameTwobadgeViewFrameTwobadgeViewAndroidDrawableDrawabledrawableThreebottomViewAndroidDrawabledrawableTwobottomView = null;
        android.graphics.drawable.Drawable iconLabelViewguideDrawabletitleTopLineiconTint = null;
        android.graphics.drawable.Drawable backgroundFrameandroidDrawablebgRoundLightbackgroundFrameAndroidDrawableBgRoundGray = null;
        android.graphics.drawable.Drawable pillFrameandroidDrawablebgRoundLightpillFrameAndroidDrawableBgRoundGray = null;
        android.graphics.drawable.Drawable badgeFramedrawableTwobadgeViewgetBadgeBgRoundLightbadgeFrameAndroidDrawableBgRoundGray = null;
        android.graphics.drawable.Drawable rightSideFramerightFramegetRightBgRoundLightAndroidDrawableBgRoundGray = null;

        // 0x7fff covers the thirteen field bits, the model bit and the invalidateAll bit. Every
        // block mask below lies inside it, so with none of these set, nothing is reread or
        // written.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Each block mask is its own field bit plus 0x6000, the model and invalidateAll bits.
            // Example: a lone change to loading leaves 0x1, so only this block and the statusFrame
            // write run. After setModel, 0x2000 runs all of them.
            if ((dirtyFlags & 0x6001L) != 0) {
                if (Model != null) {
                    // read Model.loading
                    loading = Model.loading;
                }
                // Called even when loading is null. It moves the id 0 listener onto the current
                // observable, or drops it, so changes to an observable the model no longer holds
                // are not heard.
                updateRegistration(0, loading);

                if (loading != null) {
                    // read Model.loading.get()
                    LoadingLoading = loading.get();
                }
                // The high bits set here record which side of the choice was taken. They go into
                // the local copy only, and the field keeps just the bits the listeners set.
                if ((dirtyFlags & 0x6001L) != 0) {
                    if (LoadingLoading) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }


                // read Model.loading.get() ? View.VISIBLE : View.GONE
                statusFrameVISIBLEGONE = ((LoadingLoading) ? (View.VISIBLE) : (View.GONE));
            }
            // The drawable is passed straight to leftDivider's background, and null clears it.
            if ((dirtyFlags & 0x6002L) != 0) {

                if (Model != null) {
                    // read Model.drawableOne
                    drawableOne = Model.drawableOne;
                }
                updateRegistration(1, drawableOne);

                if (drawableOne != null) {
                    // read Model.drawableOne.get()
                    oneFrameTwoLeftDividerAndroidDrawableDrawabledrawableOne = drawableOne.get();
                }
            }
            // One flag drives two views in opposite ways. When clickable is true, leftFrame is
            // shown and rightSideFrame is gone; the reverse holds when it is false or when the
            // model or field is null.
            if ((dirtyFlags & 0x6004L) != 0) {

                if (Model != null) {
                    // read Model.clickable
                    clickable = Model.clickable;
                }
                updateRegistration(2, clickable);

                if (clickable != null) {
                    // read Model.clickable.get()
                    ModelClickable = clickable.get();
                }
                if ((dirtyFlags & 0x6004L) != 0) {
                    if (ModelClickable) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x2000000L;
                    }
                }


                // read Model.clickable.get() ? View.VISIBLE : View.GONE
                leftFrameVISIBLEGONE = ((ModelClickable) ? (View.VISIBLE) : (View.GONE));
                // read Model.clickable.get() ? View.GONE : View.VISIBLE
                rightSideFrameVISIBLEGONE = ((ModelClickable) ? (View.GONE) : (View.VISIBLE));
            }
            // One drawable is shared by bottomView and badgeView.
            if ((dirtyFlags & 0x6008L) != 0) {

                if (Model != null) {
                    // read Model.drawableTwo
                    drawableTwo = Model.drawableTwo;
                }
                updateRegistration(3, drawableTwo);

                if (drawableTwo != null) {
                    // read Model.drawableTwo.get()
                    oneFrameTwobadgeViewFrameTwobadgeViewAndroidDrawableDrawabledrawableThreebottomViewAndroidDrawabledrawableTwobottomView = drawableTwo.get();
                }
            }
            // Model.unitText feeds the valueText view, not titleText. A null model or field leaves
            // the text null.
            if ((dirtyFlags & 0x6010L) != 0) {

                if (Model != null) {
                    // read Model.unitText
                    unitText = Model.unitText;
                }
                updateRegistration(4, unitText);

                if (unitText != null) {
                    // read Model.unitText.get()
                    valueText = unitText.get();
                }
            }
            // Drives only rightContainer, which is GONE when no model is set.
            if ((dirtyFlags & 0x6020L) != 0) {

                if (Model != null) {
                    // read Model.shownFlag
                    shownFlag1 = Model.shownFlag;
                }
                updateRegistration(5, shownFlag1);

                if (shownFlag1 != null) {
                    // read Model.shownFlag.get()
                    ModelShownFlag = shownFlag1.get();
                }
                if ((dirtyFlags & 0x6020L) != 0) {
                    if (ModelShownFlag) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }


                // read Model.shownFlag.get() ? View.VISIBLE : View.GONE
                rightContainerVISIBLEGONE = ((ModelShownFlag) ? (View.VISIBLE) : (View.GONE));
            }
            // Shared by the backgrounds of topLine and iconLabelView.
            if ((dirtyFlags & 0x6040L) != 0) {

                if (Model != null) {
                    // read Model.drawableThree
                    drawableThree = Model.drawableThree;
                }
                updateRegistration(6, drawableThree);

                if (drawableThree != null) {
                    // read Model.drawableThree.get()
                    iconLabelViewtitleTopLinedrawableThreedrawableFour = drawableThree.get();
                }
            }
            // Goes only to iconTintView's background.
            if ((dirtyFlags & 0x6080L) != 0) {

                if (Model != null) {
                    // read Model.drawableFour
                    drawableFour = Model.drawableFour;
                }
                updateRegistration(7, drawableFour);

                if (drawableFour != null) {
                    // read Model.drawableFour.get()
                    iconLabelViewguideDrawabletitleTopLineiconTint = drawableFour.get();
                }
            }
            // Shows or hides valueContainer alone. With no model it is GONE.
            if ((dirtyFlags & 0x6100L) != 0) {

                if (Model != null) {
                    // read Model.showBattery
                    showBattery = Model.showBattery;
                }
                updateRegistration(8, showBattery);

                if (showBattery != null) {
                    // read Model.showBattery.get()
                    ModelShowBattery = showBattery.get();
                }
                if ((dirtyFlags & 0x6100L) != 0) {
                    if (ModelShowBattery) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }


                // read Model.showBattery.get() ? View.VISIBLE : View.GONE
                valueContainerVISIBLEGONE = ((ModelShowBattery) ? (View.VISIBLE) : (View.GONE));
            }
            // Model.valueText is written to titleText.
            if ((dirtyFlags & 0x6200L) != 0) {

                if (Model != null) {
                    // read Model.valueText
                    valueText1 = Model.valueText;
                }
                updateRegistration(9, valueText1);

                if (valueText1 != null) {
                    // read Model.valueText.get()
                    titleTextvalueText = valueText1.get();
                }
            }
            // enabled chooses light or gray round backgrounds for backgroundFrame and pillFrame
            // and shows exactly one of pillLeft and pillRight. rightSideView and rightSideDot
            // reuse the pillLeft and pillRight visibilities, so they follow enabled too.
            if ((dirtyFlags & 0x6400L) != 0) {

                if (Model != null) {
                    // read Model.enabled
                    enabled = Model.enabled;
                }
                updateRegistration(10, enabled);

                if (enabled != null) {
                    // read Model.enabled.get()
                    ModelEnabled = enabled.get();
                }
                if ((dirtyFlags & 0x6400L) != 0) {
                    if (ModelEnabled) {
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


                // read Model.enabled.get() ? @drawable/bg_round_light : @drawable/bg_round_gray
                backgroundFrameandroidDrawablebgRoundLightbackgroundFrameAndroidDrawableBgRoundGray = ModelEnabled ? getDrawableFromResource(backgroundFrame, R.drawable.bg_round_light) : getDrawableFromResource(backgroundFrame, R.drawable.bg_round_gray);

                // read Model.enabled.get() ? @drawable/bg_round_light : @drawable/bg_round_gray
                pillFrameandroidDrawablebgRoundLightpillFrameAndroidDrawableBgRoundGray = ModelEnabled ? getDrawableFromResource(pillFrame, R.drawable.bg_round_light) : getDrawableFromResource(pillFrame, R.drawable.bg_round_gray);
                // read Model.enabled.get() ? View.GONE : View.VISIBLE
                pillRightVISIBLEGONE = ModelEnabled ? View.GONE : View.VISIBLE;
                // read Model.enabled.get() ? View.VISIBLE : View.GONE
                pillLeftVISIBLEGONE = ModelEnabled ? View.VISIBLE : View.GONE;
            }
            // The guide drawable goes only to iconView's background.
            if ((dirtyFlags & 0x6800L) != 0) {

                if (Model != null) {
                    // read Model.guideDrawable
                    guideDrawable = Model.guideDrawable;
                }
                updateRegistration(11, guideDrawable);

                if (guideDrawable != null) {
                    // read Model.guideDrawable.get()
                    iconViewguideDrawable = guideDrawable.get();
                }
            }
            // Mask 0x7000 is bit 0x1000 plus 0x6000. When true, statusLeftView is shown,
            // statusRightView is gone, and rightFrame and badgeFrame get light backgrounds. When
            // false or null, the visibilities swap and both frames turn gray.
            if ((dirtyFlags & 0x7000L) != 0) {

                if (Model != null) {
                    // read Model.guideVisible
                    guideVisible = Model.guideVisible;
                }
                updateRegistration(12, guideVisible);

                if (guideVisible != null) {
                    // read Model.guideVisible.get()
                    ModelGuideVisible = guideVisible.get();
                }
                if ((dirtyFlags & 0x7000L) != 0) {
                    if (ModelGuideVisible) {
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


                // read Model.guideVisible.get() ? @drawable/bg_round_light : @drawable/bg_round_gray
                badgeFramedrawableTwobadgeViewgetBadgeBgRoundLightbadgeFrameAndroidDrawableBgRoundGray = ModelGuideVisible ? getDrawableFromResource(badgeFrame, R.drawable.bg_round_light) : getDrawableFromResource(badgeFrame, R.drawable.bg_round_gray);

                // read Model.guideVisible.get() ? @drawable/bg_round_light : @drawable/bg_round_gray
                rightSideFramerightFramegetRightBgRoundLightAndroidDrawableBgRoundGray = ModelGuideVisible ? getDrawableFromResource(rightFrame, R.drawable.bg_round_light) : getDrawableFromResource(rightFrame, R.drawable.bg_round_gray);
                // read Model.guideVisible.get() ? View.VISIBLE : View.GONE
                statusLeftViewVISIBLEGONE = ((ModelGuideVisible) ? (View.VISIBLE) : (View.GONE));
                // read Model.guideVisible.get() ? View.GONE : View.VISIBLE
                statusRightViewVISIBLEGONE = ((ModelGuideVisible) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // Write phase. Each block reuses the mask of the read block that computed its value, so a
        // view is written only in a pass that recomputed its value. Otherwise the local would
        // still hold its default and would wrongly reset the view.
        if ((dirtyFlags & 0x6001L) != 0) {

            this.statusFrame.setVisibility(statusFrameVISIBLEGONE);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            ViewBindingAdapter.setBackground(this.topLine, iconLabelViewtitleTopLinedrawableThreedrawableFour);
            ViewBindingAdapter.setBackground(this.iconLabelView, iconLabelViewtitleTopLinedrawableThreedrawableFour);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            this.leftFrame.setVisibility(leftFrameVISIBLEGONE);
            this.rightSideFrame.setVisibility(rightSideFrameVISIBLEGONE);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            ViewBindingAdapter.setBackground(this.leftDivider, oneFrameTwoLeftDividerAndroidDrawableDrawabledrawableOne);
        }
        // rightFrame here is the view driven by guideVisible. It is separate from rightSideFrame,
        // which the clickable block sets.
        if ((dirtyFlags & 0x7000L) != 0) {

            this.statusLeftView.setVisibility(statusLeftViewVISIBLEGONE);
            this.statusRightView.setVisibility(statusRightViewVISIBLEGONE);
            ViewBindingAdapter.setBackground(this.rightFrame, rightSideFramerightFramegetRightBgRoundLightAndroidDrawableBgRoundGray);
            ViewBindingAdapter.setBackground(this.badgeFrame, badgeFramedrawableTwobadgeViewgetBadgeBgRoundLightbadgeFrameAndroidDrawableBgRoundGray);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            ViewBindingAdapter.setBackground(this.bottomView, oneFrameTwobadgeViewFrameTwobadgeViewAndroidDrawableDrawabledrawableThreebottomViewAndroidDrawabledrawableTwobottomView);
            ViewBindingAdapter.setBackground(this.badgeView, oneFrameTwobadgeViewFrameTwobadgeViewAndroidDrawableDrawabledrawableThreebottomViewAndroidDrawabledrawableTwobottomView);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            this.pillLeft.setVisibility(pillLeftVISIBLEGONE);
            this.pillRight.setVisibility(pillRightVISIBLEGONE);
            ViewBindingAdapter.setBackground(this.pillFrame, pillFrameandroidDrawablebgRoundLightpillFrameAndroidDrawableBgRoundGray);
            this.rightSideView.setVisibility(pillLeftVISIBLEGONE);
            this.rightSideDot.setVisibility(pillRightVISIBLEGONE);
            ViewBindingAdapter.setBackground(this.backgroundFrame, backgroundFrameandroidDrawablebgRoundLightbackgroundFrameAndroidDrawableBgRoundGray);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            ViewBindingAdapter.setBackground(this.iconView, iconViewguideDrawable);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            ViewBindingAdapter.setBackground(this.iconTintView, iconLabelViewguideDrawabletitleTopLineiconTint);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, titleTextvalueText);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.valueContainer.setVisibility(valueContainerVISIBLEGONE);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            TextViewBindingAdapter.setText(this.valueText, valueText);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            this.rightContainer.setVisibility(rightContainerVISIBLEGONE);
        }
    }

    /**
     * Overwrites the flags with 0x4000 instead of ORing it in. That bit is in every block mask, so
     * the next pass rereads and rewrites every view and pending field bits need not be kept.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4000L;
        }
        requestRebind();
    }

}
