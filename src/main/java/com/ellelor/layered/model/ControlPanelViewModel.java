/*
 * Observable on, connected, loading, enabled and error flags for a control panel, all starting
 * false. onClick forwards to the listener given at construction and does nothing when none was
 * given.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.view.View;

public class ControlPanelViewModel
{
  public ObservableBoolean isOn = new ObservableBoolean(false);
  public ObservableBoolean isConnected = new ObservableBoolean(false);
  public ObservableBoolean isLoading = new ObservableBoolean(false);
  public ObservableBoolean isEnabled = new ObservableBoolean(false);
  public ObservableBoolean isError = new ObservableBoolean(false);
  private View.OnClickListener clickListener = null;

  public ControlPanelViewModel(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  public void onClick(View paramView)
  {
    if (this.clickListener != null)
      this.clickListener.onClick(paramView);
  }
}
