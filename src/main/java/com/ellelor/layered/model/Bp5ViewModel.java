/*
 * Observable state for a BP5 panel. setConnected and setBusy each write their flags and then
 * recompute which of the start and stop buttons are enabled. The version, status and MAC texts
 * start with placeholder values, and clicks go to the listener passed in at construction, if there
 * is one.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Bp5ViewModel
{
  public ObservableBoolean isOn = new ObservableBoolean(false);
  public ObservableBoolean isConnected = new ObservableBoolean(false);
  public ObservableBoolean isReady = new ObservableBoolean(false);
  public ObservableBoolean isStartEnabled = new ObservableBoolean(false);
  public ObservableBoolean isStopEnabled = new ObservableBoolean(false);
  public ObservableField<String> versionText = new ObservableField<>("V 1.0.0");
  public ObservableField<String> statusText = new ObservableField<>("Discovering BP5...");
  public ObservableField<String> macAddress = new ObservableField<>("8CDE52413F1C");
  public ObservableField<Drawable> icon = new ObservableField<>();
  public ObservableBoolean isBusy = new ObservableBoolean(false);
  public ObservableInt signalLevel = new ObservableInt(0);
  private View.OnClickListener clickListener = null;

  public Bp5ViewModel(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  /**
   * Start is enabled only when isOn and isConnected are both true. Stop is enabled only when isOn
   * is true and isConnected is false. Example: setConnected(true) then setBusy(true) enables start
   * and disables stop.
   */
  private void updateButtons()
  {
    this.isStartEnabled.set(this.isOn.get() & this.isConnected.get());
    this.isStopEnabled.set(this.isOn.get() & (!this.isConnected.get()));
  }

  public void onClick(View paramView)
  {
    if (this.clickListener != null)
      this.clickListener.onClick(paramView);
  }

  /**
   * Writes isOn and isReady only. isConnected is changed by setBusy instead.
   */
  public void setConnected(boolean paramBoolean)
  {
    this.isOn.set(paramBoolean);
    this.isReady.set(paramBoolean);
    updateButtons();
  }

  /**
   * Writes isConnected only. isBusy is left unchanged.
   */
  public void setBusy(boolean paramBoolean)
  {
    this.isConnected.set(paramBoolean);
    updateButtons();
  }
}
