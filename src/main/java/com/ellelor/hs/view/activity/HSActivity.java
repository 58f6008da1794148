/*
 * Sets up a device flow on the HS screens. It builds an HSPresenter for the scenario and reads the
 * device MAC and type from the launching intent when the layout is bound. The menu is enabled only
 * while DeviceManager can still find a device of that type at that MAC.
 */
package com.ellelor.hs.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.hs.view.presenter.HSPresenter;
import com.ellelor.layer.R;

public class HSActivity extends BaseActivity {
	private String macAddress;
	private String type;

	@Override
	protected StepFlowController createScenarioManager(Scenario scenario) {
		return new HSPresenter(this, scenario);
	}

	@Override
	public void bindLayout(ViewDataBinding dataBinding, boolean restored) {
		// These extras fill the fields that isMenuEnabled and the two getters read. Until this
		// runs both fields are null, so isMenuEnabled returns false.
		macAddress = getIntent().getStringExtra("intent_key_mac");
		type = getIntent().getStringExtra("intent_key_type");
		showToast(R.string.hs_action_bar_title);
	}

	@Override
	public boolean isMenuEnabled() {
		if (type == null) {
			return false;
		}
		// Each known type string has its own DeviceManager lookup. An unknown type, or a MAC with
		// no matching device, disables the menu.
		switch (type) {
			case "HS4S":
				return DeviceManager.getInstance().findHs4sDevice(macAddress) != null;
			case "HS4":
				return DeviceManager.getInstance().findHs4Device(macAddress) != null;
			case "HS2":
				return DeviceManager.getInstance().findHs2Device(
						macAddress) != null;
			default:
				return false;
		}
	}

	@Override
	public LayeredResult.Orientation getOrientation() {
		return LayeredResult.Orientation.Portrait;
	}

	public String getMac() {
		return macAddress;
	}

	public String getDeviceType() {
		return type;
	}

}
