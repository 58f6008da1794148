/*
 * Controls a device through a BtmInstruction built with a BtmConfig. Battery and memory reads are
 * enqueued through sendWithTimeout on a per-device CommandQueue registered in DeviceManager under
 * the MAC. When the instruction is missing, an action_error_btm message with error_num 101 is sent
 * instead. release asks the channel callback to disconnect this MAC.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.BtmInstruction;
import com.ellelor.communication.instruction.DataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BtmControl implements Controllable {
    /**
     * These are boxed Bytes with the values 1, 2, 1, 2, 1, 2 in order. OPTION_ONE, OPTION_THREE
     * and OPTION_FIVE therefore hold the same value, as do OPTION_TWO, OPTION_FOUR and OPTION_SIX.
     */
    public static final Byte OPTION_ONE = 0x01;
    public static final Byte OPTION_TWO = 0x02;
    public static final Byte OPTION_THREE = 0x01;
    public static final Byte OPTION_FOUR = 0x02;
    public static final Byte OPTION_FIVE = 0x01;
    public static final Byte OPTION_SIX = 0x02;

    private String deviceMac;
    private String clientId;
    private ChannelCallback listener;
    private DataListener messageSender;
    private BtmInstruction instruction;
    private CommandQueue waiter;

    public BtmControl(Context context, ChannelCallback listener, String sessionId, String deviceMac,
                      String clientId, DataListener messageSender, AbstractResultListener deviceDataHandler, BtmConfig config) {
        this.listener = listener;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.messageSender = messageSender;
        this.instruction = new BtmInstruction(context, this.listener,
                sessionId, deviceMac, clientId, messageSender, deviceDataHandler, config);
        this.waiter = new CommandQueue(deviceMac, clientId, null);
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Builds the action list with the main action first and any extra names after it in the order
     * given, then enqueues it with a 4500 ms limit. For readBattery the list is [battery_btm,
     * btm_callback]. The ArrayList starts at capacity 1 and grows for the extra names.
     */
    private void sendWithTimeout(QueuedCommand cmd, String action, String... additional) {
        List<String> actions = new ArrayList<>(1);
        actions.add(action);
        actions.addAll(Arrays.asList(additional));
        waiter.enqueue(actions, 4500L, cmd);
    }

    /**
     * Unlike the blood-pressure controls, this uses error_num as the key and action_error_btm as
     * the action. A JSONException is printed and the message is still sent.
     */
    private void sendInvalidStateError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_num", 101);
            jsonObject.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSender.onMessage(deviceMac, clientId, "action_error_btm", jsonObject.toString());
    }

    @Override
    public void start() {
        this.instruction.identify();
    }

    @Override
    public void release() {
        listener.disconnect(deviceMac);
    }

    /**
     * The battery read, like the memory read below, is limited to 4500 ms.
     */
    public void readBattery() {
        if (instruction != null) {
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.readBattery();
                }
            }, "battery_btm", "btm_callback");
        } else
            sendInvalidStateError();
    }

    public void readMemory() {
        if (instruction != null) {
            // The memory read is tied to [memory_btm, btm_callback] with the same 4500 ms limit.
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.readMemory();
                }
            }, "memory_btm", "btm_callback");
        } else
            sendInvalidStateError();
    }

    /**
     * The defaults come from the constants: firstOption is 1 (OPTION_ONE), secondOption is 1
     * (OPTION_THREE) and thirdOption is 2 (OPTION_SIX). The last three are 0, 1 and 0. All six
     * fields are public and mutable ints.
     */
    public static class BtmConfig {
        public int firstOption = OPTION_ONE.byteValue();
        public int secondOption = OPTION_THREE.byteValue();
        public int thirdOption = OPTION_SIX.byteValue();
        public int fourthOption = 0;
        public int fifthOption = 1;
        public int sixthOption = 0;
    }
}
