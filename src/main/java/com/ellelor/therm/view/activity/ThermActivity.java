/*
 * Hosts the thermometer measurement flow: bindLayout reads the device mac from the launching
 * intent, createScenarioManager builds a ThermMeasureView for the scenario, and the menu is
 * enabled only while DeviceManager knows that mac. Subclasses change only the orientation.
 */
package com.ellelor.therm.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layer.R;
import com.ellelor.therm.view.presenter.ThermMeasureView;

public class ThermActivity extends BaseActivity {

    /**
     * The mac of the device.
     */
    private String mac = null;

    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        return new ThermMeasureView(this, scenario);
    }

    @Override
    public boolean isMenuEnabled() {
        return DeviceManager.getInstance().getDeviceByMac(mac) != null;
    }

    @Override
    public void bindLayout(ViewDataBinding dataBinding, boolean recreate) {
        // Until this runs, mac is null, so getDeviceMac and isMenuEnabled see null before binding.
        mac = getIntent().getStringExtra("intent_key_mac");
        showToast(R.string.app_name_therm);
    }

    public String getDeviceMac() {
        return mac;
    }

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Portrait;
    }
}
