/*
 * Chooses the ordered screens of a thermometer session from the activity's scenario and gives them
 * to StepFlowController through createSteps. Each step is a ThermStep that names its fragment, its
 * exit action and whether the screen stays on. showData packs a reading into a Bundle and advances
 * the flow with it.
 */
package com.ellelor.therm.view.presenter;

import android.os.Bundle;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.therm.model.ThermData;
import com.ellelor.therm.view.fragment.OfflineDataFragment;
import com.ellelor.therm.view.fragment.ThermMeasureFragment;
import com.ellelor.therm.view.fragment.ThermResultFragment;

public class ThermMeasureView extends StepFlowController {

    private final ThermStep[] steps;

    public ThermMeasureView(BaseActivity activity, BaseActivity.Scenario scenario) {
        super(activity);

        // Plain and Add variants share a sequence; for example, OfflineDataMeasure yields
        // OfflineData, then Measure, then Result. Any other scenario gets an empty step array.
        switch (scenario) {
            case Measure:
            case AddMeasure:
                steps = MEASURE_STEPS;
                break;
            case OfflineData:
            case AddOfflineData:
                steps = OFFLINE_STEPS;
                break;
            case OfflineDataMeasure:
            case AddOfflineDataMeasure:
                steps = OFFLINE_MEASURE_STEPS;
                break;

            default:
                steps = new ThermStep[0];
                break;
        }
    }

    @Override
    protected StepFlowController.Step[] createSteps() {
        // Returns the shared static array itself, not a copy, so changing its contents would alter
        // every instance built for that scenario.
        return steps;
    }

    private static final ThermStep[] MEASURE_STEPS = new ThermStep[] {
            ThermStep.Measure,
            ThermStep.Result
    };

    private static final ThermStep[] OFFLINE_STEPS = new ThermStep[] {
            ThermStep.OfflineData
    };

    private static final ThermStep[] OFFLINE_MEASURE_STEPS = new ThermStep[] {
            ThermStep.OfflineData,
            ThermStep.Measure,
            ThermStep.Result
    };

    /**
     * Only Measure uses the three-argument constructor, so it is the only step that keeps the
     * screen on; all three exit with StepAction.Exit.
     */
    private enum ThermStep implements StepFlowController.Step {
        Measure(ThermMeasureFragment.class, StepFlowController.StepAction.Exit, true),
        Result(ThermResultFragment.class, StepFlowController.StepAction.Exit),
        OfflineData(OfflineDataFragment.class, StepFlowController.StepAction.Exit);

        Class<? extends BaseFragment> fragmentClass;
        /**
         * Both constructors set exitMode, so the None default is never kept; persistent stays
         * false unless the three-argument constructor sets it.
         */
        StepFlowController.StepAction exitMode = StepFlowController.StepAction.None;
        boolean persistent = false;

        ThermStep(Class<? extends BaseFragment> fragmentClass, StepFlowController.StepAction exitMode) {
            this.fragmentClass = fragmentClass;
            this.exitMode = exitMode;
        }

        ThermStep(Class<? extends BaseFragment> fragmentClass, StepFlowController.StepAction exitMode, boolean persistent) {
            this.fragmentClass = fragmentClass;
            this.exitMode = exitMode;
            this.persistent = persistent;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return fragmentClass;
        }

        @Override
        public StepFlowController.StepAction getAction() {
            return exitMode;
        }

        @Override
        public boolean keepScreenOn() {
            return persistent;
        }
    }

    public void showData(ThermData data){
        // The reading's values are copied as strings under the keys btm_temperature,
        // btm_temperature_target and unit, then handed to advance for the next step.
        Bundle bundle=new Bundle();
        bundle.putString("btm_temperature",data.getBtm_temperature());
        bundle.putString("btm_temperature_target",data.getBtm_temperature_target());
        bundle.putString("unit",data.getUnit());

        advance(bundle);
    }
}
