/*
 * Controls a blood-pressure device through an A1InSetKN550BT instruction set. History and
 * function-info reads are enqueued on a per-device CommandQueue registered in DeviceManager under
 * the MAC. A missing instruction set produces an error_bp message through sendError. release asks
 * the channel callback to disconnect this MAC rather than clearing it.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.A1InSetKN550BT;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BpHistoryControl implements Controllable {
    private ChannelCallback callback = null;
    private Context context = null;
    private String deviceMac = "";
    private String clientId = "";
    private DataListener messageSender = null;
    private A1InSetKN550BT instruction;
    private CommandQueue waiter;

    public BpHistoryControl(Context context, ChannelCallback callback, String sessionId, String deviceMac,
                              String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler) {
        this.callback = callback;
        this.context = context;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.messageSender = messageSender;
        this.instruction = new A1InSetKN550BT(context, this.callback,
                sessionId, deviceMac, clientId, this.messageSender, deviceDataHandler);
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Puts the given code and description into the JSON body and sends it under error_bp; both
     * callers here pass 101 and "Invalid state.". If building the JSON throws, the trace is
     * printed and the partly filled object is still sent.
     */
    private void sendError(int errorNum, String description) {
        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put("error", errorNum);
            jsonResponse.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSender.onMessage(deviceMac, clientId, "error_bp", jsonResponse.toString());
    }

    @Override
    public void start() {
        this.instruction.identify();
    }

    @Override
    public void release() {
        callback.disconnect(deviceMac);
    }

    public void readHistoricalData() {
        if (instruction != null) {
            // Four action names are given, with get_historical_over_bp ahead of historicaldata_bp,
            // and the limit is -1 instead of 4500 ms. readingHistory and mode 1 are set before
            // readHistory so they are in place when the request is sent.
            waiter.enqueue(Arrays.asList(
                    "get_historical_over_bp",
                    "historicaldata_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), -1L, new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.readingHistory = true;
                    instruction.setMode(1);
                    instruction.readHistory();
                }
            });
        } else
            sendError(101, "Invalid state.");
    }

    public void readFunctionInfo() {
        if (instruction != null) {
            // Function info keeps the 4500 ms limit, with function_info_bp, error_bp and the
            // timeout action.
            waiter.enqueue(Arrays.asList(
                    "function_info_bp",
                    "error_bp",
                    "action_communication_timeout"
            ), 4500L, new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.readFunctionInfo();
                }
            });
        } else
            sendError(101, "Invalid state.");
    }
}
