/*
 * Runs the thermometer's offline-memory download. setUpOfflineData shows a blocking progress
 * dialog and asks the device to read its memory, and the memory_btm reply is handed to
 * OfflineDataPresenter.loadOfflineData. Device callbacks are filtered to type FDIR-V3 and the
 * activity's MAC. The receiving flag is set once a matching notification arrives, and it then
 * suppresses the reconnect dialog for later disconnects.
 */
package com.ellelor.therm.view.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BtmControl;
import com.ellelor.layer.R;
import com.ellelor.therm.presenter.OfflineDataPresenter;
import com.ellelor.therm.view.activity.ThermActivity;

public class OfflineDataFragment extends com.ellelor.common.view.fragment.OfflineDataFragment {
    private BtmControl device;
    private ThermActivity activity;

    /**
     * Stays true once set: after any matching notification other than btm_callback, a disconnect
     * no longer prompts a reconnect.
     */
    private boolean receiving = false;

    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    private OfflineDataPresenter offlinePresenter;

    @Override
    protected OfflineDataSelectPresenter createPresenter(BaseActivity activity) {
        this.offlinePresenter = new OfflineDataPresenter(activity);
        return offlinePresenter;
    }

    @Override
    public void setUpOfflineData() {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);

        activity = (ThermActivity) getBaseActivity();

        // The dialog cannot be cancelled, so only a memory reply, a timeout, a missing device or
        // destroying the view dismisses it.
        progressDialog = new ProgressDialog(getBaseActivity());
        progressDialog.setMessage(getResString(R.string.therm_getting_offline_data));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With no device for this MAC nothing will reply, so the dialog closes at once.
        device = DeviceManager.getInstance().getDeviceByMac(activity.getDeviceMac());

        if (null != device) {
            device.readMemory();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);

        if (!TextUtils.equals("FDIR-V3", type) ||
                !TextUtils.equals(mac, activity.getDeviceMac())) {
            return;
        }

        switch (status) {
            // Reconnect is offered only while no data has been received.
            case 2: // device disconnected
                if (!receiving) {
                    showReconnectDialog();
                }
                break;
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);

        if (!TextUtils.equals("FDIR-V3", type) ||
                !TextUtils.equals(mac, activity.getDeviceMac())) {
            return;
        }

        // btm_callback returns before receiving is set, so it never counts as a reply.
        if ("btm_callback".equals(action)) {
            return;
        }

        receiving = true;

        switch (action) {
            case "memory_btm":
                // With readings the dialog closes immediately; with none, the handler closes it
                // after 500 ms.
                if (offlinePresenter.loadOfflineData(activity, message)) {
                    progressDialog.dismiss();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 500);
                }
                break;

            // A timeout also sets receiving, so a later disconnect shows no reconnect dialog.
            case "action_communication_timeout":
                progressDialog.dismiss();
                showTimeoutError();
                break;
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses only if the dialog is still showing, since a reply or a timeout may already
        // have closed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
