package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction set of the activity monitors (AM3S, AM4) over BLE, in the framing of the sibling
 * sets ([TYPE, CMD, params] in BleTransport short frames) with TYPE 0xAA, a byte chosen for this
 * family. The handshake is BaseCommand's, keyed with the model name. The tracker answers each
 * command with a frame of the same CMD; multi-byte numbers are big-endian, times are 5 bytes
 * (year - 2000, month, day, hour, minute):
 * <ul>
 * <li>0x21 show a pairing PIN: random (3 bytes) -> get_random_am {random: 6 digits}</li>
 * <li>0x22 end the PIN display: the user id (4 bytes) when a PIN was shown -> userid_am, else
 * nothing -> stop_am</li>
 * <li>0x23 user id: id (4 bytes) -> userid_am {userid}</li>
 * <li>0x24 set user id (id 4 bytes) -> set_userid_success_am</li>
 * <li>0x25 set user info (age, height cm, weight 0.1 kg (2), gender, distance unit 1 km / 0 mile,
 * step goal (4), level[, minutes]) -> set_userinfo_success_am</li>
 * <li>0x26 set swim info (on, pool length, hours, minutes, unit) -> set_swiminfo_success_am</li>
 * <li>0x30 activity, 0x31 sleep, 0x32 stage records, read page by page (param: page index); a
 * page is [index, pages, records]. Activity record: time, steps (3), step size cm (1), calorie
 * (2); sleep record: start time, count, one level per 5 minutes; stage record: type (1 swim, else
 * workout), stop time, used seconds (2), calorie (2). After the last page -> sync_activity_data_am
 * {activity: [{activity_each_data: [...]} per day]}, sync_sleep_data_am {sleep: [{sleep_each_data:
 * [...]} per night]}, sync_stage_data_am {stage_data: [...]}</li>
 * <li>0x40 real-time: steps (3), calorie (2) -> sync_real_data_am {step, calorie}</li>
 * </ul>
 */
public class ActivityInstruction extends BaseCommand implements DataSink {
    private static final String TAG = "ActivityInstruction";
    private static final byte TYPE = (byte) 0xAA;
    private static final int WAIT = 4000;

    private final String address;
    private final String model;
    private final DataListener listener;
    private final AbstractResultListener reporter;
    private final Transport transport;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private boolean identified;
    private JSONArray records;

    public ActivityInstruction(Context context, ChannelCallback channel, BleController ble, String afeIdentifier,
                               String address, String model, DataListener listener, AbstractResultListener reporter) {
        this.address = address;
        this.model = model;
        this.listener = listener;
        this.reporter = reporter;
        this.transport = new BleTransport(context, channel, address, TYPE, this);
        init(listener, address, model, channel, transport, context);
    }

    public boolean isIdentified() {
        return identified;
    }

    public void identify() {
        Log.p(TAG, Log.Level.INFO, "identify", address, model);
        // The handshake wait is keyed on 0xFA and ends on 0xFB, 0xFD or 0xFE.
        startTimeout(0xFA, WAIT, 0xFB, 0xFD, 0xFE);
        transport.sendBytes(address, buildVerificationRequest(TYPE));
    }

    private void send(int command, byte... params) {
        byte[] frame = new byte[params.length + 2];
        frame[0] = TYPE;
        frame[1] = (byte) command;
        System.arraycopy(params, 0, frame, 2, params.length);
        // The wait ends only on a reply with the same CMD. Sending the same command again, as
        // paging does, replaces the old wait.
        startTimeout(command, WAIT, command);
        transport.sendBytes(address, frame);
    }

    public void getRandom() {
        send(0x21);
    }

    public void stopRandom() {
        send(0x22);
    }

    public void getUserId() {
        send(0x23);
    }

    public void setUserId(int userId) {
        // The id is sent big-endian, e.g. 0x01020304 goes as 01 02 03 04.
        send(0x24, (byte) (userId >> 24), (byte) (userId >> 16), (byte) (userId >> 8), (byte) userId);
    }

    /**
     * minutes < 0 leaves it out (AM3S).
     */
    public void setUserInfo(int age, int height, float weight, int gender, int unit, int goal, int level, int minutes) {
        // Weight is sent in 0.1 kg, e.g. 65.4 kg gives 654, sent as 0x02 0x8E.
        int w = Math.round(weight * 10);
        byte[] params = {(byte) age, (byte) height, (byte) (w >> 8), (byte) w, (byte) gender, (byte) unit,
                (byte) (goal >> 24), (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal, (byte) level, (byte) minutes};
        // With minutes < 0 only bytes 0 to 10 are sent, so the minutes byte is left out.
        send(0x25, minutes < 0 ? ByteBufferUtil.bufferCut(params, 0, 11) : params);
    }

    public void setSwimInfo(boolean open, int poolLength, int hours, int minutes, int unit) {
        send(0x26, (byte) (open ? 1 : 0), (byte) poolLength, (byte) hours, (byte) minutes, (byte) unit);
    }

    /**
     * command 0x30 activity, 0x31 sleep or 0x32 stage records, from the first page on.
     */
    public void syncRecords(int command) {
        // All pages of one sync append to this array. Starting a new sync drops what an unfinished
        // one collected.
        records = new JSONArray();
        send(command, (byte) 0);
    }

    public void syncRealTime() {
        send(0x40);
    }

    @Override
    public String getCommandName(int command) {
        switch (command) {
            case 0x21:
                return "getRandom()";
            case 0x22:
                return "stopRandom()";
            case 0x23:
                return "getUserId()";
            case 0x24:
                return "setUserId()";
            case 0x25:
                return "setUserInfo()";
            case 0x26:
                return "setSwimInfo()";
            case 0x30:
                return "syncActivityData()";
            case 0x31:
                return "syncSleepData()";
            case 0x32:
                return "syncStageData()";
            case 0x40:
                return "syncRealTimeData()";
            default:
                return super.getCommandName(command);
        }
    }

    /**
     * This reads an unsigned big-endian number, e.g. 01 02 03 gives 66051. A length of 4 with the
     * top bit set gives a negative int.
     */
    private static int number(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    private static String time(byte[] data, int offset) {
        // The year byte is read unsigned from 2000. The other bytes are printed as signed bytes,
        // and seconds are always 00.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", 2000 + (data[offset] & 0xff),
                data[offset + 1], data[offset + 2], data[offset + 3], data[offset + 4]);
    }

    private String later(String time, int minutes) throws ParseException {
        // This adds minutes to a time in timeFormat's pattern, in its time zone.
        return timeFormat.format(timeFormat.parse(time).getTime() + minutes * 60000L);
    }

    private void notify(String action, JSONObject o) {
        listener.onNotify(address, model, action, o.toString());
    }

    /**
     * Adds the records of one page; activity records go into one group per day, each sleep record
     * is a group of its own.
     */
    private void addRecords(int command, byte[] data) throws JSONException, ParseException {
        // Records start after the two page bytes [index, pages].
        int i = 2;
        while (i < data.length) {
            JSONObject record = new JSONObject();
            // Stage records begin with their type byte, so their time starts one byte later.
            String time = time(data, command == 0x32 ? i + 1 : i);
            if (command == 0x30) {
                int step = number(data, i + 5, 3);
                record.put("time", time).put("step", step).put("stepsize", data[i + 8] & 0xff)
                        .put("calorie", number(data, i + 9, 2))
                        .put("dataID", ByteBufferUtil.getDataID(address, String.valueOf(step), timeFormat.parse(time).getTime() / 1000));
                // Only the last group is compared, so records must arrive in time order. A record
                // for an earlier day opens a new group.
                JSONObject day = records.length() == 0 ? null : records.getJSONObject(records.length() - 1);
                // Records are grouped on the first 10 characters (yyyy-MM-dd). The "day" key is
                // kept across pages and removed before reporting.
                if (day == null || !day.getString("day").equals(time.substring(0, 10))) {
                    day = new JSONObject().put("day", time.substring(0, 10)).put("activity_each_data", new JSONArray());
                    records.put(day);
                }
                day.getJSONArray("activity_each_data").put(record);
                // An activity record is 11 bytes: time 5, steps 3, step size 1, calorie 2.
                i += 11;
            } else if (command == 0x31) {
                // A sleep record is 6 + count bytes long, so its length varies with count.
                int count = data[i + 5] & 0xff;
                JSONArray night = new JSONArray();
                for (int k = 0; k < count; k++) {
                    // The k-th level lies 5 * k minutes after the start, e.g. k = 3 is 15 minutes
                    // later.
                    String at = later(time, 5 * k);
                    night.put(new JSONObject().put("time", at).put("level", data[i + 6 + k])
                            .put("dataID", ByteBufferUtil.getDataID(address, String.valueOf(data[i + 6 + k]), timeFormat.parse(at).getTime() / 1000)));
                }
                records.put(new JSONObject().put("sleep_each_data", night));
                i += 6 + count;
            } else {
                records.put(record.put("type", data[i] == 1 ? "swim" : "workout").put("stoptime", time)
                        .put("usedtime", number(data, i + 6, 2)).put("calorie", number(data, i + 8, 2)));
                // A stage record is 10 bytes: type 1, stop time 5, used seconds 2, calorie 2.
                i += 10;
            }
        }
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p(TAG, Log.Level.DEBUG, "onDataReceived", address, String.format("0x%02X", command), ByteBufferUtil.Bytes2HexString(data));
        // The reply ends its wait before any next page is sent, and that send starts a new wait
        // for the same command.
        stopTimeout(command);
        try {
            switch (command) {
                case 0xFB:
                    startTimeout(0xFC, WAIT, 0xFD, 0xFE);
                    transport.sendBytes(address, buildVerificationResponse(data, model, TYPE));
                    break;
                case 0xFD:
                    identified = true;
                    reporter.notifyResult(address, model, 1, 0, null);
                    break;
                case 0xFE:
                    Log.p(TAG, Log.Level.WARN, "certification refused", address, model);
                    reporter.notifyResult(address, model, 2, 0, null);
                    break;
                case 0x21:
                    // The PIN is zero-padded to six digits, e.g. 00 30 39 gives 12345, shown as
                    // "012345".
                    notify("get_random_am", new JSONObject().put("random", String.format(Locale.US, "%06d", number(data, 0, 3))));
                    break;
                case 0x22:
                case 0x23:
                    // 0x22 and 0x23 are handled alike. A payload of 4 or more bytes carries a user
                    // id; a shorter one means the PIN display ended without one.
                    if (data.length < 4) {
                        notify("stop_am", new JSONObject());
                    } else {
                        notify("userid_am", new JSONObject().put("userid", number(data, 0, 4)));
                    }
                    break;
                case 0x24:
                    notify("set_userid_success_am", new JSONObject());
                    break;
                case 0x25:
                    notify("set_userinfo_success_am", new JSONObject());
                    break;
                case 0x26:
                    notify("set_swiminfo_success_am", new JSONObject());
                    break;
                case 0x30:
                case 0x31:
                case 0x32:
                    // A payload under 2 bytes counts as page 0 of 0, so the sync ends with what
                    // was already collected.
                    int page = data.length < 2 ? 0 : data[0] & 0xff;
                    int pages = data.length < 2 ? 0 : data[1] & 0xff;
                    Log.p(TAG, Log.Level.INFO, getCommandName(command), address, "page " + (page + 1) + "/" + pages);
                    addRecords(command, data);
                    // page is 0-based and pages is a count, e.g. page 2 of 3 pages is the last.
                    if (page + 1 < pages) {
                        send(command, (byte) (page + 1));
                    } else if (command == 0x30) {
                        for (int i = 0; i < records.length(); i++) {
                            records.getJSONObject(i).remove("day");
                        }
                        notify("sync_activity_data_am", new JSONObject().put("activity", records));
                    } else {
                        notify(command == 0x31 ? "sync_sleep_data_am" : "sync_stage_data_am",
                                new JSONObject().put(command == 0x31 ? "sleep" : "stage_data", records));
                    }
                    break;
                case 0x40:
                    notify("sync_real_data_am", new JSONObject().put("step", number(data, 0, 3)).put("calorie", number(data, 3, 2)));
                    break;
                default:
                    handleOtherData(command, sequence, data);
                    break;
            }
        } catch (JSONException | ParseException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    public void onMessage(String deviceId, byte[] payload) {
    }
}
