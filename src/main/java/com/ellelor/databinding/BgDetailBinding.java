/*
 * Binds a MeasureResultPresenter to a layout with title, subtitle, glucose value and unit text
 * views, plus one button whose click listener and color come from the presenter. Every change
 * becomes a bit in mDirtyFlags, set by setData, invalidateAll or the observer callbacks routed
 * through onFieldChange. requestRebind then leads to executeBindings, which takes and clears those
 * bits and touches only the views whose masks match. The presenter is observed as local field 1
 * and its colorHolder as local field 0.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bg.presenter.MeasureResultPresenter;
import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;

public class BgDetailBinding extends ViewDataBinding {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;

   @Nullable
   private static final SparseIntArray sViewsWithIds = null;
   
   /**
    * Bit 1 marks a colorHolder change, 2 a new or wholly changed presenter, 4, 8, 16 and 32 the
    * presenter notifications 8, 9, 5 and 6, and 64 a full invalidation; invalidateAll replaces the
    * constructor's -1 with 64.
    */
   private long mDirtyFlags;

   @Nullable
   private MeasureResultPresenter data;

   @NonNull    //血糖值
   public final TypeFaceTextView valueText;

   @NonNull   //单位
   public final TypeFaceTextView unitText;

   @NonNull
   private final LinearLayout rootLayout;

   @NonNull
   private final TypeFaceTextView titleText;

   @NonNull
   private final TypeFaceTextView subtitleText;

   @NonNull   //保存
   private final Button actionButton;

   /**
    * Created on the first pass that has a presenter and then reused, with only its presenter
    * reference replaced.
    */
   private BgDetailClickHandler clickHandler;
   
   public BgDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root, 2);
      mDirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 6, includes, sViewsWithIds);
      valueText = (TypeFaceTextView)bindings[3];
      valueText.setTag(null);
      unitText = (TypeFaceTextView)bindings[4];
      unitText.setTag(null);
      rootLayout = (LinearLayout)bindings[0];
      rootLayout.setTag(null);
      titleText = (TypeFaceTextView)bindings[1];
      titleText.setTag(null);
      subtitleText = (TypeFaceTextView)bindings[2];
      subtitleText.setTag(null);
      actionButton = (Button)bindings[5];
      actionButton.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return mDirtyFlags != 0L;
      }
   }

   public void invalidateAll() {
      synchronized(this) {
         // Bit 64 is in every mask in executeBindings, so the next pass rewrites every bound view.
         mDirtyFlags = 64L;
      }
      requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean result = true;
      if(18 == variableId) {
         setData((MeasureResultPresenter)variable);
      } else {
         result = false;
      }

      return result;
   }

   public void setData(@Nullable MeasureResultPresenter data) {
      // Moves the observer from the previous presenter to this one as local field 1, so an old
      // presenter's notifications stop marking this binding dirty; null only unregisters.
      updateRegistration(1, data);
      this.data = data;
      synchronized(this) {
         // Bit 2 is also in every mask, so a new presenter refreshes all views, for example
         // setting every text to null when data is null.
         mDirtyFlags |= 2L;
      }

      notifyPropertyChanged(18);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean result;
      switch(localFieldId) {
         case 0:
            result = this.onChangeLevel((ObservableInt)object, fieldId);
            break;
         case 1:
            result = this.onChangeData((MeasureResultPresenter)object, fieldId);
            break;
         default:
            result = false;
      }

      return result;
   }

   private boolean onChangeLevel(ObservableInt observable, int fieldId) {
      boolean result = true;
      if(fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 1L;
         }
      } else {
         result = false;
      }

      return result;
   }

   private boolean onChangeData(MeasureResultPresenter object, int fieldId) {
      boolean result = true;
      // Each known id sets its own bit: id 6 sets 32, which only mask 98 (64|32|2) contains, so
      // the next pass rewrites just the unit text; unknown ids return false.
      if(fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 2L;
         }
      } else if(fieldId == 8) {
         synchronized(this) {
            mDirtyFlags |= 4L;
         }
      } else if(fieldId == 9) {
         synchronized(this) {
            mDirtyFlags |= 8L;
         }
      } else if(fieldId == 5) {
         synchronized(this) {
            mDirtyFlags |= 16L;
         }
      } else if(fieldId == 6) {
         synchronized(this) {
            mDirtyFlags |= 32L;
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
         // Taking and clearing the flags under the lock lets changes that arrive during this pass
         // set fresh bits for another pass instead of being lost.
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0L;
      }

      BgDetailClickHandler clickListener = null;
      int AndroidGetColorM = 0;
      String textSubtitle = null;
      String textUnit = null;
      String textValue = null;
      String textTitle = null;
      MeasureResultPresenter data = this.data;
      if((dirtyFlags & 127L) != 0L) {
         if((dirtyFlags & 98L) != 0L && data != null) {
            textUnit = data.getUnit();
         }

         if((dirtyFlags & 74L) != 0L && data != null) {
            textSubtitle = data.getSubtitleText();
         }

         if((dirtyFlags & 67L) != 0L) {
            ObservableInt MResultPresenterColorHolder;
            if(data != null) {
               MResultPresenterColorHolder = data.colorHolder;
            } else {
               MResultPresenterColorHolder = null;
            }

             // Re-registering on each relevant pass makes local field 0 follow the current
             // presenter's colorHolder, dropping the old one when data changes or becomes null.
             this.updateRegistration(0, MResultPresenterColorHolder);
            if(MResultPresenterColorHolder != null) {
               // Without a presenter or colorHolder the color stays 0, and 0 is what setColor
               // receives.
               AndroidGetColorM = MResultPresenterColorHolder.get();
            }
         }

         if((dirtyFlags & 70L) != 0L && data != null) {
            textTitle = data.getTitleText();
         }

         if((dirtyFlags & 66L) != 0L && data != null) {
             BgDetailClickHandler clickHandler = this.clickHandler;
            if(clickHandler == null) {
               clickHandler = new BgDetailClickHandler();
               this.clickHandler = clickHandler;
            }

            // setData returns null only for a null presenter, which this branch excludes, so the
            // handler itself becomes the listener.
            clickListener = clickHandler.setData(data);
         }

         if((dirtyFlags & 82L) != 0L && data != null) {
            textValue = data.getGlucoseValue();
         }
      }

      if((dirtyFlags & 82L) != 0L) {
         TextViewBindingAdapter.setText(this.valueText, textValue);
      }

      if((dirtyFlags & 98L) != 0L) {
         TextViewBindingAdapter.setText(this.unitText, textUnit);
      }

      if((dirtyFlags & 70L) != 0L) {
         TextViewBindingAdapter.setText(this.titleText, textTitle);
      }

      if((dirtyFlags & 74L) != 0L) {
         TextViewBindingAdapter.setText(this.subtitleText, textSubtitle);
      }

      // For a null presenter clickListener is still null here, which removes the listener left
      // from an earlier presenter.
      if((dirtyFlags & 66L) != 0L) {
         actionButton.setOnClickListener(clickListener);
      }

      if((dirtyFlags & 67L) != 0L) {
         BPMeasurePresenter.setColor(this.actionButton, AndroidGetColorM);
      }

   }

   public static class BgDetailClickHandler implements View.OnClickListener {

      private MeasureResultPresenter data;

      public BgDetailClickHandler setData(MeasureResultPresenter data) {
         this.data = data;
         return data == null?null:this;
      }

      @Override
      public void onClick(View view) {
             // Calls the presenter from the latest setData; the binding installs this handler only
             // while that presenter is non-null.
             data.saveResult(view);
      }
   }
}
