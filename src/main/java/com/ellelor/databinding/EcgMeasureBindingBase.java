/*
 * Holds the five views that bindings of the ECG measure layout expose publicly, together with the
 * presenter they display. Subclass constructors cast each view from their mapBindings array and
 * pass it in, along with the number of observables they register.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.widget.ECGMeasureView;

public abstract class EcgMeasureBindingBase extends android.databinding.ViewDataBinding {

  @NonNull
  public final BatteryView batteryView;
  @NonNull
  public final TypeFaceTextView nameText;
  @NonNull
  public final ECGMeasureView ecgMeasureView;
  @NonNull
  public final TypeFaceTextView unitText;
  @NonNull
  public final TypeFaceTextView valueText;
  /**
   * Set through setViewModel in subclasses and read once per executeBindings pass; null leaves
   * every bound view at its default.
   */
  protected ECGMeasurePresenter viewModel;

  protected EcgMeasureBindingBase(@Nullable android.databinding.DataBindingComponent _bindingComponent, @Nullable View _root, int _localFieldCount
    , BatteryView batteryView
    , TypeFaceTextView nameText
    , ECGMeasureView ecgMeasureView
    , TypeFaceTextView unitText
    , TypeFaceTextView valueText
  ) {
    // Subclasses pass 5 as the local field count, one for each observable they register with ids 0
    // to 4.
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryView = batteryView;
    this.nameText = nameText;
    this.ecgMeasureView = ecgMeasureView;
    this.unitText = unitText;
    this.valueText = valueText;
  }
}
