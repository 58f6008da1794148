/*
 * Builds a PulseOximeterInsSet and a CommandQueue whose error key is "error_po", and stores the
 * queue in the DeviceManager's shared map under the address. start does not run the controller but
 * reports code 1 to the reporter at once, and release disconnects the address through the channel
 * callback.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.PulseOximeterInsSet;
import com.ellelor.communication.discovery.DeviceManager;

public class PoSimpleSession implements Controllable {

    private ChannelCallback listener;
    private String address;
    private final String type;
    private DataListener config;
    private AbstractResultListener callback;

    private PulseOximeterInsSet controller;
	private CommandQueue commandQueue;
    
    public PoSimpleSession(Context context, ChannelCallback callback,
                           BleController ble, String deviceId, String address,
                           String type, DataListener config, AbstractResultListener reporter){
        // The ChannelCallback arrives as the parameter named callback and is kept in listener,
        // while the reporter is kept in the field named callback.
        this.listener = callback;
        this.address = address;
        this.type = type;
        this.config = config;
        this.callback = reporter;
        controller = new PulseOximeterInsSet(context, this.listener, ble,
                deviceId, address, type, config, reporter);
		commandQueue = new CommandQueue(address, type, "error_po");
		DeviceManager.getInstance().commandQueues.put(address, commandQueue);
    }

    @Override
    public void start() {
        // Calls the reporter, not the channel callback, despite the field name.
        callback.notifyResult(address, type, 1, 0, null);
    }

    @Override
    public void release() {
        listener.disconnect(address);
    }
}
