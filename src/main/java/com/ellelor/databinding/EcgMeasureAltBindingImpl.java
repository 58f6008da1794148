/*
 * Binds an ECG measurement layout to an ECGMeasurePresenter. The constructor locates seven views,
 * and executeBindings copies the presenter's loading flag, battery progress, wave list and two
 * strings onto them. Each of the presenter's five observables is registered under a local field id
 * from 0 to 4. When one changes, onFieldChange sets its bit in mDirtyFlags; setViewModel sets 0x20
 * and invalidateAll sets 0x40, and both request a rebind. executeBindings takes and clears the
 * bits, re-reads only the observables whose masks match, and updates only the views those masks
 * select, with every access to mDirtyFlags inside synchronized(this).
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.widget.ECGMeasureView;
import com.ellelor.layer.R;

public class EcgMeasureAltBindingImpl extends EcgMeasureBindingBase {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewIds;
  static {
    sViewIds = new SparseIntArray();
    // Only the view with id ecg_ruler_view is found by id. It lands at index 6 of the bindings
    // array, and the constructor casts that slot to unitText.
    sViewIds.put(R.id.ecg_ruler_view, 6);
  }
  // views
  @NonNull
  private final FrameLayout rootLayout;
  /**
   * Shown or hidden from the presenter's isLoading flag: VISIBLE when it is true, and GONE when it
   * is false or no presenter is set.
   */
  @NonNull
  private final LinearLayout visibilityLayout;

  public EcgMeasureAltBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a seven-slot array, indexes 0 to 6, from root, and the private constructor
    // reads each view from its slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewIds));
  }
  private EcgMeasureAltBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the number of observables this binding registers, matching local field ids 0 to 4 in
    // onFieldChange. The slots are 5 battery, 1 nameText, 2 wave view, 6 unitText and 4 valueText;
    // slots 0 and 3 hold the root FrameLayout and the visibility layout read below.
    super(bindingComponent, root, 5
        , (BatteryView) bindings[5]
        , (TypeFaceTextView) bindings[1]
        , (ECGMeasureView) bindings[2]
        , (TypeFaceTextView) bindings[6]
        , (TypeFaceTextView) bindings[4]
        );
    // Tags are cleared on each view once it has been looked up; unitText, found by id through
    // sViewIds, is the only mapped view whose tag stays.
    this.batteryView.setTag(null);
    this.nameText.setTag(null);
    this.ecgMeasureView.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.visibilityLayout = (LinearLayout) bindings[3];
    this.visibilityLayout.setTag(null);
    this.valueText.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills every view. This also replaces the
    // all-ones initial value of mDirtyFlags with 0x40.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs. 0x40 is part of every mask tested in executeBindings, so
        // dropping the other bits still refreshes all five view groups.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True while any observable change, presenter swap or full invalidation has not yet been
    // applied by executeBindings.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Only variable id 18, the same id setViewModel notifies, is accepted; any other id returns
      // false and changes nothing. A non-null value that is not an ECGMeasurePresenter throws
      // ClassCastException.
      if (18 == variableId) {
        setViewModel((ECGMeasurePresenter) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setViewModel(@Nullable ECGMeasurePresenter viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Bit 0x20 is in every read mask, so a new presenter, or null, makes executeBindings re-read
      // and re-register all five observables.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    // localFieldId is the id given to updateRegistration for each observable: 0 isLoading, 1
    // progress, 2 statusText, 3 waveData and 4 heartRateText. Any other id returns false.
    switch (localFieldId) {
      case 0 :
        return onFlagChanged((android.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onIntChanged((android.databinding.ObservableInt) object, fieldId);
      case 2 :
        return onStringChanged((android.databinding.ObservableField<String>) object, fieldId);
      case 3 :
        return onFloatChanged((android.databinding.ObservableArrayList<Float>) object, fieldId);
      case 4 :
        return onLabelChanged((android.databinding.ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onFlagChanged(android.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
    // Only fieldId 0 sets the bit; any other id returns false and leaves mDirtyFlags unchanged.
    // Bit 0x1 feeds only the 0x61 visibility block.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onIntChanged(android.databinding.ObservableInt ViewModelProgress, int fieldId) {
    // Bit 0x2 selects only the 0x62 battery block.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onStringChanged(android.databinding.ObservableField<String> ViewModelStatusText, int fieldId) {
    // Bit 0x4 selects only the 0x64 valueText block.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onFloatChanged(android.databinding.ObservableArrayList<Float> ViewModelWaveData, int fieldId) {
    // Bit 0x8 selects only the 0x68 wave block, which passes the list again to setWave.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onLabelChanged(android.databinding.ObservableField<String> ViewModelHeartRateText, int fieldId) {
    // Bit 0x10 selects only the 0x70 nameText block.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock. A change that arrives while views are being
    // updated then sets fresh bits for a later pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String viewModelHeartRateTextGet = null;
    // The presenter is read once, so every block below works from the same object even if
    // setViewModel runs meanwhile.
    com.ellelor.ecg.ui.ECGMeasurePresenter viewModel = this.viewModel;
    boolean viewModelIsLoadingGet = false;
    int viewModelIsLoadingGetViewVISIBLEViewGONE = 0;
    android.databinding.ObservableArrayList<Float> viewModelWaveData = null;
    java.lang.String viewModelStatusTextGet = null;
    int viewModelProgressGet = 0;
    android.databinding.ObservableBoolean viewModelIsLoading = null;
    android.databinding.ObservableField<String> viewModelHeartRateText = null;
    android.databinding.ObservableField<String> viewModelStatusText = null;
    android.databinding.ObservableInt viewModelProgress = null;

    // 0x7f covers all seven bits, and each inner mask is 0x60 plus one observable's bit. For
    // example, a progress change leaves dirtyFlags at 0x2, so only the 0x62 block reads a value
    // and only setBatteryProgress runs.
    if ((dirtyFlags & 0x7fL) != 0) {


        if ((dirtyFlags & 0x61L) != 0) {

                // read viewModel.isLoading
                viewModelIsLoading = viewModel != null ? viewModel.isLoading : null;
                // Registering under id 0 routes later isLoading changes to onFlagChanged. With no
                // presenter, null is registered and the flag stays false.
                updateRegistration(0, viewModelIsLoading);


                if(viewModelIsLoading != null) {
                    // read viewModel.isLoading.get()
                    viewModelIsLoadingGet = viewModelIsLoading.get();
                }
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelIsLoadingGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read viewModel.isLoading.get() ? View.VISIBLE : View.GONE
                viewModelIsLoadingGetViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.progress;
                }
                // With no presenter or no progress field, the value stays 0 and 0 is passed to
                // setBatteryProgress.
                updateRegistration(1, viewModelProgress);


                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelProgress != null) {
                        // read viewModel.progress.get()
                        viewModelProgressGet = viewModelProgress.get();
                    }
                }
        }
        if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.waveData
                    viewModelWaveData = viewModel.waveData;
                }
                // waveData is registered but its contents are not read here; the list itself, or
                // null, goes to setWave.
                updateRegistration(3, viewModelWaveData);
        }
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.heartRateText
                    viewModelHeartRateText = viewModel.heartRateText;
                }
                // heartRateText feeds nameText. Null is passed on when there is no presenter or no
                // field.
                updateRegistration(4, viewModelHeartRateText);


                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelHeartRateText != null) {
                        // read viewModel.heartRateText.get()
                        viewModelHeartRateTextGet = viewModelHeartRateText.get();
                    }
                }
        }
        if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.statusText;
                }
                // statusText feeds valueText and is registered under id 2, so its changes reach
                // onStringChanged.
                updateRegistration(2, viewModelStatusText);


                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelStatusText != null) {
                        // read viewModel.statusText.get()
                        viewModelStatusTextGet = viewModelStatusText.get();
                    }
                }
        }
    }
    // batching
    if ((dirtyFlags & 0x62L) != 0) {
        // Each write below uses the same mask as the block that computed its value, so a view is
        // only touched when its value was just read.
        com.ellelor.ecg.ui.ECGMeasurePresenter.setBatteryProgress(this.batteryView, viewModelProgressGet);
    }
    if ((dirtyFlags & 0x70L) != 0) {
        android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelHeartRateTextGet);
    }
    if ((dirtyFlags & 0x68L) != 0) {
        com.ellelor.ecg.ui.ECGMeasurePresenter.setWave(this.ecgMeasureView, viewModelWaveData);
    }
    if ((dirtyFlags & 0x61L) != 0) {
        // Gets VISIBLE or GONE as computed in the 0x61 block.
        this.visibilityLayout.setVisibility(viewModelIsLoadingGetViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x64L) != 0) {
        android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelStatusTextGet);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
