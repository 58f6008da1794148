/*
 * Observable version label, image, selection flag and subtitle for a version row. The label starts
 * at "V 1.0.0", and the image and subtitle start as null. onClick forwards to the listener given
 * at construction and ignores clicks when it is null.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.view.View;

public class VersionItemViewModel
{
  public ObservableField<String> version = new ObservableField<>("V 1.0.0");
  public ObservableField<Drawable> image = new ObservableField<>();
  public ObservableBoolean isSelected = new ObservableBoolean(false);
  public ObservableField<String> subtitle = new ObservableField<>();
  private View.OnClickListener clickListener = null;

  public VersionItemViewModel(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  public void onClick(View paramView)
  {
    if (this.clickListener != null)
      this.clickListener.onClick(paramView);
  }
}
