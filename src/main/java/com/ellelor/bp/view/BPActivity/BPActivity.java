/*
 * Hosts the blood-pressure screens: bindLayout shows a title toast and keeps the device MAC and
 * model from the intent, isMenuEnabled checks that the device manager still holds a matching
 * control, and the screen locks to portrait.
 */
package com.ellelor.bp.view.BPActivity;

import android.databinding.ViewDataBinding;

import com.ellelor.layer.R;
import com.ellelor.bp.view.result.ResultStepPage;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.communication.discovery.DeviceManager;

public class BPActivity extends BaseActivity
{
    private String mac = null;
    private String type = null;

    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        return new ResultStepPage(this, scenario);
    }

    @Override
    public void bindLayout(ViewDataBinding binding, boolean savedInstance) {
        showToast(R.string.bloodPressure);
        mac = getIntent().getStringExtra("intent_key_mac");
        type = getIntent().getStringExtra("intent_key_type");
    }

    @Override
    public boolean isMenuEnabled() {

        // Before bindLayout has run, or when the intent carried no model, the menu stays off.
        if (type == null)
            return false;

        // Each known model looks up its own control by MAC; e.g. "BP7" with no BP7 control for
        // that MAC gives false, as does any model not listed.
        switch (type) {
        case "BP5":
            return DeviceManager.getInstance().getBp5(mac) != null;
        case "BP3L":
            return DeviceManager.getInstance().getBp3l(mac) != null;
        case "BP7":
            return DeviceManager.getInstance().getBp7(mac) != null;
        case "KN-550BT":
            return DeviceManager.getInstance().getBp550bt(mac) != null;
        default:
            return false;
        }
    }

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Portrait;
    }
}
