/*
 * Downloads the readings stored on a meter for the offline data screen. setUpOfflineData shows a
 * progress dialog that cannot be cancelled, reads the mac and type from the activity intent,
 * fetches the matching controller, sets its time and requests its stored data. A missing
 * controller closes the dialog with a timeout error. onDeviceNotify passes the data to the
 * presenter, closes the dialog, marks the data received and asks the meter to delete its records.
 * The delete reply disconnects unless shouldKeepDeviceData says otherwise. dataReceived stops a
 * later disconnect from showing the reconnect dialog.
 */
package com.ellelor.bg.view.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.ellelor.layer.R;
import com.ellelor.bg.datetime.DateTimeUtils;
import com.ellelor.bg.presenter.OfflineDataPresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.OfflineDataFragment;
import com.ellelor.communication.measure.BGControl;
import com.ellelor.communication.measure.Bg5sControl;
import com.ellelor.communication.discovery.DeviceManager;

import java.util.Date;

/**
 * Offline data screen
 * extends OfflineDataFragment
 */
public class BgOfflineDataFragment extends OfflineDataFragment {

    /**
     * Kept with its concrete type so onDeviceNotify can call loadBgData and loadBg5sData, which
     * the base presenter type does not declare.
     */
    private OfflineDataPresenter presenter;


    private String deviceType;
    private String deviceMac;

    private BGControl measurement;

    private Bg5sControl offlineData;

    /**
     * Dialog shown while the offline data is downloaded
     */
    private ProgressDialog loadingDialog;

    /**
     * Mark whether offline data is received
     */
    private boolean dataReceived = false;


    /**
     * Delayed operation
     */
    private Handler handler = new Handler();

    /**
     * Mark whether it is BG5
     */
    private boolean isBg5 = true;

    @Override
    protected OfflineDataSelectPresenter createPresenter(BaseActivity activity) {
        // Stores the presenter and also returns it to the base class, so both refer to the same
        // instance.
        presenter = new OfflineDataPresenter(activity);
        return presenter;
    }

    @Override
    public void setUpOfflineData() {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);

        // Because the dialog cannot be cancelled, it closes only through a data load, a timeout, a
        // missing controller or onDestroyView.
        loadingDialog = new ProgressDialog(getBaseActivity());
        loadingDialog.setMessage(getResString(R.string.bg_getting_offline_data));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Both values come from intent extras. A missing type compares unequal to "BG5", which
        // selects the Bg5sControl path.
        deviceMac = getBaseActivity().getIntent().getStringExtra("intent_key_mac");
        deviceType = getBaseActivity().getIntent().getStringExtra("intent_key_type");

        //Measuring BG5
        isBg5 = TextUtils.equals("BG5", deviceType);

        if (isBg5) {
            measurement = DeviceManager.getInstance().getBg5Control(deviceMac);
            if (measurement != null){
                measurement.setTime();
                measurement.getOfflineData();
            } else {
                loadingDialog.dismiss();
                showTimeoutError();
            }
        } else {
            offlineData = DeviceManager.getInstance().getBg5sControl(deviceMac);
            if (offlineData != null){
                offlineData.setTime(new Date(), DateTimeUtils.getTimeZoneOffset());
                offlineData.getOfflineData();
            } else {
                loadingDialog.dismiss();
                showTimeoutError();
            }
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);
        if (TextUtils.equals(deviceMac, mac) && TextUtils.equals(deviceType, type)) {
            // Only status 2 is handled, and only before any data arrived.
            if (status == 2) {
                if (!dataReceived) {
                    showReconnectDialog();
                }
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);
        if (TextUtils.equals(deviceMac, mac) && TextUtils.equals(deviceType, type)) {
            //First detect if it is BG5
            if(isBg5){
                //Any other action marks the data as received
                if (action != "action_set_time" && action != "action_historicalnum_bg") {
                    dataReceived = true;
                    if (measurement != null){
                        measurement.deleteOfflineData();
                    }
                }
                // Once the history is erased the meter is let go, unless a measure step follows.
                if (action.equals("action_delete_historical_data") && !shouldKeepDeviceData() && measurement != null) {
                    measurement.disconnect();
                }
                switch (action) {
                    case "action_historicaldata_bg":
                        // The presenter's boolean picks the timing. True closes the dialog at
                        // once; false closes it 500 ms later through the handler.
                        if (presenter.loadBgData(getBaseActivity(), message)){
                            loadingDialog.dismiss();
                        }else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                }
                            }, 500);
                        }
                        break;
                    case "action_communication_timeout":
                        loadingDialog.dismiss();
                        showTimeoutError();
                        break;
                }
            } else {
                // Once the delete reply arrives on this path, the link is dropped unless
                // shouldKeepDeviceData keeps it.
                if (action.equals("action_delete_offline_data") && !shouldKeepDeviceData() && offlineData != null) {
                    offlineData.disconnect();
                }
                switch (action) {
                    case "action_get_offline_data":
                        if (presenter.loadBg5sData(getBaseActivity(), message)) {
                            loadingDialog.dismiss();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                }
                            }, 500);
                        }
                        // Set after any data reply, whatever the load returned, and deletion is
                        // then requested.
                        dataReceived = true;
                        if (offlineData != null){
                            offlineData.deleteOfflineData();
                        }
                        break;
                    case "action_communication_timeout":
                        loadingDialog.dismiss();
                        showTimeoutError();
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //If the dialog is still displayed, dismiss it
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
