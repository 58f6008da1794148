package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.Bg5sSettings;
import com.ellelor.communication.instruction.DataListener;

import java.util.Arrays;
import java.util.Date;

/**
 * Control of a BG5S glucose meter (BLE) over Bg5sSettings, whose messages name the model in
 * their type slot. Commands wait in the device's CommandQueue.
 */
public class Bg5sControl implements Controllable {
    private final ChannelCallback channel;
    private final String mac;
    private final Bg5sSettings instruction;
    private final CommandQueue queue;

    public Bg5sControl(Context context, ChannelCallback channel, String user, String mac, String type,
                       DataListener listener, AbstractResultListener resultListener) {
        this.channel = channel;
        this.mac = mac;
        // Bg5sSettings takes channel before context and the result listener before the data
        // listener.
        this.instruction = new Bg5sSettings("", channel, context, mac, type, resultListener, listener);
        // Besides the answer and the timeout, an action_error also ends the waiting command.
        this.queue = new CommandQueue(mac, type, "action_error");
        DeviceManager.getInstance().commandQueues.put(mac, queue);
    }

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
        // Runs the verification handshake directly, outside the queue.
        instruction.startVerification();
    }

    @Override
    public void release() {
        channel.disconnect(mac);
    }

    /**
     * unit: 1 mmol/L, 2 mg/dL.
     */
    public void setUnit(final int unit) {
        enqueue("action_set_unit", () -> instruction.setUnit(unit));
    }

    /**
     * time in UTC with the phone's offset in hours.
     */
    public void setTime(final Date time, final float timezone) {
        // timezone is a float so offsets such as 5.5 hours fit.
        enqueue("action_set_time", () -> instruction.setTime(time, timezone));
    }

    public void getStatusInfo() {
        // false reads the status alone; the same call with true reads the offline data under its
        // own answer action.
        enqueue("action_get_status_info", () -> instruction.getStatusInfo(false));
    }

    public void startMeasure(final int test) {
        enqueue("action_start_measure", () -> instruction.startMeasure(test));
    }

    public void getOfflineData() {
        enqueue("action_get_offline_data", () -> instruction.getStatusInfo(true));
    }

    public void deleteOfflineData() {
        enqueue("action_delete_offline_data", instruction::deleteOfflineData);
    }

    public void disconnect() {
        DeviceManager.getInstance().disconnect(mac, null);
    }
}
