/*
 * Controls a blood-pressure device through an AngleInstruction. Battery, offline-mode, history and
 * online-measurement requests go onto a per-device CommandQueue registered in DeviceManager under
 * the MAC. confirmAngle and interruptMeasure call the instruction directly, so they are not held
 * behind a queued command. Any request made without an instruction is answered with an error_bp
 * message, code 101. release only clears the channel callback.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.AngleInstruction;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BpStatusControl implements Controllable {
    private ChannelCallback listener = null;
    private Context context = null;
    private String deviceMac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private AngleInstruction bpDevice;
    private CommandQueue waiter;

    public BpStatusControl(Context context, ChannelCallback listener, String sessionId, String deviceMac,
                              String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler) {
        this.listener = listener;
        this.context = context;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.messageSender = messageSender;
        this.bpDevice = new AngleInstruction(context, this.listener,
                sessionId, deviceMac, clientId, messageSender, deviceDataHandler);
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        // The queue is registered in DeviceManager's commandQueues under the MAC, with null as its
        // third argument.
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Sends {"error":101,"description":"Invalid state."} under error_bp. A JSONException is
     * printed and the message is still sent.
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
        listener.clearAll();
    }

    /**
     * The angle acknowledgement is sent straight away, with no queue entry and no time limit.
     */
    public void confirmAngle() {
        if (bpDevice != null) {
            bpDevice.sendAngleYes();
        } else
            sendInvalidStateError();
    }

    public void readBattery() {
        if (bpDevice != null) {
            // Battery and offline-mode requests wait on their own action, error_bp or
            // action_communication_timeout, each with 4500 ms.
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

    public void interruptMeasure() {
        if (bpDevice != null) {
            // Like confirmAngle, the stop request goes to the instruction directly rather than
            // through the queue.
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
            // The history read passes -1. readingHistory is set only when the command runs, right
            // before readHistory.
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

    public void readOnlineResult() {
        if (bpDevice != null) {
            // The online measurement lists five actions, including interrupted_bp and stop, and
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
