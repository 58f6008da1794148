/*
 * Turns response packets from a blood-pressure device into JSON notifications for the data
 * listener, each tagged with an event name. onDataReceived cancels the pending timeout for the
 * command and then chooses a parser by command code; codes it does not handle go to the base
 * session. Offline history is a chain of steps. The offline-count reply starts the chain when the
 * inherited historical flag is set. Each history packet is then added to dataBuffer and the next
 * one is requested, until a packet marks the end. The buffered records are then decoded and
 * reported, and the transfer is finished.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpInsSet extends BaseDeviceSession {
    private String logTag = "A1InsSet_Bp7s";

    /**
     * Runs the base session setup first, then initialize with the same listener, address, type and
     * channel callback.
     */
    public BpInsSet(Context context, ChannelCallback channelCallback, String sessionId, String mac, String type, DataListener dataListener,
                    AbstractResultListener resultListener) {
        super(context, channelCallback, sessionId, mac, type, dataListener, resultListener);
        Log.p(logTag, Log.Level.INFO,"A1InsSet_Bp7s——Constructor",sessionId,mac,type);
        initialize(dataListener, mac, type, channelCallback);
    }

    private void reportBattery(byte[] data) {
        // The first payload byte is the raw battery reading. Dividing it by 0.71 scales it to a
        // percentage, so raw 71 gives 100 and raw 50 gives 70 (70.4, truncated by the int cast).
        int b = (data[0] & 0xff);
        JSONObject obj = new JSONObject();
        int battery = (int) (b/0.71);
        // Results outside 1..100 are reported as full. Raw 0 gives 0 and raw 72 gives 101, and
        // both are sent as 100.
        if (battery <= 0 || battery > 100) {
            battery = 100;
        }
        try {
            obj.put("battery",battery);
            listener.onNotify(deviceAddress,deviceType,"battery_bp",obj.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN,"Exception",e.getMessage());
        }
    }

    /**
     * Null data is ignored without a notification. Otherwise the payload must have at least seven
     * bytes, because the capability flags are read from bits of byte 1 and byte 6.
     */
    private void reportFunctionInfo(byte[] data) {
        if (data == null) {
            return;
        }
        boolean upAirMeasureFlg =(data[1] & 0x01) != 0;
        boolean armMeasureFlg = (data[1] & 0x02) != 0;
        boolean haveAngleSensor =(data[1] & 0x04) != 0;
        boolean haveOffline = (data[1] & 0x10) != 0;
        boolean haveHSD = (data[1] & 0x40) != 0;
        boolean haveAngleSet = (data[6] & 0x01) != 0;
        boolean mutableUpload = (data[6] & 0x02) != 0;
        boolean selfUpdate = (data[6] & 0x04) != 0;
        JSONObject obj = new JSONObject();
        try {
            obj.put("upAirMeasureFlg",upAirMeasureFlg);
            obj.put("armMeasureFlg",armMeasureFlg);
            obj.put("haveAngleSensor",haveAngleSensor);
            obj.put("haveOffline",haveOffline);
            obj.put("haveHSD",haveHSD);
            obj.put("haveAngleSet",haveAngleSet);
            obj.put("mutableUpload",mutableUpload);
            obj.put("selfUpdate",selfUpdate);
            listener.onNotify(deviceAddress,
                    deviceType,
                    "function_info_bp",
                    obj.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN,"Exception",e.getMessage());
        }
    }

    private void reportOfflineCount(byte[] data) {
        // Byte 1 holds the number of stored offline records.
        int offlineNum = (data[1] & 0xff);
        JSONObject obj = new JSONObject();
        // In historical mode, zero records ends the request at once with an empty JSON object on
        // historicaldata_bp. A nonzero count starts the packet requests. Outside historical mode
        // only the count itself is reported.
        if(offlineNum == 0 && historical){
            listener.onNotify(deviceAddress,
                            deviceType,
                            "historicaldata_bp",
                            new JSONObject().toString());
        } else if(offlineNum != 0 && historical) {
            requestNextData();
        } else if(!historical) {
            try {
                obj.put("offlinenum",offlineNum);
                listener.onNotify(deviceAddress, deviceType, "offlinenum", obj.toString());
            } catch (JSONException e) {
                Log.p(logTag, Log.Level.WARN,"Exception",e.getMessage());
            }
        }
    }

    /**
     * Collects history payloads across packets; it is null between transfers.
     */
    private byte[] dataBuffer;
    private void appendHistoricalData(byte[] data){
        // Takes the slice from offset 2 up to data.length-1, skipping the header bytes before it.
        byte[] tmp = ByteBufferUtil.bytesCutt(2, data.length-1, data);
        dataBuffer = ByteBufferUtil.BufferMerger(dataBuffer, tmp);
        // A zero in byte 1 marks the last packet. The buffer is then reported and cleared so the
        // next transfer starts empty, and the transfer is finished. Any other value asks for
        // another packet.
        if (data[1] == 0) {
            if (dataBuffer != null){
                reportHistoricalData(dataBuffer);
                dataBuffer = null;
            }
            finishTransfer();
        } else {
            requestNextData();
        }
    }

    /**
     * Decodes fixed 10-byte records, and any trailing partial record is dropped. The fields are
     * read from dataBuffer, which appendHistoricalData passes in as data, so both names refer to
     * the same array.
     */
    private void reportHistoricalData(byte[] data){
        JSONArray array = new JSONArray();
        int count = data.length / 10;
        for (int i = 0; i < count; i++) {
            // The low bits of bytes 0 to 2 hold year since 2000, month and day. Their high bits
            // carry the arrhythmia flag (byte 0), the hsd flag (byte 1) and the hand choice (bits
            // 6 and 7 of byte 2).
            int year = dataBuffer[i * 10] & 0x7F;
            int month = dataBuffer[i * 10 + 1] & 0x7F;
            int day = dataBuffer[i * 10 + 2] & 0x3F;
            int hour = dataBuffer[i * 10 + 3] & 0xFF;
            int minute = dataBuffer[i * 10 + 4] & 0xFF;
            // For example, year 24, month 3, day 7, hour 9 and minute 5 give "2024-03-07
            // 09:05:00".
            String time20 = "20" + year + "-" + String.format(Locale.US, "%02d", month) + "-";
            String time2 = time20 + String.format(Locale.US, "%02d", day) + " "
                    + String.format(Locale.US, "%02d", hour) + ":"
                    + String.format(Locale.US, "%02d", minute) + ":00";
            int hdat = dataBuffer[i * 10 + 5] & 0xFF;
            int ldat = dataBuffer[i * 10 + 6] & 0xFF;
            // Byte 5 is the systolic amount above diastolic. With hdat 40 and ldat 80, sys is 120
            // and dia is 80.
            int sys = hdat + ldat;
            int dia = ldat;
            int heartRate = dataBuffer[i * 10 + 7] & 0xFF;
            // The angles use sign-magnitude bytes: 0x85 gives -5 and 0x05 gives 5.
            int psAngle = ((dataBuffer[i * 10 + 8] & 0x80) != 0)?(-(dataBuffer[i * 10 + 8] & 0x7f)):(dataBuffer[i * 10 + 8] & 0x7f);
            int aeAngle = ((dataBuffer[i * 10 + 9] & 0x80) != 0)?(-(dataBuffer[i * 10 + 9] & 0x7f)):(dataBuffer[i * 10 + 9] & 0x7f);
            boolean arrFlg = (dataBuffer[i * 10] & 0x80) != 0;
            boolean heartRegularity = (dataBuffer[i * 10 + 1] & 0x80) != 0;
            int pside = (dataBuffer[i * 10 + 2] >> 6) & 0x03;

            // The record ID is the MD5 of a string built from the device address, the decimal sum
            // of hdat, heart rate and ldat, and the record timestamp. For 40, 72 and 80 the sum
            // string is "192".
            String data_id = MD5.md5String(ByteBufferUtil.getBPDataID(deviceAddress, (hdat + heartRate + ldat) + "", ByteBufferUtil.String2TS(time2)));
            // Logs one statistics point for each decoded record.
            StatisticalManager.getInstance().statisticalPoint(2, time2, deviceType, deviceAddress);

            JSONObject ob = new JSONObject();
            try {
                ob.put("time",time2);
                ob.put("sys",sys);
                ob.put("dia",dia);
                ob.put("heartRate",heartRate);
                ob.put("startAngle",psAngle);
                ob.put("measureAngleChange",aeAngle);
                ob.put("arrhythmia",arrFlg);
                ob.put("hsd",heartRegularity);
                ob.put("chooseHand",pside);
                ob.put("dataID", data_id);
            } catch (JSONException e) {
                // If a field fails to serialize, the partly filled object is still added to the
                // array.
                e.printStackTrace();
            }
            array.put(ob);
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("data",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onNotify(deviceAddress,
                deviceType,
                "historicaldata_bp",
                obj.toString());
    }

    private void reportError(byte[] data) {
        // Byte 0 is the device error code. It is sent with the text that getErrorDescription gives
        // for it.
        int error = (data[0] & 0xff);
        JSONObject obj = new JSONObject();
        try {
            obj.put("type",deviceType);
            obj.put("error",error);
            obj.put("description",getErrorDescription(error));
            listener.onNotify(deviceAddress,
                    deviceType,
                    "error_bp",
                    obj.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN,"Exception",e.getMessage());
        }
    }


    @Override
    public String getCommandName(int com) {
        // Adds names for the unit and angle setting commands and leaves all other codes to the
        // base class.
        String commandName;
        switch (com) {
            case 38:
                commandName = "setUnit()";
                break;
            case 41:
                commandName = "angleSet()";
                break;
            default:
                return super.getCommandName(com);
        }
        return commandName;
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p(logTag, Log.Level.DEBUG,"haveNewData",String.format("0x%02X",command),sequence,ByteBufferUtil.Bytes2HexString(data));
        // The timeout is stopped before dispatch so every reply, handled here or by the base
        // class, cancels its pending wait.
        stopTimeout(command);
        switch (command) {
            case 240:
                // (byte) -16 is 0xF0, the same value as command 240, so the verification reply is
                // recorded as the command being checked.
                setVerifyCommand((byte) -16);
                handleVerification(data);
                break;
            case 32:
                reportBattery(data);
                break;
            case 33:
                reportFunctionInfo(data);
                break;
            case 64:
                reportOfflineCount(data);
                break;
            case 70:
                appendHistoricalData(data);
                break;
            // Codes 71, 38 and 41 only acknowledge, so the notification carries no payload.
            case 71:
                listener.onNotify(deviceAddress,
                        deviceType,
                        "get_historical_over_bp",
                        null);
                break;
            case 38:
                listener.onNotify(deviceAddress,
                        deviceType,
                        "set_unit_success",
                        null);
                break;
            case 41:
                listener.onNotify(deviceAddress,
                        deviceType,
                        "set_angle_success",
                        null);
                break;
            case 56:
                reportError(data);
                break;
            default:
                super.onDataReceived(command, sequence, data);
                break;
        }
    }
}
