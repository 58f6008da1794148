package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.instruction.ActivityInstruction;
import com.ellelor.communication.instruction.DataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Control of an AM3S activity tracker: an ActivityInstruction whose commands run one at a time
 * through the CommandQueue registered under the tracker's MAC, each until its reply action (or
 * action_communication_timeout) arrives.
 */
public class Am3sDevice implements Controllable {
    /**
     * Protected so Am4Device can queue its swim settings on the same instruction.
     */
    protected final ActivityInstruction instruction;
    private final ChannelCallback channel;
    private final String mac;
    private final CommandQueue queue;

    public Am3sDevice(Context context, ChannelCallback channel, BleController ble, String user, String mac,
                      String model, DataListener listener, AbstractResultListener reporter) {
        this.channel = channel;
        this.mac = mac;
        this.instruction = new ActivityInstruction(context, channel, ble, user, mac, model, listener, reporter);
        // No error action is given, so a command ends only on one of its listed replies or the
        // communication timeout.
        this.queue = new CommandQueue(mac, model, null);
        // Replaces any queue already registered under this MAC, so replies for this tracker go to
        // this queue.
        DeviceManager.getInstance().commandQueues.put(mac, queue);
    }

    /**
     * Every command also ends on action_communication_timeout, so a tracker that never answers
     * cannot hold the queue forever.
     */
    protected void enqueue(QueuedCommand command, String... actions) {
        List<String> list = new ArrayList<>(Arrays.asList(actions));
        list.add(CommandQueue.ACTION_TIMEOUT);
        queue.enqueue(list, -1L, command);
    }

    /**
     * The first start (DeviceManager, once the link is up) runs the identify handshake; on an
     * identified tracker it shows a pairing PIN (get_random_am).
     */
    @Override
    public void start() {
        // The first call only identifies and returns. Showing the PIN takes a further start once
        // the tracker is identified.
        if (!instruction.isIdentified()) {
            instruction.identify();
            return;
        }
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.getRandom();
            }
        }, "get_random_am");
    }

    /**
     * Ends the PIN display; a tracker that showed one then tells its user id (userid_am).
     */
    public void stop() {
        // Ends on whichever comes first: userid_am from a tracker that showed a PIN, or stop_am.
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.stopRandom();
            }
        }, "userid_am", "stop_am");
    }

    /**
     * Asks the tracker for the user id it belongs to (userid_am).
     */
    public void requestUserId() {
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.getUserId();
            }
        }, "userid_am");
    }

    @Override
    public void release() {
        channel.disconnect(mac);
    }

    public void setUserId(final int userId) {
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.setUserId(userId);
            }
        }, "set_userid_success_am");
    }

    /**
     * unit 1 km, 0 mile; goal is the daily step goal.
     */
    public void setUserInfo(int age, int height, float weight, int gender, int unit, int goal, int level) {
        // The AM3S has no minutes target, so -1 is sent in its place.
        setUserInfo(age, height, weight, gender, unit, goal, level, -1);
    }

    /**
     * Protected so Am4Device can make the form with minutes public.
     */
    protected void setUserInfo(final int age, final int height, final float weight, final int gender, final int unit,
                               final int goal, final int level, final int minutes) {
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.setUserInfo(age, height, weight, gender, unit, goal, level, minutes);
            }
        }, "set_userinfo_success_am");
    }

    /**
     * The command byte picks the record kind (0x30 activity, 0x31 sleep, 0x32 stage). Each kind
     * waits for its own reply action.
     */
    private void sync(final int command, String action) {
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.syncRecords(command);
            }
        }, action);
    }

    public void syncActivityData() {
        sync(0x30, "sync_activity_data_am");
    }

    public void syncSleepData() {
        sync(0x31, "sync_sleep_data_am");
    }

    public void syncStageData() {
        sync(0x32, "sync_stage_data_am");
    }

    public void syncRealTimeData() {
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.syncRealTime();
            }
        }, "sync_real_data_am");
    }
}
