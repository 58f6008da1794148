/*
 * Turns notifications from a thermometer's battery and temperature-measurement characteristics
 * into JSON events for a DataListener. onMessage reports the battery payload's first byte. A null
 * measurement payload sets measurementEnabled and sends an enable-success event. Any other
 * measurement payload adds a statistical point, is parsed by parseMeasurement and is reported.
 * When the device sends a timestamp, the phone's local time is reported in its place.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BaseTransport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermometerInsSet implements DataSink {

    /**
     * Set to true when a null payload arrives on the measurement characteristic; this class only
     * writes it.
     */
    private boolean measurementEnabled = false;

    /*************************
     * instruction related BlE_UUID
     **************************/
    private final static String s_DEVICE_INFO_BATTERY          = "00002a19-0000-1000-8000-00805f9b34fb";
    private final static String s_HEALTH_THERMOMETER_MEASUREMENT   = "00002a1c-0000-1000-8000-00805f9b34fb";

    /********************************
     * instruction
     ********************************/

    private String accountId;
    private String deviceId;

    private DataListener reporter;

    private ChannelCallback listener;

    private BaseTransport protocolHandler;

    private Context context;

    private BleController session;

    /**
     * The address is not stored, and resultListener is not used.
     */
    public ThermometerInsSet(Context context, ChannelCallback listener, BleController session, String address, String deviceId, String accountId, DataListener reporter, AbstractResultListener resultListener) {

        this.context = context;
        this.listener = listener;
        this.session = session;

        this.deviceId = deviceId;
        this.accountId = accountId;

        this.reporter = reporter;
        protocolHandler = new BaseTransport(this.listener, deviceId, this);
    }

    /**
     * Builds a new formatter on each call, because SimpleDateFormat is not thread-safe. It uses
     * the device's default time zone, and Locale.US keeps the digits ASCII.
     */
    private String currentTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(new Date());
    }

    /**
     * A payload under 5 bytes is logged and returns null; 5 is one flags byte plus a 4-byte FLOAT
     * temperature. Flag bits: bit 0 temperature unit, bit 1 timestamp, bit 2 thermometer type.
     */
    private JSONObject parseMeasurement(byte[] data, int dataLength) {

        if (dataLength < 5) {
            Log.e("TS28BInsSet", "Invalidate data");
            return null;
        }

        JSONObject systemJSONObject = new JSONObject();
        try {

            ContinuaDataAnalysis continuaDataAnalysis = new ContinuaDataAnalysis(data, dataLength);
            byte status = continuaDataAnalysis.read8ByteValue();
            byte tempUnit = (byte) (status & 0x01);
            systemJSONObject.put("unit_flag", tempUnit);
            // The temperature is read right after the flags and before any optional field,
            // following wire order.
            float tempData = continuaDataAnalysis.readFloatValue();
            systemJSONObject.put("result", tempData);

            byte timestampFlag = (byte) ((status >> 1) & 0x01);
            systemJSONObject.put("ts_flag", timestampFlag);

            // The device timestamp must still be read so the reader moves past it before the
            // optional type byte.
            if (timestampFlag == 1) {
                // the device time is skipped; the local time is reported instead
                continuaDataAnalysis.readDateValue();
                String time = currentTimeString();
                systemJSONObject.put("ts", time);
            }
            byte type_flag = (byte) ((status >> 2) & 0x01);
            systemJSONObject.put("thermometer_type_flag", type_flag);
            // The type byte is present only when bit 2 is set, and it is the last field read.
            if (type_flag == 1) {
                byte type = continuaDataAnalysis.readUInt8Value();
                systemJSONObject.put("thermometer_type", type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemJSONObject;
    }

    @Override
    public void onMessage(String Characteristic, byte[] message) {
        // The battery event name here differs from the pulse oximeter's. Only the first byte is
        // read, so a non-empty payload is expected.
        if (Characteristic.equals(s_DEVICE_INFO_BATTERY)) {
            byte batteryMeasurement = message[0];
            JSONObject jsonBattery = new JSONObject();
            try {
                jsonBattery.put("battery", batteryMeasurement);
                reporter.onNotify(deviceId, accountId, "action_battery", jsonBattery.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Characteristic.equals(s_HEALTH_THERMOMETER_MEASUREMENT)) {

            // A null payload signals that measurement delivery was enabled. It produces an empty
            // JSON event instead of a reading.
            if (message == null) {
                measurementEnabled = true;
                Log.v("TS28BInsSet", "Enable indicate success");
                JSONObject systemJson = new JSONObject();
                reporter.onNotify(deviceId, accountId, "action_enable_measurement_success", systemJson.toString());
                return;
            }
            // Counted before parsing, so payloads that are too short are still counted.
            StatisticalManager.getInstance().statisticalPoint(1, null, accountId, deviceId);

            JSONObject jsonMeasurement = null;
            // Exceptions are only printed. jsonMeasurement then stays null, and nothing is
            // reported.
            try {
                jsonMeasurement = parseMeasurement(message, message.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonMeasurement == null)
                return;
            reporter.onNotify(deviceId, accountId, "action_measurement_result", jsonMeasurement.toString());
        }
    }

    /**
     * Framed transport data is ignored by this class.
     */
    @Override
    public void onDataReceived(int command, int sequence, byte[] value) {
    }

}
