package com.ellelor.communication.instruction;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

/**
 * Base of the blood-pressure ("A1") sessions: the identify handshake with its default replies
 * (0xFB answered, 0xFD connected, 0xFE refused), function info and the history
 * transfer (0x40 count, 0x46 pages, 0x47 end). Commands are [0xA1, CMD, params] sent through a
 * BleTransport on the channel. Some state is read by subclasses under two names: listener and
 * dataListener, deviceAddress and deviceMac.
 */
public class BaseDeviceSession extends BaseCommand implements DataSink {
    private static final String TAG = "BaseDeviceSession";
    protected static final byte TYPE = (byte) 0xA1;

    protected Context context;
    protected ChannelCallback channelCallback;
    protected AbstractResultListener resultListener;
    protected DataListener listener;
    protected DataListener dataListener;
    protected String sessionId;
    protected String deviceAddress;
    protected String deviceMac;
    protected String deviceType;
    protected Transport comm;
    /** The running read is a history download (set from readingHistory by readHistory). */
    protected boolean historical;
    /** Set by a control before readHistory to download the history rather than count it. */
    public boolean readingHistory;
    protected boolean newProtocol;
    protected int commandParam;
    protected boolean measureFinished;
    /**
     * This is a one-shot override of the certification CMD byte, reset after each use.
     */
    private byte verifyCommand = (byte) 0xFC;
    private boolean sessionActive;

    public BaseDeviceSession(Context context, ChannelCallback channelCallback, String sessionId, String mac,
                             String type, DataListener dataListener, AbstractResultListener resultListener) {
        this.context = context;
        this.sessionId = sessionId;
        this.resultListener = resultListener;
        this.comm = new BleTransport(context, channelCallback, mac, TYPE, this);
        initialize(dataListener, mac, type, channelCallback);
    }

    public void initialize(DataListener dataListener, String mac, String type, ChannelCallback channelCallback) {
        this.listener = dataListener;
        this.dataListener = dataListener;
        this.deviceAddress = mac;
        this.deviceMac = mac;
        this.deviceType = type;
        this.channelCallback = channelCallback;
        init(dataListener, mac, type, channelCallback, comm, context);
    }

    private void send(int command, int waitMs, int... expected) {
        startTimeout(command, waitMs, expected);
        // Frames are always 5 bytes: [TYPE, CMD, commandParam, 0, 0], with commandParam from the
        // last setMode.
        comm.sendBytes(deviceMac, new byte[] {TYPE, (byte) command, (byte) commandParam, 0, 0});
    }

    public void identify() {
        Log.p(TAG, Log.Level.INFO, "identify", deviceMac, deviceType);
        // Unlike BaseInstruction, a 0xF0 reply also ends the identify wait.
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE, 0xF0);
        comm.sendBytes(deviceMac, buildVerificationRequest(TYPE));
    }

    /**
     * Command byte of the next certification reply (0xFC unless a session sets another).
     */
    protected void setVerifyCommand(byte command) {
        verifyCommand = command;
    }

    /**
     * Answers the device's identify feedback with the certification keyed by the model.
     */
    protected void handleVerification(byte[] data) {
        byte[] certification = buildVerificationResponse(data, deviceType, TYPE);
        // Only the CMD byte is replaced. It goes back to 0xFC at once, so setVerifyCommand applies
        // to the next certification only.
        certification[1] = verifyCommand;
        verifyCommand = (byte) 0xFC;
        // The wait is keyed on the byte actually sent, so the timeout report names that command.
        startTimeout(certification[1] & 0xff, 4000, 0xFD, 0xFE);
        comm.sendBytes(deviceMac, certification);
    }

    protected void sendAck(byte command) {
        // An ack is just [TYPE, command] with no parameter bytes.
        comm.sendBytes(deviceMac, new byte[] {TYPE, command});
    }

    public void readFunctionInfo() {
        requestFunctionInfo();
    }

    public void requestFunctionInfo() {
        // A 0x38 reply also ends the wait, as it does for 0x40 and 0x46.
        send(0x21, 4000, 0x21, 0x38);
    }

    /**
     * Asks for the number of stored readings; with readingHistory set the readings follow.
     */
    public void readHistory() {
        // readingHistory is copied when the read is asked for, so later changes do not affect the
        // running read.
        historical = readingHistory;
        send(0x40, 4000, 0x40, 0x38);
    }

    public void requestNextData() {
        send(0x46, 4000, 0x46, 0x38);
    }

    public void requestOfflineData() {
        requestNextData();
    }

    /**
     * Ends the history download; the device confirms with 0x47.
     */
    public void finishTransfer() {
        // Both flags are cleared, so a later readHistory only counts unless readingHistory is set
        // again.
        historical = false;
        readingHistory = false;
        send(0x47, 4000, 0x47);
    }

    /**
     * The parameter byte of the following commands, e.g. 1 before a history download.
     */
    public void setMode(int mode) {
        commandParam = mode;
    }

    /**
     * Upgrade-session hooks (see SessionCallback).
     */
    public void endSession() {
        sessionActive = false;
    }

    public void setSessionState(String mac, boolean active) {
        // One flag serves the whole session; mac is not used.
        sessionActive = active;
    }

    public boolean isSessionActive(String mac) {
        return sessionActive;
    }

    public String getErrorDescription(int error) {
        return "Blood pressure monitor error " + error + ".";
    }

    @Override
    public void onDataReceived(int command, int sequence, byte[] data) {
        // Every reply, including those a subclass handles in handleOtherData, first ends the waits
        // that list it.
        stopTimeout(command);
        switch (command) {
            case 0xFB:
                handleVerification(data);
                break;
            case 0xFD:
                resultListener.notifyResult(deviceMac, deviceType, 1, 0, null);
                break;
            case 0xFE:
                Log.p(TAG, Log.Level.WARN, "certification refused", deviceMac, deviceType);
                resultListener.notifyResult(deviceMac, deviceType, 2, 0, null);
                break;
            default:
                handleOtherData(command, sequence, data);
                break;
        }
    }

    @Override
    public void onMessage(String mac, byte[] data) {
    }
}
