/*
 * Picks the ordered result screens for a blood-pressure step flow from the launch scenario and the
 * device model string in the starting intent. The constructor resolves the list once, and the base
 * StepFlowController reads it through createSteps. Each enum entry ties a step to its fragment
 * class, its exit action and whether the screen stays on.
 */
package com.ellelor.bp.view.result;

import com.ellelor.bp.view.fragment.BP550BTFragment;
import com.ellelor.bp.view.fragment.BP5Fragment;
import com.ellelor.bp.view.fragment.BP7Fragment;
import com.ellelor.bp.view.fragment.BP7SFragment;
import com.ellelor.bp.view.fragment.BpMeasureFragment;
import com.ellelor.bp.view.fragment.BpResultFragment;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;

public class ResultStepPage extends StepFlowController {

  /**
   * Points at one of the shared static arrays below, or at a new empty array; it is returned
   * without copying, so those arrays must not be changed in place.
   */
  private final ResultStep[] steps;
  private static final ResultStep[] measureSteps = new ResultStep[]{ResultStep.Measure, ResultStep.Result};
  private static final ResultStep[] bp5OfflineSteps = new ResultStep[]{ResultStep.BP5OfflineResult};
  private static final ResultStep[] bp5OfflineAllSteps =
      new ResultStep[]{ResultStep.BP5OfflineResult, ResultStep.Measure, ResultStep.Result};
  private static final ResultStep[] bp550btOfflineSteps =
      new ResultStep[]{ResultStep.BP550BTOfflineResult};
  private static final ResultStep[] bp7sOfflineSteps = new ResultStep[]{ResultStep.BP7SOfflineResult};
  private static final ResultStep[] bp7OfflineSteps = new ResultStep[]{ResultStep.BP7OfflineResult};
  private static final ResultStep[] bp7OfflineAllSteps =
      new ResultStep[]{ResultStep.BP7OfflineResult, ResultStep.Measure, ResultStep.Result};

  public ResultStepPage(BaseActivity activity, BaseActivity.Scenario scenario) {
    super(activity);
    // Must be present for the listed scenarios, since every branch calls equals on it.
    String model = activity.getIntent().getStringExtra("intent_key_type");
    steps = switch (scenario) {
      // Models "KN-550BT" and "BP7S" get a single offline result screen here, and every other
      // model gets measuring followed by its result.
      case Measure, AddMeasure -> model.equals("KN-550BT") ? bp550btOfflineSteps :
          model.equals("BP7S") ? bp7sOfflineSteps : measureSteps;
      case OfflineData, AddOfflineData -> model.equals("KN-550BT") ? bp550btOfflineSteps :
          model.equals("BP7S") ? bp7sOfflineSteps :
              (model.equals("BP7") ? bp7OfflineSteps : bp5OfflineSteps);
      // Stored readings come first, then measuring and its result; for example OfflineDataMeasure
      // with model "BP7" yields BP7OfflineResult, Measure, Result, and any other model gets the
      // BP5 sequence.
      case OfflineDataMeasure, AddOfflineDataMeasure ->
          (model.equals("BP7") ? bp7OfflineAllSteps : bp5OfflineAllSteps);
      // Any other scenario gets no steps.
      default -> new ResultStep[0];
    };
  }

  @Override
  protected Step[] createSteps() {
    return steps;
  }

  private enum ResultStep implements Step {
    Measure(BpMeasureFragment.class, StepAction.Exit, true),
    Result(BpResultFragment.class, StepAction.Exit),
    BP5OfflineResult(BP5Fragment.class, StepAction.Exit),
    BP550BTOfflineResult(BP550BTFragment.class, StepAction.Exit),
    BP7SOfflineResult(BP7SFragment.class, StepAction.Exit),
    BP7OfflineResult(BP7Fragment.class, StepAction.Exit);

    Class<? extends BaseFragment> pageClass;
    /**
     * Both constructors overwrite this, and every constant passes Exit.
     */
    StepAction exitAction = StepAction.None;
    boolean finalStep = false;

    ResultStep(Class<? extends BaseFragment> pageClass, StepAction exitAction) {
      this.pageClass = pageClass;
      this.exitAction = exitAction;
    }

    ResultStep(Class<? extends BaseFragment> pageClass, StepAction exitAction,
               boolean finalStep) {
      this.pageClass = pageClass;
      this.exitAction = exitAction;
      this.finalStep = finalStep;
    }

    @Override
    public Class<? extends BaseFragment> getFragmentClass() {
      return pageClass;
    }

    @Override
    public StepAction getAction() {
      return exitAction;
    }

    /**
     * Only Measure passes the third constructor argument, so it alone keeps the screen on.
     */
    @Override
    public boolean keepScreenOn() {
      return finalStep;
    }
  }
}
