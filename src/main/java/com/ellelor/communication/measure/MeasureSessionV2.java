/*
 * Controls measurement for a single device address through an HsInstruction that sends the
 * commands and a CommandQueue that orders them. Construction creates both and registers the queue
 * with DeviceManager by address. startMeasure and requestHistory do not call the device directly;
 * each builds a QueuedCommand and enqueues it with the callback names that should end its wait.
 * Calls made without a device send error 101 on "error_hs" to the DataListener, and release either
 * stops an upgrade in progress or disconnects.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.discovery.UpgradeManager;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.HsInstruction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureSessionV2 implements Controllable {

    private HsInstruction device;
    private CommandQueue dispatcher;

    private String address;
    private final String label;
    private DataListener notifier;
    private ChannelCallback listener;

    /**
     * With no device, stop requests report error 101 and isUpgrading returns false.
     */
    private SessionCallback callback = new SessionCallback() {
        @Override
        public void stopUpgrade() {
            if (device != null) {
                device.stopUpgrade();
            } else {
                reportInvalidState();
            }
        }

        @Override
        public void setUpgradeState(boolean force) {
            if (device != null) {
                device.setUpgradeState(address, force);
            } else {
                reportInvalidState();
            }
        }

        @Override
        public boolean isUpgrading() {
            return device != null && device.isUpgrading(address);
        }
    };

    public MeasureSessionV2(String mac, Context context, ChannelCallback channelCallback, String address,
            String label, AbstractResultListener resultListener, DataListener dataListener) {
        this.listener = channelCallback;
        this.address = address;
        this.label = label;
        this.notifier = dataListener;

        // The same address, label and listeners given to this session are handed to the
        // instruction, so its notifications carry this session's identity.
        device = new HsInstruction(mac, context, this.listener, address, label, resultListener,
                dataListener);
        // "error_hs" is given to the queue as its error callback name, the same name
        // reportInvalidState uses.
        dispatcher = new CommandQueue(address, label, "error_hs");
        DeviceManager.getInstance().commandQueues.put(address, dispatcher);
    }

    /**
     * Builds the list of callback names with the required name first, followed by any extras, then
     * enqueues the command with that list and the value 4500.
     */
    private void sendAndWait(QueuedCommand cmd, String callback, String... otherCallbacks) {
        List<String> tempList = new ArrayList<>(1);
        tempList.add(callback);
        tempList.addAll(Arrays.asList(otherCallbacks));
        dispatcher.enqueue(tempList, 4500, cmd);
    }

    /**
     * Sends {"error":101,"description":"Invalid state."} under "error_hs" for this address and
     * label; a JSONException while building it is printed and the send still happens.
     */
    private void reportInvalidState() {
        JSONObject errInfo = new JSONObject();
        try {
            errInfo.put("error", 101);
            errInfo.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifier.onNotify(address, label, "error_hs", errInfo.toString());
    }

    @Override
    public void start() {
        device.start();
    }

    /**
     * The upgrade check comes first: if UpgradeManager reports an upgrade for this address and
     * label, it is stopped and no disconnect is requested.
     */
    @Override
    public void release() {
        if (UpgradeManager.getInstance().isUpgradeState(address, label)) {
            UpgradeManager.getInstance().stopUpgrade(address, label);
        } else {
            listener.disconnect(address);
        }
    }

    public void startMeasure(final int unit, final int user) {
        if (device != null) {
            // setMeasureMode(unit, user) must precede startTask(1); both are deferred until the
            // queue executes the command.
            QueuedCommand command = new QueuedCommand() {
                @Override
                public void execute() {
                    device.setMeasureMode(unit, user);
                    device.startTask(1);
                }
            };
            // The queued command waits on the ready and online-result names, or on "error_hs".
            sendAndWait(command, "ready_measure_hs", "online_result_hs", "error_hs");
        } else {
            reportInvalidState();
        }
    }

    public void requestHistory() {
        if (device != null) {
            // Task 2 is the history request and is deferred to the queue like the measure command.
            QueuedCommand command = new QueuedCommand() {
                @Override
                public void execute() {
                    device.startTask(2);
                }
            };
            // Either "history_data_complete" or "noHistoryData" covers the success cases;
            // "error_hs" covers failure.
            sendAndWait(command, "history_data_complete", "noHistoryData", "error_hs");
        } else {
            reportInvalidState();
        }
    }

    /**
     * Hands out the field instance built when the session was created, not a new callback per
     * call.
     */
    public SessionCallback getUpDeviceControl() {
        return callback;
    }
}
