/*
 * Keeps six views of an offline ECG record in step with part of one ECGOfflineDataItem: the start
 * and end times, the hour, minute and second parts of the duration, and the checkbox background;
 * it reads none of the item's heart-rate or beat fields. setEcgItem sets bit 64, changes from the
 * six registered observables set bits 1 to 32 through onFieldChange, and invalidateAll sets 128.
 * executeBindings takes and clears these bits, re-reads only the observables whose bit or the 64
 * or 128 bit is set, and writes them out.
 */
package com.ellelor.databinding;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.model.ECGOfflineDataItem;
import com.ellelor.layer.R;

public class OfflineEcgSummaryBinding extends android.databinding.ViewDataBinding {
    /**
     * Null: the layout includes no other layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Sends the hour and minute unit views to slots 7 and 8, so they are found by ID instead of by
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits 1 to 32 follow local field ids 0 to 5, 64 marks a new item and 128 a full refresh;
     * every later change happens under the lock on this, and the initial -1 is replaced by 128 in
     * the constructor.
     */
    private long dirtyFlags = -1;
    /**
     * Null makes the next pass write null to each text and set the unchecked drawable.
     */
    @Nullable
    private ECGOfflineDataItem ecgItem;
    @NonNull
    public final TypeFaceTextView hourUnit;
    @NonNull
    public final TypeFaceTextView durationHour;
    @NonNull
    public final TypeFaceTextView minuteUnit;
    @NonNull
    public final TypeFaceTextView durationMinute;
    @NonNull
    public final TypeFaceTextView durationSecond;
    /**
     * Root at slot 0; untagged but never bound.
     */
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final View checkbox;
    @NonNull
    private final TypeFaceTextView startTime;
    @NonNull
    private final TypeFaceTextView endTime;

    static {
        sViewsWithIds.put(R.id.duration_hour_unit_view, 7);
        sViewsWithIds.put(R.id.duration_minute_unit_view, 8);
    }

    public OfflineEcgSummaryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six observable slots, one each for startTime, endTime, durationHour, durationSecond,
        // isChecked and durationMinute, in that id order.
        super(bindingComponent, root, 6);
        // Nine slots: 0 to 6 from the tagged views, 7 and 8 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.hourUnit = (TypeFaceTextView) bindings[7];
        this.durationHour = (TypeFaceTextView) bindings[4];
        // Tag cleared now that the view is held in a field; the unit views keep theirs.
        this.durationHour.setTag(null);
        this.minuteUnit = (TypeFaceTextView) bindings[8];
        this.durationMinute = (TypeFaceTextView) bindings[5];
        this.durationMinute.setTag(null);
        this.durationSecond = (TypeFaceTextView) bindings[6];
        this.durationSecond.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.checkbox = (View) bindings[1];
        this.checkbox.setTag(null);
        this.startTime = (TypeFaceTextView) bindings[2];
        this.startTime.setTag(null);
        this.endTime = (TypeFaceTextView) bindings[3];
        this.endTime.setTag(null);
        setRootTag(root);
        // Must follow the field assignments, since it schedules the first pass that writes to
        // them.
        invalidateAll();
    }

    // Marks every binding as dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // 128 sits in every mask (for example 128 & 193 = 128), so this one bit refreshes all
            // six bound views and re-registers all six observables.
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, and again whenever a handler or
     * setEcgItem sets a bit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Ids follow the updateRegistration calls in executeBindings, so seconds is 3 and minutes 5,
     * not display order; changing one without the other would mark the wrong view. Returning true
     * asks the base class for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStartTime((android.databinding.ObservableField) object, fieldId);
            case 1:
                return onChangeEndTime((android.databinding.ObservableField) object, fieldId);
            case 2:
                return onChangeDurationHour((android.databinding.ObservableField) object, fieldId);
            case 3:
                return onChangeDurationSecond((android.databinding.ObservableField) object, fieldId);
            case 4:
                return onChangeIsChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeDurationMinute((android.databinding.ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is the whole-value notice an ObservableField sends on set; only it sets a bit, and
     * the other handlers repeat this with bits 2 to 32.
     */
    private boolean onChangeStartTime(android.databinding.ObservableField<String> startTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeEndTime(android.databinding.ObservableField<String> endTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeDurationHour(android.databinding.ObservableField<String> durationHour, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeDurationSecond(android.databinding.ObservableField<String> durationSecond, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Bit 16 leads to a new background drawable, not new text.
     */
    private boolean onChangeIsChecked(android.databinding.ObservableBoolean isChecked, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeDurationMinute(android.databinding.ObservableField<String> durationMinute, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * The item is stored before bit 64 is set, so the pass that follows reads the new item; since
     * 64 is in every mask, all six observables are re-read and re-registered against it. Property
     * id 2 matches the one setVariable handles.
     */
    public void setEcgItem(@Nullable ECGOfflineDataItem ecgItem) {
        this.ecgItem = ecgItem;
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Handles id 2 only; null clears the item, a value of the wrong type fails the cast with
     * ClassCastException, and other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (2 == variableId) {
            setEcgItem((ECGOfflineDataItem) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Swaps the bits for zero under the lock, so anything set during the pass triggers another
     * one. A minutes change sets 32; 224 = 128 + 64 + 32 matches it, while 193, 194, 196, 200 and
     * 208 do not, so only durationMinute is re-read and rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        android.databinding.ObservableField<String> field;
        View view;
        int drawableId;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // One read of the item, so the pass cannot mix two items.
        ECGOfflineDataItem ecgItem = this.ecgItem;
        String startTimeJava_lang_String = null;
        String durationMinuteJava_lang_String = null;
        String durationSecondJava_lang_String = null;
        String durationHourJava_lang_String = null;
        String endTimeJava_lang_String = null;
        Drawable checkboxAndroid_graphics_drawable_Drawable = null;
        // Each observable is re-read and re-registered only when its own bit or the item bit is set.
        if ((255 & dirtyFlags) != 0) {
            // The outer 255 test covers bits 1 to 128; each inner mask is 192 plus one observable
            // bit, e.g. 193 for startTime.
            if ((193 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.startTime;
                } else {
                    field = null;
                }
                // Replaces what slot 0 listened to before; with a null field it listens to nothing
                // and the text stays null.
                updateRegistration(0, field);
                if (field != null) {
                    startTimeJava_lang_String = field.get();
                }
            }
            if ((194 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.endTime;
                } else {
                    field = null;
                }
                updateRegistration(1, field);
                if (field != null) {
                    endTimeJava_lang_String = field.get();
                }
            }
            if ((196 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationH;
                } else {
                    field = null;
                }
                updateRegistration(2, field);
                if (field != null) {
                    durationHourJava_lang_String = field.get();
                }
            }
            if ((200 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationS;
                } else {
                    field = null;
                }
                updateRegistration(3, field);
                if (field != null) {
                    durationSecondJava_lang_String = field.get();
                }
            }
            // 208 = 192 + 16: the isChecked flag picks checkbox_checked when true and
            // checkbox_unchecked when false or absent.
            if ((dirtyFlags & 208) != 0) {
                android.databinding.ObservableBoolean isChecked;
                boolean mBooleangetIsCheckedJava_lang_Boolean = false;
                if (ecgItem != null) {
                    isChecked = ecgItem.isChecked;
                } else {
                    isChecked = null;
                }
                updateRegistration(4, isChecked);
                if (isChecked != null) {
                    mBooleangetIsCheckedJava_lang_Boolean = isChecked.get();
                }
                if ((dirtyFlags & 208) != 0) {
                    if (mBooleangetIsCheckedJava_lang_Boolean) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                if (mBooleangetIsCheckedJava_lang_Boolean) {
                    view = this.checkbox;
                    drawableId = R.drawable.checkbox_checked;
                } else {
                    view = this.checkbox;
                    drawableId = R.drawable.checkbox_unchecked;
                }
                checkboxAndroid_graphics_drawable_Drawable = getDrawableFromResource(view, drawableId);
            }
            if ((224 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationM;
                } else {
                    field = null;
                }
                updateRegistration(5, field);
                if (field != null) {
                    durationMinuteJava_lang_String = field.get();
                }
            }
        }
        // Writes come after every read and reuse the same masks, so only recomputed values reach
        // the views.
        if ((196 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationHour, durationHourJava_lang_String);
        }
        if ((224 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationMinute, durationMinuteJava_lang_String);
        }
        if ((200 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationSecond, durationSecondJava_lang_String);
        }
        if ((208 & dirtyFlags) != 0) {
            // The whole background of the checkbox view is replaced.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.checkbox, checkboxAndroid_graphics_drawable_Drawable);
        }
        if ((193 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.startTime, startTimeJava_lang_String);
        }
        // endTime is written last; 194 is 192 plus its bit 2.
        if ((dirtyFlags & 194) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.endTime, endTimeJava_lang_String);
        }
    }

    static {
        sIncludes = null;
    }
}
