/*
 * A control without a command queue. start reports a result straight to the result handler, and
 * release asks the channel callback to disconnect this MAC. The constructor builds a BsInsSet from
 * the BLE controller and the other arguments.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.instruction.BsInsSet;
import com.ellelor.communication.instruction.DataListener;

public class CallbackControl implements Controllable {
    private ChannelCallback callback = null;
    private String deviceMac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private AbstractResultListener handler;
    private BsInsSet instruction;

    public CallbackControl(
            Context context, ChannelCallback callback, BleController bleCtl,
            String sessionId, String deviceMac,
            String clientId, DataListener messageSender,
            AbstractResultListener deviceDataHandler) {
        this.callback = callback;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.handler = deviceDataHandler;
        this.messageSender = messageSender;
        this.instruction = new BsInsSet(
                context, this.callback, bleCtl, sessionId,
                deviceMac, clientId, messageSender, deviceDataHandler);
    }

    @Override
    public void start() {
        // Passes 1 and 0 with a null payload to notifyResult for this MAC and client id, without
        // sending anything to the device first.
        handler.notifyResult(deviceMac, clientId, 1, 0, null);
    }

    @Override
    public void release() {
        callback.disconnect(deviceMac);
    }
}
