/*
 * Fills five text views and a confirm button from a ResultPresenter and keeps them current.
 * setViewModel stores the presenter and sets bit 0x40. executeBindings then reads six observable
 * fields, registers each in its own slot from 0 to 5, and writes the values to the views. When one
 * field later changes, onFieldChange sets only that field's bit, so the next pass re-reads and
 * rewrites just the views that depend on it. The click handler is created once and rebound to each
 * new presenter, and mDirtyFlags is guarded by the instance lock.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.po.model2.ResultPresenter;

public class DateLayoutBinding2 extends ViewDataBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only dateLayout is found by id, at index 7. Indexes 0 to 6 hold the root layout, five text
    // views and the button, whose tags the constructor clears.
    sViewsWithIds.put(R.id.date_layout, 7);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;
  @NonNull
  private final TypeFaceTextView dateTextView;
  @NonNull
  private final TypeFaceTextView timeTextView;
  @NonNull
  private final TypeFaceTextView weekTextView;
  @NonNull
  private final TypeFaceTextView descriptionTextView;
  @NonNull
  private final TypeFaceTextView titleTextView;
  @NonNull
  public final Button confirmButton;
  @NonNull
  public final LinearLayout dateLayout;
  // variables
  @Nullable
  private ResultPresenter viewModel;
  /**
   * Created lazily on the first pass with a non-null view model and reused afterwards. Each later
   * pass only swaps the presenter held inside it.
   */
  private DateClickHandler clickHandler;
  // bits 0x1-0x20: observable fields, 0x40: viewModel, 0x80: everything
  private long mDirtyFlags = -1L;

  public DateLayoutBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Six local field slots, one per observed field; updateRegistration in executeBindings uses
    // ids 0 to 5.
    super(bindingComponent, root, 6);
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.dateLayout = (LinearLayout) bindings[7];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.dateTextView = (TypeFaceTextView) bindings[1];
    this.dateTextView.setTag(null);
    this.timeTextView = (TypeFaceTextView) bindings[2];
    this.timeTextView.setTag(null);
    this.weekTextView = (TypeFaceTextView) bindings[3];
    this.weekTextView.setTag(null);
    this.descriptionTextView = (TypeFaceTextView) bindings[4];
    this.descriptionTextView.setTag(null);
    this.titleTextView = (TypeFaceTextView) bindings[5];
    this.titleTextView.setTag(null);
    this.confirmButton = (Button) bindings[6];
    this.confirmButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Bit 0x40 is part of every mask in executeBindings, so a new or null view model re-reads all
   * six fields and moves every registration over to it.
   */
  public void setViewModel(@Nullable ResultPresenter viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  /**
   * Forwards clicks to the bound presenter's uploadResult. bindModel returns null for a null
   * model, so passing its result to setOnClickListener removes the listener.
   */
  public static class DateClickHandler  implements View.OnClickListener {
    private ResultPresenter model;

    public DateClickHandler bindModel(ResultPresenter model) {
      this.model = model;
      if (model == null){
        return null;
      }
      return this;
    }

    @Override 
    public void onClick(View view){
      
      model.uploadResult(view);

    }

  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    
    switch(variableId) {
      case 18 : {
        setViewModel((ResultPresenter) variable);
        return true;
      }
    }
    return false;
  }

  /**
   * Maps each slot to its dirty bit: slot 0 perfusionIndex 0x1, 1 statusColor 0x2, 2 dateText 0x4,
   * 3 heartRate 0x8, 4 timeText 0x10, 5 spo2 0x20. Each handler accepts only field id 0 and
   * returns false otherwise, so no rebind follows.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelText((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeViewModelValue((ObservableInt) object, fieldId);
      case 2 :
        return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeViewModelDate((ObservableField<String>) object, fieldId);
      case 4 :
        return onChangeViewModelTime((ObservableField<String>) object, fieldId);
      case 5 :
        return onChangeViewModelWeek((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelText(ObservableField<String> ViewModelText, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelValue(ObservableInt ViewModelValue, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelDate(ObservableField<String> ViewModelDate, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelTime(ObservableField<String> ViewModelTime, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelWeek(ObservableField<String> ViewModelWeek, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock, so bits set while the views are being written start a new
    // pass rather than vanishing.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String viewModelText = null;
    ObservableInt viewModelValue = null;
    int viewModelValueGet = 0;
    String viewModelLabel = null;
    String viewModelDate = null;
    DateClickHandler viewModelClickHandler = null;
    String viewModelTime = null;
    String viewModelWeek = null;
    ResultPresenter viewModel = this.viewModel;
    
    if ((dirtyFlags & 0xffL) != 0) {


        // Each block tests its own bit together with 0xc0, that is 0x40 for the view model and
        // 0x80 for everything. Example: heartRate changes, giving 0x8. 0x8 & 0xc8 is non-zero but
        // 0x8 & 0xc4 is zero, so only the heartRate block runs and only weekTextView is rewritten.
        if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<String> viewModelTextField = null;
                if (viewModel != null) {
                  viewModelTextField = viewModel.perfusionIndex;
                }
                // Registering null, when the view model is null, drops the listener left in this
                // slot by the previous presenter.
                updateRegistration(0, viewModelTextField);

                if (viewModelTextField != null) {
                  viewModelText = viewModelTextField.get();
                }
        }
        if ((dirtyFlags & 0xc2L) != 0) {
                  viewModelValue = null;
                if (viewModel != null) {
                  viewModelValue = viewModel.statusColor;
                }
                updateRegistration(1, viewModelValue);


                // If statusColor or the view model is null, viewModelValueGet stays 0, and that 0
                // is what setColor receives.
                if (viewModelValue != null) {
                  viewModelValueGet = viewModelValue.get();
                }
        }
        if ((dirtyFlags & 0xc4L) != 0) {
                ObservableField<String> viewModelLabelField = null;
                if (viewModel != null) {
                  viewModelLabelField = viewModel.dateText;
                }
                updateRegistration(2, viewModelLabelField);

                if (viewModelLabelField != null) {
                  viewModelLabel = viewModelLabelField.get();
                }
        }
        // Only the 0x40 and 0x80 bits reach here, because the handler depends on the presenter
        // itself and not on any field. With a null view model the handler stays null and the
        // button loses its listener.
        if ((dirtyFlags & 0xc0L) != 0) {

                if (viewModel != null) {
                  viewModelClickHandler = (((clickHandler == null) ? 
                    (clickHandler = new DateClickHandler()) : 
                    clickHandler)
                  .bindModel(viewModel));
                }
        }
        if ((dirtyFlags & 0xc8L) != 0) {
                ObservableField<String> viewModelDateField = null;
                if (viewModel != null) {
                  viewModelDateField = viewModel.heartRate;
                }
                updateRegistration(3, viewModelDateField);

                if (viewModelDateField != null) {
                  viewModelDate = viewModelDateField.get();
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {
                ObservableField<String> viewModelTimeField = null;
                if (viewModel != null) {
                  viewModelTimeField = viewModel.timeText;
                }
                updateRegistration(4, viewModelTimeField);

                if (viewModelTimeField != null) {
                  viewModelTime = viewModelTimeField.get();
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField<String> viewModelWeekField = null;
                if (viewModel != null) {
                  viewModelWeekField = viewModel.spo2;
                }
                updateRegistration(5, viewModelWeekField);

                if (viewModelWeekField != null) {
                  viewModelWeek = viewModelWeekField.get();
                }
        }
    }
    // Each write repeats the mask of the block that read its value, so a view is touched only when
    // its local was actually loaded; otherwise the null default would blank it.
    if ((dirtyFlags & 0xc4L) != 0) {

      TextViewBindingAdapter.setText(this.dateTextView, viewModelLabel);
    }
    if ((dirtyFlags & 0xd0L) != 0) {

      TextViewBindingAdapter.setText(this.timeTextView, viewModelTime);
    }
    // weekTextView shows heartRate and descriptionTextView shows spo2, whatever the local names
    // suggest.
    if ((dirtyFlags & 0xc8L) != 0) {

      TextViewBindingAdapter.setText(this.weekTextView, viewModelDate);
    }
    if ((dirtyFlags & 0xe0L) != 0) {

      TextViewBindingAdapter.setText(this.descriptionTextView, viewModelWeek);
    }
    if ((dirtyFlags & 0xc1L) != 0) {

      TextViewBindingAdapter.setText(this.titleTextView, viewModelText);
    }
    if ((dirtyFlags & 0xc0L) != 0) {

      this.confirmButton.setOnClickListener(viewModelClickHandler);
    }
    if ((dirtyFlags & 0xc2L) != 0) {

      BPMeasurePresenter.setColor(this.confirmButton, viewModelValueGet);
    }
  }

  /**
   * Only this binding's own bits count; the layout includes no other bindings, as sIncludes is
   * null.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * forced invalidateAll
   */ 
  public void invalidateAll() {
    // 0x80 alone is enough to run every block, because each mask includes it.
    synchronized (this) {
      mDirtyFlags = 0x80L;
    }
    requestRebind();
  }
  
}
