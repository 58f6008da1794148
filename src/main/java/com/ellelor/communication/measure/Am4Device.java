package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.instruction.DataListener;

/**
 * Control of an AM4 tracker: the AM3S commands, a user info with a further minutes target, and
 * the swim settings.
 */
public class Am4Device extends Am3sDevice {

    public Am4Device(Context context, ChannelCallback channel, BleController ble, String user, String mac,
                     String model, DataListener listener, AbstractResultListener reporter) {
        super(context, channel, ble, user, mac, model, listener, reporter);
    }

    /**
     * Makes the minutes target public for the AM4. The seven-argument form still sends -1.
     */
    @Override
    public void setUserInfo(int age, int height, float weight, int gender, int unit, int goal, int level, int minutes) {
        super.setUserInfo(age, height, weight, gender, unit, goal, level, minutes);
    }

    /**
     * Swim tracking on or off, the pool length, the swim time target and the pool length unit.
     */
    public void setSwimInfo(final boolean open, final int poolLength, final int hours, final int minutes, final int unit) {
        // Like every AM3S command, this ends on its success action or on the communication
        // timeout.
        enqueue(new QueuedCommand() {
            @Override
            public void execute() {
                instruction.setSwimInfo(open, poolLength, hours, minutes, unit);
            }
        }, "set_swiminfo_success_am");
    }
}
