/*
 * Sends commands to a test-strip measuring device over a BleTransport and turns the device's
 * replies into JSON notifications for a DataListener. Public methods such as setTime, setUnit,
 * startMeasure and getStatusInfo build a short frame led by byte -94, call the inherited
 * startTimeout with 4000 and the reply code they expect, then send the frame. Every reply reaches
 * onDataReceived, which calls stopTimeout for the received code and dispatches on it.
 * Device-initiated events such as strip insertion or a measurement result are acknowledged by
 * echoing their code with sendAck. Offline records arrive in a chain of callbacks:
 * getStatusInfo(true) learns the record count, and each 0x4B packet reply triggers the next
 * request, with fetchingOffline, offlineDataNum, packetsLeft, packetIndex and offlineData carrying
 * progress between them.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * One instance serves one device; the mac and userId given to the constructor tag every
  * notification, remote log and statistic point it emits.
  */
 public class Bg5sSettings extends BaseCommand implements DataSink{
    private Context context;
    private ChannelCallback connection;
    private Transport sender;

    private AbstractResultListener resultListener;
    private DataListener listener;

    private String mac = "";
    private String userId = "";
    private long noValue = (long) (Math.pow(2, 32) - 1);
    private String serial = "";
    /**
     * Record count from the latest status reply, or -1 before any. It decides whether an offline
     * transfer is empty and is compared with the accumulated total after the last packet.
     */
    private int offlineDataNum = -1;
    /**
     * Set only by getStatusInfo and never cleared here. It decides whether a status reply is
     * reported or starts the offline transfer, and it changes the name getCommandName gives 0x26.
     */
    private boolean fetchingOffline = false;
    /**
     * Records accumulated across offline packets. It is reset to null after the last packet or on
     * a packet error, so the next transfer starts with a new array.
     */
    private JSONArray offlineData = null;

    /**
     * Offline packets still to request after the one in flight.
     */
    private int packetsLeft = 0;
    /**
     * Index of the next packet to request, so the reply in flight must carry packetIndex - 1.
     */
    private int packetIndex = 0;

     public Bg5sSettings(String serialNumber, ChannelCallback channel, Context contxt, String macAddr, String user, AbstractResultListener resultListener, DataListener dataListener) {
        this.serial = serialNumber;
        this.connection = channel;
        // The transport gets this object as its DataSink, so device replies come back to
        // onDataReceived; -94 is also the first byte of every frame built below.
        this.sender = new BleTransport(contxt, channel, macAddr, (byte) -94, this);
        this.context = contxt;
        this.mac = macAddr;
        this.userId = user;
        this.listener = dataListener;
        this.resultListener = resultListener;

        // Passes the same listener, transport and identifiers to the base class, whose
        // startTimeout, stopTimeout, handleOtherData and verification builders are used below.
        init(dataListener, macAddr, user, channel, sender, contxt);
    }

    /**
     * One decoded offline measurement; each field becomes one JSON key in toJsonArray and
     * appendToJsonArray.
     */
    private class OfflineRecord {
        boolean timeProof;
        float timeZone;
        String time;
        int value;
        String dataId;

        public OfflineRecord() {

        }

        public String getTime() {
            return this.time;
        }

        public void setTimeZone(float timezone) {
            this.timeZone = timezone;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeProof(boolean proof) {
            this.timeProof = proof;
        }

        public int getValue() {
            return value;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public boolean getTimeProof() {
            return this.timeProof;
        }

        public String getDataId() {
            return this.dataId;
        }

        public float getTimeZone() {
            return this.timeZone;
        }
    }

    // Each record takes 7 bytes, read from offset index + 1 up to index + 7.
    private ArrayList<OfflineRecord> parseOfflineRecords(int dataNum, byte[] data) {
        ArrayList<OfflineRecord> records = new ArrayList<OfflineRecord>();

        // The count is capped by the bytes present, and byte 0 is skipped because the caller
        // leaves the packet index there. A 135-byte packet gives a 134-byte array, and (134 - 1) /
        // 7 = 19 records.
        int count = Math.min(dataNum, (data.length - 1) / 7);
        int index = 0;
        for (int i = 0; i < count; ++i) {
            // Only the low 7 bits hold the year offset; the top bit is the time-proof flag read
            // below.
            String intYear = Integer.toString((data[index + 1] & 127) + 2000);

            String intMonth = ((data[index + 2] & 15) < 10) ? "0"
                            + ((data[index + 2] & 15) + "") : ((data[index + 2] & 15) + "");
            // The 6-bit second is split. The high nibble of byte 2 becomes bits 2 to 5, and the
            // top two bits of byte 5 become bits 0 and 1. For byte 2 = 0x53 (month 3), 0x50 >> 2 =
            // 20, and byte 5 with top bits 10 adds 2, so second = 22.
            int second = ((data[index + 2] & 240) >> 2) + ((data[index + 5] & 192) >> 6);
            String intSecond = second < 10 ? "0" + second : "" + second;
            // Timezone: upper 3 bits from byte 3, lower 5 bits from the upper bits of byte 6
            byte timezone = (byte) ((data[index + 3] & 32 + 64 + 128) | ((data[index + 6] & 248) >> 3));
            // Sign and magnitude in quarter hours: 0x16 (22) gives 5.5, and 0x88 gives -(8 / 4) =
            // -2.0.
            float fTimezone = (timezone & 128) == 0 ? (float) (timezone & 127) / 4
                    : 0f - (float) (timezone & 127) / 4;
            String intDay = ((data[index + 3] & 31) < 10) ? "0"
                            + ((data[index + 3] & 31) + "") : ((data[index + 3] & 31) + "");
            String timeStr = intYear
                    + "-"
                    + intMonth
                    + "-"
                    + intDay
                    + " "
                    + ((data[index + 4] & 255) < 10 ? "0"
                            + (data[index + 4] & 255) : "" + (data[index + 4] & 255));

            timeStr += ":"
                    + (((data[index + 5] & 63) < 10) ? "0"
                            + (data[index + 5] & 63) : "" + (data[index + 5] & 63));

            timeStr += ":" + intSecond;
            // 10-bit value: the low 2 bits of byte 6 are the high part. With those bits = 1 and
            // byte 7 = 0x2C, the value is 256 + 44 = 300.
            int value = ((data[index + 6] & 3) * 256) + (data[index + 7] & 255);

            OfflineRecord record = new OfflineRecord();
            // i * 7 equals index here, so this reads the record's first byte. A clear top bit
            // means time-proof is true.
            record.setTimeProof(((data[i * 7 + 1] & 128) >> 7) == 0 ? true : false);
            record.setTimeZone(fTimezone);
            record.setTime(timeStr);
            // The id is built by ByteBufferUtil from the device mac, the timestamp parsed from
            // timeStr and the value.
            record.setDataId(ByteBufferUtil.getBgDataId(mac,
                    ByteBufferUtil.String2TS(timeStr), value));
            record.setValue(value);
            records.add(record);

            index += 7;
        }

        return records;
    }

    /**
     * Builds a new array and records statistic point type 2 for each record. Any JSONException
     * discards the whole result and returns null.
     */
    private JSONArray toJsonArray(ArrayList<OfflineRecord> records) {
        JSONArray array = null;
        JSONObject json = null;

        try {
            array = new JSONArray();
            int size = records.size();

            for (int i = 0; i < size; ++i) {
                StatisticalManager.getInstance().statisticalPoint(2, records.get(i).getTime(), userId, mac);
                json = new JSONObject();
                json.put("data_time_proof", records.get(i).getTimeProof());
                json.put("data_value", records.get(i).getValue());
                json.put("data_measure_time", records.get(i).getTime());
                json.put("data_measure_timezone", records.get(i).getTimeZone());
                json.put("dataID", records.get(i).getDataId());
                array.put(json);
            }

        } catch (JSONException e) {
            array = null;
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Adds to the given array in place and returns it. On JSONException it returns null, which the
     * caller stores in offlineData.
     */
    private JSONArray appendToJsonArray(JSONArray array,
                                        ArrayList<OfflineRecord> records) {
        JSONObject json = null;

        try {
            int size = records.size();

            for (int i = 0; i < size; ++i) {
                StatisticalManager.getInstance().statisticalPoint(2, records.get(i).getTime(), userId, mac);
                json = new JSONObject();
                json.put("data_time_proof", records.get(i).getTimeProof());
                json.put("data_value", records.get(i).getValue());
                json.put("data_measure_time", records.get(i).getTime());
                json.put("data_measure_timezone", records.get(i).getTimeZone());
                json.put("dataID", records.get(i).getDataId());
                array.put(json);
            }

        } catch (JSONException e) {
            array = null;
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Two-byte acknowledgement echoing the event code. Errors are printed, not rethrown, so a
     * failed ack does not stop the caller's handler.
     */
    private void sendAck(byte cmd) {
        try {
            byte[] buffer = {-94, cmd};
            sender.sendBytes(mac, buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The numeric code is sent to RemoteLogger as a decimal string.
     */
    private void reportError(int code, String type, String message) {
        try {
            RemoteLogger.getInstance().sendLog(mac, userId, code + "", type, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The packet index is cast to one byte and bytes 3 and 4 stay zero. The wait is keyed on 0x4B,
     * the same code the packet reply uses.
     */
    private void requestOfflineData(int index) {
        Log.p("Bg5sInsSet", Log.Level.INFO, "getOfflineData", index);
        byte[] buffer = new byte[5];
        buffer[0] = -94;
        buffer[1] = (byte) 0x4B;
        buffer[2] = (byte) index;
        startTimeout(0x4B, 4 * 1000, 0x4B);
        sender.sendBytes(mac, buffer);
    }

    @Override
     public String getCommandName(int cmd) {
        switch (cmd) {
            case 0x43:
                return "deleteOfflineData()";
            case 0x49:
                return "setTime()";
            case 0x47:
                return "deleteUsedStrip()";
            case 0x31:
                return "startMeasure()";
            case 0x25:
                return "sendCode()";
            case 0x26:
                return fetchingOffline ? "getOfflineData()" : "getStatusInfo()";
            case 0x23:
                return "setUnit()";
            case 0x4B:
                return "getOfflineData()";
            default:
                return super.getCommandName(cmd);
        }
    }

    /**
     * First step of the handshake. The 0xFB feedback reply is answered in onDataReceived, which
     * then waits for 0xFD or 0xFE.
     */
    public void startVerification() {
        startTimeout(0xFA, 4 * 1000,
                Command.Verification_Feedback.code,
                Command.Verification_Success.code,
                Command.Verification_Failed.code);

        sender.sendBytes(mac, buildVerificationRequest((byte) -94));

    }

    @Override
     public void onDataReceived(int command, int sequence, byte[] data) {
        Command cmd = Command.fromCode(command);

        Log.p("Bg5sInsSet", Log.Level.DEBUG, "haveNewData",
                cmd == Command.Unknown ? String.format("Command(0x%02X)", command) : cmd,
                sequence, ByteBufferUtil.Bytes2HexString(data));

        stopTimeout(command);

        // One object serves the whole call, so events without a payload notify "{}".
        JSONObject json = new JSONObject();
        byte[] verificationData;

        switch (cmd) {
            case Verification_Failed:
                // On failed verification the channel is cleared and code 1011 is sent to the
                // remote log.
                connection.clearAll();
                reportError(1011, "FE", "certification");
                break;
            case Verification_Feedback:
                // The response is built from the device's challenge bytes, then the code waits on
                // 0xFC for success or failure. The frame is sent with a null address, unlike the
                // other sends.
                verificationData = buildVerificationResponse(data, "BG5L", (byte) -94);
                startTimeout(0xFC, 4 * 1000,
                        Command.Verification_Success.code,
                        Command.Verification_Failed.code);

                sender.sendBytes(null, verificationData);
                break;
            case Verification_Success:
                resultListener.notifyResult(mac, userId, 1, 0, null);
                break;
            case SetUnit_Success:
                listener.onNotify(mac, userId, "action_set_unit",json.toString());
                break;
            case SendCode_Success:
                // Result is 1 when the low bit of data[0] is set, otherwise 0.
                int result = (data[0] & 1) == 1 ? 1 : ((data[0] & 1) != 0 ? -1 : 0);

                try {
                    json.put("send_code_result", result);
                    listener.onNotify(mac, userId, "action_send_code",json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case GetStatusInfo_Success:
                // Only 1 to 100 passes through; 0 or anything above 100 is reported as 0xff (255).
                int battery = (data[0] & 255) > 0 && (data[0] & 255) <= 100
                        ? (data[0] & 255) : 0xff;
                // Date and time fields are raw bytes, with the year as a signed offset from 2000.
                String time = String.format(Locale.US,
                        "%04d-%02d-%02d %02d:%02d:%02d", 2000 + data[1], data[2],
                        data[3], data[4], data[5], data[6]);
                // Same quarter-hour sign/magnitude as the offline records: 0x14 (20) gives 5.0,
                // and 0x84 gives -1.0.
                float timeZone = ((data[7] & 128) == 0) ? ((float) data[7] / 4) : 0 - ((float) (data[7] & 127) / 4);
                int usedStrip = (0xff & data[8]) * 256
                        + (0xff & data[9]) ;
                // Big-endian 16-bit count: bytes 0x01, 0x2C give 300.
                offlineDataNum = (data[10]&0xff) * 256 + (data[11]&0xff);
                int codeVersionBlood = (0xff & data[12]);
                int codeVersionCTL = (0xff & data[13]);
                int unit = data[14] & 0xff;
                // Unit codes other than 0, 1 and 2 are reported as -1.
                unit = unit == 0 || unit == 1 || unit == 2 ? unit : -1;
                Log.v(
                        "Bg5sInsSet",
                        "GET STATUS INFO : battery = " + battery + " time = "
                                + time + " timeZone = " + timeZone
                                + " usedStrip = " + usedStrip
                                + " offlineDataNum = " + offlineDataNum
                                + " codeVersionBlood = " +codeVersionBlood
                                + " codeVersionCTL = " + codeVersionCTL
                                + " unit = " + unit
                );

                // When an offline fetch was requested, the status is not reported; its record
                // count starts the packet chain instead.
                if (fetchingOffline) {
                    // Each offline data packet holds up to 19 records
                    packetsLeft = offlineDataNum / 19 + 1;
                    packetIndex = 0;
                    if (packetsLeft != 0) {
                        requestOfflineData(packetIndex);
                        // After packet 0 is sent, packetsLeft counts the packets still to request
                        // and packetIndex the next index.
                        packetsLeft -= 1;
                        packetIndex += 1;
                    }
                } else {
                    try {
                        json.put("info_battery_level", battery);
                        json.put("info_time", time);
                        json.put("info_timezone", timeZone);
                        json.put("info_used_strip", usedStrip);
                        json.put("info_offline_data_num", offlineDataNum);
                        json.put("info_code_version_blood", codeVersionBlood);
                        json.put("info_code_version_ctl", codeVersionCTL);
                        json.put("info_unit", unit);
                        listener.onNotify(mac, userId, "action_get_status_info", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GetErrorCode:
                // The error event is acknowledged before its payload is parsed.
                sendAck((byte) cmd.code);
                int code = data[0] & 255;
                Log.v("Bg5sInsSet", "GET ERROR CODE :" + data[0]);
                try {
                    json.put("error_num", code);
                    // Codes without a known description get the fallback text.
                    json.put("error_description",getErrorDescription(data[0] & 255));
                    listener.onNotify(mac, userId, "action_error",json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case StartMeasure_Success:
                listener.onNotify(mac, userId, "action_start_measure",json.toString());
                break;
            case Strip_In:
                // Strip in, strip out and the charging events are acknowledged; blood-in and
                // command replies are not.
                sendAck((byte) cmd.code);
                listener.onNotify(mac, userId, "action_strip_in",json.toString());
                break;
            case Blood_In:
                listener.onNotify(mac, userId, "action_get_blood",json.toString());
                break;
            case Strip_Out:
                sendAck((byte) cmd.code);
                listener.onNotify(mac, userId, "action_strip_out",json.toString());
                break;
            case Measure_Result:
                // Statistic type 1 marks a live measurement; offline records use type 2.
                StatisticalManager.getInstance().statisticalPoint(1, null, userId, mac);
                sendAck((byte) cmd.code);
                // Big-endian 16-bit value. Its dataID uses the current timestamp from getTs, not a
                // device time, unlike offline records.
                int value = 256 * (data[0] & 255) + (data[1] & 255);
                Log.v("Bg5sInsSet", "GET VALUE :" + value);
                try {

                    json.put("result_value", value);
                    json.put("dataID",
                            ByteBufferUtil.getBgDataId(mac,
                                    ByteBufferUtil.getTs(), value));
                    listener.onNotify(mac, userId, "action_result",json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Charging_Enter:
                sendAck((byte) cmd.code);
                listener.onNotify(mac, userId, "action_enter_charged_state",json.toString());
                break;
            case Changing_Quit:
                sendAck((byte) cmd.code);
                listener.onNotify(mac, userId, "action_leave_charged_state",json.toString());
                break;
            case DeleteOfflineData_Success:
                listener.onNotify(mac, userId, "action_delete_offline_data",json.toString());
                break;

            case DeleteUsedStrip_Success:
                listener.onNotify(mac, userId, "action_delete_used_strip",json.toString());
                break;
            case KeepLink_Success:
                listener.onNotify(mac, userId, "action_keep_link",json.toString());
                break;
            case SetTime_Success:
                listener.onNotify(mac, userId, "action_set_time",json.toString());
                break;

            case SyncOfflineData_Data:
                // Packet layout: data[0] is the record count, data[1] the packet index, then
                // 7-byte records.
                Log.v("Bg5sInsSet", "Packet of returnData[0] = "
                        + data[0] + " returnData[1] = " + data[1]);
                // With no records the transfer ends here with an empty array, and packet counters
                // and offlineData are left as they are.
                if(offlineDataNum < 1) {
                    try {
                        json.put("offline_data", new JSONArray());
                        listener.onNotify(mac, userId,
                                "action_get_offline_data",json.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                } else {

                    // Every packet except the last must hold exactly 0x13 (19) records. A short
                    // one reports error 402 and drops the accumulated records, and no further
                    // packet is requested.
                    if (packetsLeft > 0) {
                        if (data[0] != 0x13) {
                            Log.w("Bg5sInsSet", "Packet of offline data is not full.");
                            try {
                                json.put("error_num", 402);
                                json.put("error_description","Packet of offline data is "+ "not full.");
                                listener.onNotify(mac, userId, "action_error",json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            offlineData = null;
                            break;
                        }
                    }

                    // The reply must carry the index just requested, packetIndex - 1. On a
                    // mismatch, error 403 ends the transfer the same way.
                    if ((packetIndex - 1) != data[1]) {
                        Log.w("Bg5sInsSet", "Packet index not match.");
                        try {
                            json.put("error_num", 403);
                            json.put("error_description","Packet index not match.");
                            listener.onNotify(mac, userId, "action_error",json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        offlineData = null;
                        break;
                    }

                    // Dropping the count byte puts the index byte at bs[0], which
                    // parseOfflineRecords skips.
                    byte[] bs = new byte[data.length - 1];
                    System.arraycopy(data, 1, bs, 0, data.length - 1);
                    ArrayList<OfflineRecord> records = parseOfflineRecords(
                            data[0], bs);
                    // The first packet creates the array and later packets append to it.
                    offlineData = offlineData == null ? toJsonArray(records)
                            : appendToJsonArray(offlineData, records);

                    if (packetsLeft > 0) {
                        requestOfflineData(packetIndex);

                        packetsLeft -= 1;
                        packetIndex += 1;
                     } else {
                        // After the last packet the total must equal the status count. For 40
                        // records, packets of 19, 19 and 2 match, and any other total reports
                        // error 401. offlineData is cleared either way.
                        if (offlineDataNum == offlineData.length()) {
                            try {
                                json.put("offline_data", offlineData);
                                listener
                                        .onNotify(mac, userId,
                                                "action_get_offline_data",json.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            try {
                                json.put("error_num", 401);
                                json.put("error_description","Record total number "+
                                                "not match transfer total number of "
                                                + "offline data.");
                                listener.onNotify(mac, userId, "action_error",json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        offlineData = null;
                    }
                }
                break;
            default:
                // Codes not handled here, including Unknown, go to the base class.
                handleOtherData(command, sequence, data);
                break;
        }

    }

    @Override
     public void onMessage(String type, byte[] msg) {

    }

    /**
     * Reply codes from the device. Several equal the request codes the public methods send (0x23,
     * 0x26, 0x31, 0x43, 0x49, 0x4B), so one value both names the request and keys its wait.
     */
    private enum Command {
        Unknown(0),
                Verification_Feedback(0xFB), Verification_Success(0xFD), Verification_Failed(
                0xFE),
        SetUnit_Success(0x23), SendCode_Success(0x25), GetStatusInfo_Success(0x26),
                GetErrorCode(0x2c), StartMeasure_Success(0x31), Strip_In(0x33),
                Blood_In(0x34), Strip_Out(0x35), Measure_Result(0x36),
                Charging_Enter(0x37), Changing_Quit(0x38), DeleteOfflineData_Success(
                0x43), KeepLink_Success(0x45), DeleteUsedStrip_Success(0x47),
                SetTime_Success(0x49), SyncOfflineData_Data(0x4B);

        int code;

        Command(int c) {
            code = c;
        }

        @Override
        public String toString() {
            // Used in the debug log, for example Strip_In(0x33).
            return String.format("%s(0x%02X)", name(), code);
        }

        /**
         * Linear scan over the constants; an unmatched code returns Unknown.
         */
        static Command fromCode(int cmd) {
            for (Command c : Command.values()) {
                if (c.code == cmd) {
                    return c;
                }
            }
            return Unknown;
        }
    }

    /**
     * Three-byte frame whose request code equals the expected reply 0x31; the test argument is
     * cast to a byte unchanged.
     */
    public void startMeasure(int test) {
        Log.p("Bg5sInsSet", Log.Level.INFO, "startMeasure", test);
        byte[] buffer = new byte[3];
        buffer[0] = -94;
        buffer[1] = (byte) Command.StartMeasure_Success.code;
        buffer[2] = (byte) test;

        startTimeout(Command.StartMeasure_Success.code, 4000,
                Command.StartMeasure_Success.code);

        sender.sendBytes(this.mac, buffer);
    }

    /**
     * The unit is cast to one byte; bytes 3 and 4 stay zero.
     */
    public void setUnit(int unit) {
        Log.p("Bg5sInsSet", Log.Level.INFO, "setUnit", unit);
        byte[] buffer = new byte[5];
        buffer[0] = -94;
        buffer[1] = (byte) 0x23;
        buffer[2] = (byte) unit;

        startTimeout(Command.SetUnit_Success.code, 4 * 1000,
                Command.SetUnit_Success.code);

        sender.sendBytes(this.mac, buffer);
    }

    /**
     * Only sends the request; local offline state is not touched, and success arrives as 0x43.
     */
    public void deleteOfflineData() {
        Log.p("Bg5sInsSet", Log.Level.INFO, "deleteOfflineData");
        byte[] buffer = new byte[3];
        buffer[0] = -94;
        buffer[1] = (byte) Command.DeleteOfflineData_Success.code;

        startTimeout(Command.DeleteOfflineData_Success.code, 4 * 1000,
                Command.DeleteOfflineData_Success.code);

        sender.sendBytes(this.mac, buffer);
    }

    /**
     * The flag is set before sending so the reply's handler sees it; it stays until the next call.
     */
    public void getStatusInfo(boolean fetchOfflineData) {
        Log.p("Bg5sInsSet", Log.Level.INFO, "getStatusInfo", fetchOfflineData);

        this.fetchingOffline = fetchOfflineData;
        byte[] buffer = new byte[5];
        buffer[0] = -94;
        buffer[1] = (byte) Command.GetStatusInfo_Success.code;

        startTimeout(Command.GetStatusInfo_Success.code, 4 * 1000,
                Command.GetStatusInfo_Success.code);

        sender.sendBytes(this.mac, buffer);

    }

    /**
     * The date is formatted in UTC, so the clock fields sent are UTC whatever the phone's default
     * zone; the zone offset travels separately in byte 8.
     */
    public void setTime(Date time, float timezone) {
        byte[] buffer = new byte[9];
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = formatter.format(time);

        Log.p("Bg5sInsSet", Log.Level.INFO, "setTime", dateString, timezone);

        // Fields are cut from the fixed pattern, and the year is sent as its offset from 2000.
        Integer year = Integer.parseInt(dateString.split(" ")[0].split("-")[0]) - 2000;
        Integer month = Integer.parseInt(dateString.split(" ")[0].split("-")[1]);
        Integer day = Integer.parseInt(dateString.split(" ")[0].split("-")[2]);
        Integer hour = Integer.parseInt(dateString.split(" ")[1].split(":")[0]);
        Integer minute = Integer.parseInt(dateString.split(" ")[1].split(":")[1]);
        Integer second = Integer.parseInt(dateString.split(" ")[1].split(":")[2]);
        // Converted to quarter hours, truncating toward zero: 5.5 gives 22, and 5.3 gives 21.
        int fTimezone = (int) (timezone * 4);


        buffer[0] = -94;
        buffer[1] = (byte) Command.SetTime_Success.code;
        buffer[2] = year.byteValue();
        buffer[3] = month.byteValue();
        buffer[4] = day.byteValue();
        buffer[5] = hour.byteValue();
        buffer[6] = minute.byteValue();
        buffer[7] = second.byteValue();
        // Sign and magnitude, as the status reply decodes it: -3.5 gives -14, sent as 14 | 128 =
        // 142.
        if (fTimezone < 0) {
            buffer[8] = (byte) (Math.abs(fTimezone) | 128);
        } else {
            buffer[8] = (byte) (Math.abs(fTimezone) & 127);
        }

        startTimeout(Command.SetTime_Success.code, 4*1000,
                Command.SetTime_Success.code);
        sender.sendBytes(mac, buffer);
    }

    /**
     * Codes 0x05 and 0x06 share one text; any code outside 0x00 to 0x0a gets the fallback string.
     */
    public String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case 0x00:
                return "Battery is low.";
            case 0x01:
                return "Pull out strip during measurement.";
            case 0x02:
                return "Invalid reference voltage.";
            case 0x03:
                return "Strip is used, discard the test strip and"
                        + " repeat the test with a new strip.";
            case 0x04:
                return "EEPROM data error occurred.";
            case 0x05:
                return "The environmental temperature is beyond normal range,"
                        + " place the meter at room temperature for at least 30"
                        + " minutes,"
                        + " then repeat the test.";
            case 0x06:
                return "The environmental temperature is beyond normal range,"
                        + " place the meter at room temperature for at least 30"
                        + " minutes,"
                        + " then repeat the test.";
            case 0x07:
                return "Bluetooth module failure.";
            case 0x08:
                return "Measurement result is low.";
            case 0x09:
                return "Measurement result is high.";
            case 0x0a:
                return "EProduction leak checked.";

            default:
                return "unKnow error message";
        }
    }

}
