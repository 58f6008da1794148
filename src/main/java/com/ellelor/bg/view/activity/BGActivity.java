/*
 * Hosts the blood glucose flow. It hands scenario handling to a BGPresenter and copies the device
 * address, type and code values out of the launching intent when the layout is bound. It enables
 * the menu according to the device model stored in the session. Subclasses change only the
 * orientation.
 */
package com.ellelor.bg.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.bg.view.presenter.BGPresenter;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.BG1ControlWrapper;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layer.R;

public class BGActivity extends BaseActivity {

    private String mac;
    private String type;
    private String codeType;
    private String code;

    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        return new BGPresenter(this, scenario);
    }

    @Override
    public void bindLayout(ViewDataBinding binding, boolean savedInstance) {
        mac = getIntent().getStringExtra("intent_key_mac");
        type = getIntent().getStringExtra("intent_key_type");
        codeType = getIntent().getStringExtra("intent_key_code_type");
        code = getIntent().getStringExtra("intent_key_code");
        showToast(R.string.bg_title);
    }

    @Override
    public boolean isMenuEnabled() {
        // BG1 enables the menu only while a headset is plugged in. BG5 and BG5S need a control
        // registered in DeviceManager for this address. Any other model disables the menu.
        DeviceType deviceType = DeviceType.fromCode(sessionData.getDeviceModel());
        switch (deviceType) {
            case BG1:
                return BG1ControlWrapper.getInstance(BGActivity.this).isHeadsetPlugged();
            case BG5:
                return DeviceManager.getInstance().getBg5Control(mac) != null;
            case BG5S:
                return DeviceManager.getInstance().getBg5sControl(mac) != null;
            default:
                return false;
        }
    }

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Portrait;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return type;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCode() {
        return code;
    }
}
