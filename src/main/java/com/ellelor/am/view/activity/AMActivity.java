/*
 * Hosts the offline-data screen. It hands its page flow to an OfflinePageFactory, disables the
 * menu and fixes portrait orientation. Subclasses change only the orientation.
 */
package com.ellelor.am.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.am.view.page.OfflinePageFactory;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;

public class AMActivity extends BaseActivity {
    @Override
    public void bindLayout(ViewDataBinding binding, boolean savedInstance) {

    }

    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        // The factory does not keep the scenario; the fragment reads it back from this activity.
        return new OfflinePageFactory(this, scenario);
    }

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Portrait;
    }
}
