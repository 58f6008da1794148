/*
 * Controls a device through an Ecg3UsbInstructionSet. A getIdps read (4500 ms limit) and an
 * offline-data sync (-1) are enqueued on a per-device CommandQueue registered in DeviceManager
 * under the MAC. getUpDeviceControl returns a SessionCallback instead of the interface default of
 * null. That callback ends the session, sets its state and reports whether it is active by
 * delegating to the instruction set. Errors use code 500 under action_error and are also logged.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.Ecg3UsbInstructionSet;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ecg3UsbControl implements Controllable {
    private final String logTag = "ECG3USBControl";

    private Context context;
    private String deviceMac;
    private String clientId;
    private DataListener messageSender = null;
    private Ecg3UsbInstructionSet instruction;
    private CommandQueue waiter;

    /**
     * The argument order differs from the other controls: session id comes first, then listener
     * and context, and the result handler comes before the message sender. The listener is passed
     * to the instruction set and not kept here.
     */
    public Ecg3UsbControl(String sessionId, ChannelCallback listener, Context context, String deviceMac,
                          String clientId, AbstractResultListener mStub, DataListener messageSender) {
        this.context = context;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        instruction = new Ecg3UsbInstructionSet(sessionId, listener, context, deviceMac, clientId, mStub, messageSender);
        this.messageSender = messageSender;
        waiter = new CommandQueue(deviceMac, clientId, "action_error");
        DeviceManager.getInstance().commandQueues.put(deviceMac, this.waiter);
    }

    /**
     * Logs the message as a warning, then sends {"error_number":errNr,"description":errMsg} under
     * action_error. The send sits inside the try, so if building the JSON throws, only the trace
     * is printed and nothing is sent.
     */
    private void sendError(int errNr, String errMsg) {
        Log.w(logTag, errMsg);
        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put("error_number", errNr);
            jsonResponse.put("description", errMsg);
            messageSender.onMessage(deviceMac, clientId, "action_error", jsonResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendWithTimeout(QueuedCommand cmd, String action, String... additional) {
        List<String> actions = new ArrayList<>(1);
        actions.add(action);
        actions.addAll(Arrays.asList(additional));
        waiter.enqueue(actions, 4500L, cmd);
    }

    /**
     * Builds the list the same way as sendWithTimeout but passes -1 instead of 4500 ms.
     */
    private void sendWithoutTimeout(QueuedCommand cmd, String action, String... additional) {
        List<String> actions = new ArrayList<>(1);
        actions.add(action);
        actions.addAll(Arrays.asList(additional));
        waiter.enqueue(actions, -1L, cmd);
    }

    @Override
    public void start() {
        instruction.startVerification();
    }

    /**
     * The function is deprecated.
     */
    @Deprecated
    @Override
    public void release() {
        // Notifies the instruction set of the disconnect, and does nothing when it is null.
        if (instruction != null) {
            instruction.notifyDisconnect();
        }
    }

    public void getIdps() {
        if (instruction != null) {
            sendWithTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.getIdps();
                }
            }, "action_get_idps", "action_error");
        } else
            sendError(500, "Invalid state.");
    }

    public void syncOfflineData() {
        if (instruction != null) {
            // The sync is tied to three actions, action_sync_offline_data, action_delete_data and
            // action_error, and uses -1.
            sendWithoutTimeout(new QueuedCommand() {
                @Override
                public void execute() {
                    instruction.syncOfflineData();
                }
            }, "action_sync_offline_data", "action_delete_data",
                    "action_error");
        } else
            sendError(500, "Invalid state.");
    }


    /**
     * The anonymous callback reads the instruction field on every call. It therefore sees the
     * value assigned in the constructor, even though this field initializer runs before the
     * constructor body.
     */
    private SessionCallback stateCallback = new SessionCallback() {
        @Override
        public void stopUpgrade() {
            if (instruction != null) {
                instruction.endSession();
            } else {
                sendError(500, "Invalid state.");
            }
        }

        @Override
        public void setUpgradeState(boolean b) {
            if (instruction != null) {
                instruction.setSessionState(deviceMac, b);
            } else {
                sendError(500, "Invalid state.");
            }
        }

        @Override
        public boolean isUpgrading() {
            // Returns false when there is no instruction set; otherwise it asks whether a session
            // is active for deviceMac.
            return instruction != null && instruction.isSessionActive(deviceMac);
        }
    };

    /**
     * The function is deprecated.
     */
    @Deprecated
    public SessionCallback getUpDeviceControl() {
        return stateCallback;
    }
}
