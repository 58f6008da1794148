/*
 * Controls a blood-pressure device through a BpInsSet. It offers history and function-info reads
 * that go through a per-device CommandQueue registered in DeviceManager under the MAC. Both reads
 * check the instruction set first; without one, they send an error_bp message with code 101
 * instead. start asks the instruction set to identify, and release clears the channel callback
 * without disconnecting.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.BpInsSet;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BpFunctionControl implements Controllable {
    private ChannelCallback listener = null;
    private Context context = null;
    private String deviceMac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private BpInsSet bpDevice;
    private CommandQueue waiter;

    public BpFunctionControl(Context context, ChannelCallback listener, String sessionId, String deviceMac,
                              String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler) {
        this.listener = listener;
        this.context = context;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.messageSender = messageSender;
        this.bpDevice = new BpInsSet(context, this.listener,
                sessionId, deviceMac, clientId, messageSender, deviceDataHandler);
        // The queue is keyed by the MAC in DeviceManager.commandQueues and gets null as its third
        // argument.
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Sends {"error":101,"description":"Invalid state."} under error_bp. If building the JSON
     * throws, the trace is printed and the message is still sent.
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

    public void readHistoricalData() {
        if (bpDevice != null) {
            // Unlike BpDeviceControl's history read, this one keeps the 4500 ms limit. Inside
            // execute, readingHistory and mode 1 are set before readHistory, so both are in place
            // when the request goes out.
            waiter.enqueue(Arrays.asList(
                    "historicaldata_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.readingHistory = true;
                    bpDevice.setMode(1);
                    bpDevice.readHistory();
                }
            });
        } else
            sendInvalidStateError();
    }

    public void readFunctionInfo() {
        if (bpDevice != null) {
            // Function info waits on function_info_bp, error_bp or the communication timeout, also
            // with 4500 ms.
            waiter.enqueue(Arrays.asList(
                    "function_info_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    bpDevice.readFunctionInfo();
                }
            });
        } else
            sendInvalidStateError();
    }
}
