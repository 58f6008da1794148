/*
 * Binds a ListItemViewModel to a list row made of a background view, a title and an inner layout.
 * text sets the title, icon becomes the background drawable, isVisible shows or hides the whole
 * row, and isChecked shows or hides logoTextLayout. setModel, invalidateAll and the four field
 * handlers set bits in dirtyFlags and request a rebind. executeBindings clears those bits under
 * the lock and updates only the views whose bits were set.
 */
package com.ellelor.databinding;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.ListItemViewModel;

public class LogoTextBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The view with id logo_text_layout is found by id and stored in slot 4, which becomes
        // logoView; the other four views come from binding tags.
        sViewsWithIds.put(R.id.logo_text_layout, 4);
    }

    @NonNull
    private final FrameLayout root;
    @NonNull
    private final View background;
    @NonNull
    private final FrameLayout logoTextLayout;
    @NonNull
    private final TypeFaceTextView titleText;
    /**
     * Only exposed: its tag is not cleared and executeBindings never changes it.
     */
    @Nullable
    public final View logoView;
    private ListItemViewModel model;
    /**
     * Bits: 0x1 title, 0x2 visible, 0x4 hidden (read from isChecked), 0x8 icon, 0x10 the model
     * variable, 0x20 full invalidation. The constructor's invalidateAll replaces the initial -1.
     */
    private long dirtyFlags = -1;

    public LogoTextBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four observables are watched, as local ids 0 to 3, and five views are collected.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.logoView = (View) bindings[4];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.background = (View) bindings[1];
        this.background.setTag(null);
        this.logoTextLayout = (FrameLayout) bindings[2];
        this.logoTextLayout.setTag(null);
        this.titleText = (TypeFaceTextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each handler sets its bit only for field id 0 and returns true so a rebind is scheduled;
     * other ids return false.
     */
    private boolean onVisibleChanged(android.databinding.ObservableBoolean Visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(android.databinding.ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onHiddenChanged(android.databinding.ObservableBoolean Hidden, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onIconChanged(android.databinding.ObservableField<Drawable> Icon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 is in every branch mask, so a new model moves all four registrations to its
     * observables and refreshes every view.
     */
    public void setModel(@Nullable ListItemViewModel Model) {
        this.model = Model;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        // Uses the same id that setVariable accepts for the model.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 18:
                setModel((com.ellelor.layered.model.ListItemViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These cases must match the updateRegistration ids in executeBindings: 0 title, 1
        // visible, 2 hidden, 3 icon.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onVisibleChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onHiddenChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onIconChanged((android.databinding.ObservableField<Drawable>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.graphics.drawable.Drawable modelIconGetb = null;
        String modelTitleGetb = null;
        int androidViewVisibilityLogoTextAndroidHiddenGetiViewVISIBLEViewGONGet = 0;
        int androidViewVisibilityRootAndroidVisibleGetiViewVISIBLEViewGONGet = 0;
        // Copying and zeroing under the lock keeps a change that arrives during the update for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ListItemViewModel model = this.model;

        // 0x3f covers all six bits, and each branch tests 0x30 plus its own field's bit. Example:
        // an icon change leaves 0x8, which matches only 0x38, so just the background is reset.
        if ((dirtyFlags & 0x3f) != 0) {


            if ((dirtyFlags & 0x31) != 0) {
                android.databinding.ObservableField<String> Title = model != null ? model.text : null;
                updateRegistration(0, Title);

                if (Title != null) {
                    modelTitleGetb = Title.get();
                }
            }
            if ((dirtyFlags & 0x32) != 0) {
                android.databinding.ObservableBoolean Visible = model != null ? model.isVisible : null;
                updateRegistration(1, Visible);
                // With no model or no isVisible this reads false, and the root is set to GONE.
                boolean androidVisibleGet = Visible != null ? Visible.get() : false;
                if ((dirtyFlags & 0x32) != 0) {
                    if (androidVisibleGet) {
                        dirtyFlags |= 0x200;
                    } else {
                        dirtyFlags |= 0x100;
                    }
                }
                androidViewVisibilityRootAndroidVisibleGetiViewVISIBLEViewGONGet = androidVisibleGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x34) != 0) {
                // Watched under the name Hidden, but the value read is model.isChecked, and true
                // shows the layout.
                android.databinding.ObservableBoolean Hidden = model != null ? model.isChecked : null;
                updateRegistration(2, Hidden);
                // Reads false with no model, hiding logoTextLayout.
                boolean androidHiddenGet = Hidden != null ? Hidden.get() : false;
                if ((dirtyFlags & 0x34) != 0) {
                    if (androidHiddenGet) {
                        dirtyFlags |= 0x80;
                    } else {
                        dirtyFlags |= 0x40;
                    }
                }
                androidViewVisibilityLogoTextAndroidHiddenGetiViewVISIBLEViewGONGet = androidHiddenGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x38) != 0) {
                android.databinding.ObservableField<Drawable> Icon = model != null ? model.icon : null;
                updateRegistration(3, Icon);

                if (Icon != null) {
                    modelIconGetb = Icon.get();
                }
            }
        }
        if ((dirtyFlags & 0x32) != 0) {
            this.root.setVisibility(androidViewVisibilityRootAndroidVisibleGetiViewVISIBLEViewGONGet);
        }
        if ((dirtyFlags & 0x38) != 0) {
            // A missing model or icon passes a null drawable, clearing the background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.background, modelIconGetb);
        }
        if ((dirtyFlags & 0x34) != 0) {
            this.logoTextLayout.setVisibility(androidViewVisibilityLogoTextAndroidHiddenGetiViewVISIBLEViewGONGet);
        }
        if ((dirtyFlags & 0x31) != 0) {
            // A null title clears the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitleGetb);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x20, which every branch mask includes, so the next pass refreshes all
            // four views.
            dirtyFlags = 0x20;
        }
        requestRebind();
    }
}
