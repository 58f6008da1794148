// Device stand-in: the firmware side of the project's proprietary frames (checksums, identify handshake), for every family.
package com.ellelor.standin;

import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.instruction.BaseCommand;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the firmware side of a device's proprietary protocol (all families): it reads the
 * phone's B0 frames from whatever bytes its link delivers, answers the identify handshake from its
 * own id and key name (0xFA gets 0xFB with id, R1 enciphered and a fresh challenge R2; the
 * certification gets 0xFD when it is R2 enciphered with the same key name, else 0xFE) and hands
 * every other command to the family's onCommand. Replies are A0 frames with the device's own SEQ
 * (advancing by 2). Framing and checksums use the project's BleTransport, the enciphering its
 * BaseCommand. A link (BlePeripheral, ClassicPeripheral) carries the bytes.
 */
public abstract class DevicePeer {
    private final byte type;
    private final String keyName;
    private final byte[] id = new byte[16];
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final List<Integer> commands = new ArrayList<>();
    private byte[] challenge;
    private int sequence = 2;
    private int badFrames;
    private boolean authenticated;
    private Link link;

    /**
     * Carries reply frames to the phone.
     */
    public interface Link {
        void transmit(byte[] frame);
    }

    /**
     * type is the family's TYPE byte, keyName the name whose key the device holds.
     */
    protected DevicePeer(byte type, String keyName) {
        this.type = type;
        this.keyName = keyName;
        new SecureRandom().nextBytes(id);
    }

    void attach(Link link) {
        this.link = link;
    }

    /**
     * Bytes the phone wrote, split or joined in any way.
     */
    public synchronized void onWritten(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int start = 0;
        while (buf.length - start >= 2) {
            if ((buf[start] & 0xff) != 0xB0) {
                start++;
                continue;
            }
            int n = (buf[start + 1] & 0xff) + 3;
            if (buf.length - start < n) {
                break;
            }
            onFrame(Arrays.copyOfRange(buf, start, start + n));
            start += n;
        }
        pending.reset();
        pending.write(buf, start, buf.length - start);
    }

    private void onFrame(byte[] frame) {
        if (BleTransport.checksum(frame) != frame[frame.length - 1]) {
            badFrames++;
            return;
        }
        if (frame.length < 7) {
            onCommand(-1, new byte[0]);
            return;
        }
        int command = frame[5] & 0xff;
        byte[] params = Arrays.copyOfRange(frame, 6, frame.length - 1);
        commands.add(command);
        if (command == 0xFA) {
            challenge = new byte[16];
            new SecureRandom().nextBytes(challenge);
            byte[] feedback = new byte[48];
            System.arraycopy(id, 0, feedback, 0, 16);
            System.arraycopy(BaseCommand.cipher(Arrays.copyOf(params, 16), keyName), 0, feedback, 16, 16);
            System.arraycopy(challenge, 0, feedback, 32, 16);
            reply(0xFB, feedback);
        } else if (challenge != null && params.length == 16 && (command == 0xFC || command == 0xF0)) {
            authenticated = Arrays.equals(params, BaseCommand.cipher(challenge, keyName));
            challenge = null;
            reply(authenticated ? 0xFD : 0xFE, new byte[0]);
        } else if (authenticated) {
            onCommand(command, params);
        }
    }

    /**
     * A command ([TYPE, command, params]) after the handshake passed; -1 for an empty frame.
     */
    protected abstract void onCommand(int command, byte[] params);

    /**
     * Sends A0 LEN 00 SEQ TYPE command payload CS.
     */
    protected synchronized void reply(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) (payload.length + 4);
        frame[2] = 0;
        frame[3] = (byte) sequence;
        frame[4] = type;
        frame[5] = (byte) command;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        frame[frame.length - 1] = BleTransport.checksum(frame);
        sequence = (sequence + 2) & 0xff;
        link.transmit(frame);
    }

    /**
     * Commands received so far, in order (handshake included).
     */
    public synchronized List<Integer> received() {
        return new ArrayList<>(commands);
    }

    public synchronized int badFrames() {
        return badFrames;
    }

    public synchronized boolean isAuthenticated() {
        return authenticated;
    }
}
