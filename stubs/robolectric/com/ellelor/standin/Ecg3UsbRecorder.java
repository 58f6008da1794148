// Device stand-in: the ECG3 recorder on USB, through Robolectric's USB shadows.
package com.ellelor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the ECG3 recorder on the phone's USB port, through Robolectric's USB shadows:
 * plugIn adds it to ShadowUsbManager's devices (product "ECG3", one vendor interface with a bulk IN
 * and a bulk OUT endpoint of 512 bytes), and the Wire shadow (a test installs it with
 * {@code @Config(shadows = Ecg3UsbRecorder.Wire.class)}) carries the phone's bulkTransfer calls:
 * OUT bytes reach the recorder, IN reads take its reply chunks, each frame starting a new chunk.
 * It speaks the project's UsbCommProtocol frames: the identify handshake of DevicePeer in short
 * frames, then long C0 frames (its own SEQ, advancing by 2): IDPS (0xB0) with its serial, file
 * info (0xB1 gives 0xB2: more records, card and free KB, the lengths of file A and B of its first
 * record), file packets (0xB3: 2048-byte packets of file B, the start time, 4-byte events and end
 * time, or of file A, 16-bit samples) and delete (0xB5 gives 0xB5, then status 0xB7 1, and the next
 * record comes first). A fault given by the run breaks one step.
 */
public class Ecg3UsbRecorder extends DevicePeer {
    private static final int CHUNK = 512;
    private static final int CARD_KB = 1 << 20;
    private static volatile Ecg3UsbRecorder plugged;

    /**
     * What goes wrong: a long reply with a bad checksum (the first file packet), the second packet
     * of file A not sent, or the SD card failing (0xB4 3 instead of the file info).
     */
    public enum Fault {
        NONE, BAD_CHECKSUM, LOST_PACKET, SD_CARD
    }

    /**
     * A stored recording: its start, samples (microvolts, 250 Hz) and event marks.
     */
    public static class Record {
        final LocalDateTime start;
        final int[] samples;
        final int[] events;

        public Record(LocalDateTime start, int[] samples, int... events) {
            this.start = start;
            this.samples = samples;
            this.events = events;
        }
    }

    private final String serial;
    private final List<Record> records;
    private final Fault fault;
    private final BlockingQueue<byte[]> toPhone = new LinkedBlockingQueue<>();
    private final List<Integer> commands = new ArrayList<>();
    private boolean longFrames;
    private boolean faultDone;
    private int sequence = 0x11;

    public Ecg3UsbRecorder(String serial, List<Record> records, Fault fault) {
        super((byte) 0xAB, "ECG3");
        this.serial = serial;
        this.records = new ArrayList<>(records);
        this.fault = fault;
        attach(this::send);
    }

    private void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += CHUNK) {
            toPhone.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK)));
        }
    }

    /**
     * Into the phone's USB port.
     */
    public UsbDevice plugIn(Context context) {
        UsbInterface vendor = new UsbInterface(0, 0, "ECG3", 255, 0, 0);
        vendor.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, CHUNK, 0),
                new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, CHUNK, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "ECG3", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {vendor});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x0ec3, 0, 0, 0, "ECG",
                "ECG3 recorder", "1.0", new UsbConfiguration[] {configuration}, serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        plugged = this;
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /**
     * Long commands received (after the handshake), in order.
     */
    public synchronized List<Integer> commands() {
        return new ArrayList<>(commands);
    }

    @Override
    public synchronized void onWritten(byte[] data) {
        if ((data[0] & 0xff) != 0xD0) {
            super.onWritten(data);
        } else if (data.length >= 8 && data[3] == 0 && checksum(data) == data[data.length - 1]) {
            commands.add(data[6] & 0xff);
            onCommand(data[6] & 0xff, Arrays.copyOfRange(data, 7, data.length - 1));
        }
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 3; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /**
     * After the handshake passed, C0 LEN(2) 00 SEQ AB command payload CS.
     */
    @Override
    protected synchronized void reply(int command, byte[] payload) {
        if (!longFrames) {
            super.reply(command, payload);
            longFrames = command == 0xFD;
            return;
        }
        byte[] frame = new byte[payload.length + 8];
        frame[0] = (byte) 0xC0;
        frame[1] = (byte) ((payload.length + 4) >> 8);
        frame[2] = (byte) (payload.length + 4);
        frame[4] = (byte) sequence;
        frame[5] = (byte) 0xAB;
        frame[6] = (byte) command;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 1] = checksum(frame);
        if (command == 0xB3 && fault == Fault.BAD_CHECKSUM && !faultDone) {
            faultDone = true;
            frame[frame.length - 1]++;
        }
        sequence = (sequence + 2) & 0xff;
        send(frame);
    }

    private static byte[] time(LocalDateTime t) {
        return new byte[] {(byte) (t.getYear() >> 8), (byte) t.getYear(), (byte) t.getMonthValue(),
                (byte) t.getDayOfMonth(), (byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond()};
    }

    private static byte[] fileA(Record r) {
        byte[] a = new byte[2 * r.samples.length];
        for (int i = 0; i < r.samples.length; i++) {
            a[2 * i] = (byte) (r.samples[i] >> 8);
            a[2 * i + 1] = (byte) r.samples[i];
        }
        return a;
    }

    private static byte[] fileB(Record r) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(time(r.start), 0, 7);
        for (int e : r.events) {
            b.write(new byte[] {(byte) (e >> 24), (byte) (e >> 16), (byte) (e >> 8), (byte) e}, 0, 4);
        }
        b.write(time(r.start.plusSeconds(r.samples.length / 250)), 0, 7);
        return b.toByteArray();
    }

    private static byte[] field(String text, int length) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), length);
    }

    @Override
    protected void onCommand(int command, byte[] params) {
        Record first = records.isEmpty() ? null : records.get(0);
        if (command == 0xB0) {
            ByteArrayOutputStream idps = new ByteArrayOutputStream();
            for (String s : new String[] {"com.ecg3", "ECG3", "ECG", "ECG3", serial}) {
                idps.write(field(s, 16), 0, 16);
            }
            idps.write(new byte[] {'1', '0', '2', '1', '0', '0'}, 0, 6);
            reply(0xB0, idps.toByteArray());
        } else if (command == 0xB1 && fault == Fault.SD_CARD) {
            reply(0xB4, new byte[] {3});
        } else if (command == 0xB1) {
            int a = first == null ? 0 : fileA(first).length;
            int b = first == null ? 0 : fileB(first).length;
            int used = 1;
            for (Record r : records) {
                used += (fileA(r).length + fileB(r).length) / 1024;
            }
            int free = CARD_KB - used;
            reply(0xB2, new byte[] {(byte) (records.size() > 1 ? 1 : 0), (byte) (CARD_KB >> 24), (byte) (CARD_KB >> 16),
                    (byte) (CARD_KB >> 8), (byte) CARD_KB, (byte) (free >> 24), (byte) (free >> 16), (byte) (free >> 8),
                    (byte) free, 0x02, 2, (byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b});
        } else if (command == 0xB3 && first != null && params.length >= 5) {
            byte[] file = params[0] == 0x0b ? fileB(first) : fileA(first);
            int offset = ((params[1] & 0xff) << 8) | (params[2] & 0xff);
            int count = ((params[3] & 0xff) << 8) | (params[4] & 0xff);
            for (int i = offset; i < offset + count && i * 2048 < file.length; i++) {
                if (fault == Fault.LOST_PACKET && params[0] == 0x0a && i == 1) {
                    continue;
                }
                byte[] data = Arrays.copyOfRange(file, i * 2048, Math.min(file.length, (i + 1) * 2048));
                byte[] packet = new byte[data.length + 3];
                packet[0] = params[0];
                packet[1] = (byte) (i >> 8);
                packet[2] = (byte) i;
                System.arraycopy(data, 0, packet, 3, data.length);
                reply(0xB3, packet);
            }
        } else if (command == 0xB5) {
            reply(0xB5, new byte[0]);
            if (first != null) {
                records.remove(0);
            }
            reply(0xB7, new byte[] {1});
        }
    }

    /**
     * The USB connection to the recorder: Robolectric's, with bulk transfers going to and coming
     * from the plugged-in recorder.
     */
    @Implements(UsbDeviceConnection.class)
    public static class Wire extends ShadowUsbDeviceConnection {
        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            Ecg3UsbRecorder recorder = plugged;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                recorder.onWritten(Arrays.copyOf(buffer, length));
                return length;
            }
            try {
                byte[] chunk = recorder.toPhone.poll(Math.min(timeout, 50), TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    return -1;
                }
                System.arraycopy(chunk, 0, buffer, 0, chunk.length);
                return chunk.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }
}
