/*
 * Drives an ECG device over BLE: public methods build command frames, send them through the
 * transport, and start a timeout naming the reply codes that may answer each one. The transport
 * hands decoded frames back to onDataReceived, which maps the code to CommandType, stops the
 * pending timeout for that code, and reports the outcome as JSON through the DataListener.
 * Verification is a handshake: requestVerification, then a feedback frame that is answered, then
 * success (the listener is notified) or failure (the device is disconnected). Online data frames
 * are checked for sequence gaps and then fed through an ECGOnline filter, whose state carries
 * across packets and is reset when an electrode status of 1 arrives.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.ecg.ECGOnline;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command Handler
 */
public class EcgCommandHandler extends BaseCommand implements DataSink {
    private Context context;
    private String mac = "";
    private String userId = "";
    private String token = "";
    /**
     * Created lazily on the first online data packet and kept for the life of the handler, so
     * filter state carries across packets.
     */
    ECGOnline ecgOnline;
    private DataListener resultReporter;

    /**
     * Set from each electrode status byte; only the value 1 makes the next online packet
     * re-initialise the filter, after which it is cleared to 0.
     */
    private int needReinit = 0;
    /**
     * Sequence number of the last online data packet; -1 means none has arrived yet, so the first
     * packet is accepted without a gap check.
     */
    private int lastPacketSeq = -1;

    private Transport commandSender;
    private ChannelCallback authHandler;
    private AbstractResultListener verifyListener;

    public EcgCommandHandler(String token, ChannelCallback handler, Context context, String mac, String userId,
                             AbstractResultListener listener, DataListener reporter) {
        this.token = token;
        this.authHandler = handler;
        // The handler itself is passed as the DataSink, so frames the transport decodes come back
        // to onDataReceived on this object.
        this.commandSender = new BleTransport(context, handler, mac, (byte) 0xAB, this);
        this.context = context;
        this.mac = mac;
        this.userId = userId;
        this.resultReporter = reporter;
        this.verifyListener = listener;

        // Hands the same collaborators to the base class, which owns the timeout bookkeeping used
        // by startTimeout and stopTimeout.
        init(this.resultReporter, this.mac, this.userId, this.authHandler, this.commandSender, this.context);
    }

    /**
     * Sends a two-byte frame of 0xAB followed by the command byte; any exception is printed and
     * swallowed, so the caller never learns the send failed.
     */
    private void sendCommand(byte command) {
        try {
            byte[] myCommand = {(byte) 0xAB, command};
            commandSender.sendBytes(mac, myCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps reply codes from the device to the cases handled in onDataReceived; the codes are
     * compared as ints, so callers pass unsigned values.
     */
    private enum CommandType {
        Unknown(0),
        Verification_Feedback(0xFB),
        Verification_Success(0xFD),
        Verification_Failed(0xFE),
        SetTime_Success(0xA1),
        StartMeasure_Success(0xA2),
        Online_Data(0xA3),
        StopMeasure_Success(0xA4),
        Electrode_Status(0xA5),
        GetBattery_Success(0xA6);

        int code = 0;
        private CommandType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.format("", this.name(), code);
        }

        /**
         * Get command from code
         * @param code the command code
         * @return the matching command, or Unknown
         */
        static CommandType fromCode(int code) {
            // Linear scan over the values; a code with no match returns Unknown, and code 0 also
            // matches Unknown itself.
            for (CommandType type : CommandType.values()) {
                if (type.code == code) return type;
            }
            return Unknown;
        }
    }

    /**
     * Failures of the remote logger are swallowed so that error reporting can never interrupt
     * frame handling.
     */
    private void reportError(int number, String description, String type) {
        try {
            RemoteLogger.getInstance().sendLog(this.mac, this.userId, "" + number, description, type);
        } catch (Exception e) {

        }
    }

    private void handleOnlineData(byte[] data) {
        if (ecgOnline == null) {
            ecgOnline = new ECGOnline();
            ecgOnline.onlineInit();
        }

        // An electrode status of 1 seen since the last packet restarts the filter before this
        // packet is processed.
        if (needReinit == 1) {
            ecgOnline.onlineInit();
            needReinit = 0;
        }

        // The filter returns a bit mask: bit 0x02 means a heart rate is ready, bit 0x01 means a
        // filtered buffer is ready; for example a mask of 3 reports both.
        int packet = this.ecgOnline.onlineDataFiltering(data);
        // With bit 0x02 clear the heart rate is sent as 0 rather than left out.
        int hr = (packet & 0x02) != 0 ? this.ecgOnline.getOnlineHR() : 0;
        if ((packet & 0x01) != 0) {
            float[] currentbuffer = this.ecgOnline.getOnlineData();
            JSONArray array = new JSONArray();
            for (float d : currentbuffer) {
                array.put(Float.valueOf(d));
            }
            JSONObject object = new JSONObject();
            try {
                object.put("", hr);
                object.put("data", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing is reported when bit 0x01 is clear; packets accumulate inside the filter
            // until it has a buffer ready.
            resultReporter.notifyData(mac, this.userId, "action_sync_online_data", object.toString());
        }
    }

    // Sequence numbers advance by 2 and wrap at 256
    private boolean isExpectedSeq(int seq) {
        // The wrap case handles rollover: after 254 the next expected value is 254 + 2 - 256 = 0;
        // after 100 it is 102.
        return seq == lastPacketSeq + 2 || seq == lastPacketSeq + 2 - 256 || this.lastPacketSeq == -1;
    }

    @Override
    public void onDataReceived(int command, int seq, byte[] data) {
        CommandType type = CommandType.fromCode(command);
        if (type == CommandType.Unknown) {
            // Unknown codes are logged in hex, since the enum cannot name them.
            Log.p("", Log.Level.DEBUG, "haveNewData", String.format("Command(0x%02X)", command), seq, ByteBufferUtil.Bytes2HexString(data));
        } else {
            Log.p("", Log.Level.DEBUG, "haveNewData", type, seq, ByteBufferUtil.Bytes2HexString(data));
        }

        //Remove handled command
        this.stopTimeout(command);

        // Shared by all cases; cases that add no fields report the empty object "{}".
        JSONObject object = new JSONObject();
        String action;

        switch (type) {
            case Verification_Feedback: {
                // The response is built from the device's feedback and the user id; its timeout
                // waits only for the success or failure reply.
                byte[] newCommand = buildVerificationResponse(data, this.userId, (byte) 0xAB);
                this.startTimeout(0xFC, 4000,
                        new int[]{CommandType.Verification_Success.code, CommandType.Verification_Failed.code});
                // Sent with a null address, unlike the other sends, which pass mac.
                commandSender.sendBytes(null, newCommand);
            }
            break;
            case Verification_Success:
                // Only success notifies the verification listener; failure takes the disconnect
                // path instead.
                verifyListener.notifyResult(mac, userId, 1, 0, null);
                break;
            case Verification_Failed:
                authHandler.disconnect(this.mac);
                reportError(1011, "", "certification");
                break;
            case SetTime_Success:
                action = "action_set_time";
                this.resultReporter.notifyData(this.mac, this.userId, action, object.toString());
                break;
            case StartMeasure_Success: {
                action = "action_start_online_measurement";
                resultReporter.notifyData(this.mac, userId, action, object.toString());
                // Records a statistics point each time a measurement start is confirmed.
                StatisticalManager.getInstance().statisticalPoint(1, null, this.userId, this.mac);
            }
            break;
            case StopMeasure_Success:
                action = "action_stop_online_measurement";
                resultReporter.notifyData(this.mac, userId, action, object.toString());
                break;
            case Online_Data: {
                // A gap is only logged remotely; the packet is still processed.
                if (!this.isExpectedSeq(seq)) {
                    reportError(2001, "lose online  packet " + lastPacketSeq + " " + seq, "");
                }
                // Updated before the length check, so a malformed packet still advances the
                // expected sequence.
                lastPacketSeq = seq;

                // Online data packets must be exactly 12 bytes; any other length is reported as an
                // error and never reaches the filter.
                if (data.length != 12) {
                    Log.w("","data Length less than 12");
                    try {
                        object.put("description", "data length error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    action = "action_error";
                    resultReporter.notifyData(mac, userId, action, object.toString());

                    reportError(2001, "data length error < 12", "");
                    return;
                }
                handleOnlineData(data);
            }
            break;
            case Electrode_Status: {
                // The first byte is read unsigned, so values 128 to 255 stay positive and take the
                // error branch below.
                int status = data[0] & 0xFF;
                needReinit = data[0] & 0xFF;
                //Receive this command to answer

                if (status != 1) {
                    // Every status except 1 is acknowledged by sending 0xA5 back to the device.
                    sendCommand((byte) 0xa5);
                }

                // Statuses 1 to 3 (electrode loss, recovery, timeout) go out as electrode status,
                // while 4 and above are reported as errors with error_number.
                if (status < 4) {
                    try {
                        object.put("status", status);
                        object.put("description", getElectrodeStatusText(status));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    action = "action_electrode_status";
                    resultReporter.notifyData(this.mac, this.userId, action, object.toString());
                } else {
                    try {
                        object.put("error_number", status);
                        object.put("description", getElectrodeStatusText(status));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    action = "action_error";
                    resultReporter.notifyData(mac, userId, action, object.toString());
                }
            }
            break;
            case GetBattery_Success:
                try {
                    // The battery value is the first payload byte read unsigned, giving 0 to 255.
                    object.put("battery", data[0] & 0xFF);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultReporter.notifyData(this.mac, this.userId, "action_get_battery", object.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Text for each electrode status; any value outside 1 to 7 yields "Unknown".
     */
    private String getElectrodeStatusText(int status) {
        switch (status) {
            case 1:
                return "Electrode Loss.";
            case 2:
                return "Electrode Loss Recovery.";
            case 3:
                return "Electrode Loss Timeout.";
            case 4:
                return "SDCard Communication Error.";
            case 5:
                return "Collection Module Error.";
            case 6:
                return "Low Power.";
            case 7:
                return "Device Memory Full.";
            default:
                return "Unknown";
        }
    }

    @Override
    public void onMessage(String mac, byte[] message) {
    }

    public void startMeasure() {
        Log.p("", Log.Level.INFO, "startMeasure");

        byte[] command = new byte[]{};
        commandSender.sendBytes(mac, command);
        // Either a start confirmation or the first online data frame counts as the answer to this
        // request.
        this.startTimeout(CommandType.StartMeasure_Success.code, 4000,
                new int[]{CommandType.StartMeasure_Success.code, CommandType.Online_Data.code});
    }

    public void getBattery() {
        Log.p("", Log.Level.INFO, "getBattery");

        byte[] command = new byte[]{};
        commandSender.sendBytes(mac, command);
        this.startTimeout(CommandType.GetBattery_Success.code, 4000, CommandType.GetBattery_Success.code);
    }

    public void setTime() {
        Log.p("", Log.Level.INFO, "setTime");

        // Frame layout: 0xAB, 0xA1, then year, month, day, hour, minute and second, one byte each.
        byte[] command = new byte[8];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone zone = TimeZone.getDefault();
        sdf.setTimeZone(zone);
        String[] timeStrArr = (sdf.format(new Date(System.currentTimeMillis()))).split(" ");
        // Local time is formatted and split back into fields; the year is sent as an offset from
        // 2000 so it fits in one byte.
        Integer year = Integer.parseInt(timeStrArr[0].split("-")[0]) - 2000;
        Integer month = Integer.parseInt(timeStrArr[0].split("-")[1]);
        Integer day = Integer.parseInt(timeStrArr[0].split("-")[2]);
        Integer hour = Integer.parseInt(timeStrArr[1].split(":")[0]);
        Integer minute = Integer.parseInt(timeStrArr[1].split(":")[1]);
        Integer second = Integer.parseInt(timeStrArr[1].split(":")[2]);

        command[0] = (byte) 0xab;
        command[1] = (byte) 0xa1;
        command[2] = year.byteValue();
        command[3] = month.byteValue();
        command[4] = day.byteValue();
        command[5] = hour.byteValue();
        command[6] = minute.byteValue();
        command[7] = second.byteValue();
        commandSender.sendBytes(mac, command);
        // The timeout is registered after the send, whereas requestVerification registers its
        // timeout before sending.
        this.startTimeout(CommandType.SetTime_Success.code, 4000, CommandType.SetTime_Success.code);
    }

    public void requestVerification() {
        // Any of the feedback, success or failure replies ends this timeout.
        startTimeout(0xFA,
                4000, CommandType.Verification_Feedback.code,
                CommandType.Verification_Success.code, CommandType.Verification_Failed.code);
        commandSender.sendBytes(this.mac, buildVerificationRequest((byte) 0xab));
    }
}
