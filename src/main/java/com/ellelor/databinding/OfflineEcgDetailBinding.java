/*
 * Keeps ten views of an offline ECG record in step with the observable fields of one
 * ECGOfflineDataItem: nine texts plus the background of a checkbox view. setEcgItem or setVariable
 * stores the item, and each registered observable reports its changes through onFieldChange; both
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings then takes and clears those
 * bits under the lock, re-reads just the observables whose bit is set, and writes them to their
 * views. Bits 1 to 512 stand for local field ids 0 to 9, 1024 for the item and 2048 for
 * invalidate-all.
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

public class OfflineEcgDetailBinding extends android.databinding.ViewDataBinding {
    /**
     * Null here means the layout has no included layouts; mapBindings receives it as is.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the IDs of the hour and minute unit views to slots 11 and 12 of the bindings array, so
     * mapBindings finds those two by ID rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TypeFaceTextView averageHR;
    /**
     * Bound through its background drawable, not text, from the item's isChecked flag.
     */
    @NonNull
    private final View checkbox;
    /**
     * When null, the next pass writes null to every text and gives the checkbox the unchecked
     * drawable.
     */
    @Nullable
    private ECGOfflineDataItem ecgItem;
    @NonNull
    private final TypeFaceTextView endTime;
    @NonNull
    public final TypeFaceTextView fastedHR;
    @NonNull
    private final TypeFaceTextView hearBeats;
    @NonNull
    private final TypeFaceTextView startTime;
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
     * Root of the layout at slot 0; it is looked up and untagged but receives no bound value.
     */
    @NonNull
    private final LinearLayout container;
    /**
     * Pending-change bits guarded by the lock on this; the initial -1 lasts only until the
     * constructor's invalidateAll sets it to 2048.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final TypeFaceTextView slowestHR;

    static {
        sViewsWithIds.put(R.id.duration_hour_unit_view, 11);
        sViewsWithIds.put(R.id.duration_minute_unit_view, 12);
    }

    public OfflineEcgDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the number of observable slots, matching local field ids 0 to 9 used by
        // onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 10);
        // Fills a 13-slot array by slot index: 0 to 10 for the tagged views, 11 and 12 for the
        // unit views listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.averageHR = (TypeFaceTextView) bindings[10];
        // Clears the tag used for lookup once the view is held in a field; hourUnit and
        // minuteUnit, found by ID, keep their tags.
        this.averageHR.setTag(null);
        this.hourUnit = (TypeFaceTextView) bindings[11];
        this.durationHour = (TypeFaceTextView) bindings[4];
        this.durationHour.setTag(null);
        this.minuteUnit = (TypeFaceTextView) bindings[12];
        this.durationMinute = (TypeFaceTextView) bindings[5];
        this.durationMinute.setTag(null);
        this.durationSecond = (TypeFaceTextView) bindings[6];
        this.durationSecond.setTag(null);
        this.fastedHR = (TypeFaceTextView) bindings[8];
        this.fastedHR.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.checkbox = (View) bindings[1];
        this.checkbox.setTag(null);
        this.startTime = (TypeFaceTextView) bindings[2];
        this.startTime.setTag(null);
        this.endTime = (TypeFaceTextView) bindings[3];
        this.endTime.setTag(null);
        this.hearBeats = (TypeFaceTextView) bindings[7];
        this.hearBeats.setTag(null);
        this.slowestHR = (TypeFaceTextView) bindings[9];
        this.slowestHR.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Comes last because it schedules the first pass, which writes to every view field
        // assigned above.
        invalidateAll();
    }

    // Marks every binding as dirty and schedules a rebind.
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2048 drops any other pending bits, which loses nothing: every per-view
            // mask includes 2048, e.g. 3073 & 2048 = 2048, so each observable is re-read and each
            // view rewritten.
            this.mDirtyFlags = 2048;
        }
        requestRebind();
    }

    /**
     * Any set bit counts, including the 2048 left by the constructor, so a new binding reports
     * pending work until its first executeBindings clears the word.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Dispatches by the local field id given to updateRegistration, so the ids here (0 startTime,
     * 1 averageHR, up to 9 fastedHR) must match those calls or a change would set another view's
     * bit. A true result tells the base class to schedule a rebind; an unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStartTime((android.databinding.ObservableField) object, fieldId);
            case 1:
                return onChangeAverageHR((android.databinding.ObservableField) object, fieldId);
            case 2:
                return onChangeEndTime((android.databinding.ObservableField) object, fieldId);
            case 3:
                return onChangeDurationHour((android.databinding.ObservableField) object, fieldId);
            case 4:
                return onChangeDurationSecond((android.databinding.ObservableField) object, fieldId);
            case 5:
                return onChangeIsChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeSlowestHR((android.databinding.ObservableField) object, fieldId);
            case 7:
                return onChangeHearBeats((android.databinding.ObservableField) object, fieldId);
            case 8:
                return onChangeDurationMinute((android.databinding.ObservableField) object, fieldId);
            case 9:
                return onChangeFastedHR((android.databinding.ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Acts only on fieldId 0, the whole-value change an ObservableField reports when set; any
     * other id returns false and leaves the bits alone. The nine handlers below follow the same
     * pattern, each with its own bit.
     */
    private boolean onChangeStartTime(android.databinding.ObservableField<String> startTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeAverageHR(android.databinding.ObservableField<String> averageHR, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeEndTime(android.databinding.ObservableField<String> endTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeDurationHour(android.databinding.ObservableField<String> durationHour, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeDurationSecond(android.databinding.ObservableField<String> durationSecond, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Bit 32 leads to a new checkbox drawable rather than new text.
     */
    private boolean onChangeIsChecked(android.databinding.ObservableBoolean isChecked, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeSlowestHR(android.databinding.ObservableField<String> slowestHR, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeHearBeats(android.databinding.ObservableField<String> hearBeats, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeDurationMinute(android.databinding.ObservableField<String> durationMinute, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    /**
     * Bit 512 is the highest observable bit; 1024 and 2048 belong to the item and full
     * invalidation.
     */
    private boolean onChangeFastedHR(android.databinding.ObservableField<String> fastedHR, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    /**
     * Stores the item before raising bit 1024; executeBindings reads the field after taking the
     * bits, so it sees this item. Because 1024 is in every mask, all ten observables are re-read
     * and their registrations move from the old item's fields to the new one's.
     * notifyPropertyChanged uses id 2, the same id setVariable accepts.
     */
    public void setEcgItem(@Nullable ECGOfflineDataItem ecgItem) {
        this.ecgItem = ecgItem;
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Only id 2 is handled: a non-null value of another type throws ClassCastException at the
     * cast, null clears the item, and any other id returns false to say the variable is not part
     * of this layout.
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
     * Takes a snapshot of the bits and zeroes them under the lock, so a change arriving mid-pass
     * sets fresh bits and causes another pass instead of being lost. Each read and each setter is
     * gated by its own bit plus 1024 and 2048: a fastedHR change sets 512, and only 3584 (2048 +
     * 1024 + 512) matches it, so only fastedHR is re-read and rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        android.databinding.ObservableField<String> field;
        View view;
        int drawableId;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once after the snapshot so the whole pass works from one item.
        ECGOfflineDataItem ecgItem = this.ecgItem;
        String startTimeJava_lang_String = null;
        String averageHRJava_lang_String = null;
        String hearBeatsJava_lang_String = null;
        String durationSecondJava_lang_String = null;
        boolean mBooleangetIsCheckedJava_lang_Boolean = false;
        String durationHourJava_lang_String = null;
        String endTimeJava_lang_String = null;
        String slowestHRJava_lang_String = null;
        String durationMinuteJava_lang_String = null;
        String fastedHRJava_lang_String = null;
        Drawable checkboxAndroid_graphics_drawable_Drawable = null;
        // Each observable is re-read and re-registered only when its own bit or the item bit is set.
        if ((4095 & dirtyFlags) != 0) {
            // Inside the enclosing 4095 test, which covers bits 1 to 2048, every mask is 3072 plus
            // one observable bit; 3073 adds startTime's bit 1.
            if ((3073 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.startTime;
                } else {
                    field = null;
                }
                // Slot 0 now listens to this field, replacing any field it held before; a null
                // field leaves slot 0 listening to nothing and startTime's text null.
                updateRegistration(0, field);
                if (field != null) {
                    startTimeJava_lang_String = field.get();
                }
            }
            if ((3074 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.averageHR;
                } else {
                    field = null;
                }
                updateRegistration(1, field);
                if (field != null) {
                    averageHRJava_lang_String = field.get();
                }
            }
            if ((3076 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.endTime;
                } else {
                    field = null;
                }
                updateRegistration(2, field);
                if (field != null) {
                    endTimeJava_lang_String = field.get();
                }
            }
            if ((3080 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationH;
                } else {
                    field = null;
                }
                updateRegistration(3, field);
                if (field != null) {
                    durationHourJava_lang_String = field.get();
                }
            }
            if ((3088 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationS;
                } else {
                    field = null;
                }
                updateRegistration(4, field);
                if (field != null) {
                    durationSecondJava_lang_String = field.get();
                }
            }
            // 3104 = 3072 + 32 selects the checkbox block, which turns the boolean into a
            // drawable: true gives checkbox_checked, while false or a missing item or flag gives
            // checkbox_unchecked.
            if ((3104 & dirtyFlags) != 0) {
                android.databinding.ObservableBoolean isChecked;
                if (ecgItem != null) {
                    isChecked = ecgItem.isChecked;
                } else {
                    isChecked = null;
                }
                updateRegistration(5, isChecked);
                if (isChecked != null) {
                    mBooleangetIsCheckedJava_lang_Boolean = isChecked.get();
                }
                if ((dirtyFlags & 3104) != 0) {
                    if (mBooleangetIsCheckedJava_lang_Boolean) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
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
            if ((3136 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.slowestHR;
                } else {
                    field = null;
                }
                updateRegistration(6, field);
                if (field != null) {
                    slowestHRJava_lang_String = field.get();
                }
            }
            if ((3200 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.hearBeats;
                } else {
                    field = null;
                }
                updateRegistration(7, field);
                if (field != null) {
                    hearBeatsJava_lang_String = field.get();
                }
            }
            if ((3328 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.durationM;
                } else {
                    field = null;
                }
                updateRegistration(8, field);
                if (field != null) {
                    durationMinuteJava_lang_String = field.get();
                }
            }
            if ((3584 & dirtyFlags) != 0) {
                if (ecgItem != null) {
                    field = ecgItem.fastedHR;
                } else {
                    field = null;
                }
                // Last of the ten registrations; slot numbers 0 to 9 match the cases in
                // onFieldChange.
                updateRegistration(9, field);
                if (field != null) {
                    fastedHRJava_lang_String = field.get();
                }
            }
        }
        // Setters run only after all reads, each under the same mask as its read, so a view is
        // written only when its value was recomputed; null text is passed straight to setText.
        if ((3074 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.averageHR, averageHRJava_lang_String);
        }
        if ((3080 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationHour, durationHourJava_lang_String);
        }
        if ((3328 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationMinute, durationMinuteJava_lang_String);
        }
        if ((3088 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationSecond, durationSecondJava_lang_String);
        }
        if ((3584 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fastedHR, fastedHRJava_lang_String);
        }
        if ((dirtyFlags & 3104) != 0) {
            // Replaces the checkbox view's whole background with the drawable chosen above.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.checkbox, checkboxAndroid_graphics_drawable_Drawable);
        }
        if ((3073 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.startTime, startTimeJava_lang_String);
        }
        if ((3076 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.endTime, endTimeJava_lang_String);
        }
        if ((3200 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hearBeats, hearBeatsJava_lang_String);
        }
        // slowestHR follows the same pattern: 3136 is 3072 plus its own bit 64.
        if ((dirtyFlags & 3136) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.slowestHR, slowestHRJava_lang_String);
        }
    }

    static {
        sIncludes = null;
    }
}
