package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ABI (ankle-brachial index) monitor's session, on the transport DeviceProxy is given. The
 * ABI's frames are the blood-pressure family's [0xA1, CMD, params]: start runs the handshake of BaseInstruction keyed with the model, and an error the
 * monitor reports as [0x38, code], like the other blood-pressure monitors, is acknowledged with
 * [0xA1, 0x38] and reported as error_abi {error}, which also ends the command its queue waits on.
 */
public class DeviceCore extends BaseInstruction {
    private static final String TAG = "DeviceCore";

    public DeviceCore(Context context, ChannelCallback channel, Transport transport, String id, String mac,
                      String type, String name, DataListener listener, AbstractResultListener reporter) {
        super(context, channel, transport, mac, type, listener, reporter);
    }

    @Override
    protected void handleOtherData(int command, int sequence, byte[] data) {
        // Everything but an error frame goes to BaseInstruction's handling.
        if (command != 0x38) {
            super.handleOtherData(command, sequence, data);
            return;
        }
        // The error is acknowledged with [family, 0x38] before it is reported.
        transport.sendBytes(mac, new byte[] {family, 0x38});
        JSONObject o = new JSONObject();
        try {
            // The error code is read unsigned, 0 to 255.
            o.put("error", data[0] & 0xff);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        // Reported under model, not type.
        listener.onNotify(mac, model, "error_abi", o.toString());
    }
}
