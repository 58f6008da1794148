/*
 * Turns notifications from a Bluetooth body composition scale into JSON strings handed to a
 * DataListener. onMessage picks a path by characteristic UUID. A battery level notification
 * becomes a one-value battery report. A body composition measurement goes through
 * parseBodyComposition and is reported as a measurement event. The parser reads a 16-bit flag
 * word, then only the fields those flags announce, in a fixed order that mirrors the packet
 * layout. Every report carries the address and type stored by the constructor.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BaseTransport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BsInsSet implements DataSink {

    private Context context;
    private ChannelCallback listener;
    private BleController deviceInfo;
    private String deviceAddress;
    private String deviceType;
    private DataListener reporter;
    private BaseTransport protocolHandler;

    /**
     * Set to true when a body composition notification arrives with null data.
     */
    private boolean receivedNullData;



    public BsInsSet(Context context, ChannelCallback listener, BleController deviceInfo, String deviceType, String address, String type, DataListener reciever, AbstractResultListener resultListener) {
        Log.p("BsInsSet", Log.Level.INFO, "BsInsSet_Constructor", deviceType, address, type);
        this.context = context;
        this.listener = listener;
        this.deviceInfo = deviceInfo;
        this.deviceAddress = address;
        // The stored device type comes from the type argument; the deviceType argument appears
        // only in the log line above.
        this.deviceType = type;
        this.reporter = reciever;
        // The transport gets the same callback and address kept here, plus this object as its
        // DataSink argument.
        this.protocolHandler = new BaseTransport(listener, address, this);
    }


    @Override
    public void onMessage(String uuid, byte[] data) {
        Log.p("BsInsSet", Log.Level.DEBUG, "haveNewData", uuid, ByteBufferUtil.Bytes2HexString(data));

        JSONObject json;
        // Battery level characteristic: only the first byte is used, reported under cbs_battery
        // with event battery_cbs.
        if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
            int bat = data[0];
            json = new JSONObject();
            try {
                json.put("cbs_battery", bat);
                reporter.onNotify(deviceAddress, deviceType, "battery_cbs", json.toString());
            } catch (JSONException e) {
                // A JSON failure is only logged, and no battery report is sent for that
                // notification.
                Log.p("BsInsSet", Log.Level.WARN, "Exception", e.getMessage());
            }
        }else if (uuid.equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
            // A null payload is flagged and dropped before the statistics point is recorded, so
            // the counter only sees notifications that carry data.
            if (data == null) {
                receivedNullData = true;
                return;
            }else {
                StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceAddress);
            }
            try {
                // A null result means the payload was under four bytes, so nothing is reported;
                // any exception thrown while parsing or reporting is logged and the measurement
                // dropped.
                json = parseBodyComposition(data);
                if (json == null) return;
                reporter.onNotify(deviceAddress, deviceType, "com.msg.cbs.measurement", json.toString());
            } catch (Exception e) {
                Log.p("BsInsSet", Log.Level.WARN, "Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] value) {

    }

    private JSONObject parseBodyComposition(byte[] values) {
        // Four bytes is the smallest size that holds the flag word plus the body fat field, the
        // only field read unconditionally.
        if (values.length < 4) {
            return null;
        }

        ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(values, values.length);
        JSONObject json = new JSONObject();

        try {

            // Bit 0 is the unit, the other bits mark which optional fields follow
            short flag = analysis.read16ByteValue();
            // Each flag goes into the JSON as 0 or 1 so consumers can tell which fields were
            // present; for example flag 0x0402 gives unit 0, timestamp flag 1 and weight flag 1.
            int unit = flag & 0x01;
            json.put("cbs_unit", unit);
            int timestampFlag = (flag >> 1) & 0x01;
            json.put("cbs_timestamp_flag", timestampFlag);
            int userIdFlag = (flag >> 2) & 0x01;
            json.put("cbs_user_id_flag", userIdFlag);
            int bmrFlag = (flag >> 3) & 0x01;
            json.put("cbs_basal_metabolism_flag", bmrFlag);
            int muscleHintFlag = (flag >> 4) & 0x01;
            json.put("cbs_muscle_percentage_flag", muscleHintFlag);
            int muscleMassFlag = (flag >> 5) & 0x01;
            json.put("cbs_muscle_mass_flag", muscleMassFlag);
            int fatFreeMassFlag = (flag >> 6) & 0x01;
            json.put("cbs_fat_free_mass_flag", fatFreeMassFlag);
            int softLeanMassFlag = (flag >> 7) & 0x01;
            json.put("cbs_soft_lean_mass_flag", softLeanMassFlag);
            int bodyWaterMassFlag = (flag >> 8) & 0x01;
            json.put("cbs_body_water_mass_flag", bodyWaterMassFlag);
            int impedanceFlag = (flag >> 9) & 0x01;
            json.put("cbs_impedance_flag", impedanceFlag);
            int weightFlag = (flag >> 10) & 0x01;
            json.put("cbs_weight_flag", weightFlag);
            int heightFlag = (flag >> 11) & 0x01;
            json.put("cbs_height_flag", heightFlag);
            int multiPacketFlag = (flag >> 12) & 0x01;
            json.put("cbs_multiple_packet_measurement_flag", multiPacketFlag);

            //Body Fat Percentage
            int bodyFatPercentage = analysis.readUInt16Value();
            json.put("cbs_body_fat_percentage", bodyFatPercentage);
            // From here each optional field is read only when its flag is set, and each read takes
            // the next bytes, so the reads must stay in this order; reordering or skipping one
            // shifts every later field. With flag 0x0402 the reads are body fat, the timestamp,
            // then one weight value stored as cbs_weight_kilograms.
            if (timestampFlag == 1) {
                json.put("cbs_time_stamp", analysis.readDateValue());
            }
            if (userIdFlag == 1) {
                // The mask keeps the user id within 0 to 255 whatever sign the single-byte read
                // gives.
                int userId = analysis.readUInt8Value() & 0x000000FF;
                json.put("cbs_user_id", userId);
            }
            if (bmrFlag == 1) {
                int basalMetabolism = analysis.readUInt16Value();
                json.put("cbs_basal_metabolism", basalMetabolism);
            }
            if (muscleHintFlag == 1) {
                int musclePercentage = analysis.readUInt16Value();
                json.put("cbs_muscle_percentage", musclePercentage);
            }
            // The unit bit only chooses the key names for these four mass fields; the same reads
            // happen either way, and values are stored as read, without scaling.
            if (unit == 0) {
                if (muscleMassFlag == 1) {
                    int muscleMassKg = analysis.readUInt16Value();
                    json.put("cbs_muscle_mass_kilograms", muscleMassKg);
                }
                if (fatFreeMassFlag == 1) {
                    int fatFreeMassKg = analysis.readUInt16Value();
                    json.put("cbs_fat_free_mass_kilograms", fatFreeMassKg);
                }
                if (softLeanMassFlag == 1) {
                    int softLeanMassKg = analysis.readUInt16Value();
                    json.put("cbs_soft_lean_mass_kilograms", softLeanMassKg);
                }
                if (bodyWaterMassFlag == 1) {
                    int bodyWaterMassKg = analysis.readUInt16Value();
                    json.put("cbs_body_water_mass_kilograms", bodyWaterMassKg);
                }
            }else {
                if (muscleMassFlag == 1) {
                    int musclePounds = analysis.readUInt16Value();
                    json.put("cbs_muscle_mass_pounds", musclePounds);
                }
                if (fatFreeMassFlag == 1) {
                    int fatFreeMassPounds = analysis.readUInt16Value();
                    json.put("cbs_fat_free_mass_pounds", fatFreeMassPounds);
                }
                if (softLeanMassFlag == 1) {
                    int softLeanMassPounds = analysis.readUInt16Value();
                    json.put("cbs_soft_lean_mass_pounds", softLeanMassPounds);
                }
                if (bodyWaterMassFlag == 1) {
                    int bodyWaterMassPounds = analysis.readUInt16Value();
                    json.put("cbs_body_water_mass_pounds", bodyWaterMassPounds);
                }
            }

            // Impedance has no unit variant and is read after the mass fields and before weight
            // and height.
            if (impedanceFlag == 1) {
                int impedance = analysis.readUInt16Value();
                json.put("cbs_impedance", impedance);
            }
            // Weight and height pick their keys by the same unit bit as the mass fields above.
            if (unit == 0) {
                if (weightFlag == 1) {
                    int kg = analysis.readUInt16Value();
                    json.put("cbs_weight_kilograms", kg);
                }
                if (heightFlag == 1) {
                    int cm = analysis.readUInt16Value();
                    json.put("cbs_height_kilograms", cm);
                }
            }else {
                if (weightFlag == 1) {
                    int pounds = analysis.readUInt16Value();
                    json.put("cbs_weight_pounds", pounds);
                }
                if (heightFlag == 1) {
                    int inches = analysis.readUInt16Value();
                    json.put("cbs_height_pounds", inches);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops parsing here, but the fields added so far are still returned and
            // reported by onMessage.
            Log.p("BsInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }

        return json;
    }
}
