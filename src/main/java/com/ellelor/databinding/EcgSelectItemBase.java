/*
 * Abstract data-binding base that stores the layout's save Button, assigned once in the
 * constructor, and gives subclasses a protected ECGOfflineDataController slot; localFieldCount
 * goes unchanged to ViewDataBinding.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ellelor.ecg.ui.ECGOfflineDataController;

public abstract class EcgSelectItemBase extends ViewDataBinding {
   protected ECGOfflineDataController viewModel;
   @NonNull
   public final Button saveButton;

   protected EcgSelectItemBase(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, Button saveButton) {
      super(bindingComponent, root, localFieldCount);
      this.saveButton = saveButton;
   }
}
