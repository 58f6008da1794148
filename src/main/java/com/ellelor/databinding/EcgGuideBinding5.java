package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.viewmodel.GuideItemViewModel;

/**
 * Binds one guide page model to an icon, title, guide text, action button and a
 * selection-controlled layout.
 */
public class EcgGuideBinding5 extends android.b.t {

    private static final b includes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_text_layout, 6);
        sViewsWithIds.put(R.id.ecg_guide_view, 7);
    }

    @NonNull
    public final Button actionButton;
    @NonNull
    public final View ecgGuideView;

    @Nullable
    private GuideItemViewModel data;
    private ClickHandler clickListener;

    /**
     * Bits 0x1 to 0x8 are the subtitle, isSelected, version and image observables, 0x10 is the
     * data variable, and 0x20 is the full invalidate.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    private final View iconView;

    @Nullable
    public final View logoTextLayout;
    @NonNull
    private final TypeFaceTextView ecgGuideText;
    @NonNull
    private final FrameLayout guideLayout;
    @NonNull
    public final TypeFaceTextView titleText;

    public EcgGuideBinding5(@NonNull android.b.f bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 4);
        // Eight slots: 0 to 5 come from tagged views and 6 to 7 from sViewsWithIds.
        final Object[] bindings = a(bindingComponent, root, 8, includes, sViewsWithIds);
        this.actionButton = (Button) bindings[3];
        this.actionButton.setTag(null);
        this.ecgGuideView = (View) bindings[7];
        this.logoTextLayout = (View) bindings[6];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.iconView = (View) bindings[1];
        this.iconView.setTag(null);
        this.ecgGuideText = (TypeFaceTextView) bindings[2];
        this.ecgGuideText.setTag(null);
        this.guideLayout = (FrameLayout) bindings[4];
        this.guideLayout.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[5];
        this.titleText.setTag(null);
        a(root);
        invalidateAll();
    }

    // Marks every binding dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is included in every mask below, so setting it alone forces every block to run.
            dirtyFlags = 0x20L;
        }
        g();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean a(int variableId, @Nullable Object variable) {
        switch(variableId) {
            case 18 :
                setData((GuideItemViewModel) variable);
                return true;
        }
        return false;
    }

    public void setData(@Nullable GuideItemViewModel data) {
        this.data = data;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        a(18);
        super.g();
    }

    @Override
    protected void c() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The local copy is taken and the field cleared under the lock, so changes made during
            // the rebind schedule another pass.
            this.dirtyFlags = 0;
        }
        java.lang.String getResourcesGetString = null;
        java.lang.String dataSubtitleGet = null;
        int IsSelectedViewVISIBLEViewGONE = 0;
        android.b.m<java.lang.String> dataSubtitle = null;
        ClickHandler androidDatabindingConverterDelegated = null;
        android.b.m<java.lang.String> dataVersion = null;
        java.lang.String dataVersionGet = null;
        android.b.m<android.graphics.drawable.Drawable> dataImage = null;
        android.graphics.drawable.Drawable dataImageGet = null;
        android.b.l dataIsSelected = null;
        boolean dataIsSelectedGet = false;
        GuideItemViewModel data = this.data;

        if ((dirtyFlags & 0x3fL) != 0) {



                // The mask 0x31 combines the subtitle bit with the data and invalidate bits; the
                // guide text depends only on these.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (data != null) {
                            // read data.subtitle
                            dataSubtitle = data.subtitle;
                        }
                        a(0, dataSubtitle);


                        if (dataSubtitle != null) {
                            // read data.subtitle.get()
                            dataSubtitleGet = dataSubtitle.b();
                        }


                        // read @string/ecg_guide_text
                        getResourcesGetString = ecgGuideText.getResources().getString(R.string.ecg_guide_text, dataSubtitleGet);
                }
                if ((dirtyFlags & 0x32L) != 0) {

                        if (data != null) {
                            // read data.isSelected
                            dataIsSelected = data.isSelected;
                        }
                        a(1, dataIsSelected);


                        if (dataIsSelected != null) {
                            // read data.isSelected.get()
                            dataIsSelectedGet = dataIsSelected.b();
                        }
                    // 0x40 and 0x80 record the branch taken and only affect the local copy.
                    if((dirtyFlags & 0x32L) != 0) {
                        if(dataIsSelectedGet) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read data.isSelected.get() ? View.VISIBLE : View.GONE
                        IsSelectedViewVISIBLEViewGONE = dataIsSelectedGet ? View.VISIBLE : View.GONE;
                }
                // The click listener depends only on the data variable, not on any observable, so
                // its mask has no field bit.
                if ((dirtyFlags & 0x30L) != 0) {

                        if (data != null) {

                                // read (data)::onClick
                                androidDatabindingConverterDelegated = (((clickListener == null) ? (clickListener = new ClickHandler()) : clickListener).bind(data));
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {

                        if (data != null) {
                            // read data.version
                            dataVersion = data.version;
                        }
                        a(2, dataVersion);


                        if (dataVersion != null) {
                            // read data.version.get()
                            dataVersionGet = dataVersion.b();
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {

                        if (data != null) {
                            // read data.image
                            dataImage = data.image;
                        }
                        a(3, dataImage);


                        if (dataImage != null) {
                            // read data.image.get()
                            dataImageGet = dataImage.b();
                        }
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

                this.actionButton.setOnClickListener(androidDatabindingConverterDelegated);
        }
        if ((dirtyFlags & 0x38L) != 0) {

                android.b.a.d.a(this.iconView, dataImageGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

                android.b.a.c.a(this.ecgGuideText, getResourcesGetString);
        }
        if ((dirtyFlags & 0x32L) != 0) {

                this.guideLayout.setVisibility(IsSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {

                android.b.a.c.a(this.titleText, dataVersionGet);
        }
    }
    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onGuideTextChanged((android.b.m<String>) object, fieldId);
            case 1 :
                return onGuideVisibleChanged((android.b.l) object, fieldId);
            case 2 :
                return onTitleChanged((android.b.m<String>) object, fieldId);
            case 3 :
                return onIconChanged((android.b.m<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onGuideTextChanged(android.b.m<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onGuideVisibleChanged(android.b.l ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(android.b.m<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onIconChanged(android.b.m<android.graphics.drawable.Drawable> ObservableDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Forwards the button click to the bound model. It is only installed as a listener while a
     * non-null model is bound.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private GuideItemViewModel data;
        @Override
        public void onClick(android.view.View arg0) {
            this.data.onClick(arg0);
        }

        public ClickHandler bind(GuideItemViewModel value) {
            this.data = value;
            return value == null ? null : this;
        }
    };
}
