package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

/**
 * Session of a proprietary-protocol device that is only connected (BaseSession): start runs the
 * identify handshake of BaseCommand, keyed with the model, in the TYPE of the model's family as
 * the family instruction sets use it (0xA1 blood pressure, 0xA2 glucose, 0xA9 scales and FDIR-V3,
 * 0xAA activity monitors, 0xAB ECG3, 0xAC PO3); once it passed the device counts as connected
 * (result 1), a refusal drops it (result 2). Frames go through a BleTransport on the channel, or
 * through the transport a subclass is given. Other frames go to handleOtherData.
 */
public class BaseInstruction extends BaseCommand implements DataSink {
    private static final String TAG = "BaseInstruction";

    protected final byte family;
    protected final Transport transport;
    protected final String mac;
    protected final String model;
    protected final DataListener listener;
    protected final AbstractResultListener reporter;

    public BaseInstruction(Context context, String mac, String model, ChannelCallback channel,
                           AbstractResultListener reporter, DataListener listener) {
        // A null transport makes the other constructor build a BleTransport on the channel.
        this(context, channel, null, mac, model, listener, reporter);
    }

    /**
     * transport null: a BleTransport on the channel.
     */
    protected BaseInstruction(Context context, ChannelCallback channel, Transport transport, String mac, String model,
                              DataListener listener, AbstractResultListener reporter) {
        this.family = familyOf(model);
        this.mac = mac;
        this.model = model;
        this.listener = listener;
        this.reporter = reporter;
        this.transport = transport != null ? transport : new BleTransport(context, channel, mac, family, this);
        // Replies on a transport given by a subclass also reach this object's onDataReceived.
        this.transport.setDataSink(this);
        init(listener, mac, model, channel, this.transport, context);
    }

    /**
     * Prefixes are checked in this order. "FDIR-V3" must match exactly, and any other model gets
     * 0xA1.
     */
    static byte familyOf(String model) {
        if (model.startsWith("BG")) {
            return (byte) 0xA2;
        } else if (model.startsWith("HS") || model.equals("FDIR-V3")) {
            return (byte) 0xA9;
        } else if (model.startsWith("AM")) {
            return (byte) 0xAA;
        } else if (model.startsWith("ECG")) {
            return (byte) 0xAB;
        } else if (model.startsWith("PO")) {
            return (byte) 0xAC;
        }
        return (byte) 0xA1;
    }

    public void start() {
        Log.p(TAG, Log.Level.INFO, "start", mac, model);
        // The wait starts before the request is sent, so an early reply still finds it to end.
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        transport.sendBytes(mac, buildVerificationRequest(family));
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        stopTimeout(command);
        switch (command) {
            case 0xFB:
                // If neither 0xFD nor 0xFE arrives, the 0xFC wait expires and drops the link.
                startTimeout(0xFC, 4000, 0xFD, 0xFE);
                transport.sendBytes(mac, buildVerificationResponse(data, model, family));
                break;
            case 0xFD:
                reporter.notifyResult(mac, model, 1, 0, null);
                break;
            case 0xFE:
                Log.p(TAG, Log.Level.WARN, "certification refused", mac, model);
                reporter.notifyResult(mac, model, 2, 0, null);
                break;
            default:
                handleOtherData(command, sequence, data);
                break;
        }
    }

    @Override
    public void onMessage(String deviceId, byte[] payload) {
    }
}
