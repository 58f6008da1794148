/*
 * Reads offline blood-pressure history from a KN-550BT: readOfflineHistory fetches the control by
 * the fragment's MAC and asks for function info, then history records, and onDeviceNotify passes
 * each history message to the presenter. The end-of-history event marks the read finished, and
 * either that event or a timeout releases the control.
 */
package com.ellelor.bp.view.fragment;

import android.os.Handler;
import android.util.Log;

import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BpHistoryControl;

public class BP550BTFragment extends BaseBpFragment {

    private BpHistoryControl control;
    private Handler handler = new Handler();

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        switch (action) {
            case "historicaldata_bp":
                // The spinner closes at once when the presenter reports success, otherwise 500 ms
                // later.
                if(presenter.loadOfflineData(getBaseActivity(), message)){
                    progressDialog.dismiss();
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    },500);
                }

                // Returns before release, keeping the control open until the end or timeout event.
                return;
            case "get_historical_over_bp":
                // Once set, a later disconnect no longer raises the reconnect dialog.
                historicalOver = true;
                break;
            case "action_communication_timeout":
                progressDialog.dismiss();
                showTimeoutError();
                break;

            default:
                Log.w("BP550BT_Fragment", "Can't find this action: " + action);
                return;
        }
        // 关闭历史数据接口
        control.release();
    }

    @Override
    protected void readOfflineHistory() {
        control = DeviceManager.getInstance().getBp550bt(deviceMac);

        if(control == null) {
            Log.w("BP550BT_Fragment", "bp550BTControl is null");
            progressDialog.dismiss();
            return;
        }

        control.readFunctionInfo();
        control.readHistoricalData();
    }

}
