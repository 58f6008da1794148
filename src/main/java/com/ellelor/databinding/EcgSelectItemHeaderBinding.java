/*
 * Connects an offline ECG selection layout, laid out with the same eight views, to an
 * ECGOfflineDataController through observable fields. Each of the seven watched fields sets its
 * own bit in dirtyFlags when it changes, and executeBindings reads those bits to write only the
 * affected views. A new view model (bit 128) or invalidateAll (bit 256) forces every view to
 * refresh, since all masks include both bits. Save clicks go through the generated callback to
 * uploadSelected, and the action frame's clicks go through a cached ClickHandler to
 * onSelectAllClicked. The change callbacks and the binding pass share dirtyFlags under the
 * instance lock.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGOfflineDataAdapter;
import com.ellelor.ecg.ui.ECGOfflineDataController;
import com.ellelor.layer.R;

/**
 * The Listener interface lets the generated OnClickListener created in the constructor call
 * _internalCallbackOnClick on this binding.
 */
public class EcgSelectItemHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   @Nullable
   private static final SparseIntArray sViewsWithIds = null;
   /**
    * Lazily made when a pass first sees a view model, then kept so the same object serves as the
    * action frame's listener.
    */
   private EcgSelectItemHeaderBinding.ClickHandler clickHandler;
   /**
    * Bits: 1 hasItems, 2 isSelectAllChecked, 4 adapter, 8 backgroundColor, 16 isDeleteEnabled, 32
    * isShareEnabled, 64 itemClickListener, 128 view model set, 256 invalidate all. The
    * constructor's invalidateAll replaces the initial -1.
    */
   private long dirtyFlags = -1L;
   @NonNull
   private final FrameLayout frameAction;
   @NonNull
   private final FrameLayout frameTop;
   @NonNull
   private final View checkBox;
   @NonNull
   private final LinearLayout layoutBottom;
   @NonNull
   private final LinearLayout layoutRoot;
   @NonNull
   private final ListView listView;
   /**
    * Callback listener with source id 1, set on the save button only when a pass sees bit 256.
    */
   @Nullable
   private final View.OnClickListener saveClickListener;
   @NonNull
   public final Button saveButton;
   @NonNull
   private final TypeFaceTextView textHint;
   @Nullable
   private ECGOfflineDataController viewModel;

   public EcgSelectItemHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // The 7 here is the count of observed local fields, the ids 0 to 6 that executeBindings
      // registers.
      super(bindingComponent, root, 7);
      // Returns the 8 tagged views by index; the casts below depend on that order, as there is no
      // include list or id map.
      Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
      this.layoutRoot = (LinearLayout)bindings[0];
      // Each view's binding tag is cleared once it has been picked out of the array.
      this.layoutRoot.setTag((Object)null);
      this.frameTop = (FrameLayout)bindings[1];
      this.frameTop.setTag((Object)null);
      this.layoutBottom = (LinearLayout)bindings[2];
      this.layoutBottom.setTag((Object)null);
      this.frameAction = (FrameLayout)bindings[3];
      this.frameAction.setTag((Object)null);
      this.checkBox = (View)bindings[4];
      this.checkBox.setTag((Object)null);
      this.listView = (ListView)bindings[5];
      this.listView.setTag((Object)null);
      this.textHint = (TypeFaceTextView)bindings[6];
      this.textHint.setTag((Object)null);
      this.saveButton = (Button)bindings[7];
      this.saveButton.setTag((Object)null);
      // Associates this binding with the root view so that it can be found from the view.
      this.setRootTag(root);
      this.saveClickListener = new OnClickListener(this, 1);
      // Leaves only bit 256 set and asks for a pass; every mask contains 256, so all views get
      // their first values.
      this.invalidateAll();
   }

   /**
    * Local field n uses bit 1 << n, so field 2 sets 4. Like every onChange method here, it reacts
    * only to fieldId 0, the whole-value notification; other ids return false and change nothing.
    */
   private boolean onChangeViewModelAdapterItems(ObservableField<ECGOfflineDataAdapter> adapterItems, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeViewModelChecked(ObservableBoolean checked, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeViewModelCount(ObservableInt count, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeViewModelExpanded(ObservableBoolean expanded, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 32L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeViewModelListener(ObservableField<AdapterView.OnItemClickListener> itemClickListener, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 64L;
            return true;
         }
      }
      return false;
   }

   /**
    * hasItems is local field 0, so it owns the lowest bit, 1, which the 0x181 mask checks for the
    * save button.
    */
   private boolean onChangeViewModelSaveEnabled(ObservableBoolean saveEnabled, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeViewModelVisible(ObservableBoolean visible, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 16L;
            return true;
         }
      }
      return false;
   }

   @Override
   public final void _internalCallbackOnClick(int sourceId, View view) {
      // Taken once into a local so that the null check and the call use the same reference.
      // sourceId is ignored because only id 1 is ever created.
      ECGOfflineDataController viewModel = this.viewModel;
      boolean viewModelNotNull;
      if(viewModel != null) {
         viewModelNotNull = true;
      } else {
         viewModelNotNull = false;
      }

      if(viewModelNotNull) {
         viewModel.uploadSelected();
      }

   }

   // Rebinds only the views whose observed view-model fields are marked dirty.
   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reading and clearing together under the lock means a change during this pass sets new bits
      // and gets its own pass.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      ECGOfflineDataController viewModel = this.viewModel;
      EcgSelectItemHeaderBinding.ClickHandler frameActionClickHandler = null;
      Drawable checkBoxBackground;
      ECGOfflineDataAdapter adapterItemsValue;
      AdapterView.OnItemClickListener itemClickListenerValue;
      int frameTopVisibility;
      int saveButtonTextColor;
      boolean saveEnabledValue;
      int textHintVisibility;
      int layoutBottomVisibility;
      int countValue;
      // If no bit in 0x1ff is set, every value keeps its default and no write runs, because each
      // write's mask lies inside 0x1ff.
      if((dirtyFlags & 0x1ffL) != 0L) {
         // 0x181 combines hasItems (1) with bits 128 and 256; each field's mask adds those two, so
         // a new view model re-reads every field.
         long saveEnabledDirty = dirtyFlags & 0x181L;
         if(saveEnabledDirty != 0L) {
            ObservableBoolean saveEnabled;
            if(viewModel != null) {
               saveEnabled = viewModel.hasItems;
            } else {
               saveEnabled = null;
            }
            // Registers hasItems under local id 0 and replaces the previous registration; a null
            // view model removes it.
            this.updateRegistration(0, saveEnabled);
            if(saveEnabled != null) {
               saveEnabledValue = saveEnabled.get();
            } else {
               saveEnabledValue = false;
            }
            if(saveEnabledDirty != 0L) {
               dirtyFlags |= saveEnabledValue ? 4096L : 2048L;
            }
            // Example: with no view model hasItems reads false, giving the disabled text color
            // and, later, setEnabled(false); true gives the normal color and an enabled button.
            saveButtonTextColor = saveEnabledValue ? getColorFromResource(this.saveButton, R.color.save_button_text_color) : getColorFromResource(this.saveButton, R.color.save_button_text_color_disabled);
         } else {
            saveEnabledValue = false;
            saveButtonTextColor = 0;
         }
         long checkedDirty = dirtyFlags & 0x182L;
         if(checkedDirty != 0L) {
            ObservableBoolean checked;
            if(viewModel != null) {
               checked = viewModel.isSelectAllChecked;
            } else {
               checked = null;
            }
            this.updateRegistration(1, checked);
            boolean checkedValue;
            if(checked != null) {
               checkedValue = checked.get();
            } else {
               checkedValue = false;
            }
            if(checkedDirty != 0L) {
               dirtyFlags |= checkedValue ? 16384L : 8192L;
            }
            View checkBoxView;
            int drawableId;
            // Either branch targets checkBox; only the drawable chosen for the checked or
            // unchecked state differs.
            if(checkedValue) {
               checkBoxView = this.checkBox;
               drawableId = R.drawable.checkbox_checked;
            } else {
               checkBoxView = this.checkBox;
               drawableId = R.drawable.checkbox_unchecked;
            }
            checkBoxBackground = getDrawableFromResource(checkBoxView, drawableId);
         } else {
            checkBoxBackground = null;
         }
         if((dirtyFlags & 0x184L) != 0L) {
            ObservableField<ECGOfflineDataAdapter> adapterItems;
            if(viewModel != null) {
               adapterItems = viewModel.adapter;
            } else {
               adapterItems = null;
            }
            this.updateRegistration(2, adapterItems);
            if(adapterItems != null) {
               adapterItemsValue = adapterItems.get();
            } else {
               adapterItemsValue = null;
            }
         } else {
            adapterItemsValue = null;
         }
         if((dirtyFlags & 0x188L) != 0L) {
            ObservableInt count;
            if(viewModel != null) {
               // The count local holds the controller's backgroundColor; its value, 0 when absent,
               // is passed later to BPMeasurePresenter.setColor for the save button.
               count = viewModel.backgroundColor;
            } else {
               count = null;
            }
            this.updateRegistration(3, count);
            if(count != null) {
               countValue = count.get();
            } else {
               countValue = 0;
            }
         } else {
            countValue = 0;
         }
         long visibleDirty = dirtyFlags & 0x190L;
         if(visibleDirty != 0L) {
            ObservableBoolean visible;
            if(viewModel != null) {
               visible = viewModel.isDeleteEnabled;
            } else {
               visible = null;
            }
            this.updateRegistration(4, visible);
            boolean visibleValue;
            if(visible != null) {
               visibleValue = visible.get();
            } else {
               visibleValue = false;
            }
            if(visibleDirty != 0L) {
               long flagsWithVisibility;
               long visibilityFlag;
               if(visibleValue) {
                  flagsWithVisibility = dirtyFlags | 0x400L;
                  visibilityFlag = 65536L;
               } else {
                  flagsWithVisibility = dirtyFlags | 0x200L;
                  visibilityFlag = 32768L;
               }
               dirtyFlags = flagsWithVisibility | visibilityFlag;
            }
            // isDeleteEnabled true makes layoutBottom VISIBLE (0) and textHint GONE (8); false
            // swaps them, so one of the two always shows after this pass.
            textHintVisibility = 8;
            layoutBottomVisibility = visibleValue ? 0 : 8;
            if(!visibleValue) {
               textHintVisibility = 0;
            }
         } else {
            textHintVisibility = 0;
            layoutBottomVisibility = 0;
         }
         long expandedDirty = dirtyFlags & 0x1a0L;
         if(expandedDirty != 0L) {
            ObservableBoolean expanded;
            if(viewModel != null) {
               expanded = viewModel.isShareEnabled;
            } else {
               expanded = null;
            }
            this.updateRegistration(5, expanded);
            boolean expandedValue;
            if(expanded != null) {
               expandedValue = expanded.get();
            } else {
               expandedValue = false;
            }
            // isShareEnabled false sets frameTop to INVISIBLE (4), which keeps the space it takes
            // in the layout.
            frameTopVisibility = expandedValue ? 0 : 4;
            dirtyFlags = expandedDirty != 0L ? dirtyFlags | (expandedValue ? 262144L : 131072L) : dirtyFlags;
         } else {
            frameTopVisibility = 0;
         }
         if((dirtyFlags & 0x1c0L) != 0L) {
            ObservableField<AdapterView.OnItemClickListener> itemClickListener;
            if(viewModel != null) {
               itemClickListener = viewModel.itemClickListener;
            } else {
               itemClickListener = null;
            }
            this.updateRegistration(6, itemClickListener);
            if(itemClickListener != null) {
               itemClickListenerValue = itemClickListener.get();
            } else {
               itemClickListenerValue = null;
            }
         } else {
            itemClickListenerValue = null;
         }
         // With no view model the handler stays null, so the write below removes the frame's
         // listener; with one, the cached ClickHandler is repointed.
         if((dirtyFlags & 0x180L) != 0L && viewModel != null) {
            EcgSelectItemHeaderBinding.ClickHandler handler;
            if(this.clickHandler == null) {
               handler = new EcgSelectItemHeaderBinding.ClickHandler();
               this.clickHandler = handler;
            } else {
               handler = this.clickHandler;
            }
            frameActionClickHandler = handler.withViewModel(viewModel);
         }
      } else {
         frameActionClickHandler = null;
         checkBoxBackground = null;
         adapterItemsValue = null;
         itemClickListenerValue = null;
         frameTopVisibility = 0;
         saveButtonTextColor = 0;
         saveEnabledValue = false;
         textHintVisibility = 0;
         layoutBottomVisibility = 0;
         countValue = 0;
      }
      // A view is written only when its own mask bit, bit 128 or bit 256 is dirty, so unchanged
      // views are left alone.
      if((dirtyFlags & 0x1a0L) != 0L) {
         this.frameTop.setVisibility(frameTopVisibility);
      }
      if((dirtyFlags & 0x190L) != 0L) {
         this.layoutBottom.setVisibility(layoutBottomVisibility);
         this.textHint.setVisibility(textHintVisibility);
      }
      if((dirtyFlags & 0x180L) != 0L) {
         this.frameAction.setOnClickListener(frameActionClickHandler);
      }
      if((dirtyFlags & 0x182L) != 0L) {
         ViewBindingAdapter.setBackground(this.checkBox, checkBoxBackground);
      }
      if((dirtyFlags & 0x184L) != 0L) {
         // asBaseAdapter also receives a null adapter value when the field or view model is
         // absent; the result depends on that method.
         this.listView.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(adapterItemsValue));
      }
      if((dirtyFlags & 0x1c0L) != 0L) {
         // The item-click listener is applied through the controller's static helper, and a null
         // value passes through unchanged.
         ECGOfflineDataController.setItemClickListener(this.listView, itemClickListenerValue);
      }
      if((dirtyFlags & 0x181L) != 0L) {
         this.saveButton.setTextColor(saveButtonTextColor);
         this.saveButton.setEnabled(saveEnabledValue);
      }
      // Only bit 256 attaches the save listener. A new view model needs no re-attach, since the
      // callback reads this.viewModel at click time.
      if((dirtyFlags & 0x100L) != 0L) {
         this.saveButton.setOnClickListener(this.saveClickListener);
      }
      if((dirtyFlags & 0x188L) != 0L) {
         BPMeasurePresenter.setColor(this.saveButton, countValue);
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Reports pending work while any bit is set, including a view model set but not yet
         // bound.
         if(this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   public void invalidateAll() {
      synchronized(this) {
         // Plain assignment drops pending bits, which is harmless because 256 is covered by every
         // mask.
         this.dirtyFlags = 256L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Routes by the local id passed to updateRegistration; returning true makes the base class
      // schedule a rebind.
      boolean changed = false;
      switch(localFieldId) {
      case 0:
         changed = this.onChangeViewModelSaveEnabled((ObservableBoolean)object, fieldId);
         break;
      case 1:
         changed = this.onChangeViewModelChecked((ObservableBoolean)object, fieldId);
         break;
      case 2:
         changed = this.onChangeViewModelAdapterItems((ObservableField)object, fieldId);
         break;
      case 3:
         changed = this.onChangeViewModelCount((ObservableInt)object, fieldId);
         break;
      case 4:
         changed = this.onChangeViewModelVisible((ObservableBoolean)object, fieldId);
         break;
      case 5:
         changed = this.onChangeViewModelExpanded((ObservableBoolean)object, fieldId);
         break;
      case 6:
         changed = this.onChangeViewModelListener((ObservableField)object, fieldId);
      }

      return changed;
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean handled;
      // Accepts only variable id 18; any other id returns false, and a wrong non-null type fails
      // the cast.
      if(18 == variableId) {
         this.setViewModel((ECGOfflineDataController)variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setViewModel(@Nullable ECGOfflineDataController viewModel) {
      this.viewModel = viewModel;
      synchronized(this) {
         // Bit 128 appears in every mask, so the next pass rebinds all fields and re-registers all
         // seven observables.
         this.dirtyFlags |= 128L;
      }

      // Informs listeners on this binding about variable 18 before the rebind is requested.
      this.notifyPropertyChanged(18);
      super.requestRebind();
   }

   /**
    * Held one per binding and retargeted through withViewModel on passes with bit 128 or 256.
    * onClick assumes the stored view model is non-null.
    */
   public static class ClickHandler implements View.OnClickListener {
      private ECGOfflineDataController viewModel;

      @Override
      public void onClick(View view) {
         this.viewModel.onSelectAllClicked(view);
      }

      /**
       * Returns this when a view model is given and null otherwise, so the result can attach or
       * clear a listener directly. The field is set in both cases.
       */
      public EcgSelectItemHeaderBinding.ClickHandler withViewModel(ECGOfflineDataController viewModel) {
         EcgSelectItemHeaderBinding.ClickHandler handler = null;
         this.viewModel = viewModel;
         if(viewModel != null) {
            handler = this;
         }

         return handler;
      }
   }
}
