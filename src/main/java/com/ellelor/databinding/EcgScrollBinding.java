/*
 * Binds an ECGMeasurePresenter to a scrolling variant of the measuring screen whose root is a
 * ScrollView. The wave view sits in slot 1 and the title text in slot 2. Setting the presenter
 * marks all views dirty, while a change in one of its five observables marks just the bit of that
 * observable's view. A later executeBindings pass reads the marked fields, moves listeners to
 * whatever observables are current, and pushes values to the battery view, texts, wave view and
 * info panel.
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
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.widget.ECGMeasureView;
import com.ellelor.layer.R;

public class EcgScrollBinding extends ViewDataBinding {

    /**
     * No included layouts, hence null for mapBindings.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view with id R.id.ecg_ruler_view fills slot 6 by id lookup, not by a binding tag.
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
    private final ScrollView rootScroll;
    @NonNull
    private final LinearLayout infoLayout;
    @NonNull
    public final TypeFaceTextView subtitleText;

    /**
     * Bits: 1 isLoading, 2 progress, 4 statusText, 8 waveData, 16 heartRateText, 32 new presenter,
     * 64 refresh all. Each view is refreshed when its own bit, 32 or 64 is set; e.g. the subtitle
     * mask 100 = 64 + 32 + 4.
     */
    private long mDirtyFlags;

    /**
     * Null is allowed; a null presenter yields 0, null text, a null list and a hidden panel.
     */
    @Nullable
    private ECGMeasurePresenter ecgData;

    public EcgScrollBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 matches the local observable ids 0 to 4 registered in executeBindings.
        super(bindingComponent, root, 5);

        mDirtyFlags = -1L;

        // Fills seven slots from the view tree: tagged views by their index, the id-mapped one at
        // slot 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        batteryView = (BatteryView) bindings[5];
        // Clears the tag used to find this view, now that the field holds it.
        batteryView.setTag(null);

        titleText = (TypeFaceTextView) bindings[2];
        titleText.setTag(null);

        ecgRuler = (ECGMeasureView) bindings[1];
        ecgRuler.setTag(null);

        // Found by id and bound to nothing, so its tag is not cleared.
        captionText = (TypeFaceTextView) bindings[6];

        rootScroll = (ScrollView) bindings[0];
        rootScroll.setTag(null);

        infoLayout = (LinearLayout) bindings[3];
        infoLayout.setTag(null);

        subtitleText = (TypeFaceTextView) bindings[4];
        subtitleText.setTag(null);

        setRootTag(root);
        // The first pass must fill every view, which bit 64 ensures.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any pending bit is set.
            if (mDirtyFlags != 0L)
                return true;
            else
                return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit 64 is enough, since every view's mask contains it.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the local id of the observable that fired to its change handler; the ids follow the
        // updateRegistration calls below. A true result makes the base class request a rebind.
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
        // Unknown ids cause no update.
        return false;
    }

    private boolean onChangeInfoVisible(ObservableBoolean InfoVisible, int fieldId) {
        // Value changes arrive with fieldId 0; other ids are ignored so they do not trigger a
        // pass.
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
            // Every mask includes 32, so the next pass re-reads all fields of the new presenter
            // and re-registers its observables.
            mDirtyFlags |= 32L;
        }
        // Signals that variable 18, the one setVariable maps to this setter, changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id but 18 is rejected with false and no state change.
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
        // Taking and zeroing the bits in one locked step means bits set during this pass survive
        // for the next pass.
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
        // A single read keeps the pass consistent if setEcgData is called concurrently.
        ECGMeasurePresenter ecgData1 = ecgData;
        ObservableField<String> ecgDataStatusText = null;
        ObservableField<String> ecgDataHeartRateText = null;
        ObservableBoolean ecgDataIsLoading = null;

        // No bit among the seven means no observable is touched.
        if ((dirtyFlags & 127L) != 0) {

            if ((dirtyFlags & 97L) != 0) {
                if (ecgData1 != null) {
                    // read ecgData.isLoading
                    ecgDataIsLoading = ecgData1.isLoading;
                }
                // Listener on isLoading under id 0; null removes a listener left from an earlier
                // presenter.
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

                // The panel is shown only when isLoading is true; false or missing gives GONE.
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
                // Missing progress leaves BatteryLevel at 0.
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
                // Registered as a list, so adding or removing samples sets bit 8; no value is
                // unwrapped.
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
        // Example: dirtyFlags 16 (heartRateText changed) matches only 112, so the title text alone
        // is set.
        if ((dirtyFlags & 98L) != 0) {
            ECGMeasurePresenter.setBatteryProgress(this.batteryView, BatteryLevel);
        }
        if ((dirtyFlags & 112L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, TitleGet);
        }
        if ((dirtyFlags & 104L) != 0) {
            // A null RulerValue is passed as is when no presenter or list exists.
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
