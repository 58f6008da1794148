package com.ellelor.communication.instruction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the instruction sets: the identify handshake and per-command timeouts.
 * <p>
 * Handshake: the phone sends [TYPE, 0xFA, R1]; the device answers 0xFB with its id, R1 enciphered
 * and a challenge R2 (16 bytes each); the phone sends [TYPE, 0xFC, R2 enciphered]; the device
 * answers 0xFD (accepted) or 0xFE (refused). Enciphering is Xxtea with the MD5 of the key name.
 * <p>
 * A timeout whose expected replies do not come in time drops the link for the handshake commands
 * and reports "action_communication_timeout" for the others.
 */
public class BaseCommand {
    private static final String TAG = "BaseCommand";
    private static final SecureRandom RANDOM = new SecureRandom();

    private DataListener commandListener;
    private String commandMac;
    private String commandType;
    private ChannelCallback commandChannel;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * This is keyed by command, with at most one pending wait per command.
     */
    private final Map<Integer, Timeout> timeouts = new ConcurrentHashMap<>();

    private class Timeout implements Runnable {
        final int command;
        final int[] expected;

        Timeout(int command, int[] expected) {
            this.command = command;
            this.expected = expected;
        }

        @Override
        public void run() {
            // This removes only if this wait is still the current one, so a replaced or stopped
            // wait that already ran does nothing.
            if (timeouts.remove(command, this)) {
                onTimeout(command);
            }
        }
    }

    protected void init(DataListener listener, String mac, String type, ChannelCallback channel,
                        Transport transport, Context context) {
        this.commandListener = listener;
        this.commandMac = mac;
        this.commandType = type;
        this.commandChannel = channel;
    }

    /**
     * Name of a command for logs and timeout reports; instruction sets add their own.
     */
    public String getCommandName(int command) {
        switch (command) {
            case 0xFA:
                return "identify()";
            case 0xFC:
                return "certification()";
            default:
                return String.format("command(0x%02X)", command);
        }
    }

    /**
     * Waits ms for one of the expected replies to command; a new wait for the same command
     * replaces the old one.
     */
    protected void startTimeout(int command, long ms, int... expected) {
        Timeout timeout = new Timeout(command, expected);
        Timeout old = timeouts.put(command, timeout);
        if (old != null) {
            // The replaced wait must not fire as well.
            timeoutHandler.removeCallbacks(old);
        }
        timeoutHandler.postDelayed(timeout, ms);
    }

    /**
     * A reply arrived: ends every wait that expected it.
     */
    protected void stopTimeout(int received) {
        for (Timeout timeout : timeouts.values()) {
            for (int e : timeout.expected) {
                // A reply ends every wait that lists it, e.g. 0xFD ends both the 0xFA and the 0xFC
                // waits. One match per wait is enough.
                if (e == received && timeouts.remove(timeout.command, timeout)) {
                    timeoutHandler.removeCallbacks(timeout);
                    break;
                }
            }
        }
    }

    private void onTimeout(int command) {
        Log.p(TAG, Log.Level.WARN, "onTimeout", commandMac, commandType, getCommandName(command));
        // A handshake timeout drops the link and reports nothing to the listener.
        if (command == 0xFA || command == 0xFC) {
            if (commandChannel != null) {
                commandChannel.disconnect(commandMac);
            }
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("description", getCommandName(command) + " timeout");
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        if (commandListener != null) {
            commandListener.onNotify(commandMac, commandType, "action_communication_timeout", o.toString());
        }
    }

    /**
     * [type, 0xFA, R1] with a fresh random R1.
     */
    protected byte[] buildVerificationRequest(byte type) {
        // The frame is 18 bytes: TYPE, 0xFA, then a 16-byte R1.
        byte[] command = new byte[18];
        command[0] = type;
        command[1] = (byte) 0xFA;
        byte[] r1 = new byte[16];
        RANDOM.nextBytes(r1);
        System.arraycopy(r1, 0, command, 2, 16);
        return command;
    }

    /**
     * [type, 0xFC, R2 enciphered with keyName] from the device's 0xFB payload (id, R1', R2).
     */
    protected byte[] buildVerificationResponse(byte[] feedback, String keyName, byte type) {
        byte[] command = new byte[18];
        command[0] = type;
        command[1] = (byte) 0xFC;
        // The payload holds the id in bytes 0-15, R1' in 16-31 and R2 in 32-47. Shorter feedback
        // leaves the 16 payload bytes zero.
        if (feedback != null && feedback.length >= 48) {
            System.arraycopy(cipher(Arrays.copyOfRange(feedback, 32, 48), keyName), 0, command, 2, 16);
        }
        return command;
    }

    /**
     * The handshake's enciphering of a 16-byte block: Xxtea keyed with the MD5 of the key name.
     */
    public static byte[] cipher(byte[] block, String keyName) {
        try {
            // String.valueOf turns a null keyName into "null" rather than throwing.
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(keyName).getBytes(StandardCharsets.UTF_8));
            // decrypt is the direction the handshake uses, and both sides must agree on it.
            return Xxtea.decrypt(block, key);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A reply no instruction set handles.
     */
    protected void handleOtherData(int command, int sequence, byte[] data) {
        Log.p(TAG, Log.Level.WARN, "handleOtherData", commandMac, String.format("0x%02X", command), sequence);
    }
}
