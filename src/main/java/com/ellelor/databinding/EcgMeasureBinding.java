/*
 * Binds an ECGMeasurePresenter to a measuring screen with a ConstraintLayout root. The screen
 * holds a battery view, title and subtitle texts, a wave view and an info panel. setEcgData or
 * setVariable stores the presenter and sets a dirty bit. Each of the presenter's five observable
 * fields is registered under a local id, and when one changes, onFieldChange turns that id into
 * its own dirty bit. executeBindings then takes and clears the bits, re-reads only the matching
 * fields and writes only the affected views, so a single changed field costs a single view update.
 */
package com.ellelor.databinding;

import android.databinding.ObservableArrayList;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.widget.ECGMeasureView;
import com.ellelor.layer.R;

public class EcgMeasureBinding extends ViewDataBinding {

    /**
     * No included sub-layouts exist, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Puts the view with R.id.ecg_ruler_view in slot 6 of the view array; that slot is found
        // by its id rather than by a binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ecg_ruler_view, 6);
    }
    @NonNull
    public final BatteryView batteryView;
    @NonNull
    public final TypeFaceTextView titleText;
    @NonNull
    public final ECGMeasureView ecgRuler;
    @NonNull
    public final TypeFaceTextView captionText;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final LinearLayout infoLayout;
    @NonNull
    public final TypeFaceTextView subtitleText;

    /**
     * Pending-update bits: 1 isLoading, 2 progress, 4 statusText, 8 waveData, 16 heartRateText, 32
     * presenter replaced, 64 full refresh. Each view's mask is its own bit plus 32 and 64, e.g.
     * the battery uses 98 = 64 + 32 + 2.
     */
    private long mDirtyFlags;

    /**
     * Presenter last passed to setEcgData; when null, every bound view receives its default value
     * on the next pass.
     */
    @Nullable
    private ECGMeasurePresenter ecgData;

    public EcgMeasureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observables that can be registered at once, matching local ids 0
        // to 4 used with updateRegistration.
        super(bindingComponent, root, 5);

        mDirtyFlags = -1L;

        // Walks the root's view tree and fills a 7-slot array: tagged views go to their binding
        // index, and the id-mapped view goes to slot 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        batteryView = (BatteryView) bindings[5];
        // The tag only served to locate this view during mapBindings, so it is cleared once the
        // reference is held.
        batteryView.setTag(null);

        titleText = (TypeFaceTextView) bindings[1];
        titleText.setTag(null);

        ecgRuler = (ECGMeasureView) bindings[2];
        ecgRuler.setTag(null);

        // Slot 6 comes from the id lookup and has no bound expression, so its tag is left as is.
        captionText = (TypeFaceTextView) bindings[6];

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        infoLayout = (LinearLayout) bindings[3];
        infoLayout.setTag(null);

        subtitleText = (TypeFaceTextView) bindings[4];
        subtitleText.setTag(null);

        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets bit 64 so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any change until executeBindings takes the bits.
        synchronized (this) {
            if (mDirtyFlags != 0L)
                return true;
            else
                return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 64 alone is in every view's mask and already
            // forces a full refresh.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called by the listeners that updateRegistration attached; localFieldId is the id given
        // there (0 isLoading, 1 progress, 2 statusText, 3 waveData, 4 heartRateText). Returning
        // true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeInfoVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeBatteryLevel((ObservableInt) object, fieldId);
            case 2:
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeRulerValue((ObservableArrayList<Float>) object, fieldId);
            case 4:
                return onChangeTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeInfoVisible(ObservableBoolean InfoVisible, int fieldId) {
        // Only fieldId 0, which observable wrappers and lists report for a value change, marks the
        // view dirty; any other property id returns false and schedules nothing.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBatteryLevel(ObservableInt BatteryLevel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSubtitle(ObservableField<String> Subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeRulerValue(ObservableArrayList<Float> RulerValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 16L;
                }
                return true;
            }
        }
        return false;
    }

    public void setEcgData(@Nullable ECGMeasurePresenter EcgData) {
        this.ecgData = EcgData;
        synchronized (this) {
            // Bit 32 lies in every view's mask, so a new presenter, or null, makes the next pass
            // re-read all five fields and move each listener to the new presenter's observables.
            mDirtyFlags |= 32L;
        }
        // Announces that variable 18, the id setVariable accepts, has changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 18 is handled; any other id changes nothing and returns false. An object that is
        // not an ECGMeasurePresenter fails the cast here.
        if (18 == variableId) {
            setEcgData((ECGMeasurePresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a change that arrives during the
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int BatteryLevel = 0;
        int InfoVisibleViewVISIBLEViewGONE = 0;
        String TitleGet = null;
        ObservableArrayList<Float> RulerValue = null;
        boolean InfoVisible0 = false;
        String SubtitleGet = null;
        ObservableInt ecgDataProgress = null;
        // Reads the field once, so the whole pass works with one presenter even if setEcgData runs
        // meanwhile.
        ECGMeasurePresenter ecgData1 = ecgData;
        ObservableField<String> ecgDataStatusText = null;
        ObservableField<String> ecgDataHeartRateText = null;
        ObservableBoolean ecgDataIsLoading = null;

        // 127 covers all seven bits; if none is set, no observable is read or re-registered.
        if ((dirtyFlags & 127L) != 0) {

            if ((dirtyFlags & 97L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.isLoading
                    ecgDataIsLoading = ecgData1.isLoading;
                }
                // Listens to the current isLoading under id 0. With no presenter, null is passed,
                // which drops any earlier listener so an old presenter's field stops causing
                // rebinds.
                updateRegistration(0, ecgDataIsLoading);

                if (ecgDataIsLoading != null) {
                    // read ecgData.isLoading.get()
                    InfoVisible0 = ecgDataIsLoading.get();
                }

                if ((dirtyFlags & 97L) != 0) {
                    if (InfoVisible0) {
                        dirtyFlags |= 256L;
                    }
                    else {
                        dirtyFlags |= 128L;
                    }
                }

                // For example, isLoading true shows the info panel; false, a null field or no
                // presenter gives GONE.
                if (InfoVisible0) {
                    InfoVisibleViewVISIBLEViewGONE = View.VISIBLE;
                }
                else {
                    InfoVisibleViewVISIBLEViewGONE = View.GONE;
                }
            }
            if ((dirtyFlags & 98L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.progress
                    ecgDataProgress = ecgData1.progress;
                }
                // With no presenter or no progress field, BatteryLevel stays 0.
                updateRegistration(1, ecgDataProgress);

                if (ecgDataProgress != null) {
                    // read ecgData.progress.get()
                    BatteryLevel = ecgDataProgress.get();
                }
            }
            if ((dirtyFlags & 100L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.statusText
                    ecgDataStatusText = ecgData1.statusText;
                }
                updateRegistration(2, ecgDataStatusText);

                if (ecgDataStatusText != null) {
                    // read ecgData.statusText.get()
                    SubtitleGet = ecgDataStatusText.get();
                }
            }
            if ((dirtyFlags & 104L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.waveData
                    RulerValue = ecgData1.waveData;
                }
                // The list itself is handed to the wave view; registering it as a list makes
                // element changes set bit 8.
                updateRegistration(3, RulerValue);
            }
            if ((dirtyFlags & 112L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.heartRateText
                    ecgDataHeartRateText = ecgData1.heartRateText;
                }
                updateRegistration(4, ecgDataHeartRateText);

                if (ecgDataHeartRateText != null) {
                    // read ecgData.heartRateText.get()
                    TitleGet = ecgDataHeartRateText.get();
                }
            }
        }
        // Apply phase: for example, dirtyFlags 2 (progress changed) matches only the mask 98, so
        // only the battery view is written.
        if ((dirtyFlags & 98L) != 0) {
            ECGMeasurePresenter.setBatteryProgress(this.batteryView, BatteryLevel);
        }
        if ((dirtyFlags & 112L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, TitleGet);
        }
        if ((dirtyFlags & 104L) != 0) {
            // RulerValue is null when there is no presenter or no waveData.
            ECGMeasurePresenter.setWave(this.ecgRuler, RulerValue);
        }
        if ((dirtyFlags & 97L) != 0) {
            this.infoLayout.setVisibility(InfoVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 100L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, SubtitleGet);
        }
    }
}
