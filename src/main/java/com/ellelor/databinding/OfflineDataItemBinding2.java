/*
 * Shows the blood_glucose and unit ObservableField values of a BGOfflineDataItem in two text
 * views, built on BgItemBaseBinding. The base receives the Space found by id, and the item field
 * is inherited from it. setItem marks the item dirty, and executeBindings registers observers on
 * its two fields as local fields 0 and 1 and writes their values. Changes to those fields return
 * through onFieldChange as dirty bits for the next pass.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.ellelor.bg.model.BGOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class OfflineDataItemBinding2 extends BgItemBaseBinding {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;

   /**
    * Lets mapBindings also locate the view with id center_point and store it at index 3.
    */
   @Nullable
   private static final SparseIntArray sViewsWithIds;

   @NonNull
   private final FrameLayout rootLayout;

   @NonNull
   private final TypeFaceTextView bloodGlucose;

   @NonNull
   private final TypeFaceTextView unit;
   
   /**
    * Bits: 1 blood_glucose changed, 2 unit changed, 4 item replaced, 8 full refresh; masks 13 and
    * 14 select the glucose and unit views.
    */
   private long mDirtyFlags;

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.center_point, 3);
   }

   public OfflineDataItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
      // mapBindings runs in the this(...) argument so the Space at index 3 can be handed to the
      // superclass constructor, which must run first.
      this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, sViewsWithIds));
   }

   private OfflineDataItemBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      super(bindingComponent, view, 2, (Space)bindings[3]);
      this.mDirtyFlags = -1L;
      this.rootLayout = (FrameLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.bloodGlucose = (TypeFaceTextView)bindings[1];
      this.bloodGlucose.setTag(null);
      this.unit = (TypeFaceTextView)bindings[2];
      this.unit.setTag(null);
      setRootTag(view);
      invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 8L;
      }

      requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean result = true;
      if(1 == variableId) {
         this.setItem((BGOfflineDataItem)variable);
      } else {
         result = false;
      }

      return result;
   }

   public void setItem(@Nullable BGOfflineDataItem item) {
      // Writes the inherited item; nothing observes the item object itself, only the fields that
      // executeBindings registers.
      this.item = item;
      synchronized(this) {
         // With bit 4 both masks match, so a new item refreshes both texts, or clears them to null
         // when item is null.
         this.mDirtyFlags |= 4L;
      }

      notifyPropertyChanged(1);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean result;
      switch(localFieldId) {
         case 0:
            result = this.onChangeBloodGlucose((ObservableField<String>)object, fieldId);
            break;
         case 1:
            result = this.onChangeUnit((ObservableField<String>)object, fieldId);
            break;
         default:
            result = false;
      }

      return result;
   }

   private boolean onChangeBloodGlucose(ObservableField<String> observable, int fieldId) {
      boolean result = true;
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
         }
      } else {
         result = false;
      }

      return result;
   }

   private boolean onChangeUnit(ObservableField<String> observable, int fieldId) {
      boolean result = true;
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // Taken and cleared under the lock so changes that arrive mid-pass produce another pass
         // instead of being lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      String bloodGlucoseItemBlowGlucose = null;
      String bloodGlucoseItemUnit = null;
      BGOfflineDataItem item = this.item;
      if((dirtyFlags & 15L) != 0L) {
         if((dirtyFlags & 13L) != 0L) {
            ObservableField<String> bloodGlucoseField;
            if(item != null) {
               bloodGlucoseField = item.blood_glucose;
            } else {
               bloodGlucoseField = null;
            }

            // Re-registering shifts local field 0 to the current item's blood_glucose field; for a
            // null item the observer is simply removed.
            this.updateRegistration(0, bloodGlucoseField);
            if(bloodGlucoseField != null) {
               bloodGlucoseItemBlowGlucose = bloodGlucoseField.get();
            }
         }

         if((dirtyFlags & 14L) != 0L) {
            ObservableField<String> unitField;
            if(item != null) {
               unitField = item.unit;
            } else {
               unitField = null;
            }

            // Same for the unit field as local field 1, so an old item's unit changes no longer
            // reach this binding.
            this.updateRegistration(1, unitField);
            if(unitField != null) {
               bloodGlucoseItemUnit = unitField.get();
            }
         }
      }

      if((dirtyFlags & 13L) != 0L) {
         TextViewBindingAdapter.setText(this.bloodGlucose, bloodGlucoseItemBlowGlucose);
      }

      // Example: a new blood glucose value alone sets bit 1, which is absent from mask 14 (8|4|2),
      // so the unit text is not touched.
      if((dirtyFlags & 14L) != 0L) {
         TextViewBindingAdapter.setText(this.unit, bloodGlucoseItemUnit);
      }

   }
}
