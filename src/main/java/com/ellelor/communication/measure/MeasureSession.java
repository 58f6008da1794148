/*
 * Runs a measurement session for one device address by pairing an HsInstruction, which issues the
 * device commands, with a CommandQueue that holds them in turn. The constructor builds both and
 * registers the queue in DeviceManager under the address. startMeasure and requestHistory wrap
 * device calls in QueuedCommands that run only when the queue executes them, each paired with the
 * callback names it waits for. A missing device is reported through the DataListener as error 101
 * on "error_hs", and the SessionCallback exposes upgrade control to callers.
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

public class MeasureSession implements Controllable {

    private HsInstruction device;
    private CommandQueue dispatcher;

    private String address;
    private final String label;
    private DataListener notifier;
    private ChannelCallback listener;

    /**
     * Each method forwards to the device with this session's address; isUpgrading returns false
     * instead of reporting an error when there is no device.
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

    public MeasureSession(String mac, Context context, ChannelCallback channelCallback, String address, String label,
            AbstractResultListener resultListener, DataListener dataListener) {
        this.listener = channelCallback;
        this.address = address;
        this.label = label;
        this.notifier = dataListener;

        device = new HsInstruction(mac, context, this.listener, address, label, resultListener, dataListener);
        dispatcher = new CommandQueue(address, label, "error_hs");
        // Done in the constructor, so the queue is registered before start() or any command is
        // issued.
        DeviceManager.getInstance().commandQueues.put(address, dispatcher);
    }

    /**
     * Collects the first callback name and any extras into one list, in that order, then enqueues
     * cmd with that list and the value 4500. For example, ("a", "b", "c") becomes [a, b, c].
     */
    private void sendAndWait(QueuedCommand cmd, String callback, String... otherCallbacks) {
        List<String> tempList = new ArrayList<>(1);
        tempList.add(callback);
        tempList.addAll(Arrays.asList(otherCallbacks));
        dispatcher.enqueue(tempList, 4500, cmd);
    }

    /**
     * Builds {"error":101,"description":"Invalid state."}. A JSONException is only printed, and
     * the notification is still sent with whatever the object holds.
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
     * During an upgrade for this address and label, only the upgrade is stopped and the link stays
     * open; otherwise the channel for the address is disconnected.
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
            // The measure mode is set before task 1 starts, and both calls run only when the queue
            // executes this command, not when startMeasure is called.
            QueuedCommand command = new QueuedCommand() {
                @Override
                public void execute() {
                    device.setMeasureMode(unit, user);
                    device.startTask(1);
                }
            };
            // Passes three callback names for the queue to wait on: the ready and online-result
            // names, plus "error_hs" for failures.
            sendAndWait(command, "ready_measure_hs", "online_result_hs", "error_hs");
        } else {
            reportInvalidState();
        }
    }

    public void requestHistory() {
        if (device != null) {
            QueuedCommand command = new QueuedCommand() {
                @Override
                public void execute() {
                    // Task 2 is the history request; its callback names cover completion, the
                    // no-records case and errors.
                    device.startTask(2);
                }
            };
            sendAndWait(command, "history_data_complete", "noHistoryData", "error_hs");
        } else {
            reportInvalidState();
        }
    }

    /**
     * Returns the one callback instance created with this session, so every caller shares it.
     */
    public SessionCallback getUpDeviceControl() {
        return callback;
    }
}
