package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction set of the BG5 glucose meter (Bluetooth classic), in the short frames of its
 * siblings with the glucose TYPE byte 0xA2 (as Bg5sSettings). Identify uses the key name "BG5".
 * <p>
 * Phone to meter: 0x32 stop measuring, 0x49 set time [yy MM dd hh mm ss] (local), 0x23 set unit
 * [unit: 1 mmol/L, 2 mg/dL], 0x25 bottle info [code mode, measure type, strips, yy MM dd of the
 * strips' expiry, bottle code bytes], 0x31 start measuring [test], 0x24 battery, 0x40 stored
 * count, 0x41 stored page [index], 0x43 delete stored readings.
 * <p>
 * Meter to phone: each command answered under its own code (0x25 [start mode: 1 the meter starts
 * on strip insertion, 2 it waits for 0x31], 0x24 [battery %], 0x40 [count hi, lo], 0x41 [index,
 * n, n records]); events 0x33 strip in, 0x34 blood applied, 0x36 result [mg/dL hi, lo], 0x2C error
 * [number]. A record is [time proofed &lt;&lt; 7 | yy, MM, dd, hh, mm, ss, mg/dL hi, lo].
 */
public class Bg5InsSet extends BaseCommand implements DataSink {
    /**
     * Tag under which this class logs.
     */
    private static final String TAG = "Bg5InsSet";
    private static final byte TYPE = (byte) 0xA2;

    private final Transport sender;
    private final String mac;
    private final String type;
    private final DataListener listener;
    private final AbstractResultListener resultListener;

    private int historyCount;
    private JSONArray history;

    public Bg5InsSet(Context context, ChannelCallback channel, String mac, String type,
                     DataListener listener, AbstractResultListener resultListener) {
        // The instruction set itself is passed to the transport as its DataSink.
        this.sender = new BleTransport(context, channel, mac, TYPE, this);
        this.mac = mac;
        this.type = type;
        this.listener = listener;
        this.resultListener = resultListener;
        init(listener, mac, type, channel, sender, context);
    }

    /**
     * Frame is [TYPE, command, params...], for example setUnit(2) sends [0xA2, 0x23, 0x02]. The
     * timeout is started before the bytes go out, so it already exists when the reply with the
     * same code arrives.
     */
    private void send(int command, long timeout, byte... params) {
        byte[] buffer = new byte[params.length + 2];
        buffer[0] = TYPE;
        buffer[1] = (byte) command;
        System.arraycopy(params, 0, buffer, 2, params.length);
        startTimeout(command, timeout, command);
        sender.sendBytes(mac, buffer);
    }

    public void identify() {
        // The request waits for the challenge 0xFB, or for 0xFD or 0xFE.
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        sender.sendBytes(mac, buildVerificationRequest(TYPE));
    }

    public void stopMeasure() {
        send(0x32, 4000);
    }

    public void setTime() {
        Calendar now = Calendar.getInstance();
        // The year is sent as an offset from 2000. Calendar.MONTH is 0-based, so January (0) goes
        // out as 1.
        send(0x49, 4000, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND));
    }

    public void setUnit(int unit) {
        send(0x23, 4000, (byte) unit);
    }

    /**
     * code: the bottle's code in hex (none when empty); overDate "yyyy-MM-dd" (null: unknown).
     */
    public void setBottleInfo(int mode, int measureType, String code, int stripNum, String overDate) {
        // A hex code such as "0A1B" adds two bytes after the six fixed parameters.
        byte[] bytes = code == null || code.isEmpty() ? new byte[0] : ByteBufferUtil.hexStringToByte(code);
        // With no expiry, the year is sent as 2000 - 2000 = 0, and month and day as 0. A string
        // without two dashes fails at date[1] or date[2], and non-numeric parts throw
        // NumberFormatException.
        String[] date = overDate == null ? new String[] {"2000", "0", "0"} : overDate.split("-");
        // Six fixed bytes come first, then the code, so the 0x25 payload is 6 + code length bytes.
        byte[] params = new byte[bytes.length + 6];
        params[0] = (byte) mode;
        params[1] = (byte) measureType;
        params[2] = (byte) stripNum;
        params[3] = (byte) (Integer.parseInt(date[0]) - 2000);
        params[4] = (byte) Integer.parseInt(date[1]);
        params[5] = (byte) Integer.parseInt(date[2]);
        System.arraycopy(bytes, 0, params, 6, bytes.length);
        send(0x25, 4000, params);
    }

    public void startMeasure(int test) {
        send(0x31, 4000, (byte) test);
    }

    public void getBattery() {
        send(0x24, 4000);
    }

    public void getOfflineData() {
        // The list is reset before the count is asked for, because every 0x41 page is appended to
        // it.
        history = new JSONArray();
        send(0x40, 4000);
    }

    /**
     * Whether readings were read and not deleted yet.
     */
    public boolean hasHistory() {
        // Set from the 0x40 reply and cleared by the 0x43 reply, whatever history holds.
        return historyCount > 0;
    }

    public void deleteOfflineData() {
        send(0x43, 4000);
    }

    @Override
    public String getCommandName(int cmd) {
        switch (cmd) {
            case 0x32:
                return "stopMeasure()";
            case 0x49:
                return "setTime()";
            case 0x23:
                return "setUnit()";
            case 0x25:
                return "setBottleInfo()";
            case 0x31:
                return "startMeasure()";
            case 0x24:
                return "getBattery()";
            // Both the count and the page request belong to reading offline data.
            case 0x40:
            case 0x41:
                return "getOfflineData()";
            case 0x43:
                return "deleteOfflineData()";
            default:
                return super.getCommandName(cmd);
        }
    }

    private void notify(String action, JSONObject json) {
        listener.onNotify(mac, type, action, json.toString());
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p(TAG, Log.Level.DEBUG, "onDataReceived", String.format("0x%02X", command),
                ByteBufferUtil.Bytes2HexString(data));
        // Clears the timeout waiting on this code before the reply is handled.
        stopTimeout(command);
        JSONObject json = new JSONObject();
        try {
            switch (command) {
                case 0xFB:
                    // The response is keyed with the fixed name "BG5", not with type. The 0xFC
                    // timeout ends on 0xFD or 0xFE.
                    startTimeout(0xFC, 4000, 0xFD, 0xFE);
                    sender.sendBytes(mac, buildVerificationResponse(data, "BG5", TYPE));
                    break;
                case 0xFD:
                    // 0xFD reports result 1 and 0xFE result 2, both through resultListener.
                    resultListener.notifyResult(mac, type, 1, 0, null);
                    break;
                case 0xFE:
                    resultListener.notifyResult(mac, type, 2, 0, null);
                    break;
                case 0x32:
                    notify("action_stop_measure", json);
                    break;
                case 0x49:
                    notify("action_set_time", json);
                    break;
                case 0x23:
                    notify("action_set_unit", json);
                    break;
                case 0x25:
                    // Start mode 1: the meter starts on strip insertion. 2: it waits for
                    // startMeasure.
                    json.put("start_mode", data[0] & 0xff);
                    notify("action_set_bottle_message_success", json);
                    break;
                case 0x31:
                    notify("action_start_measure", json);
                    break;
                case 0x24:
                    json.put("battery", data[0] & 0xff);
                    notify("action_battery_bg", json);
                    break;
                case 0x33:
                    notify("action_measure_strip_in", json);
                    break;
                case 0x34:
                    notify("action_measure_get_blood", json);
                    break;
                case 0x36:
                    // mg/dL, high byte first: [0x00, 0x7B] gives 123.
                    int value = (data[0] & 0xff) << 8 | data[1] & 0xff;
                    json.put("result", value);
                    // A live result carries no time, so its dataID uses the phone's current time.
                    json.put("dataID", ByteBufferUtil.getBgDataId(mac, ByteBufferUtil.getTs(), value));
                    notify("action_value_bg", json);
                    break;
                case 0x2C:
                    json.put("error_num", data[0] & 0xff);
                    notify("action_measure_error", json);
                    break;
                case 0x40:
                    // Count, high byte first: [0x01, 0x2C] gives 300. With a count of 0,
                    // nextHistoryPage reports the empty list at once.
                    historyCount = (data[0] & 0xff) << 8 | data[1] & 0xff;
                    json.put("historicalnum", historyCount);
                    notify("action_historicalnum_bg", json);
                    nextHistoryPage(0);
                    break;
                case 0x41:
                    // data[0] is the page index and data[1] the number of 8-byte records, starting
                    // at offset 2.
                    for (int i = 0; i < (data[1] & 0xff); i++) {
                        history.put(record(data, 2 + 8 * i));
                    }
                    // The next request asks for the page after the one just received.
                    nextHistoryPage((data[0] & 0xff) + 1);
                    break;
                case 0x43:
                    historyCount = 0;
                    notify("action_delete_historical_data", json);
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
     * Asks for the next page until every stored reading came, then reports them.
     */
    private void nextHistoryPage(int index) throws JSONException {
        // Pages are requested until history holds at least historyCount records.
        if (history.length() < historyCount) {
            send(0x41, 4000, (byte) index);
            return;
        }
        JSONObject json = new JSONObject();
        json.put("his_data_bg", new JSONObject().put("history", history));
        notify("action_historicaldata_bg", json);
    }

    private JSONObject record(byte[] data, int at) throws JSONException {
        // The top bit of the year byte is the time-proofed flag, masked off here: 0x85 gives year
        // 2005 with flag 1.
        String date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + (data[at] & 0x7f),
                data[at + 1], data[at + 2], data[at + 3], data[at + 4], data[at + 5]);
        int value = (data[at + 6] & 0xff) << 8 | data[at + 7] & 0xff;
        // A stored record's dataID uses its own time, not the phone's.
        return new JSONObject().put("date", date).put("value", value).put("timeProofing", (data[at] & 0xff) >> 7)
                .put("dataID", ByteBufferUtil.getBgDataId(mac, ByteBufferUtil.String2TS(date), value));
    }

    /**
     * Payloads given here are not parsed.
     */
    @Override
    public void onMessage(String deviceId, byte[] payload) {
    }
}
