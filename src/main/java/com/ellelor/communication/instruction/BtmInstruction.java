package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BaseTransport;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.measure.BtmControl;
import com.ellelor.communication.utils.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction set of the FDIR-V3 (THV3) infrared thermometer, TYPE 0xA9, in the A0/B0 frames of
 * BleTransport. The device sends on its "sed." characteristic, which BleRuntime hands to the
 * attached transport, so received frames come in through onMessage.
 * <ul>
 * <li>identify: the handshake of BaseCommand (0xFA..0xFE, key name = the model); once it passed
 * the settings are sent: [0x30, the six BtmConfig options] (first = scale: 1 Celsius, 2
 * Fahrenheit), acknowledged with 0x30; then the device counts as connected;</li>
 * <li>[0x32] battery: reply 0x32 [percent] gives battery_btm {battery};</li>
 * <li>[0x33] memory: replies 0x33 [more, records...] (more = 1 while frames follow), a record
 * being temperature (2 bytes, 0.01 Celsius), target (1 body, 2 object) and yy MM dd hh mm ss;
 * together they give memory_btm {btm_temperature_array: [{btm_temperature,
 * btm_temperature_target, measure_time}]};</li>
 * <li>0x34 [temperature (2), target] sent by the device after each measurement gives measure_btm
 * {btm_temperature, btm_temperature_target}.</li>
 * </ul>
 * Temperatures are reported in Celsius.
 */
public class BtmInstruction extends BaseCommand implements DataSink {
    private static final byte TYPE = (byte) 0xA9;
    private static final String TAG = "BtmInstruction";

    private final ChannelCallback channel;
    private final BleTransport transport;
    private final String mac;
    private final String type;
    private final DataListener listener;
    private final AbstractResultListener resultListener;
    private final BtmControl.BtmConfig config;
    /**
     * Filled across the 0x33 frames of one readMemory call.
     */
    private JSONArray memory = new JSONArray();

    public BtmInstruction(Context context, ChannelCallback channel, String sessionId, String mac, String clientId,
                          DataListener listener, AbstractResultListener resultListener, BtmControl.BtmConfig config) {
        this.channel = channel;
        this.mac = mac;
        this.type = clientId;
        this.listener = listener;
        this.resultListener = resultListener;
        this.config = config;
        // Frames come in through onMessage, which feeds them to this transport.
        this.transport = new BleTransport(context, channel, mac, TYPE, this);
        new BaseTransport(channel, mac, this);
        init(listener, mac, clientId, channel, transport, context);
    }

    @Override
    public String getCommandName(int command) {
        switch (command) {
            case 0x30:
                return "setConfig()";
            case 0x32:
                return "readBattery()";
            case 0x33:
                return "readMemory()";
            default:
                return super.getCommandName(command);
        }
    }

    public void identify() {
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        transport.send(mac, buildVerificationRequest(TYPE));
    }

    public void readBattery() {
        // No timeout is started, so the reply is handled whenever it arrives.
        transport.send(mac, new byte[] {TYPE, 0x32});
    }

    public void readMemory() {
        // Reset so records from an earlier read are not mixed in.
        memory = new JSONArray();
        transport.send(mac, new byte[] {TYPE, 0x33});
    }

    private void sendConfig() {
        // The timeout ends when the device acknowledges with 0x30.
        startTimeout(0x30, 4000, 0x30);
        transport.send(mac, new byte[] {TYPE, 0x30, (byte) config.firstOption, (byte) config.secondOption,
                (byte) config.thirdOption, (byte) config.fourthOption, (byte) config.fifthOption, (byte) config.sixthOption});
    }

    /**
     * Frames of the device's characteristic.
     */
    @Override
    public void onMessage(String uuid, byte[] payload) {
        // A null payload is dropped. Others go to the transport for decoding.
        if (payload != null) {
            transport.receive(payload);
        }
    }

    private static double temperature(byte[] data, int offset) {
        // Hundredths of a degree Celsius, high byte first: [0x0E, 0x6A] = 3690 gives 36.9.
        return (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff)) / 100.0;
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        stopTimeout(command);
        JSONObject o = new JSONObject();
        try {
            switch (command) {
                case 0xFB:
                    startTimeout(0xFC, 4000, 0xFD, 0xFE);
                    transport.send(mac, buildVerificationResponse(data, type, TYPE));
                    break;
                case 0xFD:
                    // A passed handshake does not report success yet. The config is sent first,
                    // and result 1 follows only on its 0x30 acknowledgement.
                    sendConfig();
                    break;
                case 0xFE:
                    // A failed handshake drops the link and reports no result.
                    channel.disconnect(mac);
                    break;
                case 0x30:
                    resultListener.notifyResult(mac, type, 1, 0, null);
                    break;
                case 0x32:
                    o.put("battery", data[0] & 0xff);
                    listener.onNotify(mac, type, "battery_btm", o.toString());
                    break;
                case 0x33:
                    // 9-byte records start after the more byte. A trailing partial record is
                    // skipped, so a 20-byte frame gives two records.
                    for (int i = 1; i + 9 <= data.length; i += 9) {
                        JSONObject record = new JSONObject();
                        record.put("btm_temperature", temperature(data, i));
                        record.put("btm_temperature_target", data[i + 2] & 0xff);
                        record.put("measure_time", String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                                2000 + (data[i + 3] & 0xff), data[i + 4], data[i + 5], data[i + 6], data[i + 7], data[i + 8]));
                        memory.put(record);
                    }
                    // more = 0, or an empty frame, ends the read and reports everything collected
                    // so far.
                    if (data.length == 0 || data[0] == 0) {
                        o.put("btm_temperature_array", memory);
                        listener.onNotify(mac, type, "memory_btm", o.toString());
                    }
                    break;
                case 0x34:
                    o.put("btm_temperature", temperature(data, 0));
                    o.put("btm_temperature_target", data[2] & 0xff);
                    listener.onNotify(mac, type, "measure_btm", o.toString());
                    break;
                default:
                    handleOtherData(command, sequence, data);
                    break;
            }
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            Log.w(TAG, "bad reply " + getCommandName(command) + ": " + e);
        }
    }
}
