package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.utils.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HS5 scale's session (IdpsSession), made for a link such as Wi-Fi that does not tell when the
 * scale is gone: the scales' frames of HsInstruction (the HS5 sends its weights by itself once
 * the handshake started by start() passed), and the reading of the scale's identification (IDPS).
 * That frame is the ECG3's IDPS exchange
 * (Ecg3UsbInstructionSet) in the scale family's TYPE: [0xA9, 0xB0] is answered by 0xB0 [protocol
 * string, accessory name, manufacturer, model number, serial number (16 bytes each, zero-padded),
 * firmware and hardware version (3 characters each)], reported as action_get_idps
 * {protocolstring, accessoryname, manufacture, modenumber, serialnumber, firmwareversion,
 * hardwareversion} when it is new. The IDPS is read once the handshake passed and again on each
 * tick of the IdpsTimer as the keep-alive; every frame of the scale is a sign of life, and a scale
 * the timer finds gone is reported lost (result 2).
 */
public class IdpsInstruction extends HsInstruction {
    private static final String TAG = "IdpsInstruction";
    private static final byte[] READ_IDPS = {(byte) 0xA9, (byte) 0xB0};

    private final String mac;
    private final String model;
    private final DataListener listener;
    private final AbstractResultListener reporter;
    private final IdpsTimer timer;
    private String idps;

    public IdpsInstruction(String afeIdentifier, Context context, ChannelCallback channel, String mac, String model,
                           DataListener listener, AbstractResultListener reporter, String type, IdpsTimer timer) {
        super(afeIdentifier, context, channel, mac, model, reporter, listener);
        this.mac = mac;
        this.model = model;
        this.listener = listener;
        this.reporter = reporter;
        this.timer = timer;
    }

    private void readIdps() {
        sender.send(mac, READ_IDPS);
    }

    /**
     * Reads at most length bytes from at and stops at the first zero byte. A 16-byte field "HS5"
     * followed by 13 zeros gives "HS5".
     */
    private static String text(byte[] data, int at, int length) {
        int end = at;
        while (end < at + length && data[end] != 0) {
            end++;
        }
        return new String(data, at, end - at, StandardCharsets.UTF_8);
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        // Any frame refills the countdown before it is handled, so a scale that only sends weights
        // is never reported lost.
        timer.refresh();
        if (command != 0xB0) {
            super.onDataReceived(command, sequence, data);
            // HsInstruction handles 0xFD first; only then is the IDPS read and the keep-alive
            // started. A repeated 0xFD restarts the clock rather than adding a second one.
            if (command == 0xFD) {
                readIdps();
                // A scale silent for about 30 s (six 5 s ticks) is reported with result 2.
                timer.start(this::readIdps, () -> reporter.notifyResult(mac, model, 2, 0, null));
            }
            return;
        }
        // 86 = five 16-byte text fields (80) plus two 3-byte versions (6). A shorter answer is
        // logged and ignored.
        if (data.length < 86) {
            Log.w(TAG, "IDPS too short: " + data.length);
            return;
        }
        try {
            // Each version is three single characters joined by dots; bytes '1', '0', '2' give
            // "1.0.2".
            JSONObject o = new JSONObject().put("protocolstring", text(data, 0, 16))
                    .put("accessoryname", text(data, 16, 16)).put("manufacture", text(data, 32, 16))
                    .put("modenumber", text(data, 48, 16)).put("serialnumber", text(data, 64, 16))
                    .put("firmwareversion", String.format("%c.%c.%c", data[80], data[81], data[82]))
                    .put("hardwareversion", String.format("%c.%c.%c", data[83], data[84], data[85]));
            // Reported only when it differs from the last one, so the keep-alive reads every 5 s
            // don't repeat the notification.
            if (!o.toString().equals(idps)) {
                idps = o.toString();
                listener.onNotify(mac, model, "action_get_idps", idps);
            }
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
    }
}
