/*
 * Reads offline blood-pressure history from a BP5: readOfflineHistory fetches the control by MAC,
 * queries and enables offline mode, then requests history. No separate end event is handled, so
 * the history message itself ends the read. After it the control is released unless
 * shouldKeepDeviceData holds, and it is also released on timeout.
 */
package com.ellelor.bp.view.fragment;

import android.os.Handler;
import android.util.Log;

import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BpDeviceControl;

public class BP5Fragment extends BaseBpFragment {
    private BpDeviceControl control;
    private Handler handler = new Handler();

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        switch (action) {
            case "historicaldata_bp":

                // Success closes the spinner now; a rejected message closes it after 500 ms.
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
                // Marks the read finished so a disconnect stops prompting a reconnect.
                historicalOver = true;

                if (shouldKeepDeviceData()) {
                    // Leaves the control open when device data should be kept.
                    return;
                }

                break;
            case "action_communication_timeout":
                progressDialog.dismiss();
                showTimeoutError();
                break;
            default:
                Log.w("BP5_Fragment", "Can't find this action: " + action);
                return;
        }

        // 关闭历史数据接口
        control.release();
    }

    @Override
    protected void readOfflineHistory() {
        control = DeviceManager.getInstance().getBp5(deviceMac);

        if (control == null) {
            Log.w("BP5_Fragment", "bp5Control is null");
            progressDialog.dismiss();
            return;
        }

        control.isOfflineEnabled();
        control.enableOfflineMode();
        control.readHistoricalData();

    }
}
