package com.ellelor.communication.instruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.device.DeviceProxy;
import com.ellelor.communication.measure.IdpsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The frames the HS5 (IdpsInstruction) and ABI (DeviceCore) sessions define, with the test
 * playing the device on the far side of the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class IdpsAndAbiSessionTest {
    private static final String MAC = "8CDE52000001";
    /**
     * Everything the phone sends collects here, and lastCommand() parses it back into frames.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final List<String> events = new ArrayList<>();
    private Transport transport;
    /**
     * Each reply carries the next number, starting at 2 and stepping by 2: 2, 4, 6, and so on.
     */
    private int sequence = 2;

    private final ChannelCallback channel = new ChannelCallback() {
        public void registerTransport(Transport t) {
        }

        public void registerDevice(String id, Transport t) {
            transport = t;
        }

        public void sendPacket(String id, String device, byte[] payload) {
        }

        public void sendBytes(String id, byte[] payload) {
            written.write(payload, 0, payload.length);
            // Each write is reported done at once, so the transport can go on with its next
            // packet.
            transport.onPacketWritten();
        }

        public void clearAll() {
        }

        public void disconnect(String id) {
        }

        public void attachTransport(String id, Transport t) {
        }
    };
    private final DataListener listener = (mac, type, action, message) -> events.add(action + " " + message);
    private final AbstractResultListener reporter = new AbstractResultListener() {
        @Override
        public void notifyResult(String mac, String type, int result, int error, Map info) {
            events.add("result " + result);
        }
    };

    /** The phone's last command, [TYPE, CMD, params], out of the B0 frames written so far. */
    private byte[] lastCommand() {
        byte[] b = written.toByteArray();
        byte[] last = null;
        // b[i+1] is a length L, and a frame spans L+3 bytes. Bytes i+4 up to i+L+2 are TYPE, CMD
        // and params, so with L=4 the result is just [TYPE, CMD]. The result is null if nothing
        // has been written.
        for (int i = 0; i < b.length; i += (b[i + 1] & 0xff) + 3) {
            last = Arrays.copyOfRange(b, i + 4, i + (b[i + 1] & 0xff) + 2);
        }
        return last;
    }

    private void reply(int type, int command, byte... payload) {
        // A frame is 0xA0, length, a zero byte, sequence, type, command, payload, then checksum.
        // For example, a 2-byte payload gives length 6 in a 9-byte frame.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) (payload.length + 4);
        frame[3] = (byte) sequence;
        frame[4] = (byte) type;
        frame[5] = (byte) command;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        // The checksum is computed while the last byte is still zero.
        frame[frame.length - 1] = BleTransport.checksum(frame);
        sequence += 2;
        transport.receive(frame);
    }

    private void handshake(int type, String key) {
        byte[] challenge = new byte[16];
        challenge[0] = 7;
        byte[] feedback = new byte[48];
        // Bytes 16-31 of the 48-byte feedback are the phone's 16 bytes after TYPE and CMD,
        // ciphered with the key. Bytes 32-47 are the challenge, and bytes 0-15 stay zero.
        System.arraycopy(BaseCommand.cipher(Arrays.copyOfRange(lastCommand(), 2, 18), key), 0, feedback, 16, 16);
        System.arraycopy(challenge, 0, feedback, 32, 16);
        reply(type, 0xFB, feedback);
        // The phone must answer the challenge ciphered with the same key. Only then does 0xFD end
        // the handshake.
        assertArrayEquals(BaseCommand.cipher(challenge, key), Arrays.copyOfRange(lastCommand(), 2, 18));
        reply(type, 0xFD);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hs5ReadsItsIdpsAndIsLostAfterSixSilentTicks() {
        new IdpsSession("", RuntimeEnvironment.getApplication(), MAC, "HS5", channel, reporter, listener, "HS5").start();
        handshake(0xA9, "HS5");
        assertArrayEquals(new byte[] {(byte) 0xA9, (byte) 0xB0}, lastCommand());
        // The IDPS is five 16-byte text fields at offsets 0, 16, 32, 48 and 64, and six digits at
        // 80. "102201" comes back as firmware 1.0.2 and hardware 2.0.1.
        byte[] idps = new byte[86];
        int at = 0;
        for (String field : new String[] {"com.scale.hs5", "HS5", "Maker", "HS5 1.0", "SN0042"}) {
            System.arraycopy(field.getBytes(), 0, idps, at, field.length());
            at += 16;
        }
        System.arraycopy("102201".getBytes(), 0, idps, 80, 6);
        // The same IDPS is sent twice, yet the expected events hold a single action_get_idps.
        reply(0xA9, 0xB0, idps);
        reply(0xA9, 0xB0, idps);

        idle(25);
        // After 25 silent seconds the phone still has sent nothing newer than 0xB0.
        assertArrayEquals(new byte[] {(byte) 0xA9, (byte) 0xB0}, lastCommand());
        // 0x02BC is 700, which is reported as liveData value 70.
        reply(0xA9, 0x33, (byte) 0x02, (byte) 0xBC);
        idle(25);
        // After another 25 silent seconds the session is not yet lost. Five more seconds bring
        // "result 2".
        assertEquals("result 1", events.get(0));
        assertEquals(3, events.size());
        idle(5);
        assertEquals(Arrays.asList("result 1", "action_get_idps {\"protocolstring\":\"com.scale.hs5\",\"accessoryname\":\"HS5\","
                + "\"manufacture\":\"Maker\",\"modenumber\":\"HS5 1.0\",\"serialnumber\":\"SN0042\",\"firmwareversion\":\"1.0.2\","
                + "\"hardwareversion\":\"2.0.1\"}", "liveData_hs {\"value\":70}", "result 2"), events);
    }

    @Test
    public void abiConnectsOnTheTransportItIsGivenAndReportsErrors() {
        // The test builds the transport with type 0xA1 and hands it over, and the handshake runs
        // on that type.
        BleTransport given = new BleTransport(null, channel, MAC, (byte) 0xA1, null);
        new DeviceProxy(null, channel, given, "", MAC, "ABI", "ABI", listener, reporter).start();
        handshake(0xA1, "ABI");
        reply(0xA1, 0x38, (byte) 3);
        // The phone answers the device's 0x38 with a bare [0xA1, 0x38].
        assertArrayEquals(new byte[] {(byte) 0xA1, 0x38}, lastCommand());
        assertEquals(Arrays.asList("result 1", "error_abi {\"error\":3}"), events);
    }
}
