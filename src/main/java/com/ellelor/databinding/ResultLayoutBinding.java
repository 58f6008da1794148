/*
 * Connects a blood-pressure result layout to a BPResultPresenter through the data binding runtime.
 * Setting the presenter marks bit 0x80; a rebind pass in executeBindings copies the presenter's
 * observable strings and color into the views, re-registers change listeners on them and sets the
 * save button's click handler. When a registered observable changes, onFieldChange turns its slot
 * number into a dirty bit, and the next pass updates only the views that depend on it. mDirtyFlags
 * is guarded by synchronized blocks on this object wherever it is touched.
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
import android.widget.RelativeLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.bp.adapter.BPResultPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * Keeps one field per layout view, filled from the mapped array in the constructor, so rebinds
 * write straight to them.
 */
public class ResultLayoutBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots 9 to 11 belong to views that are reached by layout id rather than by binding tag.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.result_save_rel, 9);
    sViewsWithIds.put(R.id.shadow, 10);
    sViewsWithIds.put(R.id.result_show_rel, 11);
  }
  // views
  @NonNull
  private final RelativeLayout rootLayout;
  /**
   * Private, so only executeBindings writes to it; it shows the presenter's titleText string.
   */
  @NonNull
  private final TypeFaceTextView firstText;
  @NonNull
  private final TypeFaceTextView secondText;
  @NonNull
  public final TypeFaceTextView thirdText;
  @NonNull
  public final TypeFaceTextView fourthText;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final RelativeLayout saveLayout;
  @NonNull
  public final RelativeLayout showLayout;
  @NonNull
  public final TypeFaceTextView titleText;
  @NonNull
  public final View shadowView;
  @NonNull
  public final TypeFaceTextView summaryText;
  /**
   * Kept in step with summaryText: both get the noteText string in the same block.
   */
  @NonNull
  public final TypeFaceTextView summaryTextDup;
  // variables
  @Nullable
  private BPResultPresenter viewModel;
  /**
   * Lazily created and then reused; each pass that sees the presenter bit re-points it at the
   * current presenter.
   */
  private ResultLayoutBinding.ResultLayoutClickListener clickListener;

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): viewModel.systolic
        flag 1 (0x2L): viewModel.titleText
        flag 2 (0x4L): viewModel.heartRate
        flag 3 (0x8L): viewModel.diastolic
        flag 4 (0x10L): viewModel.color
        flag 5 (0x20L): viewModel.summaryText
        flag 6 (0x40L): viewModel.noteText
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidateAll
      flag mapping end*/

  public ResultLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven observable slots, 0 to 6, one per updateRegistration call in executeBindings.
    super(bindingComponent, root, 7);
    // mapBindings fills a 12-entry array, one entry per view slot, from the root view.
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.rootLayout = (RelativeLayout) bindings[0];
    // The tag used to locate this view is no longer needed once the field holds it.
    this.rootLayout.setTag(null);
    this.firstText = (TypeFaceTextView) bindings[2];
    this.firstText.setTag(null);
    this.secondText = (TypeFaceTextView) bindings[3];
    this.secondText.setTag(null);
    this.thirdText = (TypeFaceTextView) bindings[7];
    this.thirdText.setTag(null);
    this.fourthText = (TypeFaceTextView) bindings[8];
    this.fourthText.setTag(null);
    this.saveButton = (Button) bindings[1];
    this.saveButton.setTag(null);
    this.saveLayout = (RelativeLayout) bindings[9];
    this.showLayout = (RelativeLayout) bindings[11];
    this.titleText = (TypeFaceTextView) bindings[5];
    this.titleText.setTag(null);
    this.shadowView = (View) bindings[10];
    this.summaryText = (TypeFaceTextView) bindings[4];
    this.summaryText.setTag(null);
    this.summaryTextDup = (TypeFaceTextView) bindings[6];
    this.summaryTextDup.setTag(null);
    // Links the root view back to this binding object.
    setRootTag(root);
    // Needed because the field starts as all ones; invalidateAll narrows it to 0x100 and queues
    // the first full pass.
    invalidateAll();
  }

  /**
   * Every mask in executeBindings includes 0x100, so this single bit is enough to redo every read,
   * registration and view write.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  /**
   * Reads presenter fields only where the snapshot asks for them, then writes the views. Example:
   * a heartRate change sets 0x4, which matches 0x1ff and 0x184, so only fourthText is rewritten.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear in one locked step; bits set by changes during the pass survive for the
    // following pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // A single local copy keeps the pass on one presenter if setViewModel is called from elsewhere
    // during it.
    BPResultPresenter viewModel = this.viewModel;
    java.lang.String viewModelSystolicAndroidStringViewModelSystolic = null;
    java.lang.String viewModelHeartRateViewModelHeartRate = null;
    java.lang.String viewModelTitleTextViewModelTitleText = null;
    java.lang.String viewModelDiastolicViewModelDiastolic = null;
    ResultLayoutClickListener viewModelClicksAndroidViewViewOnClickListener = null;
    ObservableField<java.lang.String> viewModelSummaryText = null;
    ObservableField<java.lang.String> viewModelSystolic = null;
    ObservableField<java.lang.String> viewModelHeartRate = null;
    ObservableInt viewModelColor = null;
    int viewModelColorViewModelColor = 0;
    ObservableField<java.lang.String> viewModelNoteText = null;
    ObservableField<java.lang.String> viewModelTitleText = null;
    java.lang.String viewModelSummaryTextViewModelSummaryText = null;
    java.lang.String viewModelNoteTextViewModelNoteText = null;
    ObservableField<java.lang.String> viewModelDiastolic = null;

    // Skips all reads when none of the nine known bits is set.
    if ((dirtyFlags & 0x1ffL) != 0) {

        // Runs for a systolic change, a new presenter or a full invalidate.
        if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read viewModel.systolic
                    viewModelSystolic = viewModel.systolic;
                }
                // Moves the slot 0 listener to the current observable; with no presenter the null
                // argument clears the slot.
                updateRegistration(0, viewModelSystolic);


                // Left null when either the presenter or its systolic field is null.
                if (viewModelSystolic != null) {
                    // read viewModel.systolic.get()
                    viewModelSystolicAndroidStringViewModelSystolic = viewModelSystolic.get();
                }
        }
        if ((dirtyFlags & 0x182L) != 0) {

                if (viewModel != null) {
                    // read viewModel.titleText
                    viewModelTitleText = viewModel.titleText;
                }
                updateRegistration(1, viewModelTitleText);


                if (viewModelTitleText != null) {
                    // read viewModel.titleText.get()
                    viewModelTitleTextViewModelTitleText = viewModelTitleText.get();
                }
        }
        if ((dirtyFlags & 0x184L) != 0) {

                if (viewModel != null) {
                    // read viewModel.heartRate
                    viewModelHeartRate = viewModel.heartRate;
                }
                updateRegistration(2, viewModelHeartRate);


                if (viewModelHeartRate != null) {
                    // read viewModel.heartRate.get()
                    viewModelHeartRateViewModelHeartRate = viewModelHeartRate.get();
                }
        }
        if ((dirtyFlags & 0x188L) != 0) {

                if (viewModel != null) {
                    // read viewModel.diastolic
                    viewModelDiastolic = viewModel.diastolic;
                }
                updateRegistration(3, viewModelDiastolic);


                if (viewModelDiastolic != null) {
                    // read viewModel.diastolic.get()
                    viewModelDiastolicViewModelDiastolic = viewModelDiastolic.get();
                }
        }
        // Reached only by the presenter bit or the invalidateAll bit, since the listener does not
        // depend on any observable.
        if ((dirtyFlags & 0x180L) != 0) {



                // No listener is made when the presenter is null, which leaves the button without
                // a handler.
                if (viewModel != null) {
                    if (clickListener == null) {
                        clickListener = new ResultLayoutClickListener();
                    }
                    // Re-points the cached listener at this pass's presenter; it returns null only
                    // for a null presenter, excluded by the check above.
                    viewModelClicksAndroidViewViewOnClickListener = clickListener.withViewModel(viewModel);
                }
        }
        // Bit 0x10 is set by slot 4, the themeColor observable.
        if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read viewModel.themeColor
                    viewModelColor = viewModel.themeColor;
                }
                updateRegistration(4, viewModelColor);


                // Falls back to 0 when the presenter or its themeColor field is null.
                if (viewModelColor != null) {
                    // read viewModel.color.get()
                    viewModelColorViewModelColor = viewModelColor.get();
                }
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.summaryText
                    viewModelSummaryText = viewModel.summaryText;
                }
                updateRegistration(5, viewModelSummaryText);


                if (viewModelSummaryText != null) {
                    // read viewModel.summaryText.get()
                    viewModelSummaryTextViewModelSummaryText = viewModelSummaryText.get();
                }
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.noteText
                    viewModelNoteText = viewModel.noteText;
                }
                updateRegistration(6, viewModelNoteText);


                if (viewModelNoteText != null) {
                    // read viewModel.noteText.get()
                    viewModelNoteTextViewModelNoteText = viewModelNoteText.get();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0x182L) != 0) {

        // firstText takes the titleText string, which is null when no presenter or observable was
        // found.
        TextViewBindingAdapter.setText(this.firstText, viewModelTitleTextViewModelTitleText);
    }
    if ((dirtyFlags & 0x1a0L) != 0) {

        TextViewBindingAdapter.setText(this.secondText, viewModelSummaryTextViewModelSummaryText);
    }
    if ((dirtyFlags & 0x188L) != 0) {

        TextViewBindingAdapter.setText(this.thirdText, viewModelDiastolicViewModelDiastolic);
    }
    if ((dirtyFlags & 0x184L) != 0) {

        TextViewBindingAdapter.setText(this.fourthText, viewModelHeartRateViewModelHeartRate);
    }
    if ((dirtyFlags & 0x180L) != 0) {

        // A null listener clears any handler set by an earlier pass.
        this.saveButton.setOnClickListener(viewModelClicksAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x190L) != 0) {

        // The color int is applied to the save button by a static method on BPMeasurePresenter.
        BPMeasurePresenter.setColor(this.saveButton, viewModelColorViewModelColor);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        // The titleText view displays the systolic string.
        TextViewBindingAdapter.setText(this.titleText, viewModelSystolicAndroidStringViewModelSystolic);
    }
    if ((dirtyFlags & 0x1c0L) != 0) {

        // The one noteText value is written to both summary views so they always agree.
        TextViewBindingAdapter.setText(this.summaryText, viewModelNoteTextViewModelNoteText);
        TextViewBindingAdapter.setText(this.summaryTextDup, viewModelNoteTextViewModelNoteText);
    }
  }
  /**
   * True while any dirty bit waits for executeBindings to clear it.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Variable id 18 maps to the presenter; any other id is refused and returns false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (18 == variableId) {
        setViewModel((BPResultPresenter) variable);
        variableSet = true;
      } else {
        variableSet = false;
      }

    return variableSet;
  }

  /**
   * Stores the presenter before marking it dirty, so the pass that follows sees the new object.
   */
  public void setViewModel(@Nullable BPResultPresenter viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x80 is part of every mask, so a new presenter refreshes all views.
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  /**
   * Dispatches by the slot number used in updateRegistration; slot 0 is systolic, 1 titleText, 2
   * heartRate, 3 diastolic, 4 themeColor, 5 summaryText, 6 noteText.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelTitle((ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelFirst((ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelFourth((ObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeViewModelThird((ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewModelColor((ObservableInt) object, fieldId);
      case 5 :
        return onChangeViewModelSecond((ObservableField<java.lang.String>) object, fieldId);
      case 6 :
        return onChangeViewModelSummary((ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * Handles slot 0, the systolic observable; fieldId 0 means the whole value changed and sets 0x1.
   */
  private boolean onChangeViewModelTitle(ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Sets 0x10 so the save button's color is recomputed on the next pass.
   */
  private boolean onChangeViewModelColor(ObservableInt ViewModelColor, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelFirst(ObservableField<java.lang.String> ViewModelFirst, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelFourth(ObservableField<java.lang.String> ViewModelFourth, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelThird(ObservableField<java.lang.String> ViewModelThird, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSecond(ObservableField<java.lang.String> ViewModelSecond, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSummary(ObservableField<java.lang.String> ViewModelSummary, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  /**
   * Click handler that forwards save-button clicks to the presenter's uploadResult together with
   * the clicked view.
   */
  public static class ResultLayoutClickListener implements View.OnClickListener{
    private BPResultPresenter viewModel;
    /**
     * Returns itself only when given a presenter, so the result can go straight into
     * setOnClickListener.
     */
    public ResultLayoutClickListener withViewModel(BPResultPresenter viewModel) {
      this.viewModel = viewModel;
      return (viewModel == null) ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Uses the presenter stored by the most recent withViewModel call.
      this.viewModel.uploadResult(arg0);
    }
  }
  /* flag mapping
        flag 0 (0x1L): viewModel.systolic
        flag 1 (0x2L): viewModel.titleText
        flag 2 (0x4L): viewModel.heartRate
        flag 3 (0x8L): viewModel.diastolic
        flag 4 (0x10L): viewModel.color
        flag 5 (0x20L): viewModel.summaryText
        flag 6 (0x40L): viewModel.noteText
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidateAll
      flag mapping end*/
}
