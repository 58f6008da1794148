package com.ellelor.communication.base.protocol;

import android.content.Context;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Framing of one device's proprietary protocol over a packet channel (BLE, or Bluetooth classic
 * through the same channel contract), in the short frame format of UsbCommProtocol:
 * phone to device B0 LEN 00 SEQ [TYPE CMD params] CS, device to phone A0 LEN STATE SEQ TYPE CMD
 * payload CS, with LEN = frame length - 3 and CS = sum of bytes 2..n-2. The phone's SEQ starts at
 * 1, advances by 2 per frame and continues from the device's SEQ + 1 after each received frame.
 * Frames go out in packets of at most 20 bytes, one at a time: the channel's write-complete call
 * (onPacketWritten()) sends the next. Received packets are joined until LEN is complete; bad
 * checksums are dropped, a 6-byte frame is an ACK, others go to the DataSink as
 * onDataReceived(CMD, SEQ, payload).
 */
public class BleTransport implements Transport {
    private static final String TAG = "BleTransport";
    private static final int PACKET = 20;

    private final ChannelCallback channel;
    private final String mac;
    private final byte type;
    private DataSink sink;
    private int sequence = 1;
    private final Queue<byte[]> packets = new LinkedList<>();
    private boolean writing;
    private byte[] received;

    public BleTransport(Context context, ChannelCallback channel, String mac, byte type, DataSink sink) {
        this.channel = channel;
        this.mac = mac;
        this.type = type;
        this.sink = sink;
        channel.registerDevice(mac, this);
    }

    /**
     * B0 frame around the command ([TYPE, CMD, params]).
     */
    public synchronized byte[] frame(byte[] command) {
        byte[] frame = new byte[command.length + 5];
        frame[0] = (byte) 0xB0;
        frame[1] = (byte) (command.length + 2);
        frame[2] = 0;
        frame[3] = (byte) sequence;
        System.arraycopy(command, 0, frame, 4, command.length);
        frame[frame.length - 1] = checksum(frame);
        sequence = (sequence + 2) & 0xff;
        return frame;
    }

    /**
     * Sum of bytes 2..n-2, the checksum of both frame directions.
     */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        return (byte) sum;
    }

    public void send(String mac, byte[] command) {
        sendRaw(frame(command));
    }

    @Override
    public void sendBytes(String requestId, byte[] command) {
        send(mac, command);
    }

    @Override
    public void send(byte[] command) {
        send(mac, command);
    }

    /**
     * Sends bytes as they are, split into packets.
     */
    @Override
    public void sendRaw(byte[] data) {
        byte[] next = null;
        synchronized (this) {
            for (int i = 0; i < data.length; i += PACKET) {
                packets.add(ByteBufferUtil.bufferCut(data, i, Math.min(PACKET, data.length - i)));
            }
            if (!writing) {
                next = packets.poll();
                writing = next != null;
            }
        }
        if (next != null) {
            channel.sendBytes(mac, next);
        }
    }

    /**
     * The channel finished writing a packet: the next one goes out.
     */
    @Override
    public void onPacketWritten() {
        byte[] next;
        synchronized (this) {
            next = packets.poll();
            writing = next != null;
        }
        if (next != null) {
            channel.sendBytes(mac, next);
        }
    }

    @Override
    public void setDataSink(DataSink dataSink) {
        this.sink = dataSink;
    }

    /**
     * No long (C0) frames on this link.
     */
    @Override
    public boolean usesLongFrames() {
        return false;
    }

    @Override
    public void notifyMessage(String deviceId, byte[] result) {
        sink.onMessage(deviceId, result);
    }

    @Override
    public void receive(byte[] data) {
        byte[] frame;
        synchronized (this) {
            received = ByteBufferUtil.BufferMerger(received, data);
            while (received.length > 0 && (received[0] & 0xff) != 0xA0) {
                received = ByteBufferUtil.bufferCut(received, 1, received.length - 1);
            }
            if (received.length < 2 || received.length < (received[1] & 0xff) + 3) {
                return;
            }
            int n = (received[1] & 0xff) + 3;
            frame = ByteBufferUtil.bufferCut(received, 0, n);
            received = ByteBufferUtil.bufferCut(received, n, received.length - n);
        }
        deliver(frame);
        if (received.length > 0) {
            receive(new byte[0]);
        }
    }

    private void deliver(byte[] frame) {
        if (frame.length < 6 || checksum(frame) != frame[frame.length - 1]) {
            Log.w(TAG, "checksum is wrong " + ByteBufferUtil.Bytes2HexString(frame));
            return;
        }
        int seq = frame[3] & 0xff;
        synchronized (this) {
            sequence = (seq + 1) & 0xff;
        }
        if (frame.length == 6) {
            Log.v(TAG, "ACK");
            return;
        }
        if (frame[4] != type) {
            Log.w(TAG, "frame of another type " + ByteBufferUtil.Bytes2HexString(frame));
            return;
        }
        sink.onDataReceived(frame[5] & 0xff, seq, ByteBufferUtil.bytesCutt(6, frame.length - 2, frame));
    }
}
