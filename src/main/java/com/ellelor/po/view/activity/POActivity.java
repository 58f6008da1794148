/*
 * Hosts the pulse-oximeter screens: the base activity gets its step flow from a PoFragmentPager
 * built for the scenario, and the fragments read the device MAC taken here from the launch intent.
 */
package com.ellelor.po.view.activity;

import android.databinding.ViewDataBinding;

import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.po.view.pager.PoFragmentPager;

public class POActivity extends BaseActivity
{
	/**
	 * Null until bindLayout runs, and still null if the intent has no "intent_key_mac" extra.
	 */
	private String mac = null;

	@Override
	protected StepFlowController createScenarioManager(Scenario scenario)
	{
		return new PoFragmentPager(this, scenario);
	}

	@Override
	public void bindLayout(ViewDataBinding binding, boolean savedInstance)
	{
		mac = getIntent().getStringExtra("intent_key_mac");
		showToast(R.string.app_name_po);
	}

	@Override
	public boolean isMenuEnabled()
	{
		// The menu is enabled only while DeviceManager holds a session for the stored MAC.
		return DeviceManager.getInstance().getSession(mac) != null;
	}

	@Override
	public LayeredResult.Orientation getOrientation()
	{
		return LayeredResult.Orientation.Portrait;
	}

	public String getMac()
	{
		return mac;
	}
}
