/*
 * Drives one BLE device session over a BleTransport built with the prefix byte 0xAC. Outgoing
 * requests are byte arrays, most of them starting with 0xAC, and each incoming packet arrives
 * through onDataReceived, which dispatches on its command code. Identify starts a challenge
 * exchange: a 0xFB reply, then 0xFD on success or 0xFE on failure, with success triggering a clock
 * sync and a result callback. Live readings (0xA7) restart a 1200 ms timer, so either an end
 * packet (0xA8) or the timer's expiry reports the last reading as the result. Offline records
 * arrive as 0xAB/0xAC halves that are merged into receivedChunks and parsed 300 ms after 0xAD.
 * Timer tasks run on their own threads and share liveActive, lastData and receivedChunks with the
 * receive path.
 */
package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.auth.SDKAuthPermissions;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.remotelog.SdkConfig;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.Log.Level;
import com.ellelor.communication.utils.MD5;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InstructionHandler extends BaseCommand implements DataSink {

    private String clientId;
    private String macAddress;
    private String productKey;
    private AbstractResultListener callback;
    private BleTransport commandSender;
    private DataListener dataListener;
    private boolean enabled;
    private Context context;
    private TimerTask offlineTask;
    private Timer offlineTimer;
    private Timer resultTimer;
    private TimerTask resultTask;
    private String accountId;
    /**
     * Merged offline records collected from 0xAB/0xAC pairs; the offline timer task reads this
     * list and clears it after each parse.
     */
    private List<byte[]> receivedChunks = new ArrayList<byte[]>();
    /**
     * First half of an offline record, held from 0xAB until the next 0xAC merges it, then reset to
     * null.
     */
    private byte[] pendingData;
    /**
     * Most recent live reading, which becomes the result reported on 0xA8 or when the result timer
     * fires.
     */
    private byte[] lastData;

    /**
     * Set by each live packet and cleared when its result is reported, so 0xA8 reports only while
     * a live reading is pending and the timer has not already reported it.
     */
    private boolean liveActive = false;

    /**
     * Acknowledges a device packet by echoing its command after the prefix; for example 0xAB
     * yields {0xAC, 0xAB}.
     */
    private void sendCommand(byte command) {
        byte[] data = {(byte) 0xAC, command};
        commandSender.send(macAddress, data);
    }

    private static ArrayList<String> dataStrings = new ArrayList<String>();

    public InstructionHandler(String clientId, Context context, ChannelCallback listener, String macAddress,
                              String username, String productKey, AbstractResultListener callback,
                              DataListener dataListener) {
        Log.p("", Level.INFO, "", clientId, macAddress, username, productKey);
        this.clientId = clientId;
        this.macAddress = macAddress;
        this.productKey = productKey;
        this.callback = callback;
        this.dataListener = dataListener;
        this.context = context;
        this.accountId = username;

        // The transport gets this handler as its sink, so device replies come back through
        // onDataReceived; init runs afterwards so it receives the created transport.
        commandSender = new BleTransport(context, listener, this.macAddress, (byte) 0xAC, this);
        init(dataListener, this.macAddress, this.productKey, listener, commandSender, context);

        // Logs are uploaded unless a third-party build has a license model that disables log
        // upload; the 0xA2 case applies the same test.
        if (!SdkConfig.THIRD || SDKAuthPermissions.mLicenseModel == null ||
                SDKAuthPermissions.mLicenseModel.isEnableUploadLog()) {
            uploadLogs();
        }
    }

    private void reportError(int errorLocation, String errorCode, String errorMessage) {
        // The location code is sent as its decimal string, so 1011 becomes "1011"; a failure to
        // send is only printed.
        try {
            String errorLoc = errorLocation + "";
            RemoteLogger.getInstance()
                    .sendLog(macAddress, productKey, errorLoc, errorCode, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reports the last live reading as the result if no end-of-measure packet arrives in time.
    private void scheduleResultUpload(final byte[] result) {
        // Drops any earlier pending result, so only the latest live reading can be reported.
        cancelResultTimer();
        resultTimer = new Timer();
        resultTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling its own Timer inside the task lets the timer thread end after this
                // run and nulls the fields, so a later 0xA8 finds nothing to cancel.
                cancelResultTimer();
                StatisticalManager.getInstance()
                        .statisticalPoint(1,
                                null, productKey, macAddress);
                // Cleared before the device check, so a late 0xA8 does not report the same reading
                // again.
                liveActive = false;
                // No result is reported once DeviceManager no longer knows this mac.
                if (DeviceManager.getInstance()
                                     .getDevice(macAddress) == null) {
                    return;
                }
                try {
                    int[] data = DataParser.parseValues(result);
                    JSONObject jsData = DataParser.toJson(data);
                    long time = ByteBufferUtil.getTs();
                    // The ID combines the mac, the first parsed value and the current timestamp,
                    // and it is then MD5-hashed before being added to the JSON.
                    String dataID = ByteBufferUtil.getDataID(macAddress, data[0] + "", time);
                    assert (jsData != null);
                    jsData.put("dataID", MD5.md5String(dataID));
                    dataListener.onNotify(macAddress, productKey, "resultData_po", jsData.toString());
                } catch (Exception e) {
                    Log.p("", Level.WARN, "Exception", e.getMessage());
                }
            }
        };
        // The result is reported when 1200 ms pass with neither another 0xA7 nor an 0xA8.
        resultTimer.schedule(resultTask, 1200);
    }

    private void uploadLogs() {
        // Log upload runs on its own thread so the constructor does not wait for it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DataParser.uploadLog(context, macAddress);
            }
        }.start();
    }

    private void sendAck() {
        byte[] data = {};
        commandSender.send(macAddress, data);
    }

    private void sendEmptyRequest() {
        Log.p("", Log.Level.INFO, "");
        byte[] request = new byte[] {};
        commandSender.send(macAddress, request);
    }

    private void scheduleOfflineData() {
        Log.p("", Level.INFO, "startAdTimer");
        // Restarts the 300 ms wait each time, so a repeated 0xAD postpones parsing instead of
        // running it twice.
        cancelOfflineTimer();
        offlineTimer = new Timer();
        offlineTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    // All chunks gathered so far are parsed together; a null result is reported as
                    // noOfflineData_po with an empty JSON object.
                    String offlineString = DataParser.parseOfflineData(context, productKey, macAddress, accountId,
                            receivedChunks);
                    if (offlineString == null) {
                        dataListener.onNotify(macAddress, productKey, "noOfflineData_po",
                                result.toString());
                    } else {
                        dataListener.onNotify(macAddress, productKey, "offlineData_po",
                                offlineString);
                    }
                } catch (JSONException e) {
                    Log.p("", Level.WARN, "Exception", e.getMessage());
                }
                // Cleared whether or not parsing threw a JSONException, so the next transfer
                // starts from an empty list.
                receivedChunks.clear();
            }
        };
        offlineTimer.schedule(offlineTask, 300);
    }

    private void cancelOfflineTimer() {
        if (offlineTask != null) {
            offlineTask.cancel();
            offlineTask = null;
        }
        if (offlineTimer != null) {
            offlineTimer.cancel();
            offlineTimer = null;
        }
    }

    /**
     * Unlike cancelOfflineTimer, this nulls both fields unconditionally; calling it with nothing
     * scheduled just leaves both null.
     */
    private void cancelResultTimer() {
        if (resultTask != null) {
            resultTask.cancel();
        }
        if (resultTimer != null) {
            resultTimer.cancel();
        }
        resultTimer = null;
        resultTask = null;
    }

    public void identify() {
        Log.p("", Level.INFO, "identify");
        // Passes 0xFA, 4000 and the replies 0xFB, 0xFD and 0xFE to the base-class timeout; every
        // received command is later handed to stopTimeout.
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        commandSender.send(macAddress, buildVerificationRequest((byte) 0xAC));
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] result) {
        Log.p("", Level.DEBUG, "haveNewData", command, sequence, ByteBufferUtil.Bytes2HexString(result));
        String responseHex = Integer.toHexString(command & 0xFF);
        if (responseHex.length() == 1) {
            responseHex = '0' + responseHex;
        }
        // Every incoming command, including unhandled ones, goes to stopTimeout first, so a
        // matching wait from identify or from the 0xFB reply can end.
        stopTimeout(command);
        JSONObject jsDevice;
        byte battery;
        switch (command) {
        case 0xA1:
            break;
        case 0xA2:
            // Skips the post-sync log upload under the same license test used in the constructor.
            if (SdkConfig.THIRD && SDKAuthPermissions.mLicenseModel != null &&
                    !SDKAuthPermissions.mLicenseModel.isEnableUploadLog()) {
                break;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    DataParser.uploadLogAfterSync(context, macAddress);
                }
            }.start();
            break;
        case 0xFB:
            // reply to the device's identify challenge
            byte[] certification = buildVerificationResponse(result, productKey, (byte) 0xAC);
            // After answering the challenge, only the outcome, 0xFD or 0xFE, is still listed with
            // the timeout.
            startTimeout(0xFC, 4000, 0xFD, 0xFE);
            commandSender.send(macAddress, certification);
            break;
        case 0xC1:
            // The battery level is taken from the first payload byte.
            battery = result[0];
            jsDevice = new JSONObject();
            try {
                jsDevice.put("battery", battery);
                dataListener.onNotify(macAddress, productKey, "battery_po", jsDevice.toString());
            } catch (Exception e) {
                Log.p("", Level.WARN, "Exception", e.getMessage());
            }
            break;
        case 0xA5:
            dataListener.onNotify(macAddress, productKey, "ready_measure_po", "");
            break;
        case 0xA6:
            // 0xA6 is only acknowledged.
            sendCommand((byte) 0xA6);
            break;
        case 0xA7:
            try {
                int[] data = DataParser.parseValues(result);
                for (int i = 0; i < 3; i++){
                    dataStrings.add((int)lastData[i + 5] + "");
                }
                JSONObject jsData = DataParser.toJson(data);
                assert (jsData != null);
                dataListener.onNotify(macAddress, productKey, "liveData_po", jsData.toString());
            } catch (Exception e) {
                Log.p("", Level.WARN, "Exception", e.getMessage());
            }
            // Stored after parsing, so each packet restarts the result timer with itself as the
            // candidate result.
            lastData = result;
            liveActive = true;
            scheduleResultUpload(lastData);
            break;
        case 0xA8:
            // The end packet is acknowledged with an empty payload even when no live reading is
            // pending.
            sendAck();
            // Reports lastData directly and cancels the pending timer, so the two paths do not
            // both send the result.
            if (liveActive) {
                liveActive = false;
                cancelResultTimer();
                StatisticalManager.getInstance()
                        .statisticalPoint(1,
                                null, productKey, macAddress);
                int[] data = DataParser.parseValues(lastData);
                long time = ByteBufferUtil.getTs();
                String dataID = ByteBufferUtil.getDataID(macAddress, data[0] + "", time);
                try {
                    JSONObject jsData = DataParser.toJson(data);
                    assert (jsData != null);
                    jsData.put("dataID", MD5.md5String(dataID));
                    dataListener.onNotify(macAddress, productKey, "resultData_po", jsData.toString());
                } catch (Exception e) {
                    Log.p("", Level.WARN, "Exception", e.getMessage());
                }
            }
            break;
        case 0xA9:
            // A zero first byte means there are no stored records; otherwise an empty request is
            // sent back to the device.
            if (result[0] == 0x00) {
                try {
                    JSONObject obj = new JSONObject();
                    dataListener
                            .onNotify(macAddress, productKey, "noOfflineData_po",
                                    obj.toString());
                } catch (Exception e) {
                    Log.p("", Level.WARN, "Exception", e.getMessage());
                }
            } else {
                sendEmptyRequest();
            }
            break;
        case 0xAA:
            break;
        case 0xAB:
            sendCommand((byte) 0xAB);
            // Merging with null starts a new buffer holding only this half, which replaces any
            // half left by an unpaired 0xAB.
            pendingData = ByteBufferUtil.BufferMerger(null, result);
            break;
        case 0xAC:
            sendCommand((byte) 0xAC);
            // The merged buffer of pendingData and this payload is stored as one chunk, so a 0xAB
            // payload A followed by a 0xAC payload B stores A+B.
            byte[] chunk = ByteBufferUtil.BufferMerger(pendingData, result);
            receivedChunks.add(chunk);
            pendingData = null;
            break;
        case 0xAD:
            sendCommand((byte) 0xAD);
            // 0xAD ends the transfer; parsing waits 300 ms after it.
            scheduleOfflineData();
            break;
        case 0xFD:
            // A successful identify syncs the clock and clears the upgrade flag before reporting
            // status 1.
            syncTime(false);
            callback.notifyResult(macAddress, productKey, 1, 0, null);
            break;
        case 0xFE:
            reportError(1011, "", "certification");
            // Failure is logged remotely with location 1011 and reported as status 2.
            callback.notifyResult(macAddress, productKey, 2, 0, null);
            break;
        default:
            // Commands not listed go to the base class.
            handleOtherData(command, sequence, result);
            break;
        }
    }

    @Override
    public void onMessage(String origin, byte[] message) {
    }

    /**
     * Packs local time as {0xAC, 0xA2, year-2000, month, day, hour, minute, second}. Calendar
     * months start at 0, so March (2) is sent as 3; the isSync argument also sets the upgrade
     * flag.
     */
    public void syncTime(boolean isSync) {
        Log.p("", Log.Level.INFO, "");
        this.enabled = isSync;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        byte byteYear = (byte) (calendar.get(Calendar.YEAR) - 2000);
        byte byteMonth = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte byteDate = (byte) (calendar.get(Calendar.DATE));
        byte byteHour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
        byte byteMinute = (byte) (calendar.get(Calendar.MINUTE));
        byte byteSecond = (byte) (calendar.get(Calendar.SECOND));
        byte[] sync = new byte[]{(byte) 0xAC, (byte) 0xA2, byteYear, byteMonth, byteDate, byteHour,
                byteMinute, byteSecond};
        commandSender.send(macAddress, sync);
    }

    /**
     * Sends a zero-length payload, the same bytes as sendReset, sendAck and sendEmptyRequest.
     */
    public void sendQuery() {
        byte[] request = new byte[] {};
        commandSender.send(macAddress, request);
    }

    public void sendReset() {
        Log.p("", Log.Level.INFO, "");
        byte[] request = new byte[] {};
        commandSender.send(macAddress, request);
    }

    public void requestBattery() {
        Log.p("", Log.Level.INFO, "");
        // Two-byte request {0xAC, 0xC1}, matching the 0xC1 battery case in onDataReceived.
        byte[] request = new byte[2];
        request[0] = (byte) 0xAC;
        request[1] = (byte) 0xC1;
        commandSender.send(macAddress, request);
    }

    /**
     * Upgrade hooks (SpO2Session's SessionCallback): the handler's upgrade state, which the time
     * sync after identify clears.
     */
    public void stopUpgrade() {
        enabled = false;
    }

    /**
     * One flag serves the whole handler; the mac argument is not used here or in isUpgrading.
     */
    public void setUpgradeState(String mac, boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isUpgrading(String mac) {
        return enabled;
    }
}
