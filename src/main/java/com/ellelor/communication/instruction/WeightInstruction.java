package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;

/**
 * The HS4S handler: the scales' frames (HsInstruction) under the names WeightSession calls.
 */
public class WeightInstruction extends HsInstruction {

    public WeightInstruction(String userId, Context context, ChannelCallback channel, String mac, String type,
                             AbstractResultListener resultListener, DataListener dataListener) {
        super(userId, context, channel, mac, type, resultListener, dataListener);
    }

    /**
     * Runs HsInstruction's start handshake under the name WeightSession calls.
     */
    public void identify() {
        start();
    }

    public void setUserInfo(int user, int unit) {
        // The order flips here: unit goes first to setMeasureMode and user second.
        setMeasureMode(unit, user);
    }

    /**
     * 1 measures, 2 reads the stored readings.
     */
    public void sendCommand(int command) {
        // The command is passed on unchanged: 1 measures, 2 reads the stored readings.
        startTask(command);
    }
}
