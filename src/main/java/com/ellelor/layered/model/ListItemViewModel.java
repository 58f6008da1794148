/*
 * Observable visibility, text, icon and checked state for a list row. Both flags start false, and
 * the text and icon start as null.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;

public class ListItemViewModel
{
  public ObservableBoolean isVisible = new ObservableBoolean(false);
  public ObservableField<String> text = new ObservableField<>();
  public ObservableField<Drawable> icon = new ObservableField<>();
  public ObservableBoolean isChecked = new ObservableBoolean(false);
}
