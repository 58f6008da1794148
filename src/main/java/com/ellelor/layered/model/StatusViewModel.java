/*
 * Observable title and subtitle, both initially null, plus an enabled flag that starts true.
 */
package com.ellelor.layered.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

public class StatusViewModel
{
  public ObservableBoolean isEnabled = new ObservableBoolean(true);
  public ObservableField<String> title = new ObservableField<>();
  public ObservableField<String> subtitle = new ObservableField<>();
}
