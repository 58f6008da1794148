/*
 * Binds a MeasurePresenter to a measuring screen. setItem stores the presenter, sets a dirty bit
 * and schedules a pass. executeBindings then reads seven observables from the presenter, registers
 * a listener on each in slots 0 to 6, and pushes their values into four text views, two layout
 * visibilities and the measure view. Later changes reach onFieldChange, which routes by slot to a
 * handler that sets one bit, so the next pass re-reads only that field and writes only its view.
 * Every access to dirtyFlags is synchronized on this; the view writes run outside the lock.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.po.model2.MeasurePresenter;
import com.ellelor.po.view.POMeasureView;
import com.ellelor.po.view.POPulseView;

public class PoMeasureBinding2 extends android.databinding.ViewDataBinding {
    /**
     * There are no included sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to slots 8 to 13 of the bindings
     * array. It is filled by the static block at the end.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * May be null. In that case every observed field resolves to null: the text views get null
     * text, both layouts get visibility 8, and bindPulseWave gets a null list.
     */
    @Nullable
    private MeasurePresenter item;
    // one bit per observed field (0x1..0x40), 0x80 for the item, 0x100 for a full rebind
    private long dirtyFlags;
    /**
     * bottomText, guideText, batteryView, oxyUnitView, percentTextView and pulseView are found
     * through sViewsWithIds, and executeBindings never writes to them.
     */
    @NonNull
    public final TextView bottomText;
    @NonNull
    public final TypeFaceTextView guideText;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TypeFaceTextView unitText;
    @NonNull
    private final TypeFaceTextView valueText;
    @NonNull
    private final TypeFaceTextView firstValueText;
    @NonNull
    private final LinearLayout statusLayout;
    @NonNull
    private final ConstraintLayout hideLayout;
    @NonNull
    public final TypeFaceTextView labelText;
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    public final TypeFaceTextView oxyUnitView;
    @NonNull
    public final TypeFaceTextView percentTextView;
    @NonNull
    public final POMeasureView measureView;
    @NonNull
    public final POPulseView pulseView;

    /**
     * The 7 passed to super is the number of observable slots, 0 to 6, that executeBindings
     * registers. The 14 is the number of view slots, 0 to 13, that mapBindings fills.
     */
    public PoMeasureBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 7);
        // Sets every bit, but invalidateAll at the end of the constructor overwrites this with
        // 0x100.
        this.dirtyFlags = -1;
        // mapBindings walks the view tree under root and returns the views indexed by slot. Views
        // with expressions are found by their tags; the rest are found through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.bottomText = (TextView) bindings[12];
        this.guideText = (TypeFaceTextView) bindings[13];
        this.rootLayout = (FrameLayout) bindings[0];
        // Each view that an expression writes has its lookup tag cleared once found. The id-only
        // views are left as they are.
        this.rootLayout.setTag(null);
        this.unitText = (TypeFaceTextView) bindings[1];
        this.unitText.setTag(null);
        this.valueText = (TypeFaceTextView) bindings[2];
        this.valueText.setTag(null);
        this.firstValueText = (TypeFaceTextView) bindings[3];
        this.firstValueText.setTag(null);
        this.statusLayout = (LinearLayout) bindings[4];
        this.statusLayout.setTag(null);
        this.hideLayout = (ConstraintLayout) bindings[7];
        this.hideLayout.setTag(null);
        this.labelText = (TypeFaceTextView) bindings[5];
        this.labelText.setTag(null);
        this.batteryView = (BatteryView) bindings[10];
        this.oxyUnitView = (TypeFaceTextView) bindings[8];
        this.percentTextView = (TypeFaceTextView) bindings[9];
        this.measureView = (POMeasureView) bindings[6];
        this.measureView.setTag(null);
        this.pulseView = (POPulseView) bindings[11];
        // Attaches this binding to root, so the binding can be looked up from the view later.
        this.setRootTag(root);
        // Forces the first full pass. 0x100 is inside every mask tested in executeBindings, so
        // every observable is registered and every bound view is written.
        this.invalidateAll();
    }

    /**
     * Called for slot 3, which executeBindings registers with item.pulseWaveList. The 0x8 it sets
     * makes the next pass re-register the list and call bindPulseWave. Only fieldId 0 is handled;
     * any other id changes nothing and returns false.
     */
    private boolean onChangeItemStatus(android.databinding.ObservableArrayList<Integer> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 0, item.hasData. The 0x1 it sets makes the next pass recompute statusLayout's
     * visibility.
     */
    private boolean onChangeItemShowFlag(android.databinding.ObservableBoolean fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 1, item.perfusionIndex. The 0x2 it sets makes the next pass rewrite firstValueText.
     */
    private boolean onChangeItemFirstValue(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 6, item.measuring. The 0x40 it sets makes the next pass recompute hideLayout's
     * visibility.
     */
    private boolean onChangeItemHideFlag(android.databinding.ObservableBoolean fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x40;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 2, item.batteryLevel. The 0x4 it sets makes the next pass rewrite labelText.
     */
    private boolean onChangeItemLabel(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 4, item.spo2. The 0x10 it sets makes the next pass rewrite unitText.
     */
    private boolean onChangeItemUnitText(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x10;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Slot 5, item.heartRate. The 0x20 it sets makes the next pass rewrite valueText.
     */
    private boolean onChangeItemValueText(android.databinding.ObservableField<String> fieldInterface, int localFieldId) {
        boolean handled = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x20;
                    return handled;
                }
            }
        }
        handled = false;
        return handled;
    }

    /**
     * 0x80 is part of all seven field masks, so a new presenter, or null, causes every observable
     * to be re-read and re-registered. requestRebind schedules executeBindings instead of running
     * it immediately.
     */
    public void setItem(@Nullable MeasurePresenter item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x80;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Generic entry point keyed by variable id. Only id 18 is accepted and forwarded to setItem;
     * any other id returns false and leaves the item as it is. Passing an object that is not a
     * MeasurePresenter with id 18 throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            this.setItem((MeasurePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * localFieldId is the slot number given to updateRegistration, so this switch must stay in
     * step with the slots used in executeBindings. fieldId is passed straight to the handler, and
     * unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeItemShowFlag((android.databinding.ObservableBoolean) object, fieldId);
            }
            case 1: {
                return this.onChangeItemFirstValue((android.databinding.ObservableField<String>) object, fieldId);
            }
            case 2: {
                return this.onChangeItemLabel((android.databinding.ObservableField<String>) object, fieldId);
            }
            case 3: {
                return this.onChangeItemStatus((android.databinding.ObservableArrayList) object, fieldId);
            }
            case 4: {
                return this.onChangeItemUnitText((android.databinding.ObservableField<String>) object, fieldId);
            }
            case 5: {
                return this.onChangeItemValueText((android.databinding.ObservableField<String>) object, fieldId);
            }
            case 6: {
                return this.onChangeItemHideFlag((android.databinding.ObservableBoolean) object, fieldId);
            }
        }
        return false;
    }

    /**
     * Each field mask is that field's own bit plus 0x80 (item replaced) and 0x100 (full rebind).
     * For example, a heartRate change sets 0x20: only the 0x1a0 branches match, so heartRate alone
     * is re-read and only valueText is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemValueText = null;
        int itemStatus = 0;
        String itemFirstValue = null;
        String itemLabel = null;
        android.databinding.ObservableArrayList<Integer> itemPulseWaveList = null;
        String itemUnitText = null;
        int itemHideFlag = 0;
        boolean itemShowFlag = false;
        boolean itemMeasuringFlag = false;
        android.databinding.ObservableField<String> itemTextField = null;
        android.databinding.ObservableField<String> itemBatteryLevel = null;
        android.databinding.ObservableBoolean itemHasData = null;
        android.databinding.ObservableField<String> itemSpo2 = null;
        android.databinding.ObservableBoolean itemMeasuring = null;
        // The flags are snapshotted and cleared under the lock. A change that arrives while the
        // views are being written therefore sets a new bit and triggers another pass, instead of
        // being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MeasurePresenter item = this.item;
        // 0x1ff covers the seven field bits together with 0x80 and 0x100.
        if ((dirtyFlags & 0x1ff) != 0) {
            if ((dirtyFlags & 0x181) != 0) {
                if (item != null) {
                    itemHasData = item.hasData;
                }
                // Re-registering slot 0 moves its listener to the current presenter's observable,
                // or removes it when that observable is null.
                this.updateRegistration(0, itemHasData);
                if (itemHasData != null) {
                    itemShowFlag = itemHasData.get();
                }
                if ((dirtyFlags & 0x181) != 0) {
                    if (itemShowFlag) {
                        dirtyFlags |= 0x400;
                    } else {
                        dirtyFlags |= 0x200;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE. statusLayout shows only when hasData
                // holds true, and is hidden when it is false or absent.
                itemStatus = (itemShowFlag ? true : false) ? 0 : 8;
            }
            if ((dirtyFlags & 0x182) != 0) {
                if (item != null) {
                    // The perfusionIndex and heartRate branches share itemTextField. Each branch
                    // reassigns it from the same item before use, so one branch's value never
                    // reaches the other's view.
                    itemTextField = item.perfusionIndex;
                }
                this.updateRegistration(1, itemTextField);
                if (itemTextField != null) {
                    itemFirstValue = itemTextField.get();
                }
            }
            if ((dirtyFlags & 0x184) != 0) {
                if (item != null) {
                    itemBatteryLevel = item.batteryLevel;
                }
                this.updateRegistration(2, itemBatteryLevel);
                if (itemBatteryLevel != null) {
                    itemLabel = itemBatteryLevel.get();
                }
            }
            if ((dirtyFlags & 0x188) != 0) {
                if (item != null) {
                    itemPulseWaveList = item.pulseWaveList;
                }
                // The list is registered so that changes to it set 0x8 through slot 3. No value is
                // read from it here; the live list itself goes to bindPulseWave.
                this.updateRegistration(3, itemPulseWaveList);
            }
            if ((dirtyFlags & 0x190) != 0) {
                if (item != null) {
                    itemSpo2 = item.spo2;
                }
                this.updateRegistration(4, itemSpo2);
                if (itemSpo2 != null) {
                    itemUnitText = itemSpo2.get();
                }
            }
            if ((dirtyFlags & 0x1a0) != 0) {
                if (item != null) {
                    itemTextField = item.heartRate;
                }
                this.updateRegistration(5, itemTextField);
                if (itemTextField != null) {
                    itemValueText = itemTextField.get();
                }
            }
            if ((dirtyFlags & 0x1c0) != 0) {
                if (item != null) {
                    itemMeasuring = item.measuring;
                }
                this.updateRegistration(6, itemMeasuring);
                if (itemMeasuring != null) {
                    itemMeasuringFlag = itemMeasuring.get();
                }
                if ((dirtyFlags & 0x1c0) != 0) {
                    if (itemMeasuringFlag) {
                        dirtyFlags |= 0x1000;
                    } else {
                        dirtyFlags |= 0x800;
                    }
                }
                // measuring true gives 0 (VISIBLE) for hideLayout; false or a missing observable
                // gives 8 (GONE).
                itemHideFlag = (itemMeasuringFlag ? true : false) ? 0 : 8;
            }
        }
        // Each write is gated by the same mask as its read, so a view is only set from a value
        // fetched in this pass.
        if ((dirtyFlags & 0x190) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, itemUnitText);
        }
        if ((dirtyFlags & 0x1a0) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, itemValueText);
        }
        if ((dirtyFlags & 0x182) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstValueText, itemFirstValue);
        }
        if ((dirtyFlags & 0x181) != 0) {
            this.statusLayout.setVisibility(itemStatus);
        }
        if ((dirtyFlags & 0x1c0) != 0) {
            this.hideLayout.setVisibility(itemHideFlag);
        }
        if ((dirtyFlags & 0x184) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, itemLabel);
        }
        if ((dirtyFlags & 0x188) != 0) {
            // The list may be null when the item, or its pulseWaveList, is null.
            MeasurePresenter.bindPulseWave(this.measureView, itemPulseWaveList);
        }
    }

    /**
     * True from the moment any bit is set until the next executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the flags rather than ORing into them. This still loses nothing, because 0x100
     * matches every mask and the next pass rewrites everything.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x100;
        }
        requestRebind();
    }

    // views without binding expressions, mapped from their id to their index
    static {
        // These slot numbers must match the indices the constructor reads for the id-only views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.po_measure_oxy_unit_view, 8);
        sViewsWithIds.put(R.id.po_measure_percent_text_view, 9);
        sViewsWithIds.put(R.id.po_battery_view, 10);
        sViewsWithIds.put(R.id.pulseView, 11);
        sViewsWithIds.put(R.id.bottom_text, 12);
        sViewsWithIds.put(R.id.guide_text_view, 13);
    }
}
