package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.ThermometerInsSet;

/**
 * Control of the standard-profile thermometer TS28B (Health Thermometer service over BLE): its
 * ThermometerInsSet takes the readings the channel
 * hands on. The profile has no handshake, so start reports the device connected, as the other
 * standard-profile controls do (CallbackControl, PoSimpleSession). DefaultDeviceControl and
 * AltDeviceControl are this control under other names.
 */
public class BaseDeviceControl implements Controllable {
    private final ChannelCallback callback;
    private final String deviceMac;
    private final String clientId;
    private final AbstractResultListener handler;
    private final ThermometerInsSet instruction;

    public BaseDeviceControl(Context context, ChannelCallback callback, BleController bleCtl, String sessionId,
                             String deviceMac, String clientId, DataListener messageSender,
                             AbstractResultListener deviceDataHandler) {
        this.callback = callback;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.handler = deviceDataHandler;
        // Readings reach this ThermometerInsSet from the channel. This control sends it no
        // commands.
        this.instruction = new ThermometerInsSet(context, callback, bleCtl, sessionId, deviceMac, clientId,
                messageSender, deviceDataHandler);
    }

    @Override
    public void start() {
        // The profile has no handshake, so result 1 (connected) is reported at once, with no
        // exchange with the device.
        handler.notifyResult(deviceMac, clientId, 1, 0, null);
    }

    @Override
    public void release() {
        callback.disconnect(deviceMac);
    }
}
