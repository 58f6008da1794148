// Device stand-in: the BG1 glucose meter on the audio jack, through Robolectric's audio shadows.
package com.ellelor.standin;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ellelor.communication.base.protocol.BleTransport;
import com.ellelor.communication.measure.DeviceControl;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stands in for the BG1 glucose meter on the phone's audio jack, through Robolectric's audio
 * shadows: plugged in, it hears what the phone plays (ShadowAudioTrack's data listener) and speaks
 * into the phone's microphone (ShadowAudioRecord's source; silence between its frames), in the
 * line code and frames of the project's DeviceControl (DeviceControl.Line, BleTransport.checksum).
 * It answers hello (0x40), takes a bottle code (0x41) when its code type needs none (2) or it is
 * the code of its own strip bottle, then reports ready; it measures from what the run does: a
 * strip inserted (a used one gives error 3), blood applied with a glucose value (outside 20..600
 * mg/dL gives error 1), the strip removed (then standby).
 */
public class Bg1Meter implements ShadowAudioTrack.OnAudioDataWrittenListener,
        ShadowAudioRecord.AudioRecordSource {
    private final String bottleCode;
    private final DeviceControl.Line ear = new DeviceControl.Line();
    private byte[] mouth = new byte[0];
    private int sequence = 2;
    private boolean stripIn;
    private Context context;

    /**
     * bottleCode is the code printed on the meter's strip bottle.
     */
    public Bg1Meter(String bottleCode) {
        this.bottleCode = bottleCode;
    }

    /**
     * Into the jack: the phone hears of it (ACTION_HEADSET_PLUG) and its audio reaches the meter.
     */
    public void plugIn(Context context) {
        this.context = context;
        ShadowAudioTrack.addAudioDataListener(this);
        ShadowAudioRecord.setSource(this);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    }

    /**
     * Out of the jack: the phone's microphone hears silence.
     */
    public void unplug() {
        ShadowAudioTrack.removeAudioDataListener(this);
        synchronized (this) {
            mouth = new byte[0];
            stripIn = false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
    }

    public synchronized void insertStrip(boolean used) {
        if (used) {
            error(3);
            return;
        }
        stripIn = true;
        reply(0x43, new byte[0]);
    }

    public synchronized void applyBlood(int mgdl) {
        if (!stripIn) {
            return;
        }
        reply(0x44, new byte[0]);
        if (mgdl < 20 || mgdl > 600) {
            error(1);
        } else {
            reply(0x45, new byte[] {(byte) (mgdl >> 8), (byte) mgdl});
        }
    }

    public synchronized void removeStrip() {
        if (stripIn) {
            stripIn = false;
            reply(0x46, new byte[0]);
            reply(0x48, new byte[0]);
        }
    }

    private void error(int number) {
        reply(0x47, new byte[] {(byte) (number >> 8), (byte) number});
    }

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
        for (byte[] frame : ear.decode(pcm, pcm.length)) {
            if (frame.length < 7 || (frame[0] & 0xff) != 0xB0 || (frame[1] & 0xff) != frame.length - 3
                    || BleTransport.checksum(frame) != frame[frame.length - 1]) {
                continue;
            }
            if (frame[5] == 0x40) {
                reply(0x40, new byte[] {0});
            } else if (frame[5] == 0x41) {
                String code = new String(frame, 8, frame.length - 9, StandardCharsets.US_ASCII);
                boolean accepted = frame[6] == 2 || code.equals(bottleCode);
                reply(0x41, new byte[] {(byte) (accepted ? 0 : 1)});
                if (accepted) {
                    reply(0x42, new byte[0]);
                }
            }
        }
    }

    /**
     * Sends A0 LEN 00 SEQ TYPE command payload CS into the microphone.
     */
    private void reply(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) (payload.length + 4);
        frame[3] = (byte) sequence;
        frame[4] = (byte) 0xA2;
        frame[5] = (byte) command;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        frame[frame.length - 1] = BleTransport.checksum(frame);
        sequence = (sequence + 2) & 0xff;
        byte[] pcm = DeviceControl.Line.encode(frame);
        byte[] joined = Arrays.copyOf(mouth, mouth.length + pcm.length);
        System.arraycopy(pcm, 0, joined, mouth.length, pcm.length);
        mouth = joined;
        notifyAll();
    }

    /**
     * The microphone: what the meter said since the last read, else 20 ms of silence.
     */
    @Override
    public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        // The blocking flag is ignored. A read returns whatever the meter has said, or 1/50 s of
        // 16-bit silence after a 20 ms wait. A blocking AudioRecord read waits until it has the
        // whole requested size.
        if (mouth.length == 0) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (mouth.length == 0) {
            int n = Math.min(size, DeviceControl.SAMPLE_RATE / 50 * 2);
            Arrays.fill(buffer, offset, offset + n, (byte) 0);
            return n;
        }
        int n = Math.min(size, mouth.length);
        System.arraycopy(mouth, 0, buffer, offset, n);
        mouth = Arrays.copyOfRange(mouth, n, mouth.length);
        return n;
    }
}
