package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction set of the scales (HS2, HS4 and, through WeightInstruction, HS4S), in the short
 * frame format of the other families, with TYPE 0xA9 (chosen for the scale family; BP uses 0xA1, BG5S 0xA2, ECG3 0xAB,
 * PO3 0xAC). The identify handshake uses the model as key name, as PO3 does.
 * <p>
 * Phone to scale: 0x31 measure [unit (1 kg, 2 lbs, 3 st), user id (4 bytes, high first)],
 * 0x41 stored readings.
 * <p>
 * Scale to phone: 0x32 ready; 0x33 live weight; 0x34 stable weight; 0x35 error [code];
 * 0x42 stored readings [count, count x (year - 2000, month, day, hour, minute, second, weight)];
 * 0x43 end of stored readings; 0x44 no stored readings. Weights are in tenths of a kilogram, 2
 * bytes, high first, whatever unit the scale shows.
 */
public class HsInstruction extends BaseCommand implements DataSink {
    private static final String TAG = "HsInstruction";
    private static final byte TYPE = (byte) 0xA9;

    private final String mac;
    private final String type;
    private final AbstractResultListener resultListener;
    private final DataListener dataListener;
    protected final BleTransport sender;
    /**
     * Until setMeasureMode is called, unit is 1 (kg) and user is 0.
     */
    private int unit = 1;
    private int user;
    private boolean upgrading;

    public HsInstruction(String userId, Context context, ChannelCallback channel, String mac, String type,
                         AbstractResultListener resultListener, DataListener dataListener) {
        this.mac = mac;
        this.type = type;
        this.resultListener = resultListener;
        this.dataListener = dataListener;
        this.sender = new BleTransport(context, channel, mac, TYPE, this);
        init(dataListener, mac, type, channel, sender, context);
    }

    /**
     * Starts the identify handshake.
     */
    public void start() {
        Log.p(TAG, Log.Level.INFO, "start", mac, type);
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        sender.send(mac, buildVerificationRequest(TYPE));
    }

    /**
     * Unit (1 kg, 2 lbs, 3 st) and user of the next measurement.
     */
    public void setMeasureMode(int unit, int user) {
        this.unit = unit;
        this.user = user;
    }

    /**
     * 1 measures, 2 reads the stored readings.
     */
    public void startTask(int task) {
        // A task other than 1 or 2 sends nothing.
        if (task == 1) {
            // The user id is sent high byte first: 0x01020304 goes out as 01 02 03 04. Unit is cut
            // to one byte.
            sender.send(mac, new byte[] {TYPE, 0x31, (byte) unit, (byte) (user >> 24), (byte) (user >> 16),
                    (byte) (user >> 8), (byte) user});
        } else if (task == 2) {
            sender.send(mac, new byte[] {TYPE, 0x41});
        }
    }

    /**
     * Upgrade hooks (the sessions' SessionCallback).
     */
    public void stopUpgrade() {
        // A single flag per instance. The mac arguments below do not select a device.
        upgrading = false;
    }

    public void setUpgradeState(String mac, boolean upgrading) {
        this.upgrading = upgrading;
    }

    public boolean isUpgrading(String mac) {
        return upgrading;
    }

    private static double weight(byte[] data, int at) {
        // Tenths of a kilogram, high byte first: [0x02, 0xBC] = 700 gives 70.0.
        return (((data[at] & 0xff) << 8) | (data[at + 1] & 0xff)) / 10.0;
    }

    private void notify(String action, JSONObject message) {
        dataListener.onNotify(mac, type, action, message.toString());
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p(TAG, Log.Level.DEBUG, "onDataReceived", mac, command, ByteBufferUtil.Bytes2HexString(data));
        stopTimeout(command);
        try {
            switch (command) {
                case 0xFB:
                    startTimeout(0xFC, 4000, 0xFD, 0xFE);
                    // The response is keyed with the model passed as type.
                    sender.send(mac, buildVerificationResponse(data, type, TYPE));
                    break;
                case 0xFD:
                    resultListener.notifyResult(mac, type, 1, 0, null);
                    break;
                case 0xFE:
                    // A failed certification is logged remotely before result 2 is reported.
                    RemoteLogger.getInstance().sendLog(mac, type, "1011", "", "certification");
                    resultListener.notifyResult(mac, type, 2, 0, null);
                    break;
                case 0x32:
                    notify("ready_measure_hs", new JSONObject());
                    break;
                case 0x33:
                    notify("liveData_hs", new JSONObject().put("value", weight(data, 0)));
                    break;
                case 0x34:
                    double value = weight(data, 0);
                    // A live result is counted with no date under point kind 1. Stored readings
                    // use kind 2 with their date.
                    StatisticalManager.getInstance().statisticalPoint(1, null, type, mac);
                    // dataID is built from the mac, the value and the phone's current time, then
                    // hashed with MD5.
                    String dataId = ByteBufferUtil.getDataID(mac, String.valueOf(value), ByteBufferUtil.getTs());
                    notify("online_result_hs", new JSONObject().put("value", value).put("dataID", MD5.md5String(dataId)));
                    break;
                case 0x35:
                    notify("error_hs", new JSONObject().put("error", data[0] & 0xff));
                    break;
                case 0x42:
                    JSONArray history = new JSONArray();
                    // The loop is bounded by both the count byte and the frame length, so a short
                    // frame yields fewer records: count 3 in a 20-byte frame gives 2.
                    for (int i = 0; i < (data[0] & 0xff) && 1 + i * 8 + 8 <= data.length; i++) {
                        int at = 1 + i * 8;
                        // The year byte is read unsigned. The other fields are printed as the
                        // bytes arrive.
                        String date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", (data[at] & 0xff) + 2000,
                                data[at + 1], data[at + 2], data[at + 3], data[at + 4], data[at + 5]);
                        history.put(new JSONObject().put("date", date).put("value", weight(data, at + 6)));
                        StatisticalManager.getInstance().statisticalPoint(2, date, type, mac);
                    }
                    // One notification is sent per 0x42 frame. The end of the stored readings
                    // comes separately as 0x43.
                    notify("historicaldata_hs", new JSONObject().put("historyData", history));
                    break;
                case 0x43:
                    notify("history_data_complete", new JSONObject());
                    break;
                case 0x44:
                    notify("noHistoryData", new JSONObject());
                    break;
                default:
                    handleOtherData(command, sequence, data);
                    break;
            }
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Payloads given here are not parsed.
     */
    @Override
    public void onMessage(String deviceId, byte[] payload) {
    }
}
