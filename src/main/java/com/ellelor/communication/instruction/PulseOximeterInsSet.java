/*
 * Turns notifications from a pulse oximeter's Bluetooth characteristics into JSON events for a
 * DataListener. onMessage maps the characteristic UUID string to an internal id and branches on
 * it. A battery payload is reported as its first byte. Spot-check and continuous payloads are
 * decoded by parseSpotCheck and parseContinuous, which read fields in wire order through a
 * ContinuaDataAnalysis reader; flag bits in the first byte decide which optional fields are
 * present. A null payload on the spot-check, continuous or record-access characteristic only sets
 * that characteristic's ended flag.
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

public class PulseOximeterInsSet implements DataSink {

    private static final String TAG = "PoInsSet";

    /*
     *************************
     * instruction related BlE_UUID
     **************************
     */

    private static final String s_DEVICE_INFO_BATTERY = "00002a19-0000-1000-8000-00805f9b34fb";
    /**
     * The switch in onMessage compares these with String equality, so an incoming characteristic
     * string must match exactly, including lowercase hex.
     */
    private static final String s_CPO_SPOT_CHECK = "00002a5e-0000-1000-8000-00805f9b34fb";
    private static final String s_CPO_CONTINUOUS = "00002a5f-0000-1000-8000-00805f9b34fb";
    private static final String s_RECORD_ACCESS_CONTROL_POINT = "00002a52-0000-1000-8000-00805f9b34fb";

    /**
     * Internal ids used by the second switch in onMessage; any unmatched characteristic keeps the
     * id -1 and falls through to the default branch.
     */
    private static final int BATTERY_MEASUREMENT = 0;
    private static final int SPOT_CHECK = 1;
    private static final int CONTINUOUS_MEASUREMENT = 2;
    private static final int RECORD_ACCESS = 3;

    /*
     ********************************
     * instruction
     ********************************
     */

    private String accountId;
    private String deviceId;

    /**
     * Each flag is set to true when a null payload arrives on its characteristic; this class never
     * resets them.
     */
    private boolean spotCheckEnded;
    private boolean continuousEnded;
    private boolean recordAccessEnded;

    /**
     * Receives every event this class produces, tagged with deviceId and accountId.
     */
    private DataListener reporter;

    private ChannelCallback listener;

    private BaseTransport protocolHandler;

    private Context context;

    private BleController session;

    /**
     * The address is only logged and resultListener is not stored.
     */
    public PulseOximeterInsSet(Context context, ChannelCallback listener, BleController session, String address, String deviceId, String accountId, DataListener reporter, AbstractResultListener resultListener) {

        Log.p(TAG, Log.Level.INFO, "PoInsSet_Constructor", address, deviceId, accountId);

        this.context = context;
        this.listener = listener;
        this.session = session;

        this.deviceId = deviceId;
        this.accountId = accountId;

        this.reporter = reporter;
        // The transport gets this instance as its DataSink and the same deviceId used in reported
        // events.
        protocolHandler = new BaseTransport(this.listener, deviceId, this);
    }

    /**
     * Returns null when the payload is under 5 bytes, which is the mandatory part: one flags byte
     * plus two 2-byte SFLOAT values for SpO2 and pulse rate (1 + 2 + 2 = 5). Otherwise it returns
     * a JSON object holding every flag bit and each field that the flags say is present.
     */
    private JSONObject parseSpotCheck(byte[] data) {

        int dataLength = data.length;
        if (dataLength < 5) {
            return null;
        }

        // The reader consumes bytes in sequence, and each read advances it. The reads below must
        // therefore stay in wire order, and a read must run for every flag that is set, or the
        // fields after it are misaligned.
        ContinuaDataAnalysis continuaDataAnalysis = new ContinuaDataAnalysis(data, dataLength);

        JSONObject spot = new JSONObject();
        try {
            // Flag bits: bit 0 timestamp, bit 1 measurement status, bit 2 device and sensor
            // status, bit 3 pulse amplitude index, bit 4 clock set. The clock-set bit is only
            // recorded and adds no field. For example, 0x05 means a timestamp and device and
            // sensor status follow, with no measurement status.
            byte statusFlag = continuaDataAnalysis.read8ByteValue();
            byte timestampFlag = (byte) (statusFlag & 0x01);
            spot.put("cpo_timestamp_flag", timestampFlag);

            byte measureStatusFlag = (byte) ((statusFlag >> 1) & 0x01);
            spot.put("cpo_measurement_status_flag", measureStatusFlag);

            byte dsStatusFlag = (byte) ((statusFlag >> 2) & 0x01);
            spot.put("cpo_ds_status_flag", dsStatusFlag);

            byte paIndexFlag = (byte) ((statusFlag >> 3) & 0x01);
            spot.put("cpo_pa_index_flag", paIndexFlag);

            byte clockSetFlag = (byte) ((statusFlag >> 4) & 0x01);
            spot.put("cpo_clock_set_flag", clockSetFlag);


            // SpO2 and pulse rate are always present and always come before the optional fields.
            float spo2 = continuaDataAnalysis.readSFloatValue();
            spot.put("cpo_spo2_data", spo2);

            float pr = continuaDataAnalysis.readSFloatValue();
            spot.put("cpo_pr_data", pr);


            // The optional fields follow in a fixed order: timestamp, measurement status, device
            // and sensor status, pulse amplitude index.
            if (timestampFlag == 1) {
                String timestamp = continuaDataAnalysis.readDateValue();
                spot.put("cpo_timestamp_data", timestamp);
            }

            if (measureStatusFlag == 1) {
                // Only bits 5 to 15 are reported, and bits 0 to 4 are skipped. Masking with 0x01
                // after the shift keeps every value at 0 or 1, even for bit 15 of a signed short.
                // For example, 0x8020 gives measurement ongoing = 1 and invalid detected = 1.
                short measureAndCalibrationStatus = continuaDataAnalysis.read16ByteValue();
                byte measurementOngoing = (byte) ((measureAndCalibrationStatus >> 5) & 0x01);
                spot.put("cpo_measurement_ongoing_data", measurementOngoing);

                byte earlyEstimatedData = (byte) ((measureAndCalibrationStatus >> 6) & 0x01);
                spot.put("cpo_early_estimated_data", earlyEstimatedData);

                byte validatedData = (byte) ((measureAndCalibrationStatus >> 7) & 0x01);
                spot.put("cpo_validated_data", validatedData);

                byte fullyQualifiedData = (byte) ((measureAndCalibrationStatus >> 8) & 0x01);
                spot.put("cpo_fully_qualified_data", fullyQualifiedData);

                byte measurementStorage = (byte) ((measureAndCalibrationStatus >> 9) & 0x01);
                spot.put("cpo_measurement_storage_data", measurementStorage);

                byte demo = (byte) ((measureAndCalibrationStatus >> 10) & 0x01);
                spot.put("cpo_demonstration_data", demo);

                byte testing = (byte) ((measureAndCalibrationStatus >> 11) & 0x01);
                spot.put("cpo_testing_data", testing);

                byte calibrationOngoing = (byte) ((measureAndCalibrationStatus >> 12) & 0x01);
                spot.put("cpo_calibration_ongoing_data", calibrationOngoing);

                byte measurementUnavailable = (byte) ((measureAndCalibrationStatus >> 13) & 0x01);
                spot.put("cpo_measurement_unavailable_data", measurementUnavailable);

                byte questionableDetected = (byte) ((measureAndCalibrationStatus >> 14) & 0x01);
                spot.put("cpo_questionable_detected_data", questionableDetected);

                byte invalidDetected = (byte) ((measureAndCalibrationStatus >> 15) & 0x01);
                spot.put("cpo_invalid_detected_data", invalidDetected);
            }


            if (dsStatusFlag == 1) {
                // A 24-bit field, of which only bits 0 to 15 are reported. For example, 0x000021
                // sets extended display update ongoing (bit 0) and low perfusion detected (bit 5).
                int deviceAndSensorSatus = continuaDataAnalysis.read24ByteValue();
                byte extendedDisplayUpdateOngoing = (byte) (deviceAndSensorSatus & 0x01);
                spot.put("cpo_extended_display_update_ongoing_data", extendedDisplayUpdateOngoing);

                byte equipmentMalfunction = (byte) ((deviceAndSensorSatus >> 1) & 0x01);
                spot.put("cpo_equipment_malfunction_data", equipmentMalfunction);

                byte signalProcessingIrregularity = (byte) ((deviceAndSensorSatus >> 2) & 0x01);
                spot.put("cpo_signal_processing_irregularity_data", signalProcessingIrregularity);

                byte inadequateSignalDetected = (byte) ((deviceAndSensorSatus >> 3) & 0x01);
                spot.put("cpo_inadequate_signal_detected_data", inadequateSignalDetected);

                byte poorSignalDetected = (byte) ((deviceAndSensorSatus >> 4) & 0x01);
                spot.put("cpo_poor_signal_detected_data", poorSignalDetected);

                byte lowPerfusionDetected = (byte) ((deviceAndSensorSatus >> 5) & 0x01);
                spot.put("cpo_low_perfusion_detected_data", lowPerfusionDetected);

                byte erraticSignalDetected = (byte) ((deviceAndSensorSatus >> 6) & 0x01);
                spot.put("cpo_erratic_signal_detected_data", erraticSignalDetected);

                byte nonPulsatileSignalDetected = (byte) ((deviceAndSensorSatus >> 7) & 0x01);
                spot.put("cpo_nonpulsatile_signal_detected_data", nonPulsatileSignalDetected);

                byte questionablePulseDetected = (byte) ((deviceAndSensorSatus >> 8) & 0x01);
                spot.put("cpo_questionable_pulse_detected_data", questionablePulseDetected);

                byte signalAnalysisOngoing = (byte) ((deviceAndSensorSatus >> 9) & 0x01);
                spot.put("cpo_signal_analysis_ongoing_data", signalAnalysisOngoing);

                byte sensorInterfaceDetected = (byte) ((deviceAndSensorSatus >> 10) & 0x01);
                spot.put("cpo_sensor_interface_detected_data", sensorInterfaceDetected);

                byte sensorUnconnectedToUser = (byte) ((deviceAndSensorSatus >> 11) & 0x01);
                spot.put("cpo_sensor_unconnected_to_user_data", sensorUnconnectedToUser);

                byte unknownSensorConnected = (byte) ((deviceAndSensorSatus >> 12) & 0x01);
                spot.put("cpo_unknown_sensor_connected_data", unknownSensorConnected);

                byte sensorDisplaced = (byte) ((deviceAndSensorSatus >> 13) & 0x01);
                spot.put("cpo_sensor_displaced_data", sensorDisplaced);

                byte sensorMalfunctioning = (byte) ((deviceAndSensorSatus >> 14) & 0x01);
                spot.put("cpo_sensor_malfunctioning_data", sensorMalfunctioning);

                byte sensorDisconnected = (byte) ((deviceAndSensorSatus >> 15) & 0x01);
                spot.put("cpo_sensor_disconnected_data", sensorDisconnected);
            }

            // The pulse amplitude index is the last optional field, so nothing is read after it.
            if (paIndexFlag == 1) {
                float paIndex = continuaDataAnalysis.readSFloatValue();
                spot.put("cpo_pulse_amplitude_index_data", paIndex);
            }
        } catch (JSONException e) {
            Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
        }
        return spot;
    }

    /**
     * Uses the same 5-byte minimum as parseSpotCheck, but the flag layout differs: bit 0 fast
     * values, bit 1 slow values, bit 2 measurement status, bit 3 device and sensor status, bit 4
     * pulse amplitude index. The length check covers only the mandatory part. For example, flags
     * 0x03 mean 1 + 2 + 2 + 4 + 4 = 13 bytes are read.
     */
    private JSONObject parseContinuous(byte[] data) {

        int dataLength = data.length;
        if (dataLength < 5) {
            return null;
        }

        ContinuaDataAnalysis continuaDataAnalysis = new ContinuaDataAnalysis(data, dataLength);

        JSONObject continuous = new JSONObject();
        try {
            byte statusFlag = continuaDataAnalysis.read8ByteValue();
            byte sf2PrFaseFlag = (byte) (statusFlag & 0x01);
            continuous.put("cpo_spo2_pr_fast_flag", sf2PrFaseFlag);

            byte sf2PrSlowFlag = (byte) ((statusFlag >> 1) & 0x01);
            continuous.put("cpo_spo2_pr_slow_flag", sf2PrSlowFlag);

            byte measureStatusFlag = (byte) ((statusFlag >> 2) & 0x01);
            continuous.put("cpo_measurement_status_flag", measureStatusFlag);

            byte dsStatusFlag = (byte) ((statusFlag >> 3) & 0x01);
            continuous.put("cpo_ds_status_flag", dsStatusFlag);

            byte paIndexFlag = (byte) ((statusFlag >> 4) & 0x01);
            continuous.put("cpo_pa_index_flag", paIndexFlag);


            float spo2 = continuaDataAnalysis.readSFloatValue();
            continuous.put("cpo_spo2_data", spo2);

            float pr = continuaDataAnalysis.readSFloatValue();
            continuous.put("cpo_pr_data", pr);


            // Each of the fast and slow groups adds an SpO2 and a pulse-rate SFLOAT, and the fast
            // group is read before the slow one.
            if (sf2PrFaseFlag == 1) {
                float spo2Fast = continuaDataAnalysis.readSFloatValue();
                continuous.put("cpo_spo2_fast_data", spo2Fast);

                float PrFast = continuaDataAnalysis.readSFloatValue();
                continuous.put("cpo_pr_fast_data", PrFast);
            }
            if (sf2PrSlowFlag == 1) {
                float spo2Show = continuaDataAnalysis.readSFloatValue();
                continuous.put("cpo_spo2_slow_data", spo2Show);

                float PrShow = continuaDataAnalysis.readSFloatValue();
                continuous.put("cpo_pr_slow_data", PrShow);
            }
            if (measureStatusFlag == 1) {
                // Decoded the same way as in parseSpotCheck: bits 5 to 15 are reported, each
                // masked to 0 or 1.
                short measureAndCalibrationStatus = continuaDataAnalysis.read16ByteValue();
                byte measurementOngoing = (byte) ((measureAndCalibrationStatus >> 5) & 0x01);
                continuous.put("cpo_measurement_ongoing_data", measurementOngoing);

                byte earlyEstimatedData = (byte) ((measureAndCalibrationStatus >> 6) & 0x01);
                continuous.put("cpo_early_estimated_data", earlyEstimatedData);

                byte validatedData = (byte) ((measureAndCalibrationStatus >> 7) & 0x01);
                continuous.put("cpo_validated_data", validatedData);

                byte fullyQualifiedData = (byte) ((measureAndCalibrationStatus >> 8) & 0x01);
                continuous.put("cpo_fully_qualified_data", fullyQualifiedData);

                byte measurementStorage = (byte) ((measureAndCalibrationStatus >> 9) & 0x01);
                continuous.put("cpo_measurement_storage_data", measurementStorage);

                byte demo = (byte) ((measureAndCalibrationStatus >> 10) & 0x01);
                continuous.put("cpo_demonstration_data", demo);

                byte testing = (byte) ((measureAndCalibrationStatus >> 11) & 0x01);
                continuous.put("cpo_testing_data", testing);

                byte calibrationOngoing = (byte) ((measureAndCalibrationStatus >> 12) & 0x01);
                continuous.put("cpo_calibration_ongoing_data", calibrationOngoing);

                byte measurementUnavailable = (byte) ((measureAndCalibrationStatus >> 13) & 0x01);
                continuous.put("cpo_measurement_unavailable_data", measurementUnavailable);

                byte questionableDetected = (byte) ((measureAndCalibrationStatus >> 14) & 0x01);
                continuous.put("cpo_questionable_detected_data", questionableDetected);

                byte invalidDetected = (byte) ((measureAndCalibrationStatus >> 15) & 0x01);
                continuous.put("cpo_invalid_detected_data", invalidDetected);
            }


            if (dsStatusFlag == 1) {
                // Bits 0 to 15 of the 24-bit device and sensor status are reported, and the upper
                // byte is ignored.
                int deviceAndSensorSatus = continuaDataAnalysis.read24ByteValue();
                byte extendedDisplayUpdateOngoing = (byte) (deviceAndSensorSatus & 0x01);
                continuous.put("cpo_extended_display_update_ongoing_data", extendedDisplayUpdateOngoing);

                byte equipmentMalfunction = (byte) ((deviceAndSensorSatus >> 1) & 0x01);
                continuous.put("cpo_equipment_malfunction_data", equipmentMalfunction);

                byte signalProcessingIrregularity = (byte) ((deviceAndSensorSatus >> 2) & 0x01);
                continuous.put("cpo_signal_processing_irregularity_data", signalProcessingIrregularity);

                byte inadequateSignalDetected = (byte) ((deviceAndSensorSatus >> 3) & 0x01);
                continuous.put("cpo_inadequate_signal_detected_data", inadequateSignalDetected);

                byte poorSignalDetected = (byte) ((deviceAndSensorSatus >> 4) & 0x01);
                continuous.put("cpo_poor_signal_detected_data", poorSignalDetected);

                byte lowPerfusionDetected = (byte) ((deviceAndSensorSatus >> 5) & 0x01);
                continuous.put("cpo_low_perfusion_detected_data", lowPerfusionDetected);

                byte erraticSignalDetected = (byte) ((deviceAndSensorSatus >> 6) & 0x01);
                continuous.put("cpo_erratic_signal_detected_data", erraticSignalDetected);

                byte nonPulsatileSignalDetected = (byte) ((deviceAndSensorSatus >> 7) & 0x01);
                continuous.put("cpo_nonpulsatile_signal_detected_data", nonPulsatileSignalDetected);

                byte questionablePulseDetected = (byte) ((deviceAndSensorSatus >> 8) & 0x01);
                continuous.put("cpo_questionable_pulse_detected_data", questionablePulseDetected);

                byte signalAnalysisOngoing = (byte) ((deviceAndSensorSatus >> 9) & 0x01);
                continuous.put("cpo_signal_analysis_ongoing_data", signalAnalysisOngoing);

                byte sensorInterfaceDetected = (byte) ((deviceAndSensorSatus >> 10) & 0x01);
                continuous.put("cpo_sensor_interface_detected_data", sensorInterfaceDetected);

                byte sensorUnconnectedToUser = (byte) ((deviceAndSensorSatus >> 11) & 0x01);
                continuous.put("cpo_sensor_unconnected_to_user_data", sensorUnconnectedToUser);

                byte unknownSensorConnected = (byte) ((deviceAndSensorSatus >> 12) & 0x01);
                continuous.put("cpo_unknown_sensor_connected_data", unknownSensorConnected);

                byte sensorDisplaced = (byte) ((deviceAndSensorSatus >> 13) & 0x01);
                continuous.put("cpo_sensor_displaced_data", sensorDisplaced);

                byte sensorMalfunctioning = (byte) ((deviceAndSensorSatus >> 14) & 0x01);
                continuous.put("cpo_sensor_malfunctioning_data", sensorMalfunctioning);

                byte sensorDisconnected = (byte) ((deviceAndSensorSatus >> 15) & 0x01);
                continuous.put("cpo_sensor_disconnected_data", sensorDisconnected);
            }

            // The pulse amplitude index is read last, after all other optional fields.
            if (paIndexFlag == 1) {
                float paIndex = continuaDataAnalysis.readSFloatValue();
                continuous.put("cpo_pulse_amplitude_index_data", paIndex);
            }
        } catch (JSONException e) {
            Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
        }
        return continuous;
    }

    /**
     * Framed transport data is ignored by this class.
     */
    @Override
    public void onDataReceived(int command, int sequence, byte[] value) {
    }

    @Override
    public void onMessage(String Characteristic, byte[] message) {

        // The raw payload is logged as hex before any dispatch.
        Log.p(TAG, Log.Level.DEBUG, "haveNewData", Characteristic, ByteBufferUtil.Bytes2HexString(message));

        // Stays -1 for a characteristic not listed below, so that message is dropped without
        // effect.
        int infoId = -1;
        // A switch on a String throws NullPointerException when the value is null, so
        // Characteristic must be non-null.
        switch (Characteristic) {
            case s_DEVICE_INFO_BATTERY:
                infoId = BATTERY_MEASUREMENT;
                break;
            case s_CPO_CONTINUOUS:
                infoId = CONTINUOUS_MEASUREMENT;
                break;
            case s_CPO_SPOT_CHECK:
                infoId = SPOT_CHECK;
                break;
            case s_RECORD_ACCESS_CONTROL_POINT:
                infoId = RECORD_ACCESS;
                break;
        }

        switch (infoId) {
            case BATTERY_MEASUREMENT: {
                // Only the first byte is read. This branch has no null check, so it expects a
                // non-empty payload.
                byte batteryMeasurement = message[0];

                JSONObject jsonBattery = new JSONObject();
                try {
                    jsonBattery.put("battery", batteryMeasurement);
                    reporter.onNotify(deviceId, accountId, "battery_po", jsonBattery.toString());
                } catch (JSONException e) {
                    Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            }
            case SPOT_CHECK: {
                // A null payload is treated as an end marker for spot checks: the flag is set and
                // nothing is reported.
                if (message == null) {
                    spotCheckEnded = true;
                    break;
                }
                try {
                    JSONObject jsonMeasurement = parseSpotCheck(message);
                    // A null result means the payload was under 5 bytes, so the method returns
                    // without reporting.
                    if (jsonMeasurement == null)
                        return;
                    reporter.onNotify(deviceId, accountId, "spot_check_cpo", jsonMeasurement.toString());
                } catch (Exception e) {
                    Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            }
            case CONTINUOUS_MEASUREMENT: {
                if (message == null) {
                    continuousEnded = true;
                    break;
                }
                // A statistical point is counted for each non-null continuous payload before it is
                // parsed, so short or failing payloads are counted too. Spot checks are not
                // counted.
                StatisticalManager.getInstance().statisticalPoint(1, null, accountId, deviceId);

                try {
                    JSONObject jsonMeasurement = parseContinuous(message);
                    if (jsonMeasurement == null)
                        return;
                    // The event name distinguishes continuous readings from spot checks, which use
                    // a different name for the same kind of JSON.
                    reporter.onNotify(deviceId, accountId, "continuous_cpo", jsonMeasurement.toString());
                } catch (Exception e) {
                    Log.p(TAG, Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            }
            case RECORD_ACCESS: {
                // Only the null end marker is handled, and a non-null record-access payload is not
                // processed.
                if (message == null) {
                    recordAccessEnded = true;
                    break;
                }
                break;
            }
            // Any unrecognised characteristic is ignored.
            default:
                break;
        } // end switch
    }
}
