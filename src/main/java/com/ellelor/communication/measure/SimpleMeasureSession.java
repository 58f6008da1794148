/*
 * Binds one device address to a SimpleInstruction and to a CommandQueue registered in
 * DeviceManager under that address. start() hands off to the instruction, and release() clears the
 * channel callback. The session queues no commands itself.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.SimpleInstruction;

public class SimpleMeasureSession implements Controllable {
    private SimpleInstruction device;
    private CommandQueue dispatcher;
    private String address;
    private String label;
    private DataListener notifier;
    private ChannelCallback listener;

    /**
     * Here channelCallback comes before context, matching the order used by the SimpleInstruction
     * constructor.
     */
    public SimpleMeasureSession(String mac, ChannelCallback channelCallback, Context context, String address,
            String label, AbstractResultListener resultListener, DataListener dataListener) {
        listener = channelCallback;
        this.address = address;
        this.label = label;
        notifier = dataListener;

        device = new SimpleInstruction(mac, listener, context, address, label, resultListener,
                dataListener);
        dispatcher = new CommandQueue(address, label, "error_hs");
        // The queue is registered under this address at construction, even though this class
        // enqueues nothing on it.
        DeviceManager.getInstance().commandQueues.put(address, dispatcher);
    }

    @Override
    public void start() {
        device.start();
    }

    /**
     * Calls clearAll on the channel callback every time, with no upgrade check and no per-address
     * disconnect.
     */
    @Override
    public void release() {
        listener.clearAll();
    }
}
