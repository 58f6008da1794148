/*
 * Shared base for the blood-glucose result bindings. It holds the presenter that subclasses bind
 * and three optional view references, which a subclass fills from its own bindings array and may
 * leave null when its layout has no such view.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ellelor.bg.presenter.MeasureResultPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class BgDetailBaseBinding extends ViewDataBinding {

   /**
    * Presenter stored by the subclasses' setData and read during their executeBindings.
    */
   protected MeasureResultPresenter data;

   @Nullable
   public final TypeFaceTextView valueText;
    // 测量血糖的单位
   @Nullable
   public final TypeFaceTextView unitText;

 //保存的按钮
   @Nullable
   public final Button actionButton;

   protected BgDetailBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
         int localFieldCount, TypeFaceTextView valueText, TypeFaceTextView unitText, Button actionButton) {
      super(bindingComponent, root, localFieldCount);
      this.valueText = valueText;
      this.unitText = unitText;
      this.actionButton = actionButton;
   }

}
