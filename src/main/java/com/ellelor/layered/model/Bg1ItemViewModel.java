/*
 * Observable connection, busy, version and status state for a BG1 row, initialised to placeholder
 * text. Clicks go to the listener passed in at construction and are ignored when it is null.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Bg1ItemViewModel
{
  public ObservableBoolean isConnected = new ObservableBoolean(false);
  public ObservableField<String> versionText = new ObservableField<>("V 1.0.0");
  public ObservableField<Drawable> icon = new ObservableField<>();
  public ObservableBoolean isBusy = new ObservableBoolean(false);
  public ObservableField<String> statusText = new ObservableField<>("Connecting BG1...");
  private View.OnClickListener clickListener = null;

  public Bg1ItemViewModel(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  public void onClick(View paramView)
  {
    if (this.clickListener != null)
      this.clickListener.onClick(paramView);
  }
}
