/*
 * Shows or hides a BatteryView according to the loadingState flag of a ThermMeasureState.
 * setBatteryInfo stores the state and sets bit 0x2. executeBindings then reads loadingState,
 * observes it through slot 0 and sets the visibility. A later flag change comes back through
 * onFieldChange as bit 0x1 and repeats that pass. mDirtyFlags is shared by these paths and guarded
 * by the instance lock.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.therm.presenter.ThermMeasureState;

public class BatteryImageBinding extends BatteryBaseBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These ids fill indexes 2 and 3 of the four-slot bindings array. Index 0, the container, and
    // index 1, the BatteryView, are not listed here, and the constructor clears their tags.
    sViewsWithIds.put(R.id.typeFaceTextView, 2);
    sViewsWithIds.put(R.id.imageView, 3);
  }
  // 0x1: loading state, 0x2: batteryInfo, 0x4: everything; 0x8/0x10 record the visibility branch
  private long mDirtyFlags = -1L;

  public BatteryImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BatteryImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[3]
        , (com.ellelor.common.view.widget.BatteryView) bindings[1]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2]
        );
    this.batteryView.setTag(null);
    this.batteryContainer.setTag(null);
    setRootTag(root);
    // Overwrites the all-ones starting value of mDirtyFlags with 0x4 and asks for the first
    // binding pass.
    invalidateAll();
  }

  public void setBatteryInfo(@Nullable ThermMeasureState batteryInfo) {
    this.batteryInfo = batteryInfo;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    
    switch(variableId) {
      case 18 : {
        setBatteryInfo((ThermMeasureState) variable);
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeBatteryCharging((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  /**
   * Returning true makes the base class schedule a rebind. Only field id 0 does that; any other id
   * is ignored.
   */
  private boolean onChangeBatteryCharging(ObservableBoolean BatteryCharging, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are copied and cleared under the lock, so a change made while the view is being
    // updated sets a new bit and starts another pass. Example: setBatteryInfo(null) leaves 0x2,
    // which matches 0x7. loadingState is null, so get() is skipped, the flag stays false and the
    // view gets 4, INVISIBLE.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean batteryInfoBatteryChargingGet = false;
    ObservableBoolean batteryInfoBatteryCharging = null;
    ThermMeasureState batteryInfo = this.batteryInfo;
    
    int componentNameGet = 0;
    if ((dirtyFlags & 0x7L) != 0) {


        if (batteryInfo != null) {
          batteryInfoBatteryCharging = batteryInfo.loadingState;
        }
        // Re-registers slot 0 on each pass, so a replaced or null batteryInfo stops the old
        // ObservableBoolean from triggering this binding.
        updateRegistration(0, batteryInfoBatteryCharging);

        if (batteryInfoBatteryCharging != null) {
          batteryInfoBatteryChargingGet = batteryInfoBatteryCharging.get();
        }
      if((dirtyFlags & 0x7L) != 0) {
        if(batteryInfoBatteryChargingGet) {
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x8L;
        }
      }


        // loadingState.get() ? View.VISIBLE : View.INVISIBLE
        componentNameGet = ((batteryInfoBatteryChargingGet) ? (0) : (4));
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.batteryView.setVisibility(componentNameGet);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * forced invalidateAll
   */ 
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }
  
}
