package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BP5 session (Bluetooth classic): the BP measuring, battery and memory commands of
 * BpInstruction, and the BP5's offline-measuring state, read with 39 and answered as
 * [enabled (0/1)].
 */
public class BpDeviceInstruction extends BpInstruction {
    private static final String TAG = "BpDeviceInstruction";

    public BpDeviceInstruction(Context context, ChannelCallback channelCallback, String sessionId, String mac,
                               String type, DataListener dataListener, AbstractResultListener resultListener) {
        super(context, channelCallback, sessionId, mac, type, dataListener, resultListener);
    }

    public void readOfflineState() {
        Log.p(TAG, Log.Level.INFO, "readOfflineState", deviceMac);
        // The timeout for command 39 ends on a 39 or a 56 reply.
        startTimeout(39, 4000, 39, 56);
        // The request carries three zero parameter bytes.
        comm.sendBytes(deviceMac, new byte[] {TYPE, 39, 0, 0, 0});
    }

    @Override
    protected void handleOtherData(int command, int sequence, byte[] data) {
        // Other commands, and a 39 reply with no payload, go to BpInstruction's handling.
        if (command != 39 || data.length < 1) {
            super.handleOtherData(command, sequence, data);
            return;
        }
        JSONObject o = new JSONObject();
        try {
            // Any non-zero byte counts as enabled.
            o.put("enable_offline", data[0] != 0);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        dataListener.onNotify(deviceMac, deviceType, "is_enable_offline", o.toString());
    }
}
