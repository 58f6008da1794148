/*
 * Defines the page flow for the offline-data screen: one step that shows OfflineDataFragment and
 * carries the Exit action. The scenario passed to the constructor is not stored.
 */
package com.ellelor.am.view.page;

import com.ellelor.am.view.offlinedata.OfflineDataFragment;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;

public class OfflinePageFactory extends StepFlowController {

    /**
     * The flow has exactly one step, and createSteps returns this shared array on every call.
     */
    private static final Step[] pages = {
            OfflinePage.Offline,
    };

    public OfflinePageFactory(BaseActivity activity, BaseActivity.Scenario scenario) {
        super(activity);
    }

    @Override
    protected Step[] createSteps() {
        return pages;
    }

    /**
     * Each constant pairs a fragment class with the action the flow reports for it. exitPage
     * defaults to None, but the constructor always overwrites it.
     */
    private enum OfflinePage implements Step {
        Offline(OfflineDataFragment.class, StepAction.Exit),
        ;

        Class<? extends BaseFragment> fragmentClass;
        StepAction exitPage = StepAction.None;

        OfflinePage(Class<? extends BaseFragment> fragmentClass, StepAction exitPage) {
            this.fragmentClass = fragmentClass;
            this.exitPage = exitPage;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return fragmentClass;
        }


        @Override
        public boolean keepScreenOn() {
            return false;
        }

        @Override
        public StepAction getAction() {
            return exitPage;
        }
    }
}
