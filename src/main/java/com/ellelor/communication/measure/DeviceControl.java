package com.ellelor.communication.measure;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Control of the BG1 glucose meter on the phone's audio jack. The meter speaks the short frame of
 * the other devices (UsbCommProtocol, BleTransport): phone to meter B0 LEN 00 SEQ TYPE CMD params
 * CS, meter to phone A0 LEN STATE SEQ TYPE CMD payload CS, LEN = frame length - 3, CS = sum of
 * bytes 2..n-2, TYPE 0xA2 (the glucose family's, as in Bg5sSettings). Its commands are defined
 * here: phone 0x40 hello, 0x41 bottle code [code type, value, code in ASCII]; meter 0x40 hello
 * answer [result, 0 = connected], 0x41 code answer [result, 0 = accepted], 0x42 ready, 0x43 strip
 * in, 0x44 blood applied, 0x45 result [mg/dL high, low], 0x46 strip out, 0x47 error [number high,
 * low], 0x48 standby. Frames are played with AudioTrack and heard with AudioRecord in the code of
 * {@link Line}. Each meter frame is broadcast to the app as the action_*_for_bg1 intent that
 * BG1ConnectUtil reads.
 */
public class DeviceControl {
    private static final String TAG = "DeviceControl";
    /**
     * 8 samples per cell at 8000 Hz give 1000 cells/s. At 10 cells per byte that is 100 bytes/s.
     */
    public static final int SAMPLE_RATE = 8000;
    private static final int CELL = 8;
    /**
     * The receiver's threshold is half of this, 8000.
     */
    private static final int LEVEL = 16000;
    private static final byte TYPE = (byte) 0xA2;
    private static final long CONNECT_TIMEOUT = 3000;
    /**
     * Indexed by meter command - 0x40, so the order must follow 0x40..0x48.
     */
    private static final String[] ACTIONS = {"action_connect_result_for_bg1",
            "action_sendcode_result_for_bg1", "action_device_ready_for_bg1",
            "action_measure_strip_in_for_bg1", "action_measure_get_blood_for_bg1",
            "action_measure_result_for_bg1", "action_measure_strip_out_for_bg1",
            "action_measure_error_for_bg1", "action_measure_standby_for_bg1"};

    /**
     * A single instance, since there is one jack.
     */
    private static final DeviceControl INSTANCE = new DeviceControl();

    private Context context;
    private String mac = "";
    private AudioTrack track;
    private volatile Thread listener;
    /**
     * Volatile because onFrame on the listening thread and write both set it.
     */
    private volatile int sequence = 1;

    public static DeviceControl getInstance() {
        return INSTANCE;
    }

    /**
     * One model on one jack: type and auto change nothing, the line opens at once.
     */
    public void connect(Context context, String mac, int type, boolean auto) {
        this.context = context.getApplicationContext();
        this.mac = mac;
        start();
    }

    /**
     * (Re)opens the audio line and greets the meter; with no answer in 3 s the connect result is 1.
     */
    public synchronized void start() {
        // Closes any open line first. stop waits for the old listener, so the microphone is free
        // before a new AudioRecord opens it.
        stop();
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, SAMPLE_RATE * 2, AudioTrack.MODE_STREAM);
        track.play();
        listener = new Thread(this::listen, "BG1 line");
        listener.start();
        // The hello goes out after the listener starts, so its answer is not missed.
        write(0x40, new byte[0]);
    }

    /**
     * Closes the audio line; returns once the microphone is released.
     */
    public synchronized void stop() {
        // Clearing listener first ends the loop at its next check. The join then waits for the
        // microphone to be released, about one 50 ms read.
        Thread old = listener;
        listener = null;
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
        try {
            if (old != null) {
                old.join();
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt for the caller while stop still returns.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends the strip bottle code (null: none) with its code type (1 QR code, 2 other) and value.
     */
    public void sendCommand(String code, int codeType, int value) {
        // With a null code only the code type and value are sent.
        byte[] text = code == null ? new byte[0] : code.getBytes(StandardCharsets.US_ASCII);
        byte[] params = new byte[text.length + 2];
        params[0] = (byte) codeType;
        params[1] = (byte) value;
        System.arraycopy(text, 0, params, 2, text.length);
        write(0x41, params);
    }

    private synchronized void write(int command, byte[] params) {
        // Before start or after stop, the command is only logged.
        if (track == null) {
            Log.w(TAG, "line closed, command " + command + " not sent");
            return;
        }
        // The frame is 6 header bytes, the params and a checksum, so LEN = params + 4 = length -
        // 3. A bare hello is 7 bytes with LEN 4. Byte 2 stays 0.
        byte[] frame = new byte[params.length + 7];
        frame[0] = (byte) 0xB0;
        frame[1] = (byte) (params.length + 4);
        frame[3] = (byte) sequence;
        frame[4] = TYPE;
        frame[5] = (byte) command;
        System.arraycopy(params, 0, frame, 6, params.length);
        // Computed while the last byte is still 0, over bytes 2..n-2.
        frame[frame.length - 1] = BleTransport.checksum(frame);
        // Steps by 2 and wraps at 0xff. onFrame resets it to the meter's sequence + 1, so a meter
        // frame with sequence 5 makes the next one 6.
        sequence = (sequence + 2) & 0xff;
        // A 7-byte hello becomes (7 + 1) * 10 * 8 * 2 = 1280 bytes, 80 ms of audio.
        byte[] pcm = Line.encode(frame);
        track.write(pcm, 0, pcm.length);
    }

    private void listen() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, SAMPLE_RATE * 2);
        record.startRecording();
        Line line = new Line();
        // 800 bytes = 400 samples = 50 ms per read.
        byte[] pcm = new byte[SAMPLE_RATE / 10];
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
        // Runs until stop or a new start replaces listener.
        while (listener == Thread.currentThread()) {
            int n = record.read(pcm, 0, pcm.length);
            // A negative count is an AudioRecord error. The loop ends and the microphone is still
            // released.
            if (n < 0) {
                break;
            }
            for (byte[] frame : line.decode(pcm, n)) {
                // Only a hello answer with result 0 cancels the timeout; deadline 0 means it no
                // longer runs.
                if (onFrame(frame) == 0) {
                    deadline = 0;
                }
            }
            // Connect result 1 is broadcast once. A hello answer heard later is still broadcast as
            // it comes.
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                deadline = 0;
                broadcast(new Intent(ACTIONS[0]).putExtra("connect_result_for_bg1", 1));
            }
        }
        record.stop();
        record.release();
    }

    /**
     * Broadcasts a meter frame; returns its command index (0 connected) or -1.
     */
    private int onFrame(byte[] frame) {
        // Requires the A0 header, LEN = length - 3, a matching checksum, TYPE 0xA2, and a command
        // in 0x40..0x48.
        if (frame.length < 7 || (frame[0] & 0xff) != 0xA0 || (frame[1] & 0xff) != frame.length - 3
                || BleTransport.checksum(frame) != frame[frame.length - 1] || frame[4] != TYPE
                || (frame[5] & 0xff) < 0x40 || (frame[5] & 0xff) >= 0x40 + ACTIONS.length) {
            Log.w(TAG, "dropped " + ByteBufferUtil.Bytes2HexString(frame));
            return -1;
        }
        sequence = (frame[3] + 1) & 0xff;
        // Already checked to be 0x40..0x48, so the index is 0..8.
        int command = frame[5] - 0x40;
        Intent intent = new Intent(ACTIONS[command]);
        switch (command) {
            case 0:
                intent.putExtra("connect_result_for_bg1", frame[6] & 0xff);
                // A refused hello returns -1, so the 3 s timeout still runs.
                command = frame[6] == 0 ? 0 : -1;
                break;
            case 1:
                intent.putExtra("sendcode_result_for_bg1", frame[6] & 0xff);
                break;
            case 5:
                // High byte first: 0x00, 0x78 give 120 mg/dL.
                int value = (frame[6] & 0xff) << 8 | frame[7] & 0xff;
                intent.putExtra("measure_result_for_bg1", value);
                intent.putExtra("dataID", ByteBufferUtil.getBgDataId(mac, ByteBufferUtil.getTs(), value));
                break;
            case 7:
                intent.putExtra("error_num_for_bg1", (frame[6] & 0xff) << 8 | frame[7] & 0xff);
                break;
        }
        broadcast(intent);
        return command;
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast within this app.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * The line code of both ends: 16-bit mono PCM at SAMPLE_RATE, each byte a start cell (+A), 8
     * data cells from the lowest bit (+A 1, -A 0) and a stop cell (-A), a cell being 8 samples,
     * the frame followed by a character of silence. The receiver reads each cell's middle sample
     * against +-A/2; a start cell that is not +A ends the frame.
     */
    public static class Line {
        /**
         * -1 while idle, waiting for a start cell. Otherwise it counts samples from the start of
         * the frame.
         */
        private int position = -1;
        private int bits;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public static byte[] encode(byte[] frame) {
            // The extra character at the end stays zero: the silence after the frame.
            byte[] pcm = new byte[(frame.length + 1) * 10 * CELL * 2];
            for (int i = 0; i < frame.length * 10; i++) {
                int cell = i % 10;
                // Cell 0 (start) is high, cells 1-8 carry bits 0-7, and cell 9 (stop) is low. 0xA0
                // gives high, 0,0,0,0,0,1,0,1, low.
                boolean high = cell == 0 || cell < 9 && (frame[i / 10] >> (cell - 1) & 1) == 1;
                int level = high ? LEVEL : -LEVEL;
                for (int k = i * CELL * 2; k < (i + 1) * CELL * 2; k += 2) {
                    // Little-endian samples: 16000 = 0x3E80 is written as 0x80, 0x3E.
                    pcm[k] = (byte) level;
                    pcm[k + 1] = (byte) (level >> 8);
                }
            }
            return pcm;
        }

        /**
         * Takes the next length bytes of little-endian samples; returns the frames ended in them.
         */
        public List<byte[]> decode(byte[] pcm, int length) {
            List<byte[]> frames = new ArrayList<>();
            for (int k = 0; k + 1 < length; k += 2) {
                // Casting to short restores the sample's sign.
                int sample = (short) (pcm[k] & 0xff | pcm[k + 1] << 8);
                if (position < 0) {
                    // Idle samples are skipped until one rises above +A/2, the first sample of a
                    // start cell.
                    if (sample <= LEVEL / 2) {
                        continue;
                    }
                    position = 0;
                }
                // Each cell is read only at its middle sample, the fifth of eight, away from its
                // edges.
                if (position % CELL == CELL / 2) {
                    int cell = position / CELL % 10;
                    // The character of silence after a frame has no high start cell, so the frame
                    // ends here.
                    if (cell == 0 && sample <= LEVEL / 2) {
                        frames.add(bytes.toByteArray());
                        bytes.reset();
                        position = -1;
                        continue;
                    }
                    // bits and position are fields, so a byte split across two reads is still
                    // joined.
                    if (cell > 0 && cell < 9 && sample > LEVEL / 2) {
                        bits |= 1 << (cell - 1);
                    } else if (cell == 9) {
                        // The stop cell stores the byte without checking its level.
                        bytes.write(bits);
                        bits = 0;
                    }
                }
                position++;
            }
            return frames;
        }
    }
}
