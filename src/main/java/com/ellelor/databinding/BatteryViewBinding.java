/*
 * Shows or hides a BatteryView from the loadingState flag of a ThermMeasureState, in a layout with
 * no image view. setBatteryInfo stores the state and sets dirty bit 0x2. executeBindings then
 * reads loadingState, observes it through slot 0 and applies VISIBLE or INVISIBLE. A later change
 * of that flag returns through onFieldChange as bit 0x1 and repeats the pass.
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

public class BatteryViewBinding extends BatteryBaseBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the title view is found by id, at index 2 of a three-slot array. Index 0 is the
    // container and index 1 the BatteryView.
    sViewsWithIds.put(R.id.typeFaceTextView, 2);
  }
  // 0x1: loading state, 0x2: batteryInfo, 0x4: everything; 0x8/0x10 record the visibility branch
  private long mDirtyFlags = -1L;

  public BatteryViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private BatteryViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes null for imageView, so code using this binding through BatteryBaseBinding must
    // null-check that field.
    super(bindingComponent, root, 1
        , null
        , (com.ellelor.common.view.widget.BatteryView) bindings[1]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[2]
        );
    this.batteryView.setTag(null);
    this.batteryContainer.setTag(null);
    setRootTag(root);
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
  
  /**
   * Only variable id 18 is handled. A value that is not a ThermMeasureState makes the cast throw,
   * and any other id returns false.
   */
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
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean batteryInfoBatteryChargingGet = false;
    ObservableBoolean batteryInfoBatteryCharging = null;
    ThermMeasureState batteryInfo = this.batteryInfo;
    
    int componentNameGet = 0;
    // Bits 0x1, 0x2 and 0x4 each lead here. Example: the flag is set to true, so bit 0x1 is
    // marked, get() returns true and the view gets visibility 0.
    if ((dirtyFlags & 0x7L) != 0) {


        if (batteryInfo != null) {
          batteryInfoBatteryCharging = batteryInfo.loadingState;
        }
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

  /**
   * True while any dirty bit is set. For example, it stays true right after construction until the
   * first executeBindings clears the 0x4 set by invalidateAll.
   */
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
