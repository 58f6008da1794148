package com.ellelor.hs.view.fragments;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.ellelor.layer.R;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.Controllable;
import com.ellelor.communication.measure.MeasureSession;
import com.ellelor.communication.measure.MeasureSessionV2;
import com.ellelor.communication.measure.WeightSession;
import com.ellelor.hs.presenter.HSOfflineDataPresenter;
import com.ellelor.hs.view.activity.HSActivity;

/**
 * Responsible for requesting offline data for the user to
 * select to copy to the current transaction.
 */
public class OfflineDataFragment extends com.ellelor.common.view.fragment.OfflineDataFragment {
    /**
     * Asks the scale for its stored history, shows a progress dialog until the transfer ends, and
     * then lists the records for selection.
     */
    private HSOfflineDataPresenter presenter;
    private ProgressDialog progressDialog;
    private boolean dataReceived = false;
    private String mac;
    private Handler handler = new Handler();
    private Controllable device;
    private String deviceType;

    /**
     * Returns the session for the given scale type and mac, or null for an unknown type or a
     * device with no session.
     */
    private Controllable findDevice(String deviceType,String mac) {//传入对应type的新设备
        if ("HS2".equals(deviceType)) {
            return DeviceManager.getInstance().getMeasureSession(mac);
        }else if ("HS4".equals(deviceType)) {
            return DeviceManager.getInstance().getMeasureSessionV2(mac);
        }else if ("HS4S".equals(deviceType)) {
            return DeviceManager.getInstance().getWeightSession(mac);
        }
        return null;
    }

    @Override
    protected OfflineDataSelectPresenter createPresenter(BaseActivity baseActivity) {
        presenter = new HSOfflineDataPresenter(baseActivity);
        return presenter;
    }

    @Override
    public void setUpOfflineData() {
        // the icon to cancel is displayed
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        HSActivity activity = (HSActivity) getBaseActivity();
        // As in the measure screen, a null layout value falls back to "HS4".
        String deviceType = (activity.getDeviceType()==null)?"HS4":activity.getDeviceType();
        // the progress dialog is shown
        progressDialog = new ProgressDialog(getBaseActivity());
        progressDialog.setMessage(getResString(R.string.hs_getting_offline_data));
        // The dialog cannot be cancelled, so it stays until a completion, empty-history or timeout
        // message dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // the mac is got from the base activity
        mac = getBaseActivity().getIntent().getStringExtra("intent_key_mac");
        this.deviceType = deviceType;
        // the SDK starts getting historical data from the device
        device = findDevice(deviceType,mac);
        if (device != null) {
            // WeightSession uses fetchHistory while the other two sessions use requestHistory.
            if (device instanceof MeasureSession) {
                ((MeasureSession) device).requestHistory();
            }else if (device instanceof MeasureSessionV2) {
                ((MeasureSessionV2) device).requestHistory();
            }else if (device instanceof WeightSession) {
                ((WeightSession) device).fetchHistory();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String addr, String type, int callbackId, int serverErrorCode){
        super.onDeviceConnectionStateChange(addr, type, callbackId, serverErrorCode);
        // Both mac and type must match, since messages are filtered the same way below.
        if (TextUtils.equals(mac,addr) && TextUtils.equals(deviceType,type)){//判断是否为当前测量的设备
            switch (callbackId) {
                case 2:
                    // A disconnect after a message other than historicaldata_hs or noHistoryData
                    // has arrived shows no reconnect dialog.
                    if (!dataReceived){
                        showReconnectDialog();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles the communication callbacks of the device whose
     * offline data is being requested.
     *
     * @param mac       the mac address of the instance
     * @param eventType the callback type
     * @param callbackId    the result id
     * @param infoJsonStr   the info
     */
    @Override
    public void onDeviceNotify(String mac, String eventType, String callbackId, String infoJsonStr) {
        super.onDeviceNotify(mac, eventType, callbackId, infoJsonStr);
        // Messages are accepted only when both mac and the event type match this device's type.
        if (!TextUtils.equals(this.mac,mac) || !TextUtils.equals(deviceType,eventType))return;
        // Any message other than a history chunk or the empty-history notice counts as received
        // data and releases the device, unless the flow goes on to measure with it.
        if (!callbackId.equals("historicaldata_hs") && !callbackId.equals("noHistoryData") ) {
            dataReceived = true;
            if (!shouldKeepDeviceData() && device!= null){
                device.release();
            }

        }

        switch (callbackId) {
            case "historicaldata_hs":
                // offline data arrived
                presenter.parseHistory(infoJsonStr);
                break;
            // Chunks are parsed as they arrive, and the list is loaded only after this end marker.
            case "history_data_complete":
                // marks the end of transmission of offline data
                progressDialog.dismiss();
                // displays the user's data
                presenter.loadItems(getBaseActivity());

                break;
            case "noHistoryData":
                // 当前无离线数据
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        presenter.loadItems(getBaseActivity());
                    }
                }, 500L);
                break;
            case "action_communication_timeout":
                progressDialog.dismiss();
                showTimeoutError();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // progressDialog is created in setUpOfflineData, so this assumes that method ran before the
        // view is destroyed.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
