package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.Bg5InsSet;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.utils.ByteBufferUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control of a BG5 glucose meter over its Bg5InsSet: each command waits in the device's
 * CommandQueue for its answer (or an error or timeout).
 */
public class BGControl implements Controllable {
    private final ChannelCallback channel;
    private final String mac;
    private final Bg5InsSet instruction;
    private final CommandQueue queue;

    public BGControl(Context context, ChannelCallback channel, String user, String mac, String type,
                     DataListener listener, AbstractResultListener resultListener) {
        this.channel = channel;
        this.mac = mac;
        this.instruction = new Bg5InsSet(context, channel, mac, type, listener, resultListener);
        // Besides each command's answer and the timeout, an action_measure_error also ends the
        // waiting command.
        this.queue = new CommandQueue(mac, type, "action_measure_error");
        DeviceManager.getInstance().commandQueues.put(mac, queue);
    }

    /**
     * Each command waits for exactly one answer action, or for the timeout.
     */
    private void enqueue(String action, final Runnable command) {
        queue.enqueue(Arrays.asList(action, CommandQueue.ACTION_TIMEOUT), -1L, new QueuedCommand() {
            @Override
            public void execute() {
                command.run();
            }
        });
    }

    @Override
    public void start() {
        instruction.identify();
    }

    @Override
    public void release() {
        channel.disconnect(mac);
    }

    /**
     * Ends a measurement the meter may still be in.
     */
    public void stop() {
        enqueue("action_stop_measure", instruction::stopMeasure);
    }

    public void setTime() {
        enqueue("action_set_time", instruction::setTime);
    }

    /**
     * unit: 1 mmol/L, 2 mg/dL.
     */
    public void setUnit(final int unit) {
        enqueue("action_set_unit", () -> instruction.setUnit(unit));
    }

    public void setBottleInfo(final int mode, final int measureType, final String code, final int stripNum,
                              final String overDate) {
        enqueue("action_set_bottle_message_success",
                () -> instruction.setBottleInfo(mode, measureType, code, stripNum, overDate));
    }

    public void startMeasure(final int test) {
        enqueue("action_start_measure", () -> instruction.startMeasure(test));
    }

    public void getBattery() {
        enqueue("action_battery_bg", instruction::getBattery);
    }

    public void getOfflineData() {
        enqueue("action_historicaldata_bg", instruction::getOfflineData);
    }

    /**
     * Deletes the readings getOfflineData read; nothing when none are waiting.
     */
    public void deleteOfflineData() {
        // Checked when called, not when the command runs. With no history waiting, nothing is
        // queued.
        if (instruction.hasHistory()) {
            enqueue("action_delete_historical_data", instruction::deleteOfflineData);
        }
    }

    public void disconnect() {
        // Goes through DeviceManager, whereas release disconnects the channel directly.
        DeviceManager.getInstance().disconnect(mac, null);
    }

    /**
     * The strip bottle's code (30 bytes in hex; bytes 24-26 are the strips' expiry, yy MM dd) as
     * {"bottleInfo":[{"overDate":"yyyy-MM-dd"}]}, or {} when it is no such code.
     */
    public static String decodeBottleInfo(String code) {
        try {
            byte[] bytes = ByteBufferUtil.hexStringToByte(code);
            // Bytes 24-26 of 0x18, 0x03, 0x0F give "2024-03-15".
            String overDate = String.format(Locale.US, "%04d-%02d-%02d", 2000 + bytes[24], bytes[25], bytes[26]);
            return new JSONObject().put("bottleInfo", new JSONArray().put(new JSONObject().put("overDate", overDate)))
                    .toString();
        } catch (RuntimeException | JSONException e) {
            return "{}";
        }
    }
}
