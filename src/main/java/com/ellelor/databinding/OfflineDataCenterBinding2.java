/*
 * Shows a BGOfflineDataItem's blood_glucose and unit ObservableField values in two text views
 * inside a FrameLayout that also holds a Space exposed as centerPoint. setItem stores the item and
 * marks it dirty. executeBindings then registers observers on the item's two fields as local
 * fields 0 and 1 and copies their current values into the views. Later field changes come back
 * through onFieldChange as new dirty bits.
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

public class OfflineDataCenterBinding2 extends ViewDataBinding {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;

   @Nullable
   private static final SparseIntArray sViewsWithIds;
   
   /**
    * Bit 1 marks a blood_glucose change, 2 a unit change, 4 a new item and 8 a full refresh; the
    * -1 from the constructor holds until invalidateAll sets 8.
    */
   private long mDirtyFlags;
   @Nullable
   private BGOfflineDataItem item;

   @NonNull
   public final Space centerPoint;

   @NonNull
   private final FrameLayout rootLayout;

   @NonNull
   private final TypeFaceTextView bloodGlucose;

   @NonNull
   private final TypeFaceTextView unit;
   
   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.center_point, 3);
   }

   public OfflineDataCenterBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root, 2);
      this.mDirtyFlags = -1L;
      // Four slots: the root at 0, the two text views at 1 and 2, and the Space at 3.
      Object[] bindings = mapBindings(bindingComponent, root, 4, includes, sViewsWithIds);
      this.centerPoint = (Space)bindings[3];
      this.rootLayout = (FrameLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.bloodGlucose = (TypeFaceTextView)bindings[1];
      this.bloodGlucose.setTag(null);
      this.unit = (TypeFaceTextView)bindings[2];
      this.unit.setTag(null);
      setRootTag(root);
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
         // 8 is in both view masks, 13 and 14, so the next pass rereads and rewrites both texts.
         this.mDirtyFlags = 8L;
      }

      requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean result = true;
      // Only the item's variable id is accepted.
      if(com.ellelor.resources.BindingIds.item == variableId) {
         this.setItem((BGOfflineDataItem)variable);
      } else {
         result = false;
      }

      return result;
   }

   public void setItem(@Nullable BGOfflineDataItem item) {
      // The item itself is not observed; only its two fields are, once executeBindings registers
      // them.
      this.item = item;
      synchronized(this) {
         // Bit 4 is in both masks, so a new item refreshes both views; a null item sets both texts
         // to null and drops both field observers.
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
         // Snapshot and reset under the lock, so a field change during this pass sets fresh bits
         // and triggers another pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      String BloodGlucoseItemBloodGlucose = null;
      String BloowGlucoseItemUnit = null;
      BGOfflineDataItem item = this.item;
      if((dirtyFlags & 15L) != 0L) {
         if((dirtyFlags & 13L) != 0L) {
            ObservableField<String> bloodGlucoseField;
            if(item != null) {
               bloodGlucoseField = item.blood_glucose;
            } else {
               bloodGlucoseField = null;
            }

            // Moves the local field 0 observer to the current item's blood_glucose field, or
            // removes it for a null item.
            this.updateRegistration(0, bloodGlucoseField);
            if(bloodGlucoseField != null) {
               BloodGlucoseItemBloodGlucose = bloodGlucoseField.get();
            }
         }

         if((dirtyFlags & 14L) != 0L) {
            ObservableField<String> unitField;
            if(item != null) {
               unitField = item.unit;
            } else {
               unitField = null;
            }

            this.updateRegistration(1, unitField);
            if(unitField != null) {
               BloowGlucoseItemUnit = unitField.get();
            }
         }
      }

      //改变view的属性
      if((dirtyFlags & 13L) != 0L) {
         // Example: a unit change alone sets bit 2, which mask 13 (8|4|1) lacks, so this text is
         // left as it is and only the unit text below is rewritten.
         TextViewBindingAdapter.setText(this.bloodGlucose, BloodGlucoseItemBloodGlucose);
      }

      if((dirtyFlags & 14L) != 0L) {
         TextViewBindingAdapter.setText(this.unit, BloowGlucoseItemUnit);
      }

   }
}
