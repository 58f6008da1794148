/*
 * Wraps a single device so that it can be started and released through Controllable. The
 * constructor passes its arguments to a new DeviceCore, which does the device work. It also
 * creates a CommandQueue for the device's MAC and registers it in the shared DeviceManager
 * singleton, where it can be looked up by MAC. start hands control to DeviceCore, and release
 * clears the channel callback.
 */
package com.ellelor.communication.device;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.DeviceCore;
import com.ellelor.communication.measure.Controllable;

public class DeviceProxy implements Controllable {
    private ChannelCallback callback;
    private Context context;
    private CommandQueue deviceSession;
    private DeviceCore deviceCore;
    private String mac;

    public DeviceProxy(Context context, ChannelCallback channel, Transport transport, String id, String mac, String type, String name, DataListener result, AbstractResultListener notify) {
        this.context = context;
        this.callback = channel;
        this.mac = mac;
        this.deviceCore = new DeviceCore(context, channel, transport, id, mac, type, name, result, notify);
        // The queue is keyed by the same MAC as the core, so other code can find this device's
        // queue from its address.
        this.deviceSession = new CommandQueue(mac, null, "error_abi");
        DeviceManager.getInstance().commandQueues.put(mac, this.deviceSession);
    }

    @Override
    public void start() {
        this.deviceCore.start();
    }

    @Override
    public void release() {
        this.callback.clearAll();
    }
}
