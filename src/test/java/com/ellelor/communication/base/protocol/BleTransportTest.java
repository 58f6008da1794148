package com.ellelor.communication.base.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frame building, packet splitting, reassembly and the frames that must be dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTransportTest {
    private final List<byte[]> written = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();

    private final ChannelCallback channel = new ChannelCallback() {
        public void registerTransport(Transport transport) {
        }

        public void registerDevice(String requestId, Transport transport) {
        }

        public void sendPacket(String requestId, String deviceId, byte[] payload) {
        }

        public void sendBytes(String deviceId, byte[] payload) {
            written.add(payload);
        }

        public void clearAll() {
        }

        public void disconnect(String deviceId) {
        }

        public void attachTransport(String deviceId, Transport controller) {
        }
    };

    private final DataSink sink = new DataSink() {
        public void onMessage(String deviceId, byte[] payload) {
        }

        public void onDataReceived(int command, int sequence, byte[] payload) {
            delivered.add(command + "/" + sequence + "/" + Arrays.toString(payload));
        }
    };

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void framesPacketsAndChecksums() {
        // 0xA1 is the family this transport keeps; frames of any other family are dropped.
        BleTransport transport = new BleTransport(null, channel, "A4C138000001", (byte) 0xA1, sink);

        // B0 LEN 00 SEQ TYPE CMD params CS, CS = sum of bytes 2..n-2; SEQ goes 1, 3, ...
        transport.sendBytes(null, bytes(0xA1, 0x21, 0x01, 0, 0));
        // LEN = payload + 2 = 5 + 2 = 7; CS = 0x00 + 0x01 + 0xA1 + 0x21 + 0x01 = 0xC4.
        assertArrayEquals(bytes(0xB0, 0x07, 0x00, 0x01, 0xA1, 0x21, 0x01, 0, 0, 0xC4), written.get(0));
        // a 23-byte frame leaves as 20 + 3 bytes; each packet waits until the one before is written
        transport.sendBytes(null, new byte[18]);
        assertEquals(1, written.size());
        transport.onPacketWritten();
        assertEquals(20, written.get(1).length);
        // The second frame takes SEQ 3, two after the first frame's 1.
        assertEquals(0x03, written.get(1)[3]);
        transport.onPacketWritten();
        assertEquals(3, written.get(2).length);
        // The last packet's write is acknowledged too, so nothing stays queued.
        transport.onPacketWritten();

        // a device frame split over two notifications arrives once; the next phone SEQ is its SEQ + 1
        byte[] reply = bytes(0xA0, 0x07, 0x00, 0x04, 0xA1, 0x21, 0x05, 0x06, 0x07, 0xD8);
        transport.receive(Arrays.copyOfRange(reply, 0, 4));
        transport.receive(Arrays.copyOfRange(reply, 4, reply.length));
        // Delivered as command 0x21 = 33, the device's SEQ 4 and the three parameter bytes.
        assertEquals(Arrays.asList("33/4/[5, 6, 7]"), delivered);
        transport.sendBytes(null, bytes(0xA1, 0x40));
        // After a device SEQ of 4, the phone's next SEQ is 5.
        assertEquals(0x05, written.get(3)[3]);

        // dropped: a wrong checksum, an ACK, another family's frame
        reply[reply.length - 1]++;
        transport.receive(reply);
        transport.receive(bytes(0xA0, 0x03, 0x00, 0x06, 0xA1, 0xA7));
        transport.receive(bytes(0xA0, 0x04, 0x00, 0x08, 0xAC, 0xC1, 0x75));
        // Of everything received, only the one good frame was delivered.
        assertEquals(1, delivered.size());
    }
}
