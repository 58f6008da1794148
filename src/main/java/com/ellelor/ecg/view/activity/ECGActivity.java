/*
 * Hosts the ECG pages. It hands the base activity a step controller for the given scenario and
 * turns the menu off. When the layout is bound, it reads the device MAC from the launching intent
 * and shows the app name as a toast, and the fragments read that MAC back through getMac.
 */
package com.ellelor.ecg.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.layer.R;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.ecg.view.flow.ECGPageProvider;

/**
 * 包含两个页面：测量和离线数据界面
 *
 * Steps:
 * 1.Measure(Fragment=com.ellelor.ecg.view.fragment.MeasureFragment)
 * 2.Offline(Fragment=com.ellelor.ecg.view.fragment.OfflineDataFragment)
 */

public class ECGActivity extends BaseActivity {

    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        return new ECGPageProvider(this, scenario);
    }

    private String mac = null;

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public void bindLayout(ViewDataBinding dataBinding, boolean contentRestored) {
        mac = getIntent().getStringExtra("intent_key_mac");
        showToast(R.string.app_name_ecg);
    }

    public String getMac() {
        return mac;
    }
}
