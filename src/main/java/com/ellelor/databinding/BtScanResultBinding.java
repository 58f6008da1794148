/*
 * Binds one BTScanResultForAM item to a row layout. The item's observable fields drive three
 * labels, an editable input, an error view and the visibility of a bar and two dividers, and text
 * typed into the input is written back to randomLast2. Each watched observable and the item
 * variable own one bit of dirtyFlags. setScanResult, invalidateAll and the onXChanged handlers
 * reached through onFieldChange set those bits and request a rebind. executeBindings then takes
 * and clears the bits under the lock, re-registers and reads only the observables whose bits are
 * set, and updates only the views those bits feed.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.CustomEditText;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.resources.BindingIds;
import com.ellelor.layered.model2.BTScanResultForAM;

public class BtScanResultBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts and no views found by id, so mapBindings fills all nine slots from the
     * layout's binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout root;
    @NonNull
    private final TypeFaceTextView typeView;
    @NonNull
    private final TypeFaceTextView macView;
    @NonNull
    private final TypeFaceTextView randomView;
    @NonNull
    public final CustomEditText inputEdit;
    @NonNull
    private final TypeFaceTextView errorView;
    @NonNull
    private final View lastDivider;
    @NonNull
    private final View lastBar;
    @NonNull
    private final View firstDivider;
    /**
     * The bound item, which may be null. With no item every text becomes null, errorView, lastBar
     * and firstDivider become GONE, and lastDivider becomes VISIBLE, because its visibility is the
     * inverse of isLast.
     */
    private BTScanResultForAM scanResult;
    // Writes the text typed into the input field back to randomLast2
    private android.databinding.InverseBindingListener callback = new android.databinding.InverseBindingListener() {

        @Override
        public void onChange() {
            // Runs after each text change of inputEdit once setTextWatcher has attached it. If the
            // item or its randomLast2 is null, the typed text is dropped. Setting randomLast2
            // fires onRandomLast2Changed, so the next rebind writes the same text back into
            // inputEdit.
            String newValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(inputEdit);
            BTScanResultForAM variable = scanResult;
            int variableSet = (variable != null) ? 1 : 0;
            if (variableSet != 0) {
                android.databinding.ObservableField<String> randomLast2 = variable.randomLast2;
                boolean androidRandomLast2Getb = randomLast2 != null;
                if (androidRandomLast2Getb) {
                    randomLast2.set(newValue);
                }
            }
        }
    };
    /**
     * Pending work, one bit per source: 0x1 isError, 0x2 randomLast2, 0x4 type, 0x8 mac, 0x10
     * isFirst, 0x20 isLast, 0x40 random, 0x80 the item variable and 0x100 full invalidation. The
     * initial -1 is replaced with 0x100 by the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    public BtScanResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of observables watched, which onFieldChange receives as local field ids
        // 0 to 6.
        super(bindingComponent, root, 7);
        // Slot order is fixed by the layout: 0 root, 1 to 3 the labels, 4 the input, 5 the error
        // view, then lastDivider, lastBar and firstDivider.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.typeView = (TypeFaceTextView) bindings[1];
        this.typeView.setTag(null);
        this.macView = (TypeFaceTextView) bindings[2];
        this.macView.setTag(null);
        this.randomView = (TypeFaceTextView) bindings[3];
        this.randomView.setTag(null);
        this.errorView = (TypeFaceTextView) bindings[5];
        this.errorView.setTag(null);
        this.lastDivider = (View) bindings[6];
        this.lastDivider.setTag(null);
        this.lastBar = (View) bindings[7];
        this.lastBar.setTag(null);
        this.firstDivider = (View) bindings[8];
        this.firstDivider.setTag(null);
        this.inputEdit = (CustomEditText) bindings[4];
        this.inputEdit.setTag(null);
        setRootTag(root);
        // Sets only the full-invalidation bit, so the first rebind fills every view and attaches
        // the input text watcher.
        invalidateAll();
    }

    /**
     * Each onXChanged handler marks its own bit only for field id 0 and returns true, so the base
     * class schedules a rebind. Any other field id returns false and leaves the views as they are.
     */
    private boolean onIsErrorChanged(android.databinding.ObservableBoolean IsError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onRandomLast2Changed(android.databinding.ObservableField<String> RandomLast2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onIsFirstChanged(android.databinding.ObservableBoolean IsFirst, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onTypeChanged(android.databinding.ObservableField<String> Type, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onIsLastChanged(android.databinding.ObservableBoolean IsLast, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onMacChanged(android.databinding.ObservableField<String> Mac, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onRandomChanged(android.databinding.ObservableField<String> Random, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 is part of every branch mask in executeBindings except the watcher one. A new item
     * therefore moves all seven registrations to its observables and refreshes every view, but
     * does not reattach the text watcher.
     */
    public void setScanResult(@Nullable BTScanResultForAM ScanResult) {
        this.scanResult = ScanResult;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        // Notifies observers of this binding before scheduling the rebind.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Returns true only for the item variable id; any other id is not handled here and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case BindingIds.item:
                setScanResult((com.ellelor.layered.model2.BTScanResultForAM) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings, so these cases
        // must match those calls: 0 isError, 1 randomLast2, 2 type, 3 mac, 4 isFirst, 5 isLast, 6
        // random.
        switch (localFieldId) {
            case 0:
                return onIsErrorChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onRandomLast2Changed((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onTypeChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onMacChanged((android.databinding.ObservableField<String>) object, fieldId);
            case 4:
                return onIsFirstChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onIsLastChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onRandomChanged((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int androidViewVisibilityErrorViewAndroidIsErrorGetiViewVISIBLEViewGON = 0;
        String androidRandomLast2Getb = null;
        String randomString = null;
        int androidViewVisibility = 0;
        String macString = null;
        int androidViewVisibility1 = 0;
        int androidViewVisibility2 = 0;
        // Copying and zeroing the bits under the lock means that a change arriving while views are
        // being updated sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BTScanResultForAM scanResult = this.scanResult;
        String typeString = null;
        // 0x1ff covers all nine bits. Each branch below tests 0x180 plus its own field's bit, so
        // it runs on full invalidation, on a new item, or when its own observable changed.
        // Example: a change to mac alone leaves 0x8, so only the 0x188 branch matches and only
        // macView is set.
        if ((dirtyFlags & 0x1ff) != 0) {


            if ((dirtyFlags & 0x181) != 0) {
                android.databinding.ObservableBoolean IsError = scanResult != null ? scanResult.isError : null;
                // updateRegistration moves the listener for local id 0 onto the current item's
                // observable, or drops it when the item is null, so later changes reach
                // onFieldChange.
                updateRegistration(0, IsError);
                // A missing item or field reads as false, which hides errorView.
                boolean androidIsErrorGet = IsError != null ? IsError.get() : false;
                if ((dirtyFlags & 0x181) != 0) {
                    if (androidIsErrorGet) {
                        dirtyFlags |= 0x4000;
                    } else {
                        dirtyFlags |= 0x2000;
                    }
                }
                androidViewVisibilityErrorViewAndroidIsErrorGetiViewVISIBLEViewGON = androidIsErrorGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x182) != 0) {
                android.databinding.ObservableField<String> RandomLast2 = scanResult != null ? scanResult.randomLast2 : null;
                updateRegistration(1, RandomLast2);

                if (RandomLast2 != null) {
                    androidRandomLast2Getb = RandomLast2.get();
                }
            }
            if ((dirtyFlags & 0x184) != 0) {
                android.databinding.ObservableField<String> Type = scanResult != null ? scanResult.type : null;
                updateRegistration(2, Type);

                if (Type != null) {
                    typeString = Type.get();
                }
            }
            if ((dirtyFlags & 0x188) != 0) {
                android.databinding.ObservableField<String> Mac = scanResult != null ? scanResult.mac : null;
                updateRegistration(3, Mac);

                if (Mac != null) {
                    macString = Mac.get();
                }
            }
            if ((dirtyFlags & 0x190) != 0) {
                android.databinding.ObservableBoolean IsFirst = scanResult != null ? scanResult.isFirst : null;
                updateRegistration(4, IsFirst);
                boolean androidIsFirstGet = IsFirst != null ? IsFirst.get() : false;
                if ((dirtyFlags & 0x190) != 0) {
                    if (androidIsFirstGet) {
                        dirtyFlags |= 0x1000;
                    } else {
                        dirtyFlags |= 0x800;
                    }
                }
                androidViewVisibility1 = androidIsFirstGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1a0) != 0) {
                android.databinding.ObservableBoolean IsLast = scanResult != null ? scanResult.isLast : null;
                updateRegistration(5, IsLast);
                boolean androidIsLastGet = IsLast != null ? IsLast.get() : false;
                if ((dirtyFlags & 0x1a0) != 0) {
                    if (androidIsLastGet) {
                        dirtyFlags |= 0x400;
                    } else {
                        dirtyFlags |= 0x200;
                    }
                }
                if ((dirtyFlags & 0x1a0) != 0) {
                    if (androidIsLastGet) {
                        dirtyFlags |= 0x10000;
                    } else {
                        dirtyFlags |= 0x8000;
                    }
                }
                // isLast true shows lastBar and hides lastDivider; false does the reverse.
                androidViewVisibility2 = androidIsLastGet ? View.VISIBLE : View.GONE;
                androidViewVisibility = androidIsLastGet ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1c0) != 0) {
                android.databinding.ObservableField<String> Random = scanResult != null ? scanResult.random : null;
                updateRegistration(6, Random);

                if (Random != null) {
                    randomString = Random.get();
                }
            }
        }
        // View updates follow the same masks as the reads above, so a view is only set when the
        // value computed for it is current.
        if ((dirtyFlags & 0x184) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.typeView, typeString);
        }
        if ((dirtyFlags & 0x188) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.macView, macString);
        }
        if ((dirtyFlags & 0x1c0) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.randomView, randomString);
        }
        if ((dirtyFlags & 0x181) != 0) {
            this.errorView.setVisibility(androidViewVisibilityErrorViewAndroidIsErrorGetiViewVISIBLEViewGON);
        }
        if ((dirtyFlags & 0x1a0) != 0) {
            this.lastDivider.setVisibility(androidViewVisibility);
            this.lastBar.setVisibility(androidViewVisibility2);
        }
        if ((dirtyFlags & 0x190) != 0) {
            this.firstDivider.setVisibility(androidViewVisibility1);
        }
        if ((dirtyFlags & 0x182) != 0) {
            // inputEdit is refreshed whenever randomLast2 changes, including changes made by the
            // callback from the user's own typing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inputEdit, androidRandomLast2Getb);
        }
        // Only the full-invalidation bit reaches this, normally once from the constructor, so the
        // callback is attached once and stays attached across item changes.
        if ((dirtyFlags & 0x100) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, callback);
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
            // Assigns rather than ORs, because 0x100 alone already selects every branch in
            // executeBindings.
            dirtyFlags = 0x100;
        }
        requestRebind();
    }
}
