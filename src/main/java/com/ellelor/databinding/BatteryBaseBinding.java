/*
 * Holds the view references and the batteryInfo variable that both battery layouts share, so code
 * can work with either binding through one type. Subclasses look the views up, hand them to the
 * constructor, and own all dirty tracking and rebinding.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.therm.presenter.ThermMeasureState;

/**
 * imageView may be null because BatteryViewBinding passes null for it. batteryInfo is written by
 * each subclass's setBatteryInfo and read by its executeBindings.
 */
public abstract class BatteryBaseBinding extends ViewDataBinding {
  
  // views
  @Nullable
  public final ImageView imageView;
  @NonNull
  public final BatteryView batteryView;
  @NonNull
  public final RelativeLayout batteryContainer;
  @NonNull
  public final TypeFaceTextView titleView;
  // variables
  protected ThermMeasureState batteryInfo;

  protected BatteryBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
    , ImageView imageView
    , BatteryView batteryView
    , RelativeLayout batteryContainer
    , TypeFaceTextView titleView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.batteryView = batteryView;
    this.batteryContainer = batteryContainer;
    this.titleView = titleView;
  }
}
