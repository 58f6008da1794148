/*
 * Drives a live measurement. Binding finds the session for the activity's MAC, asks for the
 * battery level and shows a measuring state. Notifications for that MAC then arrive in order: a
 * battery reply starts the measurement, live readings update the presenter's observable fields,
 * and the final result is either reported through the session data or handed to the pager to move
 * to the result step. All the handlers share one presenter, which is bound again when view state
 * is saved.
 */
package com.ellelor.po.view.fragment;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellelor.resources.BindingIds;
import com.ellelor.layer.R;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.SpO2Session;
import com.ellelor.po.model.PoData;
import com.ellelor.po.model2.MeasurePresenter;
import com.ellelor.po.view.activity.POActivity;
import com.ellelor.po.view.pager.PoFragmentPager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoMeasureFragment extends BaseFragment
{
	private POActivity poActivity;

	/**
	 * Also the value incoming notifications are matched against, so a wrong MAC makes every
	 * notification return early.
	 */
	private String mac = "A1B2C3D4E5F6";

	// 是否收到设备数据
	private boolean firstDataReceived = false;

	/**
	 * Null when no session exists for the MAC, and then the battery read and the measurement start
	 * are both skipped.
	 */
	private SpO2Session device;
	private MeasurePresenter presenter;

	public PoMeasureFragment()
	{
		super(  R.layout.po_measure_fragment_layout,
				R.layout.po_measure_fragment_layout_phone_landscape,
				R.layout.po_measure_fragment_layout,
				R.layout.po_measure_fragment_layout,
				R.layout.po_measure_fragment_layout_phone_landscape,
				R.layout.po_measure_fragment_layout_tablet_landscape_small);
	}

	@Override
	public void bindContent(ViewDataBinding viewModel)
	{
		this.requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
		setMenuAreaVisible(false);

		poActivity = (POActivity)getBaseActivity();
		// getMac returns the MAC passed to the activity, so a null extra leaves the
		// fallback address in place.
		mac = poActivity.getMac() == null ? "A1B2C3D4E5F6" : poActivity.getMac();
		presenter = new MeasurePresenter(poActivity, getContentLayout());
		viewModel.setVariable(BindingIds.presenter, presenter);

		device = DeviceManager.getInstance().getSession(mac);
		if (device != null)
			device.readBattery();
		// Stays true until the first live reading arrives.
		presenter.measuring.set(true);
	}

	@Override
	public void onDeviceConnectionStateChange(String mac, String type, int status, int info)
	{
		super.onDeviceConnectionStateChange(mac, type, status, info);
		// status 2 for this device's MAC opens the reconnect dialog; other codes and other devices are
		// left to the base class.
		if (TextUtils.equals(mac, this.mac) && status == 2)
		{
			showReconnectDialog();
		}
	}

	@Override
	public void onDeviceNotify(String mac, String type, String action, String message)
	{
		super.onDeviceNotify(mac, type, action, message);

		// Notifications with a null MAC, or from another device, are ignored.
		if (mac == null || (!mac.equals(this.mac)))
			return;

		switch (action)
		{
			case "liveData_po":
				PoData tempPoData;
				// Only the first live reading clears the measuring flag, and later readings skip
				// this block.
				if (!firstDataReceived)
				{
					firstDataReceived = true;
					presenter.measuring.set(false);
				}

				tempPoData = new Gson().fromJson(message, PoData.class);

				presenter.updatePulseData(tempPoData);
				presenter.spo2.set(String.valueOf(tempPoData.getBloodoxygen()));
				presenter.heartRate.set(String.valueOf(tempPoData.getHeartrate()));
				// One decimal place in US locale, so a perfusion index of 2.36 shows as "2.4"
				// whatever the device language.
				presenter.perfusionIndex.set(String.format(Locale.US, "%.01f", tempPoData.getPi()));
				break;

			case "battery_po":
				try
				{
					// The "battery" value feeds both the text field and the BatteryView progress,
					// so the two always match.
					JSONObject json = new JSONObject(message);
					presenter.batteryLevel.set(String.valueOf(json.getInt("battery")));
					((BatteryView)findView(R.id.po_battery_view)).setProgress(json.getInt("battery"));
					presenter.hasData.set(true);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				// This runs after the catch, so the measurement starts even when the battery
				// message fails to parse.
				if (device != null)
					device.startMeasure();
				break;

			case "resultData_po":
				PoData poData = new Gson().fromJson(message, PoData.class);

				// getAutoUpload returns a string: only "true", in any letter case, selects
				// reporting, and anything else, null included, shows the result page.
				if (Boolean.parseBoolean(getBaseActivity().sessionData.getAutoUpload()))
				{
					JSONArray jsonArray = new JSONArray();
					JSONObject object = new JSONObject();
					try
					{
						object.put("oxygen_saturation", poData.getBloodoxygen());
						object.put("perfusion_index", poData.getPi());
						object.put("heart_rate", poData.getHeartrate());
						// The timestamp is the phone's current time, formatted and then passed
						// through DateFormatUtils.localToGmt, not a time sent by the device.
						object.put("measured_at", DateFormatUtils.localToGmt(new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new Date())));
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					// The object is added even after a failed put, keeping only the fields set
					// before the exception.
					jsonArray.put(object);
					poActivity.sessionData.reportSuccess(poActivity, jsonArray);

				}
				else
				{
					// The cast holds because POActivity and both of its subclasses create a
					// PoFragmentPager.
					PoFragmentPager pager = (PoFragmentPager)getBaseActivity().getScenarioManager();
					pager.showPoData(poData);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void saveViewState(ViewDataBinding viewModel)
	{
		super.saveViewState(viewModel);
		viewModel.setVariable(BindingIds.presenter, presenter);
		// The presenter is rebound before refresh so the saved binding holds the live
		// presenter.
		presenter.refresh();
	}
}
