package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;

/**
 * The ABP100 ambulatory monitor's session (AlarmSession): the monitor speaks the blood-pressure
 * "A1" frames of BpInstruction (battery, measuring, memory, errors as error_bp); start runs the
 * identify handshake, after which the monitor counts as connected.
 */
public class InstructionSender extends BpInstruction {

    public InstructionSender(Context context, ChannelCallback channelCallback, String afeIdentifier, String address,
                             String model, DataListener dataListener, AbstractResultListener resultListener) {
        super(context, channelCallback, afeIdentifier, address, model, dataListener, resultListener);
    }

    /**
     * Sends only the identify handshake. The monitor counts as connected once that handshake is
     * answered.
     */
    public void start() {
        identify();
    }
}
