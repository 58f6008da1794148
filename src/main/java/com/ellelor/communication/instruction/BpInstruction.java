/*
 * Drives a blood-pressure monitor session. Request methods build short frames starting with TYPE,
 * call startTimeout with the command, 4000 and a list of command codes, and send the frame through
 * comm. onDataReceived turns each reply into a JSON string sent through dataListener.onNotify.
 * Incoming data first stops the timeout for its own command. During a measurement, zeroing,
 * pressure and wave packets restart it until result 54 or interrupt 59 sets measureFinished.
 * History is pulled packet by packet: the offline count decides whether records are requested, and
 * each record packet asks for the next until its flag byte is zero.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpInstruction extends BaseDeviceSession {

    /**
     * Chooses the mode sent when command 36 arrives and the confirmation text reported for command
     * 34.
     */
    private boolean modeC = true;

    /**
     * Status byte of the previous pulse-wave packet. 0xFF means none has arrived yet, so a packet
     * with status 0 counts as in order. reset puts it back to 0xFF.
     */
    private int lastStatus = 0xFF;

    public BpInstruction(Context context, ChannelCallback channelCallback, String sessionId, String mac, String type, DataListener dataListener, AbstractResultListener resultListener) {
        super(context, channelCallback, sessionId, mac, type, dataListener, resultListener);

        Log.p("", Log.Level.INFO, "", sessionId, mac, type);
        init(dataListener, mac, type, channelCallback, comm, context);
    }

    @Override
    public void onMessage(String macAddress, byte[] rawData) {
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p("", Log.Level.DEBUG, "haveNewData", String.format("", command), sequence,
                ByteBufferUtil.Bytes2HexString(data));

        // Each reply clears the timeout of its own command before the case below may start a new
        // one.
        stopTimeout(command);
        switch (command) {
            case 48: {
                // Once a result or interrupt has set measureFinished, late zeroing, zero-over,
                // pressure and wave packets are ignored and start no timeout.
                if (!measureFinished) {
                    startTimeout(48, 4000, 48, 50, 59, 56, 55);
                    dataListener.onNotify(deviceMac, deviceType,
                            "zoreing_bp", null);
                }
            }
            break;

            case 62:{
                if (!measureFinished){
                    startTimeout(62, 4000,
                            new int[]{62, 60, 61, 59, 56, 55, 255});
                    parsePressure(data);
                }
            }break;
            case 60: {
                if (!measureFinished) {
                    startTimeout(60, 4000,
                            new int[]{60, 61, 62, 54, 59, 56, 55, 255});
                    // 60 and 61 share one decoder. The boolean only sets the heartbeat field, true
                    // for 61.
                    parsePulseWave(data, false);
                }
            }
            break;

            case 61: {
                if (!measureFinished) {
                    startTimeout(61, 4000,
                            new int[]{61, 60, 62, 54, 59, 56, 55, 255});
                    parsePulseWave(data, true);
                }
            }
            break;

            case 55: {
                dataListener.onNotify(deviceMac, deviceType,
                        "interrupted_bp", "Stop Measure");
            }
            break;

            case 59: {
                // Set before the ack, so wave and pressure packets that still arrive in this
                // session are dropped.
                measureFinished = true;
                sendAck((byte) 59);
                dataListener.onNotify(deviceMac, deviceType,
                        "interrupted_bp", "Interrupt Measure");
            }
            break;

            case 54: {
                // Set before parsing, so packets that follow the result are ignored even if the
                // listener triggers more traffic.
                measureFinished = true;
                parseMeasureResult(data);
                sendAck((byte) 54);
            }
            break;

            // Unlike 48, this packet is acknowledged, and its follow-up list includes 62 for the
            // pressure stream.
            case 50: {
                if (!measureFinished) {
                    startTimeout(50, 4000, 50,
                            62,
                            59,
                            56,
                            55);
                    dataListener.onNotify(deviceMac, deviceType,
                            "zoreover_bp", "Zero over");
                    sendAck((byte) 50);
                }
            }
            break;

            case 68: {
                dataListener.onNotify(deviceMac, deviceType,
                        "action_delete_all_memory_success", "Delete history OK");
                sendAck((byte) 68);
            }
            break;

            // Reports the same key as 68 but sends no ack.
            case 69: {
                dataListener.onNotify(deviceMac, deviceType,
                        "action_delete_all_memory_success", "delete ok");
            }
            break;

            case 56: {
                parseError(data);
                sendAck((byte) 56);
            } break;

            case 64: {
                parseOfflineCount(data);
            }
            break;

            case 65: {
                parseHistoryPacket(data);
            }
            break;

            case 32: {
                parseBattery(data);
            }break;

            case 35: {
                dataListener.onNotify(deviceMac, deviceType,
                        "action_power_off", "Power off");
            }break;

            case 33: {
                parseFunctionInfo(data);
            } break;

            case 36: {
                // Answers 36 by calling setBluetoothStatus. Its reply, 34, is handled in the next
                // case.
                if(modeC) {
                    setBluetoothStatus(1);
                } else {
                    setBluetoothStatus(0);
                }
            }break;

            case 34: {
                if(modeC) {
                    dataListener.onNotify(deviceMac, deviceType,
                            "action_set_mode", "set mode to c successful");
                } else {
                    dataListener.onNotify(deviceMac, deviceType,
                            "action_set_mode", "set mode to b successful");
                }
            } break;

                // Any command without a case here, such as 37 or 58, goes to the base class.
                default: {
                super.onDataReceived(command, sequence, data);
            }
            break;
        }
    }

    /**
     * Called from parseHistoryPacket while the device's flag byte still reports more data. The
     * timeout is started after sending.
     */
    public void requestTransferData() {
        Log.p("", Log.Level.INFO, "requestTransferData");
        byte[] cmd = {};
        comm.sendBytes(deviceMac, cmd);
        startTimeout(65, 4000, 65,
                56);
    }

    @Override
    public void requestOfflineData() {
        Log.p("", Log.Level.INFO, "getOfflineData");
        byte[] cmd = {};
        startTimeout(65, 4000, 65,
                56);
        comm.sendBytes(deviceMac, cmd);
    }

    // 画波形
    private void parsePulseWave(byte[] vData, boolean isPulseResult) {
        // Byte 0 is the packet status, bytes 1-2 are a big-endian raw pressure, and the rest are
        // wave samples.
        int currentStatus = vData[0] & 0xff;
        // Raw 0x0800 = 2048 gives (2048*300+150)/4096 = 614550/4096 = 150 after integer division.
        int pressure = ((((vData[1] & 0xff) * 256 + (vData[2] & 0xff)) * 300) + 150) / 4096;
        // Half of the sample bytes: a 13-byte packet gives 5, and a 14-byte packet also gives 5,
        // leaving its last byte unread.
        int lenThis = (vData.length - 3) / 2;
        String pulseString = "[";
        // In order means either the first packet after a reset with status 0, or a status one
        // above the previous. In that case only the first lenThis samples are sent.
        if ((lastStatus == 0xFF && currentStatus == 0) || currentStatus == lastStatus + 1) {
            for (int i = 3; i < (lenThis + 3); i++) {
                pulseString += ((vData[i] & 0xff) + ",");
            }
        } else {
            // Out of order: both halves are read and sent second half first, so samples a to j go
            // out as f to j, then a to e.
            int lenForAll = lenThis * 2;
            int[] mOldPulseData = new int[lenForAll];
            for (int i = 3; i < lenForAll + 3; i++) {
                mOldPulseData[i - 3] = vData[i] & 0xff;
            }
            for (int i = lenThis; i < lenForAll; i++) {
                pulseString += (mOldPulseData[i] + ",");
            }
            for (int i = 0; i < lenThis; i++) {
                pulseString += (mOldPulseData[i] + ",");
            }
        }
        // The wave is a text field, not a JSON array, and every value in it is followed by a
        // comma.
        pulseString += "]";

        JSONObject pulseObject = new JSONObject();
        try {
            pulseObject.put("pressure", pressure);
            pulseObject.put("wave", pulseString);
            pulseObject.put("heartbeat", isPulseResult);
            dataListener.onNotify(deviceMac, deviceType, "online_pulsewave_bp", pulseObject.toString());

        } catch (Exception e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
        // Stored in either branch, so the next packet is always compared to this one.
        lastStatus = currentStatus;
    }

    // 血压
    private void parsePressure(byte[] vData) {
        // Same scaling as the wave packets, but from bytes 0-1 because this payload has no status
        // byte.
        int pressure = ((((vData[0] & 0xff) * 256 + (vData[1] & 0xff)) * 300) + 150) / 4096;

        JSONObject o = new JSONObject();
        try {
            o.put("pressure", pressure);
            dataListener.onNotify(deviceMac, deviceType, "online_pressure_bp", o.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // 电量
    private void parseBattery(byte[] vData) {
        // Byte 0 is kept only in 1..100, so 0 or 150 report 100 while 57 reports 57. Byte 1 goes
        // out raw as batteryStatus.
        int batteryVal1 = 100 ;
        int batteryVal2 = (vData[0] & 0xff);
        if (batteryVal2 > 0 && batteryVal2 <= 100) {
            batteryVal1 = batteryVal2;
        }

        JSONObject o = new JSONObject();
        try {
            int batteryVal3 = (vData[1] & 0xff);
            o.put("battery", batteryVal1);
            o.put("batteryStatus", batteryVal3);

            dataListener.onNotify(deviceMac, deviceType, "battery_bp", o.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    private void parseFunctionInfo(byte []returnData) {
        Log.v("", "returnData:" + ByteBufferUtil.Bytes2HexString(returnData));
        // Reads bytes 0, 1, 2, 4, 5, 7 and 8, so the payload must hold at least nine bytes. Bytes
        // 3 and 6 are not read. Byte 1, byte 4 and byte 5 are bit fields tested one mask at a
        // time, lowest bit first.
        int operating_state = (returnData[0]&0xff);
        boolean flag_have_size_cuff = ((returnData[1]&0x01) != 0);
        boolean flag_mark_multi_user = ((returnData[1]&0x02) != 0);
        boolean function_have_angle_sensor = ((returnData[1]&0x04) != 0);
        boolean function_have_power_off = ((returnData[1]&0x08) != 0);
        boolean have_offline = ((returnData[1]&0x10) != 0);
        boolean function_user_can_delete_memory = ((returnData[1]&0x20) != 0);
        boolean flag_have_usb = ((returnData[1]&0x40) != 0);
        boolean function_have_body_movement = ((returnData[1]&0x80) != 0);
        int memroy_group = ((returnData[2]&0xff));
        boolean function_have_reconnect_setting = ((returnData[4]&0x01) != 0);
        boolean function_reconnect_open = ((returnData[4]&0x02) != 0);
        boolean function_have_measure_offline = ((returnData[4]&0x04) != 0);
        boolean function_measure_offline_open = ((returnData[4]&0x08) != 0);
        boolean function_have_show_unit_setting = ((returnData[4]&0x10) != 0);
        boolean function_show_unit = ((returnData[4]&0x20) != 0);
        boolean function_bluetooth_open_mode = ((returnData[4]&0x40) != 0);
        boolean function_if_abi_machine = ((returnData[5]&0x01) != 0);
        boolean function_lower_or_upper_machine = ((returnData[5]&0x02) != 0);
        boolean function_limbs_Simultaneous_MeasureFlg = ((returnData[5]&0x04) != 0);
        boolean function_right_or_left_limb_machine = ((returnData[5]&0x08) != 0);
        // Byte 7 is the high part and byte 8 the low part: 0x01 and 0xF4 give 256 + 244 = 500.
        int function_max_memory_capacity = returnData[7] * 256 + (returnData[8]&0xff);

        JSONObject o = new JSONObject();
        try {
            o.put("function_operating_state", operating_state);
            o.put("", flag_have_size_cuff);
            o.put("", flag_mark_multi_user);
            o.put("haveAngleSensor", function_have_angle_sensor);
            o.put("function_have_power_off", function_have_power_off);
            o.put("haveOffline", have_offline);
            o.put("function_user_can_delete_memory", function_user_can_delete_memory);
            o.put("", flag_have_usb);
            o.put("function_have_body_movement", function_have_body_movement);
            o.put("function_memory_group", memroy_group);
            o.put("function_have_reconnect_setting", function_have_reconnect_setting);
            o.put("function_reconnect_open", function_reconnect_open);
            o.put("function_have_measure_offline", function_have_measure_offline);
            o.put("function_measure_offline_open", function_measure_offline_open);
            o.put("function_have_show_unit_setting", function_have_show_unit_setting);
            o.put("function_show_unit", function_show_unit);
            o.put("function_bluetooth_open_mode", function_bluetooth_open_mode);
            o.put("function_if_abi_machine", function_if_abi_machine);
            o.put("function_lower_or_upper_machine", function_lower_or_upper_machine);
            o.put("function_limbs_Simultaneous_MeasureFlg", function_limbs_Simultaneous_MeasureFlg);
            o.put("function_right_or_left_limb_machine", function_right_or_left_limb_machine);
            o.put("function_max_memory_capacity", function_max_memory_capacity);
            dataListener.onNotify(deviceMac, deviceType, "function_info_bp", o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 离线个数
    private void parseOfflineCount(byte[] vData) {
        // The count is big-endian in bytes 1-2, and byte 0 is not read: 0x00, 0x01, 0x2C give 300.
        int offlineCount = vData[1] * 256 + (vData[2] & 0xff);
        JSONObject o = new JSONObject();
        // The inherited historical flag picks the path. While history is being pulled, a zero
        // count ends it with an empty object and a nonzero count starts the transfer. Otherwise
        // only the count is reported as offlinenum.
        if ((offlineCount == 0) && historical) {
            dataListener.onNotify(deviceMac, deviceType,
                    "historicaldata_bp", o.toString());
            dataListener.onNotify(deviceMac, deviceType,
                    "get_historical_over_bp", null);

        } else if (offlineCount != 0 && historical) {// 如果离线记录数量大于0， 获取离线记录
            requestOfflineData();
        } else if (!historical){
            try {
                o.put("offlinenum", offlineCount);
                dataListener.onNotify(deviceMac, deviceType, "offlinenum", o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 历史数据包
    private void parseHistoryPacket(byte[] vData) {
        // Byte 1 is the more-data flag, and the records start at index 2.
        byte[] rawData = ByteBufferUtil.bytesCutt(2, vData.length - 1, vData);
        int isValid = vData[1] & 0xff;
        // Both branches parse first, so listeners get one historicaldata_bp per packet.
        // get_historical_over_bp follows only the packet whose flag is zero.
        if (isValid == 0) { // 传输完成
            parseHistoricalData(rawData);
            dataListener.onNotify(deviceMac, deviceType,
                    "get_historical_over_bp", null);
        } else { // 未传输完，传输下一包
            parseHistoricalData(rawData);
            requestTransferData();
        }
    }

    // 历史数据
    private void parseHistoricalData(byte[] rawData) {
        JSONArray historyArray = new JSONArray();
        // Records are 10 bytes each, and a shorter remainder is dropped: 25 bytes give 2 records.
        int historyCount = rawData.length / 10;
        for (int i = 0; i < historyCount; i++) {
            byte[] year = new byte[1];
            byte[] month = new byte[1];
            year[0] = rawData[i * 10];
            month[0] = rawData[i * 10 + 1];
            long timestamp1 = rawData[i * 10 + 2] & 0xff;
            long timestamp2 = rawData[i * 10 + 3] & 0xff;
            long timestamp3 = rawData[i * 10 + 4] & 0xff;
            long timestamp4 = rawData[i * 10 + 5] & 0xff;

            if (timestamp1 < 0) {
                timestamp1 = (~timestamp1 | 0xFFFFFFFF80000000L) + 1;
            }
            if (timestamp2 < 0) {
                timestamp2 = (~timestamp2 | 0xFFFFFFFF80000000L) + 1;
            }
            if (timestamp3 < 0) {
                timestamp3 = (~timestamp3 | 0xFFFFFFFF80000000L) + 1;
            }
            if (timestamp4 < 0) {
                timestamp4 = (~timestamp4 | 0xFFFFFFFF80000000L) + 1;
            }

            // Bytes 2-5 form a big-endian 32-bit timestamp: 0x00, 0x01, 0x02, 0x03 give 65536 +
            // 512 + 3 = 66051.
            long timestamp = timestamp1 * 256 * 256 * 256 + timestamp2 * 256 * 256 + timestamp3 * 256 + timestamp4;

            int systolicPressure = rawData[i * 10 + 6] & 0xff;
            int diastolicPressure = rawData[i * 10 + 7] & 0xff;
            int ppb = systolicPressure + diastolicPressure;

            int heartbeat = rawData[i * 10 + 8] & 0xff;
            // Byte 9 holds flags: 0x80 sets flag_have_ihb and 0x10 sets body_movement. The 0x60
            // bits are sent masked but not shifted, so the value is 0, 32, 64 or 96.
            int isHaveIHB = rawData[i * 10 + 9] & 0x80;
            boolean flag_have_ihb = (isHaveIHB != 0);
            int isHsd = rawData[i * 10 + 9] & 0x60;
            int isBody =  rawData[i * 10 + 9]& 0x10;
            boolean flag_have_body_movement = (isBody != 0);

            // 歷史數據
            JSONObject historyObject = new JSONObject();
            // The sum of the three readings is passed with the device MAC and the record timestamp
            // to getBPDataID, and the result is MD5-hashed into dataID.
            String dataID = "" + (systolicPressure + heartbeat + diastolicPressure);
            try {
                historyObject.put("time", ByteBufferUtil.TS2String(timestamp));
                historyObject.put("", ppb);
                historyObject.put("", diastolicPressure);
                historyObject.put("heartbeat", heartbeat);
                historyObject.put("flag_have_ihb", flag_have_ihb);
                historyObject.put("flag_hsd_status", isHsd);
                historyObject.put("body_movement", flag_have_body_movement);
                historyObject.put("dataID", MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, dataID, timestamp)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            historyArray.put(historyObject);
        }

        JSONObject o = new JSONObject();
        try {
            o.put("data", historyArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataListener.onNotify(deviceMac, deviceType,
                "historicaldata_bp", o.toString());
    }

    private void parseError(byte[] vData) {
        // Byte 0 is the device error code, and its text comes from getErrorDescription.
        int iDeviceError = vData[0] & 0xff;
        JSONObject o = new JSONObject();
        try {
            o.put("error", iDeviceError);
            o.put("description", getErrorDescription(iDeviceError));
            dataListener.onNotify(deviceMac, deviceType, "error_bp", o
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 测量结果
    private void parseMeasureResult(byte[] vData) {
        // Each received result is counted with the statistics manager before it is decoded.
        StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
        // Bytes 0-4 are systolic, diastolic and pulse, followed by two flags where any nonzero
        // value means true.
        int systolic = vData[0] & 0xff;
        int diastolic = vData[1] & 0xff;
        int pulse = vData[2] & 0xff;
        int is_ihb = vData[3] & 0xff;
        int is_bodyMovement = vData[4] & 0xff;
        int pulsePressureDifference = systolic + diastolic;

        try {
            JSONObject o = new JSONObject();
            o.put("", pulsePressureDifference);
            o.put("", diastolic);
            o.put("heartRate", pulse);

            if (is_ihb == 0) {
                o.put("", false);
            } else {
                o.put("", true);
            }

            if (is_bodyMovement == 0) {
                o.put("", false);
            } else {
                o.put("", true);
            }

            // 在线结果
            long timestamp = ByteBufferUtil.getTs();
            String dataID = "" + (systolic + pulse+diastolic);
            o.put("dataID", MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, dataID, timestamp)));
            dataListener.onNotify(deviceMac, deviceType, "online_result_bp", o.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    public void setBluetoothStatus(int modeC) {
        Log.p("", Log.Level.INFO, "setBluetoothStatus");
        // Frame layout is TYPE, 34, mode, 0, 0. A mode other than 0 or 1 leaves byte 2 at 0, as in
        // any new array.
        byte[] cmd = new byte[5];
        cmd[0] = TYPE;
        cmd[1] = 34;
        if (modeC == 0) {
            cmd[2] = 0;
        } else if (modeC == 1) {
            cmd[2] = 1;
        }
        cmd[3] = 0;
        cmd[4] = 0;
        startTimeout(34, 4000, 34, 36, 56);
        comm.sendBytes(deviceMac, cmd);
    }

    //function info
    @Override
    public void requestFunctionInfo() {
        Log.p("", Log.Level.INFO, "getFunctionInfo");
        // Frame layout is TYPE, 33, four bytes of current Unix seconds big-endian, then two bytes
        // of time zone offset in minutes.
        byte []cmd = new byte[8];
        Long ts = System.currentTimeMillis() / 1000;
        Log.p("", Log.Level.INFO, "getFunctionInfo", ts);
        byte[] timeStamp = new byte[4];

        for (int i = 0; i < timeStamp.length; i++) {
            // i = 0 takes bits 24-31 of the seconds, down to i = 3, which takes bits 0-7.
            timeStamp[i] = (byte) ((ts >> ((4 - (i + 1)) * 8)) & 0xFF);
        }
        if (timeStamp.length < 4) {
            return;
        }

        cmd[0] = TYPE;
        cmd[1] = 33;
        cmd[2] = timeStamp[0];
        cmd[3] = timeStamp[1];
        cmd[4] = timeStamp[2];
        cmd[5] = timeStamp[3];

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving. UTC+8 gives 480, which is sent as 0x01, 0xE0.
        short offset = (short) (tz.getRawOffset() / 1000 / 60);

        if (offset < 0) {
            // Negative offsets are encoded as sign and magnitude: -300 becomes 0x8000 | 300 =
            // 0x812C, which is sent as 0x81, 0x2C.
            offset = (short) (0x8000 | (~offset + 1));
        }
        byte[] timeZone = new byte[2];

        for (int i = 0; i < timeZone.length; i++) {
            timeZone[i] = (byte) ((offset >> (((2 - (i + 1)) * 8)) & 0xFF));
        }

        if (timeZone.length < 2) {
            return;
        }

        cmd[6] = timeZone[0];
        cmd[7] = timeZone[1];

        startTimeout(33, 4000, 33,
                56);
        comm.sendBytes(deviceMac, cmd);
    }

    /**
     * Clears what the last measurement left (finished flag, wave packet order) before a new one.
     */
    public void reset() {
        measureFinished = false;
        // Makes the next wave packet with status 0 count as in order.
        lastStatus = 0xFF;
    }

    public void readBattery() {
        Log.p("BpInstruction", Log.Level.INFO, "getBattery", deviceMac);
        startTimeout(32, 4000, 32, 56);
        // Frame layout is TYPE, 32, 0, 0, 0. The reply 32 is decoded by parseBattery.
        comm.sendBytes(deviceMac, new byte[] {TYPE, 32, 0, 0, 0});
    }

    /**
     * Starts a measurement: the monitor zeroes (48) and inflates; a BP7 first reports its arm
     * angle (58) until the angle is confirmed.
     */
    public void startMeasure() {
        Log.p("BpInstruction", Log.Level.INFO, "startMeasure", deviceMac);
        // Dispatch reaches AngleInstruction's override too, so its angle flag is cleared here.
        reset();
        startTimeout(48, 4000, 48, 58, 56, 55);
        comm.sendBytes(deviceMac, new byte[] {TYPE, 48, 0, 0, 0});
    }

    /**
     * Back to the plain connection: a running measurement stops, which the monitor confirms with
     * 55 (interrupted_bp).
     */
    public void stopMeasure() {
        Log.p("BpInstruction", Log.Level.INFO, "stopMeasure", deviceMac);
        startTimeout(55, 4000, 55, 56);
        comm.sendBytes(deviceMac, new byte[] {TYPE, 55, 0, 0, 0});
    }

    /**
     * Lets the monitor keep its readings taken without the phone; confirmed with 37.
     */
    public void enableOffline() {
        Log.p("BpInstruction", Log.Level.INFO, "enableOffline", deviceMac);
        startTimeout(37, 4000, 37, 56);
        // Byte 2 is set to 1, unlike the other short frames, which carry zeros.
        comm.sendBytes(deviceMac, new byte[] {TYPE, 37, 1, 0, 0});
    }

    @Override
    protected void handleOtherData(int command, int sequence, byte[] data) {
        // 37 is the reply enableOffline waits for. It has no case in onDataReceived, so it arrives
        // here.
        if (command == 37) {
            dataListener.onNotify(deviceMac, deviceType, "enable_offline_bp", null);
        } else {
            super.handleOtherData(command, sequence, data);
        }
    }
}
