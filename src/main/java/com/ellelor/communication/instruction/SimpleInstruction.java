package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;

/**
 * The HS3 scale's session (SimpleMeasureSession, Bluetooth classic): the scales' frames of
 * HsInstruction. The HS3 takes no commands; once the handshake started by start() passed, it sends
 * by itself what someone standing on it weighs (0x33 live, 0x34 stable, 0x35 error).
 */
public class SimpleInstruction extends HsInstruction {

    /**
     * The order is userId, channel, context, unlike HsInstruction's userId, context, channel. type
     * is passed on in the model slot.
     */
    public SimpleInstruction(String userId, ChannelCallback channel, Context context, String mac, String type,
                             AbstractResultListener resultListener, DataListener dataListener) {
        super(userId, context, channel, mac, type, resultListener, dataListener);
    }
}
