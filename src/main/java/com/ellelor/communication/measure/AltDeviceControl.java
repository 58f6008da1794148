/*
 * A device control that adds no behaviour of its own. Its constructor hands the context, channel
 * callback, BLE controller, session id, MAC, client id, message sender and result handler to
 * BaseDeviceControl unchanged and in the same order.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.instruction.DataListener;

public class AltDeviceControl extends BaseDeviceControl {

    public AltDeviceControl(Context context, ChannelCallback callback, BleController bleCtl,
                            String sessionId, String deviceMac, String clientId,
                            DataListener messageSender, AbstractResultListener deviceDataHandler) {
        super(context, callback, bleCtl, sessionId, deviceMac, clientId, messageSender, deviceDataHandler);
    }
}
