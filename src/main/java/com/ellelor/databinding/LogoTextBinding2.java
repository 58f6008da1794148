/*
 * Binds a Bg1ItemViewModel to a logo-and-text layout. Four observables on the model drive the
 * view: isBusy sets bottomLayout visibility, isConnected sets button visibility, versionText fills
 * textView and icon becomes iconView's background. setModel, invalidateAll and the observable
 * callbacks only set bits in the shared dirtyFlags word and request a rebind. executeBindings
 * later takes and clears that word under the lock, then reads and updates only what the set bits
 * select. Each bit stands for one input: 0x1 isBusy, 0x2 isConnected, 0x4 versionText, 0x8 icon,
 * 0x10 the model itself and 0x20 a full refresh.
 */
package com.ellelor.databinding;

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

public class LogoTextBinding2 extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // logo_text_layout has no binding tag, so it is found by id and placed in slot 5; it ends
        // up in logoView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_text_layout, 5);
    }
    // views
    @NonNull
    public final Button button;
    @NonNull
    private final FrameLayout bottomLayout;
    @NonNull
    private final FrameLayout topLayout;
    @NonNull
    private final View iconView;
    @Nullable
    public final View logoView;
    @NonNull
    public final TypeFaceTextView textView;
    // variables
    @Nullable
    private Bg1ItemViewModel model;
    // listeners
    private OnClickListenerImpl listener;

    public LogoTextBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 4);
        // Six slots for indexes 0 to 5. The super call's 4 is the number of observables watched,
        // matching cases 0 to 3 in onFieldChange.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[2];
        // Clearing the tags used to find each view gives the tag back to the app.
        this.button.setTag(null);
        this.logoView = (View) bindings[5];
        this.topLayout = (FrameLayout) bindings[0];
        this.topLayout.setTag(null);
        this.iconView = (View) bindings[1];
        this.iconView.setTag(null);
        this.bottomLayout = (FrameLayout) bindings[3];
        this.bottomLayout.setTag(null);
        this.textView = (TypeFaceTextView) bindings[4];
        this.textView.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first pass recomputes every view.
        invalidateAll();
    }

    private long dirtyFlags = 0xffffffffffffffffL;
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 lies inside every group mask tested in executeBindings, so all views are
                // rewritten.
                dirtyFlags = 0x20L;
        }
        requestRebind();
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
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18 is the only id this binding accepts; any other id returns false and leaves the model
        // as it was.
        if (18 == variableId) {
            setModel((Bg1ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable Bg1ItemViewModel model) {
        this.model = model;
        synchronized(this) {
            // 0x10 is also in every group mask, so a new model recomputes every view and registers
            // on its observables.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the slot passed to updateRegistration, so slot 0 is always isBusy, 1
        // isConnected, 2 versionText and 3 icon.
        switch (localFieldId) {
            case 0 :
                return onChangeDataPrimary((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDataSecondary((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeTextObservable((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeIconObservable((android.databinding.ObservableField<Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataPrimary(android.databinding.ObservableBoolean dataPrimary, int fieldId) {
        // Only field id 0 marks the binding dirty; a change reported under any other id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataSecondary(android.databinding.ObservableBoolean dataSecondary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextObservable(android.databinding.ObservableField<String> textObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconObservable(android.databinding.ObservableField<Drawable> iconObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags inside the lock means changes that arrive during this pass
        // set fresh bits and cause another pass, rather than being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean dataHasVisiblePrimary = false;
        int dataHasVisiblePrimaryViewVISIBLEViewGONE = 0;
        java.lang.String textObservableGet = null;
        boolean dataHasVisibleSecondary = false;
        OnClickListenerImpl modelOnClickAndroidViewViewAndroidViewViewOnClickListener = null;
        int dataHasVisibleSecondaryViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable iconObservableGet = null;
        Bg1ItemViewModel model = this.model;
        android.databinding.ObservableBoolean dataPrimary = null;
        android.databinding.ObservableBoolean dataSecondary = null;
        android.databinding.ObservableField<java.lang.String> textObservable = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> iconObservable = null;

        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 means isBusy changed, the model changed or a full refresh was asked for. If
            // only isConnected fires (0x2), this block is skipped and only the button's visibility
            // is recomputed.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (model != null) {
                        // read model.dataPrimary
                        dataPrimary = model.isBusy;
                    }

                // Watches the current isBusy observable under slot 0. With a null model it
                // receives null, and visibility falls back to GONE because the default is false.
                updateRegistration(0, dataPrimary);


                if (dataPrimary != null) {
                    // read model.dataPrimary.get()
                    dataHasVisiblePrimary = dataPrimary.get();
                }
                // These bits are set only on the local copy, after the shared word was cleared, so
                // no later step reads them.
                if((dirtyFlags & 0x31L) != 0) {
                    if(dataHasVisiblePrimary) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read model.dataPrimary.get() ? View.VISIBLE : View.GONE
                dataHasVisiblePrimaryViewVISIBLEViewGONE = ((dataHasVisiblePrimary) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Same pattern for isConnected: bits 0x2, 0x10 or 0x20 recompute the button's
            // visibility.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (model != null) {
                        // read model.dataSecondary
                        dataSecondary = model.isConnected;
                    }

                updateRegistration(1, dataSecondary);


                if (dataSecondary != null) {
                    // read model.dataSecondary.get()
                    dataHasVisibleSecondary = dataSecondary.get();
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(dataHasVisibleSecondary) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read model.dataSecondary.get() ? View.VISIBLE : View.GONE
                dataHasVisibleSecondaryViewVISIBLEViewGONE = ((dataHasVisibleSecondary) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The listener object is made once and reused. It is set only when a model exists, so
            // with a null model it stays null and the button's click listener is cleared below.
            if ((dirtyFlags & 0x30L) != 0 && model != null) {
                // read (model::onClick)
                modelOnClickAndroidViewViewAndroidViewViewOnClickListener = (((this.listener == null) ? (this.listener = new OnClickListenerImpl()) : this.listener).setValue(model));
            }
            // versionText is read under 0x4 plus the model and refresh bits; a null model or
            // observable leaves the text null.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (model != null) {
                        // read model.textObservable
                        textObservable = model.versionText;
                    }

                updateRegistration(2, textObservable);


                if (textObservable != null) {
                    // read model.textObservable.get()
                    textObservableGet = textObservable.get();
                }
            }
            // A null icon observable gives a null drawable, which clears iconView's background.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (model != null) {
                        // read model.iconObservable
                        iconObservable = model.icon;
                    }

                updateRegistration(3, iconObservable);


                if (iconObservable != null) {
                    // read model.iconObservable.get()
                    iconObservableGet = iconObservable.get();
                }
            }
        }
        // Views are written only after all values are computed, and each write is gated by the
        // same mask that produced its value.
        if ((dirtyFlags & 0x30L) != 0) {

            this.button.setOnClickListener(modelOnClickAndroidViewViewAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.button.setVisibility(dataHasVisibleSecondaryViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.iconView, iconObservableGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.bottomLayout.setVisibility(dataHasVisiblePrimaryViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, textObservableGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that clicks are forwarded to; it is replaced on each rebind that carries
         * a model.
         */
        private Bg1ItemViewModel value;
        public OnClickListenerImpl setValue(Bg1ItemViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no click listener instead of
            // one with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the model's own onClick.
            this.value.onClick(view);
        }
    }
}
