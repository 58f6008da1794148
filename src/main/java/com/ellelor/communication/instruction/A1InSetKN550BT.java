/*
 * Handles one device session's incoming packets. onDataReceived cancels the timeout for the
 * command, then sends each command byte to a parser that decodes bit flags and byte fields into
 * JSON and passes it to the listener with an event name. Historical records arrive in fragments
 * under 0x46 or 0x4A, and onDataFragment appends them to pendingData. It keeps asking for the next
 * fragment until one is marked final, then parses the whole buffer in one pass. The newProtocol
 * flag chooses the 9-byte status or 7-byte info layout, the 11-byte or 10-byte record layout, and
 * which request fetches the next fragment.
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

public class A1InSetKN550BT extends BaseDeviceSession {

    /**
     * Gives readable names to the two display commands handled here, for logging; every other code
     * falls back to the parent's naming.
     */
    @Override
    public String getCommandName(int command) {
        switch (command) {
            case 0x60:
                return "getStatusOfDisplay()";
            case 0x61:
                return "setStatusOfDisplay()";
            default:
                return super.getCommandName(command);
        }
    }

    public A1InSetKN550BT(Context context, ChannelCallback channelCallback, String sessionId,
                          String mac, String type, DataListener listener,
                          AbstractResultListener abstractResultListener) {
        super(context, channelCallback, sessionId, mac, type, listener, abstractResultListener);
        Log.p("A1InSet_KN550BT", Log.Level.INFO, "A1InSet_KN550BT——Constructor", sessionId, mac, type);
        // initialize runs after super has set up the shared session state, and it receives the
        // same listener, address, type and callback.
        initialize(listener, mac, type, channelCallback);
    }

    /**
     * Collects fragment payloads across onDataReceived calls; null means no transfer is in
     * progress, and it is cleared once the final fragment has been parsed.
     */
    private byte pendingData[];

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        Log.p("A1InSet_KN550BT", Log.Level.DEBUG, "haveNewData", String.format("0x%02X", command), sequence, ByteBufferUtil.Bytes2HexString(data));
        // Cancels the timer for this command before dispatch, so a reply counts as answered even
        // when its parser returns early on a short payload.
        stopTimeout(command);
        switch (command) {
            case 0x20:
                reportBattery(data);
                break;
            case 0x21:
                // Command 0x21 carries one of two layouts; newProtocol decides whether it is read
                // as the 9-byte status block or the 7-byte info block, and both are reported as
                // function_info_bp.
                if (newProtocol)
                    reportFunctionStatus(data);
                else
                    reportFunctionInfo(data);
                break;
            case 0x38:
                reportError(data);
                break;
            case 0x60:
                reportDisplayConfig(data);
                break;
            case 0x40:
                // 获取离线数据个数
                reportOfflineCount(data);
                break;
            case 0x46:
            // Both fragment commands share one reassembly path; 0x4A is the one that
            // requestOfflineData asks for.
            case 0x4A:
                onDataFragment(data);
                break;
            case 0x47:
                // Sent with a null payload, unlike the other events here.
                listener.onNotify(deviceMac, deviceType, "get_historical_over_bp",
                        null);
                break;
            case 0x61:
                listener.onNotify(deviceMac, deviceType,
                        "action_set_status_display_success",
                        null);
                break;
            // Commands not listed here are left to the parent's handler.
            default:
                super.onDataReceived(command, sequence, data);
                break;
        }
    }

    private void reportBattery(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        int battery = (data[0] & 0xFF);
        // Readings outside 1–100 are reported as full: a raw 0xC8 (200) or 0 becomes 100, while
        // 0x55 stays 85.
        if (battery <= 0 || battery > 100) {
            battery = 100;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("battery", battery);
            listener.onNotify(deviceMac, deviceType,
                    "battery_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p("A1InSet_KN550BT", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    private void reportFunctionInfo(byte[] data) {
        // Only bytes 1 and 6 are read, but seven bytes are required so that both flag bytes exist.
        if (data == null || data.length < 7)
            return;
        // Byte 1 is a capability bitmask: bit 0 up-air, bit 1 arm, bit 2 angle sensor, bit 4
        // offline storage, bit 6 HSD.
        boolean upAirMeasureFlg = (data[1] & 0x01) != 0;
        boolean armMeasureFlg = (data[1] & 0x02) != 0;
        boolean haveAngleSensor = (data[1] & 0x04) != 0;
        boolean haveOffline = (data[1] & 0x10) != 0;
        boolean haveHSD = (data[1] & 0x40) != 0;
        // Byte 6 holds the second mask: bit 0 angle setting, bit 1 multiple upload, bit 2 self
        // update.
        boolean haveAngleSet = (data[6] & 0x01) != 0;
        boolean mutableUpload = (data[6] & 0x02) != 0;
        boolean selfUpdate = (data[6] & 0x04) != 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("upAirMeasureFlg", upAirMeasureFlg);
            jsonObject.put("armMeasureFlg", armMeasureFlg);
            jsonObject.put("haveAngleSensor", haveAngleSensor);
            jsonObject.put("haveOffline", haveOffline);
            jsonObject.put("haveHSD", haveHSD);
            jsonObject.put("haveAngleSet", haveAngleSet);
            jsonObject.put("mutableUpload", mutableUpload);
            jsonObject.put("selfUpdate", selfUpdate);
            listener.onNotify(deviceMac, deviceType,
                    "function_info_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p("A1InSet_KN550BT", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    private void reportFunctionStatus(byte []data){
        // Bytes 0 through 8 are all read below, so a shorter payload is dropped without any
        // notification.
        if (data == null || data.length < 9) {
            return;
        }
        int function_operating_state = (data[0] & 0xFF);
        boolean upAirMeasureFlg = (data[1] & 0x01) != 0;
        boolean armMeasureFlg = (data[1] & 0x02) != 0;
        boolean haveAngleSensor = (data[1] & 0x04) != 0;
        // Bit 7 of byte 1 is new in this layout; the other bits of bytes 1 and 6 match
        // reportFunctionInfo.
        boolean bool_function_have_repeatedly_measure = (data[1] & 0x80) != 0;
        boolean haveOffline = (data[1] & 0x10) != 0;
        boolean haveHSD = (data[1] & 0x40) != 0;
        int function_memory_group = (data[2] & 0xFF);
        // Capacity spans two non-adjacent bytes, with byte 3 low and byte 7 high: 0x2C and 0x01
        // give 44 + 256 = 300.
        int function_max_memory_capacity = (data[3] & 0xFF) + (256 * data[7]);
        boolean function_have_show_unit_setting = (data[4] & 0x10) != 0;
        // The unit flag becomes 0 or 1 rather than a boolean, so listeners receive a number.
        int function_show_unit = (data[4] & 0x20) != 0 ? 1 : 0;
        boolean haveAngleSet = (data[6] & 0x01) != 0;
        boolean mutableUpload = (data[6] & 0x02) != 0;
        boolean selfUpdate = (data[6] & 0x04) != 0;
        // Byte 8 says which display settings the device supports; the current values come back
        // under 0x60 in reportDisplayConfig.
        boolean function_have_backLight_setting = (data[8] & 0x01) != 0;
        boolean function_have_clockShow_setting = (data[8] & 0x02) != 0;
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("function_operating_state", function_operating_state);
        	jsonObject.put("upAirMeasureFlg", upAirMeasureFlg);
			jsonObject.put("armMeasureFlg", armMeasureFlg);
			jsonObject.put("haveAngleSensor", haveAngleSensor);
			jsonObject.put("function_have_repeatedly_measure", bool_function_have_repeatedly_measure);
			jsonObject.put("haveOffline", haveOffline);
			jsonObject.put("haveHSD", haveHSD);
			jsonObject.put("function_memory_group", function_memory_group);
			jsonObject.put("function_max_memory_capacity", function_max_memory_capacity);
			jsonObject.put("function_have_show_unit_setting", function_have_show_unit_setting);
			jsonObject.put("function_show_unit", function_show_unit);
			jsonObject.put("haveAngleSet", haveAngleSet);
			jsonObject.put("mutableUpload", mutableUpload);
			jsonObject.put("selfUpdate", selfUpdate);
			jsonObject.put("function_have_backLight_setting", function_have_backLight_setting);
			jsonObject.put("function_have_clockShow_setting", function_have_clockShow_setting);
			// Uses the same event name as reportFunctionInfo, so listeners can only tell the
			// layouts apart by the extra keys.
			listener.onNotify(deviceMac, deviceType,
			"function_info_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p("A1InSet_KN550BT", Log.Level.WARN, "Exception", e.getMessage());
        }
    }
    
    private void reportOfflineCount(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        // The count comes from byte 1; byte 0 is not read.
        int count = data[1] & 0x000000FF;
        JSONObject jsonObject = new JSONObject();
        // The historical flag decides what the count means. While records are being fetched, zero
        // sends an empty historicaldata_bp and a non-zero count starts the fragment transfer.
        // Otherwise the count is only reported as offlinenum.
        if (count == 0 && historical) {
            // jsonObject is still empty here, so the event carries "{}" and no data array.
            listener.onNotify(deviceMac, deviceType,
                    "historicaldata_bp", jsonObject.toString());
        } else if (count != 0 && historical) {
        	if (newProtocol)
        		requestOfflineData();
        	else
        		requestNextData();
        } else if (!historical) {
            try {
                jsonObject.put("offlinenum", count);
                listener.onNotify(deviceMac, deviceType,
                        "offlinenum", jsonObject.toString());
            } catch (JSONException e) {
                Log.p("A1InSet_KN550BT", Log.Level.WARN, "Exception", e.getMessage());
            }
        }
    }

    /**
     * Asks for the next fragment in the newer layout; it is called both to start a transfer and
     * after each non-final fragment.
     */
    public void requestOfflineData() {
        Log.p("A1InSet_KN550BT", Log.Level.INFO, "getOfflineData_new");
        byte[] packet = {TYPE, 0x4a, (byte) commandParam, 0x00, 0x00};
        // The timer is set before sending, so a quick reply still finds it to cancel in
        // onDataReceived. Either a 0x4A reply or a 0x38 error reply counts as an answer.
        startTimeout(0x4a, 4000, new int[] {0x4a, 0x38});
        comm.sendBytes(deviceMac, packet);
    }

    private void onDataFragment(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        // Skips the two header bytes of each fragment and appends the rest to the buffer, so one
        // record may span a fragment boundary.
        pendingData = ByteBufferUtil.BufferMerger(pendingData, ByteBufferUtil.bytesCutt(2, data.length - 1, data));
        // Byte 1 of a fragment is non-zero while more fragments follow; zero marks the last one.
        if (data[1] == 0) { //finish
            if (pendingData != null) {
                if (newProtocol)
                    parseHistoricalRecordsExt(pendingData);
                else
                    parseHistoricalRecords(pendingData);    // 其他历史数据解析
                // Cleared before finishTransfer so the next transfer starts with an empty buffer.
                pendingData = null;
            }
            // finishTransfer runs on the final fragment even when nothing was buffered.
            finishTransfer();
        } else {
            if (newProtocol)
                requestOfflineData();
            else
                requestNextData();
        }
    }

    private void parseHistoricalRecords(byte[] data) {
        JSONArray jsonArray = new JSONArray();
        // Integer division drops trailing bytes that do not fill a whole record: 25 bytes give 2
        // records.
        int count = data.length / 10;
        for (int i = 0; i < count; i++) {
            // The top bits of the year and month bytes are flags, read further down, so only the
            // low 7 bits hold the date. Seconds are not stored and are written as 00.
            int measureYear = pendingData[i * 10 + 0] & 0x0000007F;
            int measureMonth = pendingData[i * 10 + 1] & 0x0000007F;
            int measureDay = pendingData[i * 10 + 2] & 0x000000FF;
            int measureHour = pendingData[i * 10 + 3] & 0x000000FF;
            int measureMinute = pendingData[i * 10 + 4] & 0x000000FF;
            String measureTime = "20" + measureYear + "-" + String.format(Locale.US, "%02d", measureMonth) + "-" + String.format(Locale.US, "%02d", measureDay)
                    + " " + String.format(Locale.US, "%02d", measureHour) + ":" + String.format(Locale.US, "%02d", measureMinute) + ":00";
            // Systolic is stored as an offset above diastolic: bytes 40 and 80 give sys 120 and
            // dia 80.
            int sys = (pendingData[i * 10 + 5] & 0x000000FF) + (pendingData[i * 10 + 6] & 0x000000FF);
            int dia = (pendingData[i * 10 + 6] & 0x000000FF);
            int heartRate = (pendingData[i * 10 + 7] & 0x000000FF);
            boolean arrhythmia = (pendingData[i * 10 + 0] & 0x80) != 0;
            boolean hsd = (pendingData[i * 10 + 1] & 0x80) != 0;
            // The record ID is an MD5 built from the device address, sys plus heart rate, and the
            // measurement time.
            String dataId = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (sys + heartRate), ByteBufferUtil.String2TS(measureTime)));
            // One statistics point is recorded for each decoded record.
            StatisticalManager.getInstance().statisticalPoint(2, measureTime, deviceType, deviceMac);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("time", measureTime);
                jsonObject.put("sys", sys);
                jsonObject.put("dia", dia);
                jsonObject.put("heartRate", heartRate);
                jsonObject.put("arrhythmia", arrhythmia);
                jsonObject.put("hsd", hsd);
                jsonObject.put("dataID", dataId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        JSONObject hisDataObj = new JSONObject();
        try {
            hisDataObj.put("data", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        listener.onNotify(deviceMac, deviceType,
                "historicaldata_bp", hisDataObj.toString());
    }

    private void parseHistoricalRecordsExt(byte[] data) {
        JSONArray jsonArray = new JSONArray();
        // Records in this layout are 11 bytes, adding seconds, a scheme byte and a flag byte; the
        // year byte keeps all 8 bits.
        int count = data.length / 11;
        for (int i = 0; i < count; i++) {
            int measureYear = pendingData[i * 11 + 0] & 0x000000FF;
            int measureMonth = pendingData[i * 11 + 1] & 0x000000FF;
            int measureDay = pendingData[i * 11 + 2] & 0x000000FF;
            int measureHour = pendingData[i * 11 + 3] & 0x000000FF;
            int measureMinute = pendingData[i * 11 + 4] & 0x000000FF;
            int measureSecond = pendingData[i * 11 + 5] & 0x000000FF;
            String measureTime = "20" + measureYear + "-" + String.format(Locale.US, "%02d", measureMonth) + "-" + String.format(Locale.US, "%02d", measureDay)
                    + " " + String.format(Locale.US, "%02d", measureHour) + ":" + String.format(Locale.US, "%02d", measureMinute) + ":" + String.format(Locale.US, "%02d", measureSecond);
            // As in the 10-byte layout, systolic is the offset byte plus the diastolic byte.
            int sys = (pendingData[i * 11 + 6] & 0x000000FF) + (pendingData[i * 11 + 7] & 0x000000FF);
            int dia = (pendingData[i * 11 + 7] & 0x000000FF);
            int heartRate = (pendingData[i * 11 + 8] & 0x000000FF);
            int scheme_id = (pendingData[i * 11 + 9] & 0x000000FF);
            // Byte 10 carries flags: bit 7 arrhythmia, bit 4 body movement.
            boolean arrhythmia = (pendingData[i * 11 + 10] & 0x80) != 0;
            boolean bodyMovement = (pendingData[i * 11 + 10] & 0x10) != 0;
            String dataId = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (sys + heartRate), ByteBufferUtil.String2TS(measureTime)));
            StatisticalManager.getInstance().statisticalPoint(2, measureTime, deviceType, deviceMac);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("time", measureTime);
                jsonObject.put("sys", sys);
                jsonObject.put("dia", dia);
                jsonObject.put("heartRate", heartRate);
                jsonObject.put("scheme_id", scheme_id);
                jsonObject.put("arrhythmia", arrhythmia);
                jsonObject.put("body_movement", bodyMovement);
                jsonObject.put("dataID", dataId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        JSONObject hisDataObj = new JSONObject();
        try {
            hisDataObj.put("data", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        listener.onNotify(deviceMac, deviceType,
                "historicaldata_bp", hisDataObj.toString());
    }

    /**
     * The error code is also passed to getErrorDescription to fill the description field.
     */
    private void reportError(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        // The code is reported unsigned, so 0xFF appears as 255 rather than -1.
        int errorCode = data[0] & 0x000000FF;
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("type", deviceType);
			jsonObject.put("error", errorCode);
			// deviceType is repeated inside the body as "type", in addition to the notify
			// arguments.
			jsonObject.put("description", getErrorDescription(errorCode));

            listener.onNotify(deviceMac, deviceType,
                    "error_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p("A1InSet_KN550BT", Log.Level.WARN, "Exception", e.getMessage());
        }
    }
    
    private void reportDisplayConfig(byte []data) {
    	if (data == null || data.length < 1) {
    		return;
    	}
    	// Bit 0 is the backlight and bit 1 the clock, in the same order as the support flags in
    	// byte 8 of the status block.
    	boolean is_backLight_on = (data[0] & 0x01) != 0;
		boolean is_clock_on = (data[0] & 0x02) != 0;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("is_backLight_on_bp", is_backLight_on);
			jsonObject.put("is_clock_on_bp", is_clock_on);
			// Reported as action_show_config, separate from the 0x61 acknowledgement that follows
			// a change.
			listener.onNotify(deviceMac, deviceType, "action_show_config", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
