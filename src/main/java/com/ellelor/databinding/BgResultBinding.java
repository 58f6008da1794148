/*
 * Binds a MeasureResultPresenter to a result layout. Glucose value and unit go into the valueText
 * and unitText inherited from BgDetailBaseBinding, title and subtitle into two private text views,
 * and a private submitButton handles saving. The inherited actionButton is left null here. Dirty
 * bits from setData, invalidateAll and the observer callbacks in onFieldChange decide, in
 * executeBindings, which presenter getters run and which views are rewritten; the presenter is
 * observed as local field 1 and its colorHolder as local field 0.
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

public class BgResultBinding extends BgDetailBaseBinding {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;

   @Nullable
   private static final SparseIntArray sViewsWithIds = null;
   
   /**
    * Same bit layout as the masks below: 1 colorHolder, 2 presenter replaced or wholly changed,
    * 4/8/16/32 presenter notifications 8/9/5/6, 64 invalidateAll. The -1 from the constructor
    * keeps bindings pending until invalidateAll sets 64.
    */
   private long mDirtyFlags;

   @NonNull
   private final LinearLayout rootLayout;

   @NonNull
   private final TypeFaceTextView firstText;
   
   @NonNull
   private final TypeFaceTextView secondText;

   @NonNull
   private final Button submitButton;

   private BgResultClickHandler clickHandler;

   public BgResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings runs inside the this(...) argument so its array exists before the superclass
      // constructor, which needs two of its views.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
   }

   private BgResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Indexes 3 and 4 become the inherited valueText and unitText; the button at index 5 is kept
      // in submitButton, and null is passed up as actionButton.
      super(bindingComponent, root, 2, (TypeFaceTextView)bindings[3], (TypeFaceTextView)bindings[4], null);
      mDirtyFlags = -1L;
      valueText.setTag(null);
      unitText.setTag(null);
      rootLayout = (LinearLayout)bindings[0];
      rootLayout.setTag(null);
      firstText = (TypeFaceTextView)bindings[1];
      firstText.setTag(null);
      secondText = (TypeFaceTextView)bindings[2];
      secondText.setTag(null);
      submitButton = (Button)bindings[5];
      submitButton.setTag(null);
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
         // 64 is part of every mask, so the next pass recomputes and rewrites every bound view.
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
      // Transfers the observer from the old presenter to the new one as local field 1; null just
      // removes it.
      updateRegistration(1, data);
      this.data = data;
      synchronized(this) {
         // Bit 2 is in every mask, so a new presenter rewrites all views, or clears their text to
         // null when data is null.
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
      // Example: notification 5 sets bit 16, and only mask 82 (64|16|2) holds it, so the next pass
      // calls only getGlucoseValue and rewrites only valueText.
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
         // Read and cleared under the lock so a notification arriving mid-pass sets new bits and
         // triggers another pass rather than being dropped.
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0L;
      }

      BgResultClickHandler clickListener = null;
      int AndroidGetColorMResultPresenterColorHolder = 0;
      String dataTitleText = null;
      String dataSubtitleText = null;
      String dataUnit = null;
      String dataGlucoseValue = null;
      MeasureResultPresenter data = this.data;
      // 127 is the union of all seven bits; each mask below is a subset, so an empty snapshot
      // reads and writes nothing.
      if((dirtyFlags & 127L) != 0L) {
         if((dirtyFlags & 98L) != 0L) {
            if(data != null) {
               dataUnit = data.getUnit();
            }
         }

         if((dirtyFlags & 74L) != 0L) {
            if(data != null) {
               dataSubtitleText = data.getSubtitleText();
            }
         }

         if((dirtyFlags & 67L) != 0L) {
            ObservableInt MResultPresenterColorHolder;
            if(data != null) {
               MResultPresenterColorHolder = data.colorHolder;
            } else {
               MResultPresenterColorHolder = null;
            }

            // Registering the current presenter's colorHolder, or null, as local field 0 stops
            // updates from a previous presenter's holder.
            this.updateRegistration(0, MResultPresenterColorHolder);
            if(MResultPresenterColorHolder != null) {
               AndroidGetColorMResultPresenterColorHolder = MResultPresenterColorHolder.get();
            }
         }

         if((dirtyFlags & 70L) != 0L) {
            if(data != null) {
               dataTitleText = data.getTitleText();
            }
         }

         // The handler is made once; for non-null data its setData returns itself, so it becomes
         // the listener.
         if((dirtyFlags & 66L) != 0L && data != null) {
            BgResultClickHandler clickHandler = this.clickHandler;
            if(clickHandler == null) {
               clickHandler = new BgResultClickHandler();
               this.clickHandler = clickHandler;
            }

            clickListener = clickHandler.setData(data);
         }

         if((dirtyFlags & 82L) != 0L) {
            if(data != null) {
               dataGlucoseValue = data.getGlucoseValue();
            }
         }
      }

      if((dirtyFlags & 82L) != 0L) {
         TextViewBindingAdapter.setText(this.valueText, dataGlucoseValue);
      }

      if((dirtyFlags & 98L) != 0L) {
         TextViewBindingAdapter.setText(this.unitText, dataUnit);
      }

      if((dirtyFlags & 70L) != 0L) {
         TextViewBindingAdapter.setText(this.firstText, dataTitleText);
      }

      if((dirtyFlags & 74L) != 0L) {
         TextViewBindingAdapter.setText(this.secondText, dataSubtitleText);
      }

      // clickListener remains null when data is null, so the button's previous listener is
      // removed.
      if((dirtyFlags & 66L) != 0L) {
         this.submitButton.setOnClickListener(clickListener);
      }

      if((dirtyFlags & 67L) != 0L) {
         BPMeasurePresenter.setColor(this.submitButton, AndroidGetColorMResultPresenterColorHolder);
      }

   }

   public static class BgResultClickHandler implements View.OnClickListener {

      private MeasureResultPresenter data;

      public BgResultClickHandler setData(MeasureResultPresenter data) {
         this.data = data;
         return data == null?null:this;
      }

      @Override
      public void onClick(View view) {
         // Installed only while the presenter is non-null, and calls whichever presenter the
         // latest pass stored.
         data.saveResult(view);
      }
   }
}
