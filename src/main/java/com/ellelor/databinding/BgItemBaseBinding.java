/*
 * Abstract base for a binding that holds one Space view and a BGOfflineDataItem variable.
 * Subclasses pass the Space in after mapping their views, and they set item themselves.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Space;

import com.ellelor.bg.model.BGOfflineDataItem;

public abstract class BgItemBaseBinding extends ViewDataBinding {
  // views
  @NonNull
  public final Space space;
  // variables
  protected BGOfflineDataItem item;

  protected BgItemBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
    , Space space) {
    super(bindingComponent, root, localFieldCount);
    this.space = space;
  }
}
