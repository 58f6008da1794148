/*
 * Extends the blood-pressure session with arm-angle handling. Command 58 packets are decoded into
 * an angle_bp notification that carries which arm and a value. sendAngleYes marks the angle as
 * confirmed, so the next 58 packet is not reported. The flag angleYesSent is shared by parseAngle,
 * sendAngleYes, reset and onDataReceived, and commands 54, 56 and 58 clear it. Every packet is
 * then passed on to BpInstruction.onDataReceived.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AngleInstruction extends BpInstruction {

    private String tag = "";

    private boolean angleYesSent = false;

    public AngleInstruction(Context context, ChannelCallback channelCallback, String sessionId, String mac, String type, DataListener dataListener, AbstractResultListener resultListener) {
        super(context, channelCallback, sessionId, mac, type, dataListener, resultListener);
        Log.p(tag, Log.Level.INFO, "", sessionId, mac, type);
        initialize(dataListener, mac, type, channelCallback);
    }

    @Override
    public String getCommandName(int cmd) {
        switch (cmd) {
            case 58:
                return "conformAngle()";
        }
        return super.getCommandName(cmd);
    }

    @Override
    public void reset() {
        super.reset();
        // BpInstruction.startMeasure calls reset, so this override also starts each new
        // measurement with the angle unconfirmed.
        angleYesSent = false;
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p(tag, Log.Level.DEBUG, "haveNewData", String.format("", command), sequence, ByteBufferUtil.Bytes2HexString(data));
        stopTimeout(command);
        switch (command) {
            case 54: {
                angleYesSent = false;
                angleYesSent = false;
            } break;

            case 56: {
                angleYesSent = false;
            } break;

            // parseAngle runs before the flag is cleared. After sendAngleYes, exactly one 58
            // packet is skipped, and the ones after it are reported again.
            case 58: {
                parseAngle(data);
                angleYesSent = false;
                angleYesSent = false;
            }
            break;
        }

        // Delegation comes last, so this class's handling of 54, 56 and 58 runs first. 58 has no
        // case in BpInstruction and falls to its default branch.
        super.onDataReceived(command, sequence, data);
    }

    private void parseAngle(byte[] vData) {
        // The timeout for 58 is restarted only when a packet is actually reported.
        if(!angleYesSent) {
            startTimeout(58, 4000, 58,
                    48, 62,
                    60, 61,
                    59, 56,
                    55);

            int leftRight = vData[0] & 0xff;
            int angle = vData[1] & 0xff;
            int which_arm;
            // Byte 1 is compared to 90: 45 gives which_arm 0, while 90 or 120 give 1. Byte 0 goes
            // out unchanged as value.
            if (angle < 90) {
                which_arm = 0;
            } else {
                which_arm = 1;
            }
            JSONObject angleObject = new JSONObject();
            try {
                angleObject.put("which_arm", which_arm);
                angleObject.put("value", leftRight);
                dataListener.onNotify(deviceMac, deviceType, "angle_bp", angleObject.toString());
            } catch (JSONException e){
                Log.p(tag, Log.Level.WARN, "Exception", e.getMessage());
            }
        }
    }

    public void sendAngleYes() {
        Log.p(tag, Log.Level.INFO, "angleYes");
        byte[] cmd = {};
        comm.sendBytes(deviceMac, cmd);
        angleYesSent = true;
        stopTimeout(58);
        // The pending 58 timeout is stopped first, so only this new call with its list of
        // follow-up commands stays in effect.
        startTimeout(58, 4000,
                48, 50,
                55, 56,
                59);
    }
}
