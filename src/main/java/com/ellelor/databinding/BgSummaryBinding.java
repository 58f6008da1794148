/*
 * Binds a MeasureResultPresenter to a summary layout of four private text views, filled in order
 * with title, subtitle, glucose value and unit. It also drives the inherited actionButton, which
 * gets the presenter's save listener and color. The inherited valueText and unitText are left null
 * by this binding. As in the other result bindings, setData, invalidateAll and observer callbacks
 * set bits in mDirtyFlags, and executeBindings consumes them to decide which getters to call and
 * which views to rewrite.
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

public class BgSummaryBinding extends BgDetailBaseBinding {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;

   @Nullable
   private static final SparseIntArray sViewsWithIds = null;
   
   /**
    * Bits: 1 colorHolder, 2 presenter set or wholly changed, 4/8/16/32 presenter notifications
    * 8/9/5/6, 64 full refresh. The field starts at -1 until invalidateAll in the constructor sets
    * 64.
    */
   private long mDirtyFlags;

   @NonNull
   private final LinearLayout rootLayout;

   @NonNull
   private final TypeFaceTextView firstText;

   @NonNull
   private final TypeFaceTextView secondText;

   @NonNull
   private final TypeFaceTextView thirdText;

   @NonNull
   private final TypeFaceTextView fourthText;

   private BgSummaryClickHandler clickHandler;
   public BgSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Building the bindings array in the this(...) argument makes index 5 available to the
      // superclass constructor.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
   }

   private BgSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Indexes 1 to 4 stay private here, so the glucose value and unit go to thirdText and
      // fourthText rather than valueText and unitText.
      super(bindingComponent, root, 2, null, null, (Button)bindings[5]);
      this.mDirtyFlags = -1L;
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.firstText = (TypeFaceTextView)bindings[1];
      this.firstText.setTag(null);
      this.secondText = (TypeFaceTextView)bindings[2];
      this.secondText.setTag(null);
      this.thirdText = (TypeFaceTextView)bindings[3];
      this.thirdText.setTag(null);
      this.fourthText = (TypeFaceTextView)bindings[4];
      this.fourthText.setTag(null);
      // actionButton is inherited and was set by the superclass constructor, so only its tag is
      // cleared here.
      this.actionButton.setTag(null);
      this.setRootTag(root);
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
         // All masks include 64, so the following pass refreshes every bound view.
         this.mDirtyFlags = 64L;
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
      // Registering the presenter as local field 1 replaces any observer on the previous one;
      // passing null just unregisters.
      this.updateRegistration(1, data);
      this.data = data;
      synchronized(this) {
         // Bit 2 appears in every mask, so a new presenter rewrites all views; with null data
         // every text becomes null and the listener is removed.
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(18);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean result;
      switch(localFieldId) {
         // Dispatches by local field id: 0 is the colorHolder registered in executeBindings and 1
         // the presenter from setData; false means nothing was marked.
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
            this.mDirtyFlags |= 1L;
         }
      } else {
         result = false;
      }

      return result;
   }

   private boolean onChangeData(MeasureResultPresenter object, int fieldId) {
      boolean result = true;
      // Notification 8, for instance, sets bit 4, and only mask 70 (64|4|2) contains it, so the
      // next pass refreshes just firstText with the title.
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
         }
      } else if(fieldId == 8) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
         }
      } else if(fieldId == 9) {
         synchronized(this) {
            this.mDirtyFlags |= 8L;
         }
      } else if(fieldId == 5) {
         synchronized(this) {
            this.mDirtyFlags |= 16L;
         }
      } else if(fieldId == 6) {
         synchronized(this) {
            this.mDirtyFlags |= 32L;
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
         // Flags are taken and zeroed under the lock so updates arriving during the pass mark new
         // bits and schedule another pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      BgSummaryClickHandler clickListener = null;
      int AndroidGetColorMMResultPresenterColorHolder = 0;
      String dataGlucoseValue = null;
      String dataSubtitleText = null;
      String dataUnit = null;
      String dataTitleText = null;
      MeasureResultPresenter data = this.data;
      if((dirtyFlags & 127L) != 0L) {
         if((dirtyFlags & 98L) != 0L && data != null) {
            dataUnit = data.getUnit();
         }

         if((dirtyFlags & 74L) != 0L && data != null) {
            dataSubtitleText = data.getSubtitleText();
         }

         if((dirtyFlags & 67L) != 0L) {
            ObservableInt MResultPresenterColorHolder;
            if(data != null) {
               MResultPresenterColorHolder = data.colorHolder;
            } else {
               MResultPresenterColorHolder = null;
            }

            // Re-registered on each relevant pass so local field 0 tracks the current presenter's
            // colorHolder; a null holder removes the observer.
            this.updateRegistration(0, MResultPresenterColorHolder);
            if(MResultPresenterColorHolder != null) {
               AndroidGetColorMMResultPresenterColorHolder = MResultPresenterColorHolder.get();
            }
         }

         if((dirtyFlags & 70L) != 0L && data != null) {
            dataTitleText = data.getTitleText();
         }

         if((dirtyFlags & 66L) != 0L && data != null) {
            BgSummaryClickHandler clickHandler = this.clickHandler;
            if(clickHandler == null) {
               clickHandler = new BgSummaryClickHandler();
               this.clickHandler = clickHandler;
            }

            // Non-null data makes setData return the handler itself, which becomes the click
            // listener.
            clickListener = clickHandler.setData(data);
         }

         if((dirtyFlags & 82L) != 0L && data != null) {
            dataGlucoseValue = data.getGlucoseValue();
         }
      }

      if((dirtyFlags & 70L) != 0L) {
         TextViewBindingAdapter.setText(this.firstText, dataTitleText);
      }

      if((dirtyFlags & 74L) != 0L) {
         TextViewBindingAdapter.setText(this.secondText, dataSubtitleText);
      }

      if((dirtyFlags & 82L) != 0L) {
         TextViewBindingAdapter.setText(this.thirdText, dataGlucoseValue);
      }

      if((dirtyFlags & 98L) != 0L) {
         TextViewBindingAdapter.setText(this.fourthText, dataUnit);
      }

      if((dirtyFlags & 66L) != 0L) {
         // A null presenter leaves clickListener null here, clearing any listener from a previous
         // presenter.
         this.actionButton.setOnClickListener(clickListener);
      }

      if((dirtyFlags & 67L) != 0L) {
         BPMeasurePresenter.setColor(this.actionButton, AndroidGetColorMMResultPresenterColorHolder);
      }

   }

   public static class BgSummaryClickHandler implements View.OnClickListener {

      private MeasureResultPresenter data;

      public BgSummaryClickHandler setData(MeasureResultPresenter data) {
         this.data = data;
         return data == null?null:this;
      }

      @Override
      public void onClick(View view) {
            // The binding sets this handler as listener only after setData with a non-null
            // presenter, so data is the presenter from the latest such pass.
            data.saveResult(view);
      }
   }
}
