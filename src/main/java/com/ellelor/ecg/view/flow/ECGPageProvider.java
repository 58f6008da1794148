/*
 * Chooses which ECG pages the step controller shows for a scenario. The constructor maps Measure
 * and AddMeasure to the measure page and OfflineData to the offline page. Any other scenario gets
 * an empty array, and createSteps returns the chosen array to the base controller. Each page
 * carries its fragment class, its back action (Exit for both) and whether the screen stays on,
 * which is true only for measuring.
 */
package com.ellelor.ecg.view.flow;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.ecg.view.fragment.MeasureFragment;
import com.ellelor.ecg.view.fragment.OfflineDataFragment;

/**
 * 两个页面：测量和离线数据界面
 *
 * Steps:
 * 1.Measure(Fragment=com.ellelor.ecg.view.fragment.MeasureFragment)
 * 2.Offline(Fragment=com.ellelor.ecg.view.fragment.OfflineDataFragment)
 */

public class ECGPageProvider extends StepFlowController {

    private enum Page implements StepFlowController.Step {
        // page                                               back action                keep screen on
        Measure(MeasureFragment.class,              StepAction.Exit,            true),
        Offline(OfflineDataFragment.class,          StepAction.Exit,            false);

        Page(Class<? extends BaseFragment> fragmentClazz, StepAction backAction, boolean keepScreenOn) {
            this.fragmentClass = fragmentClazz;
            this.backAction = backAction;
            this.keepScreenOn = keepScreenOn;
        }

        Class<? extends BaseFragment> fragmentClass;
        /**
         * These initial values are always overwritten, because the only constructor assigns every
         * field.
         */
        StepAction backAction = StepAction.None;
        boolean keepScreenOn = false;

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return fragmentClass;
        }

        @Override
        public StepAction getAction() {
            return backAction;
        }

        @Override
        public boolean keepScreenOn() {
            return keepScreenOn;
        }
    }

    /**
     * The static arrays are shared by all instances and returned by createSteps as they are, so
     * they must not be modified.
     */
    private static final ECGPageProvider.Page[] measurePages = {
            Page.Measure,
    };

    private static final ECGPageProvider.Page[] offlinePages = {
            Page.Offline,
    };

    public ECGPageProvider(BaseActivity holderActivity, BaseActivity.Scenario scenario) {
        super(holderActivity);
        Page[] pages;
        switch (scenario) {
            case Measure:
            case AddMeasure:
                pages = measurePages;
                break;
            case OfflineData:
                pages = offlinePages;
                break;
            default:
                // An unknown scenario yields no steps rather than an error.
                pages = new Page[0];
        }
        this.pages = pages;
    }

    private final Page[] pages;

    @Override
    protected Step[] createSteps() {
        return pages;
    }
}
