/*
 * Fills a guide screen from a VersionItemViewModel presenter: version into the title, subtitle
 * formatted into the guide text, image as the guide view background, the selection flag driving
 * the logo layout's visibility, and next-button clicks forwarded to the presenter. A new presenter
 * or a change to one of its four observables sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings atomically takes and clears the bits, recomputes only the affected values,
 * re-attaches observers to the current fields, and then writes the views.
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
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.VersionItemViewModel;

public class EcgGuideBinding4 extends AbstractEcgGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout containerLayout;
    @Nullable
    private GuideClickListener mClickListener;

    @NonNull
    private final View guideView;
    @NonNull
    private final TypeFaceTextView guideTextView;

    @NonNull
    private final FrameLayout logoLayout;


    /**
     * Bit map: 0x1 slot 0 (subtitle), 0x2 isSelected, 0x4 slot 2 (version), 0x8 image, 0x10 new
     * presenter, 0x20 full invalidate. The -1 start keeps everything dirty until invalidateAll
     * narrows it to 0x20, which all masks below contain.
     */
    private  long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_text_layout, 6);
        sViewsWithIds.put(R.id.ecg_guide_view, 7);
    }

    public EcgGuideBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor expects the 8 mapped views at fixed indices: 0 container, 1
        // guide view, 2 guide text, 3 button, 4 logo layout, 5 title text, 6 and 7 the id-only
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EcgGuideBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, one per updateRegistration index 0 to 3.
        super(bindingComponent, root, 4
                , (Button) bindings[3]
                , (View) bindings[7]
                , (View) bindings[6]
                , (TypeFaceTextView) bindings[5]
        );
        nextButton.setTag(null);
        containerLayout = (ConstraintLayout) bindings[0];
        containerLayout.setTag(null);
        guideView = (View) bindings[1];
        guideView.setTag(null);
        guideTextView = (TypeFaceTextView) bindings[2];
        guideTextView.setTag(null);
        logoLayout = (FrameLayout) bindings[4];
        logoLayout.setTag(null);
        titleText.setTag(null);
        setRootTag(root);
        // Schedules a first pass that writes every view, so with no presenter set the texts are
        // null, the logo is GONE and the button has no listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x20 suffices since that bit selects every update branch.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object local, int fieldId) {
        // Dispatches by registration slot: 0 subtitle, 1 isSelected, 2 version, 3 image; unknown
        // slots return false, so no rebind.
        switch (index) {
            case 0 :
                return onChangeTitleField((ObservableField<String>) local, fieldId);
            case 1 :
                return onChangeFlagField((ObservableBoolean) local, fieldId);
            case 2 :
                return onChangeSubtitleField((ObservableField<String>) local, fieldId);
            case 3 :
                return onChangeIconField((ObservableField<Drawable>) local, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleField(ObservableField<String> TitleField, int fieldId) {
        // Slot 0 holds presenter.subtitle, so its bit 0x1 rebuilds the guide text through the 0x31
        // masks; property-specific ids other than 0 are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagField(ObservableBoolean FlagField, int fieldId) {
        // 0x2 triggers only the 0x32 logo-visibility update.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleField(ObservableField<String> SubtitleField, int fieldId) {
        // Slot 2 holds presenter.version, so 0x4 refreshes the title via 0x34.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconField(ObservableField<Drawable> IconField, int fieldId) {
        // 0x8 triggers only the 0x38 background update.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setPresenter(@Nullable VersionItemViewModel Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // 0x10 is in every update mask, so replacing the presenter, even with null, refreshes
            // all views and observers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than 18 is rejected with false.
        if (18 == variableId) {
            setPresenter((VersionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the same lock keeps changes that arrive during the pass for the next
            // one.
            mDirtyFlags = 0;
        }
        String subtitleGet = null;
        String textViewGetResourcesGetStringVarargs = null;
        GuideClickListener presenterOnClickAndroidViewViewOnClickListener = null;
        int isSelectedGetViewVISIBLEViewGONE = 0;
        ObservableField<String> SubtitleField = null;
        Drawable imageGet = null;
        VersionItemViewModel Presenter = this.presenter;
        ObservableField<String> TitleField = null;
        java.lang.String versionGet = null;
        ObservableBoolean FlagField = null;
        boolean isSelectedGet = false;
        ObservableField<Drawable> IconField = null;

        // Example: a new image alone gives 0x8; only 0x38 matches, so only the background is
        // recomputed and written.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {


                    // read presenter.subtitle
                    SubtitleField = (Presenter != null) ? Presenter.subtitle : null;

                    // read ecg_guide_text,presenter.subtitle.get()
                    updateRegistration(0, SubtitleField);
                    // With no presenter or subtitle field the null value still goes to getString
                    // as the format argument.
                    subtitleGet = (SubtitleField != null) ? SubtitleField.get() : null;
                    textViewGetResourcesGetStringVarargs = guideTextView.getResources().getString(R.string.ecg_guide_text, subtitleGet);
            }
            if ((dirtyFlags & 0x32L) != 0) {


                    // read presenter.isSelected
                    FlagField = (Presenter != null) ? Presenter.isSelected : null;

                    // read presenter.isSelected.get()
                    updateRegistration(1, FlagField);
                    // Absent presenter or flag reads as false, hiding the logo layout with GONE.
                    isSelectedGet = (FlagField != null) ? FlagField.get() : false;
                if((dirtyFlags & 0x32L) != 0) {
                    if(isSelectedGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read presenter.isSelected.get() ? View.VISIBLE : View.GONE
                    isSelectedGetViewVISIBLEViewGONE = (isSelectedGet) ? android.view.View.VISIBLE : android.view.View.GONE;
            }// read presenter != null ? presenter::onClick : null
            // mClickListener is built once; setValue gives null for a null presenter, so the
            // button is then left with no listener.
            presenterOnClickAndroidViewViewOnClickListener = (((dirtyFlags & 0x30L) != 0) && (Presenter != null)) ? ((mClickListener == null) ? (mClickListener = new GuideClickListener()) : mClickListener).setValue(Presenter) : null;
            if ((dirtyFlags & 0x34L) != 0) {


                    // read presenter.version
                    TitleField = (Presenter != null) ? Presenter.version : null;

                    // read presenter.version.get()
                    updateRegistration(2, TitleField);
                    // Missing presenter or version leaves the title null.
                    versionGet = (TitleField != null) ? TitleField.get() : null;
            }
            if ((dirtyFlags & 0x38L) != 0) {


                    // read presenter.image
                    IconField = (Presenter != null) ? Presenter.image : null;
                    updateRegistration(3, IconField);

                    // read presenter.image.get()
                    imageGet = (IconField != null) ? IconField.get() : null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // Only 0x30 changes the listener, because it reads no observable.
            this.nextButton.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Gated by the same 0x38 mask that computed imageGet.
            ViewBindingAdapter.setBackground(this.guideView, imageGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.guideTextView, textViewGetResourcesGetStringVarargs);
        }
            if ((dirtyFlags & 0x32L) != 0) {

                // Needed because the local's initial 0 equals View.VISIBLE.
                this.logoLayout.setVisibility(isSelectedGetViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                TextViewBindingAdapter.setText(this.titleText, versionGet);
            }
    }
    // Listener Stub Implementations
    public static class GuideClickListener implements android.view.View.OnClickListener{
        private VersionItemViewModel presenter;
        /**
         * Non-null presenters return this; null returns null so executeBindings detaches the
         * listener.
         */
        public GuideClickListener setValue(VersionItemViewModel value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the most recently set presenter of the shared instance.
            this.presenter.onClick(arg0);
        }
    }
}
