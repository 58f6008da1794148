package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.BpInstruction;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;

/**
 * Queued command front end of the BP3L (BLE), on the BP measuring session BpInstruction, keyed by
 * device MAC in DeviceManager.
 */
public class BP3LControl implements Controllable {
    private final ChannelCallback channel;
    private final String deviceMac;
    private final BpInstruction bpDevice;
    private final CommandQueue waiter;

    public BP3LControl(Context context, ChannelCallback channel, String sessionId, String deviceMac,
                       String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler) {
        this.channel = channel;
        this.deviceMac = deviceMac;
        this.bpDevice = new BpInstruction(context, channel, sessionId, deviceMac, clientId, messageSender, deviceDataHandler);
        // No error action is given here; each command lists error_bp among its own endings
        // instead.
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        // Replaces any queue already registered under this MAC.
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    @Override
    public void start() {
        bpDevice.identify();
    }

    @Override
    public void release() {
        channel.disconnect(deviceMac);
    }

    public void getBattery() {
        // Ends on the battery reply, error_bp or the timeout. This command hands the queue 4500
        // where the measurement passes -1.
        waiter.enqueue(Arrays.asList("battery_bp", "error_bp", "action_communication_timeout"), 4500L,
                new QueuedCommand() {
                    @Override
                    public void execute() {
                        bpDevice.readBattery();
                    }
                });
    }

    /**
     * The measurement ends on its result, an interruption, an error or a timeout.
     */
    public void startMeasure() {
        // A measurement can run long, so it waits for any of four endings, interrupted_bp
        // included.
        waiter.enqueue(Arrays.asList("online_result_bp", "interrupted_bp", "error_bp", "action_communication_timeout"), -1L,
                new QueuedCommand() {
                    @Override
                    public void execute() {
                        bpDevice.startMeasure();
                    }
                });
    }

    /**
     * Sent at once, outside the queue, so it reaches the monitor while the measurement waits.
     */
    public void interruptMeasure() {
        // The interrupted_bp the monitor answers with ends the queued startMeasure.
        bpDevice.stopMeasure();
    }
}
