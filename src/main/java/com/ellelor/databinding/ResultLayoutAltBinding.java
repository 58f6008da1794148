/*
 * Binds a result screen's views to a BPResultPresenter. setViewModel or setVariable stores the
 * presenter and sets a dirty bit; executeBindings then reads only the presenter fields whose bits
 * are set, registers for change events on each observable it reads, and writes text, a color and a
 * click listener into the views. A change to a registered observable comes back through
 * onFieldChange, which sets the matching bit and asks for another pass. The long mDirtyFlags is
 * the state these methods share, and every read and write of it is made under the object's own
 * lock.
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
 * Holds direct references to the layout's views, captured once in the constructor, so later
 * updates need no view lookups.
 */
public class ResultLayoutAltBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps the layout ids of views that have no binding expressions to slots 9 to 11 of the array
   * mapBindings returns.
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
  public final TypeFaceTextView firstText;
  @NonNull
  public final TypeFaceTextView secondText;
  /**
   * Slot 0 of the mapped array, the root view passed to the constructor.
   */
  @NonNull
  private final RelativeLayout rootLayout;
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
   * Receives the same noteText string as summaryText on every pass that touches either.
   */
  @NonNull
  public final TypeFaceTextView summaryTextDup;
  // variables
  @Nullable
  private BPResultPresenter viewModel;
  /**
   * Created on the first pass that sees a presenter and reused after that; later passes only swap
   * its presenter reference.
   */
  private ResultLayoutAltBinding.ResultLayoutAltClickListener clickListener;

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

  public ResultLayoutAltBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 7 gives the base class seven observable slots, numbered 0 to 6, which match the
    // updateRegistration calls and the onFieldChange cases.
    super(bindingComponent, root, 7);
    // Collects 12 views: slots 9 to 11 come from sViewsWithIds and the rest from the binding tags
    // the layout carries.
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.firstText = (TypeFaceTextView) bindings[2];
    // Clearing the tag removes the binding marker once the view has been captured.
    this.firstText.setTag(null);
    this.secondText = (TypeFaceTextView) bindings[3];
    this.secondText.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    // Tags the root view with this binding so the binding can be found from the view later.
    setRootTag(root);
    // Replaces the all-ones starting value of mDirtyFlags with just the invalidateAll bit, so the
    // first pass fills every view.
    invalidateAll();
  }

  /**
   * Assigns 0x100 instead of OR-ing it in; every mask tested in executeBindings contains 0x100, so
   * the next pass refreshes every view anyway.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  /**
   * Each block runs only if its mask meets the snapshot. For example, a systolic change alone
   * leaves 0x1, which meets 0x1ff and 0x181 and no other mask, so only systolic is re-registered
   * and only the titleText view is rewritten.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking the flags and zeroing them in one locked step means a change that arrives mid-pass
    // sets a fresh bit and gets its own pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local so the whole pass works from one presenter even if setViewModel runs
    // meanwhile.
    BPResultPresenter viewModel = this.viewModel;
    java.lang.String viewModelSystolicAndroidStringViewModelSystolic = null;
    java.lang.String viewModelHeartRateViewModelHeartRate = null;
    java.lang.String viewModelTitleTextViewModelTitleText = null;
    java.lang.String viewModelDiastolicViewModelDiastolic = null;
    ResultLayoutAltClickListener viewModelClicksAndroidViewViewOnClickListener = null;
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

    // 0x1ff covers bits 0 to 8, every bit this class sets.
    if ((dirtyFlags & 0x1ffL) != 0) {

        // 0x181 is the systolic bit 0x1 plus the presenter bit 0x80 and the invalidateAll bit
        // 0x100; each later mask pairs its own low bit with the same two.
        if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read viewModel.systolic
                    viewModelSystolic = viewModel.systolic;
                }
                // Ties slot 0 to the current systolic observable; with a null presenter the
                // observable stays null, which drops any listener left from an earlier presenter.
                updateRegistration(0, viewModelSystolic);


                // A null presenter or observable leaves the string null, so the view below gets
                // null text.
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
        // The listener depends only on the presenter, so only bits 0x80 and 0x100 reach this
        // block.
        if ((dirtyFlags & 0x180L) != 0) {



                // With a null presenter the listener local stays null, and the button ends up with
                // no click handler.
                if (viewModel != null) {
                    if (clickListener == null) {
                        clickListener = new ResultLayoutAltClickListener();
                    }
                    viewModelClicksAndroidViewViewOnClickListener = clickListener.withViewModel(viewModel);
                }
        }
        // Reads the presenter's themeColor field; the color int stays 0 when the presenter or the
        // observable is null.
        if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.themeColor;
                }
                // Slot 4 is the only ObservableInt slot, and onFieldChange casts it accordingly.
                updateRegistration(4, viewModelColor);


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

        // All writes come after all reads, so each view receives values from one snapshot;
        // firstText shows the presenter's titleText.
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

        // Passing null here removes any earlier handler when no presenter is set.
        this.saveButton.setOnClickListener(viewModelClicksAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x190L) != 0) {

        // The color reaches the save button through a static method on BPMeasurePresenter.
        BPMeasurePresenter.setColor(this.saveButton, viewModelColorViewModelColor);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        // The titleText view shows the systolic value, not the presenter's titleText.
        TextViewBindingAdapter.setText(this.titleText, viewModelSystolicAndroidStringViewModelSystolic);
    }
    if ((dirtyFlags & 0x1c0L) != 0) {

        TextViewBindingAdapter.setText(this.summaryText, viewModelNoteTextViewModelNoteText);
        TextViewBindingAdapter.setText(this.summaryTextDup, viewModelNoteTextViewModelNoteText);
    }
  }
  /**
   * Any set bit, including the invalidateAll bit, counts as pending work.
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
   * Only variable id 18 is accepted; a non-presenter object passed for it fails the cast with
   * ClassCastException, and any other id returns false without side effects.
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
   * Bit 0x80 is in every mask that executeBindings tests, so the new presenter's values,
   * registrations and click listener all replace the old ones on the next pass.
   */
  public void setViewModel(@Nullable BPResultPresenter viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    // Raises property change 18, the same id that setVariable accepts.
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  /**
   * localFieldId is the slot given to updateRegistration, and each case sets that slot's bit; for
   * example slot 3, the diastolic observable, sets 0x8, which drives thirdText. Returning false
   * for an unknown slot requests no rebind.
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
   * Receives slot 0, the systolic observable; only fieldId 0, a change of the whole observable
   * value, marks 0x1 and reports true.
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
   * Marks 0x10 so the next pass rereads themeColor and recolors the save button.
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
   * Forwards save-button clicks to the presenter's uploadResult together with the clicked view.
   */
  public static class ResultLayoutAltClickListener implements View.OnClickListener{
    private BPResultPresenter viewModel;
    /**
     * Returning null for a null presenter lets the caller pass the result straight to
     * setOnClickListener.
     */
    public ResultLayoutAltClickListener withViewModel(BPResultPresenter viewModel) {
      this.viewModel = viewModel;
      return (viewModel == null) ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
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
