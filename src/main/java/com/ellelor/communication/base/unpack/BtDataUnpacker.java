/*
 * Reassembles frames from a byte stream. feed queues incoming bytes and then calls parseFrame
 * repeatedly, and each call extracts at most one frame (0xA0 header, length byte, body, one
 * trailing byte) and passes it to the listener's receive. Incomplete frames stay queued across
 * feeds, with inFrame recording that their header was already consumed.
 */
package com.ellelor.communication.base.unpack;

import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

public class BtDataUnpacker {

    private Queue<Byte> buffer;
    private byte[] packet;
    private Transport listener;
    private int frameType;
    private boolean inFrame;
    private String deviceName;

    private static final byte[] CUT_DATA = {0x55, 0x02, 0x00, 0x69, (byte) 0x95};

    BtDataUnpacker(String deviceName) {
        buffer = new LinkedList<>();
        this.inFrame = false;
        this.deviceName = deviceName;
    }

    private void parseFrame() {
        // decode packet data
        if (buffer.size() < 6) { // not enough buffered data
            return;
        }
        // A header is consumed here; without inFrame set, later calls drop one stray byte each
        // until a header appears.
        if (0xA0 == (buffer.peek().byteValue() & 0xff)) { // Packet header
            inFrame = true;
            buffer.poll();
        }
        if (!inFrame) {
            buffer.poll();
            return;
        }
        // LEN DATA CRC
        int len = (buffer.peek().byteValue() & 0xff);
        // A length of 4 gives a 7-byte frame: the stored header plus 6 bytes polled below.
        int llen = len + 3;
        // Waits, with inFrame still set, until all len + 2 bytes are queued.
        if (buffer.size() < len + 2) { // not enough data
            return;
        }
        byte[] data = new byte[llen];
        data[0] = (byte) 0xA0;
        for (int i = 1; i < llen; i++) {
            Byte b = buffer.poll();
            if (b != null) {
                data[i] = b;
            }
        }

        if (data.length <= 3) { // data error
            return;
        }
        int type = (data[3] & 0xff);

        if (frameType != type) {
            frameType = type;
        }
        packet = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            packet[i] = data[i];
        }
        inFrame = false;
        if (listener != null) {
            listener.receive(packet);
        }
    }

    public void setListener(Transport listener) {
        this.listener = listener;
    }

    /** Data analysis */
    public void feed(byte[] data, int len) {
        // A read that exactly matches CUT_DATA is dropped whole, but only for the device name
        // HS5BT.
        if ("HS5BT".equalsIgnoreCase(deviceName) && len == CUT_DATA.length) {
            boolean ignore = true;
            for (int i = 0; i < CUT_DATA.length; i++) {
                if (data[i] != CUT_DATA[i]) {
                    ignore = false;
                }
            }
            if (ignore) {
                Log.d("BtUnpackageData", "HS5 BT ignore data.");
                return;
            }
        }
        try {
            int count = 0;
            for (int i = 0; i < len; i++) {
                if (data[i] == (byte) 0xA0) {
                    count++;
                }
                buffer.offer(data[i]);
            }
            // Runs one pass more than the headers seen, so a frame pending from an earlier feed
            // can also complete.
            for (int i = 0; i <= count; i++) {
                parseFrame();
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, and queued bytes stay for the next feed.
            Log.w("BtUnpackageData", "uncaughtException:" + e.toString());
        }
    }
}
