/*
 * Fetches readings stored on the device. setUpOfflineData shows a blocking progress dialog and
 * asks the session for offline data. Notifications of type "PO3" for the activity's MAC then close
 * the dialog and pass the data to the presenter, or show a timeout error. createPresenter has to
 * run before any notification, since the handlers use the presenter it stores.
 */
package com.ellelor.po.view.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.ellelor.layer.R;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.OfflineDataFragment;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.SpO2Session;
import com.ellelor.po.model2.OfflineDataPresenter;
import com.ellelor.po.view.activity.POActivity;

public class PoOfflineDataFragment extends OfflineDataFragment
{
	private OfflineDataPresenter presenter;
	private ProgressDialog progressDialog;

	private SpO2Session device = null;
	private POActivity activity = null;

	/**
	 * Set by any notification from this device, whatever its action.
	 */
	private boolean dataReceived = false;

	/**
	 * Used only to delay the handling of the empty-data message.
	 */
	private Handler handler = new Handler();

	@Override
	protected OfflineDataSelectPresenter createPresenter(BaseActivity act)
	{
		// Kept in a field as well as returned, so the notification handlers can call
		// loadOfflineData on the concrete type.
		presenter = new OfflineDataPresenter(act);
		return presenter;
	}

	@Override
	public void setUpOfflineData()
	{
		this.requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);

		activity = (POActivity)getBaseActivity();

		progressDialog = new ProgressDialog(getBaseActivity());
		progressDialog.setMessage(getResString(R.string.po_getting_offline_data));
		progressDialog.setCancelable(false);
		// The dialog cannot be cancelled; it closes on a data, empty or timeout message, when no
		// session exists, or when the view is destroyed.
		progressDialog.show();

		device = DeviceManager.getInstance().getSession(activity.getMac());
		// With no session no read request is sent, so the dialog is closed right away.
		if (device == null)
		{
			progressDialog.dismiss();
			return;
		}
		device.readOfflineData();
	}

	@Override
	public void onDeviceConnectionStateChange(String mac, String type, int status, int info)
	{
		super.onDeviceConnectionStateChange(mac, type, status, info);
		// Events whose type is not "PO3" stop here, after the base class has seen them.
		if (!TextUtils.equals("PO3", type))
			return;

		if (TextUtils.equals(mac, activity.getMac()))
		{
			// After any message from this device, a disconnect (status 2) no longer triggers the
			// reconnect dialog.
			if (status == 2 && !dataReceived)
			{
				showReconnectDialog();
			}
		}
	}

	@Override
	public void onDeviceNotify(String mac, String type, final String action, final String message)
	{
		super.onDeviceNotify(mac, type, action, message);
		if (!TextUtils.equals("PO3", type))
			return;

		// Events from other MACs are ignored and do not set dataReceived.
		if (TextUtils.equals(mac, activity.getMac()))
		{
			dataReceived = true;
			switch (action)
			{
				// 拿到离线数据
				case "offlineData_po":
					progressDialog.dismiss();
					presenter.loadOfflineData(getBaseActivity(), message);
					break;

				// 离线数据为空
				case "noOfflineData_po":
					// For an empty result, the dialog stays open one more second (1000 ms) before
					// it closes and the presenter gets the message.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							progressDialog.dismiss();
							presenter.loadOfflineData(getBaseActivity(), message);
						}
					}, 1000);
					break;

				// 设备数据超时
				case "action_communication_timeout":
					// A timeout closes the dialog at once and shows the error, without calling the
					// presenter.
					progressDialog.dismiss();
					showTimeoutError();
					break;
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
