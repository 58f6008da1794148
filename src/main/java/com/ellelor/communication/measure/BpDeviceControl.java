/*
 * Drives a blood-pressure device through a BpDeviceInstruction, putting most requests on a
 * per-device CommandQueue. Each public request first checks that the instruction exists. It then
 * enqueues a QueuedCommand with the action names it is tied to and a limit of 4500 ms, or -1 for
 * the history read and the online measurement. interruptMeasure calls the instruction directly
 * instead. When the instruction is missing, an error_bp message with code 101 goes to the message
 * sender in place of the command.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.BpDeviceInstruction;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BpDeviceControl implements Controllable {
    private ChannelCallback listener = null;
    private Context context = null;
    private String deviceMac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private BpDeviceInstruction bpDevice;
    private CommandQueue waiter;

    public BpDeviceControl(Context context, ChannelCallback listener, String sessionId, String deviceMac,
                              String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler) {
        this.listener = listener;
        this.context = context;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.messageSender = messageSender;
        this.bpDevice = new BpDeviceInstruction(context, this.listener,
                sessionId, deviceMac, clientId, messageSender, deviceDataHandler);
        // The queue gets this device's MAC and client id, with null as its third argument. It is
        // then registered in DeviceManager's shared commandQueues under the MAC, the same MAC and
        // client id the instruction was built with.
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Builds {"error":101,"description":"Invalid state."} and sends it under action error_bp. A
     * JSONException is only printed, and the message is still sent with whatever fields were added
     * before it.
     */
    private void sendInvalidStateError() {
        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put("error", 101);
            jsonResponse.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSender.onMessage(deviceMac, clientId, "error_bp", jsonResponse.toString());
    }

    @Override
    public void start() {
        this.bpDevice.identify();
    }

    @Override
    public void release() {
        // Only clears the channel callback; unlike BpHistoryControl, this control requests no
        // disconnect here.
        listener.clearAll();
    }

    public void readBattery() {
        if (bpDevice != null) {
            // The battery, offline-mode and offline-state requests share one pattern. Each list
            // names the request's own action first, then error_bp and
            // action_communication_timeout, with a 4500 ms limit.
            waiter.enqueue(Arrays.asList(
                    "battery_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.readBattery();
                }
            });
        } else
            sendInvalidStateError();
    }

    /**
     * The interrupt bypasses the queue and runs immediately, even while a queued command is pending.
     */
    public void interruptMeasure() {
        if (bpDevice != null) {
            bpDevice.stopMeasure();
        } else
            sendInvalidStateError();
    }

    public void enableOfflineMode() {
        if (bpDevice != null) {
            waiter.enqueue(Arrays.asList(
                    "enable_offline_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.enableOffline();
                }
            });
        } else
            sendInvalidStateError();
    }

    public void readHistoricalData() {
        if (bpDevice != null) {
            // The history read passes -1 rather than 4500 ms. readingHistory is set inside
            // execute, just before readHistory, so the flag is raised only when the queued command
            // actually runs, not when it is enqueued.
            waiter.enqueue(Arrays.asList(
                    "historicaldata_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), -1L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.readingHistory = true;
                    bpDevice.readHistory();
                }
            });
        } else
            sendInvalidStateError();
    }

    public void isOfflineEnabled() {
        if (bpDevice != null) {
            waiter.enqueue(Arrays.asList(
                    "is_enable_offline",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.readOfflineState();
                }
            });
        } else
            sendInvalidStateError();
    }

    public void readOnlineResult() {
        if (bpDevice != null) {
            // The online measurement is tied to five action names, with interrupted_bp and stop
            // listed alongside the result, error and timeout actions. Like the history read, it
            // passes -1 instead of 4500 ms.
            waiter.enqueue(Arrays.asList(
                    "online_result_bp",
                    "interrupted_bp",
                    "stop",
                    "error_bp",
                    "action_communication_timeout"
            ), -1L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.startMeasure();
                }
            });
        } else
            sendInvalidStateError();
    }
}
