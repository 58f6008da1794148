/*
 * Controls a device through a BpInstruction. deviceId is the key for the queue, the DeviceManager
 * entry, the upgrade checks and the disconnect, and address fills the client-id position. start
 * asks the instruction to identify. release stops an upgrade in progress or otherwise disconnects.
 * getUpDeviceControl returns a SessionCallback that hands session end, session state and activity
 * checks to the instruction.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.discovery.UpgradeManager;
import com.ellelor.communication.instruction.BpInstruction;
import com.ellelor.communication.instruction.DataListener;

public class OnlineControl implements Controllable {
    private Context context;
    private String label = null;
    private ChannelCallback listener;
    private String deviceId = "";
    private final String address;
    private DataListener messageSender = null;
    private BpInstruction instruction;

    private CommandQueue waiter;

    public OnlineControl(Context context, ChannelCallback listener, String sessionId, String deviceId,
                         String address, AbstractResultListener mStub, DataListener messageSender) {
        this.listener = listener;
        this.context = context;
        this.deviceId = deviceId;
        this.address = address;
        this.messageSender = messageSender;
        this.instruction =
                new BpInstruction(context, this.listener, sessionId, deviceId, address, this.messageSender, mStub);
        // The queue is created with deviceId and address, with null as its third argument, and
        // registered in DeviceManager under deviceId.
        this.waiter = new CommandQueue(deviceId, address, null);
        DeviceManager.getInstance().commandQueues.put(deviceId, this.waiter);
    }

    @Override
    public void start() {
        this.instruction.identify();
    }

    @Override
    public void release() {
        // The branches exclude each other. During an upgrade for deviceId and address, release
        // stops it and requests no disconnect.
        if (UpgradeManager.getInstance().isUpgradeState(deviceId, address)) {
            UpgradeManager.getInstance().stopUpgrade(deviceId, address);
        } else {
            listener.disconnect(deviceId);
        }
    }

    /**
     * The callback reads the instruction field each time it is called, so it uses the instance
     * assigned in the constructor even though this initializer runs first.
     */
    private SessionCallback stateCallback = new SessionCallback() {
        @Override
        public void stopUpgrade() {
            instruction.endSession();
        }

        @Override
        public void setUpgradeState(boolean b) {
            instruction.setSessionState(deviceId, b);
        }

        @Override
        public boolean isUpgrading() {
            // Returns false when instruction is null; otherwise it asks whether a session is
            // active for deviceId.
            return instruction != null && instruction.isSessionActive(deviceId);
        }
    };

    public SessionCallback getUpDeviceControl() {
        return stateCallback;
    }

}
