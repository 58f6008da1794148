/*
 * Controls a device through an EcgCommandHandler. Battery, time and online-measurement requests
 * are enqueued with a 4500 ms limit on a per-device CommandQueue registered in DeviceManager under
 * the MAC. Each request is tied to its own action name plus action_error. A missing handler yields
 * an action_error message with error_number 101. release consults UpgradeManager, so an upgrade in
 * progress is stopped instead of the link being dropped.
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
import com.ellelor.communication.instruction.EcgCommandHandler;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ecg3Control implements Controllable {

    private ChannelCallback listener;
    private String mac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private EcgCommandHandler instruction;
    private CommandQueue waiter;

    public Ecg3Control(Context mContext, ChannelCallback channelCallback, String connectedMac, String mac,
                       String clientId, DataListener messageSender, AbstractResultListener callback) {
        // connectedMac and mac are separate values. The handler receives connectedMac first, while
        // the queue, the DeviceManager entry and every message use mac.
        Log.p("ECG3Control", Log.Level.INFO, "ECG3Control", connectedMac, mac, clientId);
        this.listener = channelCallback;
        this.messageSender = messageSender;
        this.mac = mac;
        this.clientId = clientId;
        instruction = new EcgCommandHandler(connectedMac, channelCallback, mContext,
                mac, clientId, callback, messageSender);
        // Unlike the blood-pressure controls, the queue is given action_error as its third
        // argument rather than null.
        waiter = new CommandQueue(mac, clientId, "action_error");
        DeviceManager.getInstance().commandQueues.put(mac, this.waiter);
    }

    /**
     * Puts the main action first and the extras after it, then enqueues with 4500 ms. For
     * readBattery that gives [action_get_battery, action_error].
     */
    private void sendWithTimeout(QueuedCommand cmd, String action, String... additional) {
        List<String> actions = new ArrayList<>(1);
        actions.add(action);
        actions.addAll(Arrays.asList(additional));
        waiter.enqueue(actions, 4500L, cmd);
    }

    /**
     * Uses error_number as the key and action_error as the action. A JSONException is printed and
     * the message is still sent.
     */
    private void sendInvalidStateError() {
        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put("error_number", 101);
            jsonResponse.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSender.onMessage(mac, clientId, "action_error", jsonResponse.toString());
    }

    /**
     * Sends a command to request device verification.
     *
	 * @deprecated This function is deprecated.
     */
    @Override
    @Deprecated
    public void start() {
        instruction.requestVerification();
    }

    /**
     * If during the upgrade, call stopUpgrade() to exit.
     */
    @Override
    public void release() {
        // The branches exclude each other. While UpgradeManager reports an upgrade for this mac
        // and client id, release stops it and requests no disconnect.
        if (UpgradeManager.getInstance().isUpgradeState(mac, clientId)) {
            UpgradeManager.getInstance().stopUpgrade(mac, clientId);
        } else {
            listener.disconnect(mac);
        }
    }

    /**
     * Requests the device battery level.
     */
    public void readBattery() {
        if (instruction != null) {
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.getBattery();
                }
            }, "action_get_battery", "action_error");
        } else
            sendInvalidStateError();
    }

    /**
     * Sets the device time.
     */
    public void setTime() {
        if (instruction != null) {
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.setTime();
                }
            }, "action_set_time", "action_error");
        } else
            sendInvalidStateError();
    }

    /**
     * Starts online measurement.
     */
    public void startOnlineMeasurement() {
        if (instruction != null) {
            // The online measurement uses the same 4500 ms limit as the other requests here,
            // whereas the blood-pressure controls pass -1 for theirs.
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.startMeasure();
                }
            }, "action_start_online_measurement", "action_error");
        } else
            sendInvalidStateError();
    }
}
