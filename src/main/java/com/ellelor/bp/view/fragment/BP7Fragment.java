/*
 * Reads offline blood-pressure history from a BP7: readOfflineHistory enables offline mode on the
 * control found by MAC and requests history, and onDeviceNotify hands each history message to the
 * presenter. Only the end-of-history or timeout event releases the control.
 */
package com.ellelor.bp.view.fragment;

import android.os.Handler;
import android.util.Log;

import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BpStatusControl;

public class BP7Fragment extends BaseBpFragment {
    private BpStatusControl control;
    private Handler handler= new Handler();

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        switch (action) {
            case "historicaldata_bp":
                // When loadOfflineData returns true the spinner is dismissed immediately; when
                // false, a handler dismisses it 500 ms later.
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

                // Keeps the control open; release waits for the end or timeout event.
                return;
            case "get_historical_over_bp":
                historicalOver = true;
                break;
            case "action_communication_timeout":
                progressDialog.dismiss();
                showTimeoutError();
                break;
            default:
                Log.w("BP7_Fragment", "Can't find this action: " + action);
                return;
        }

        // 关闭历史数据接口
        control.release();
    }

    @Override
    protected void readOfflineHistory() {
        control = DeviceManager.getInstance().getBp7(deviceMac);

        // With no BP7 control for this MAC, the spinner is closed and nothing is read.
        if(control == null) {
            Log.w("BP7_Fragment", "bp7Control is null");
            progressDialog.dismiss();
            return;
        }

        control.enableOfflineMode();
        control.readHistoricalData();
    }

}
