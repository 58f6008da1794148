// Device stand-in: an HS2, HS4 or HS4S scale (HsInstruction frames, TYPE 0xA9).
package com.ellelor.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for an HS2, HS4 or HS4S scale (TYPE 0xA9, carried by BlePeripheral or, for an HS4S
 * on a phone without BLE, ClassicPeripheral) in the frames of the project's HsInstruction: asked
 * to measure (0x31, unit and user) it reports ready (0x32), then, while someone stands on it, each
 * weight it reads (0x33) and, once it settles, the last one as the stable result (0x34), or the
 * error the run gives (0x35); asked for its memory (0x41) it sends the stored readings
 * in frames of up to 10 (0x42) and the end (0x43), or 0x44 when it holds none, then forgets them.
 * Weights are kilograms, sent in tenths.
 */
public class ScalePeer extends DevicePeer {
    private final List<String> dates = new ArrayList<>();
    private final List<Float> memory = new ArrayList<>();
    private float[] standing;
    private boolean measuring;
    private int unit;
    private int user;

    /**
     * model is the key name ("HS2", "HS4", "HS4S"); dates ("yyyy-MM-dd HH:mm:ss") and weights
     * (kg) of its stored readings.
     */
    public ScalePeer(String model, String[] storedDates, float... storedWeights) {
        super((byte) 0xA9, model);
        dates.addAll(Arrays.asList(storedDates));
        for (float w : storedWeights) {
            memory.add(w);
        }
    }

    /**
     * Someone steps on: the scale reads these weights (kg) in turn.
     */
    public synchronized void stepOn(float... weights) {
        standing = weights;
        if (measuring) {
            weigh();
        }
    }

    /**
     * The reading settles on the last weight: the measurement ends with it.
     */
    public synchronized void settle() {
        if (measuring && standing != null) {
            measuring = false;
            reply(0x34, tenths(standing[standing.length - 1]));
        }
    }

    /**
     * A running measurement fails with this error code.
     */
    public synchronized void failWith(int code) {
        if (measuring) {
            measuring = false;
            reply(0x35, new byte[] {(byte) code});
        }
    }

    /**
     * Unit code (1 kg, 2 lbs, 3 st) and user of the last measurement asked for; unit 0 before.
     */
    public synchronized int[] asked() {
        return new int[] {unit, user};
    }

    private void weigh() {
        for (float w : standing) {
            reply(0x33, tenths(w));
        }
    }

    private static byte[] tenths(float kg) {
        int w = Math.round(kg * 10);
        return new byte[] {(byte) (w >> 8), (byte) w};
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        if (command == 0x31 && params.length >= 5) {
            unit = params[0];
            user = ((params[1] & 0xff) << 24) | ((params[2] & 0xff) << 16) | ((params[3] & 0xff) << 8) | (params[4] & 0xff);
            reply(0x32, new byte[0]);
            measuring = true;
            if (standing != null) {
                weigh();
            }
        } else if (command == 0x41) {
            if (memory.isEmpty()) {
                reply(0x44, new byte[0]);
                return;
            }
            for (int from = 0; from < memory.size(); from += 10) {
                int n = Math.min(10, memory.size() - from);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(n);
                for (int i = from; i < from + n; i++) {
                    String[] d = dates.get(i).split("[- :]");
                    out.write(Integer.parseInt(d[0]) - 2000);
                    for (int k = 1; k < 6; k++) {
                        out.write(Integer.parseInt(d[k]));
                    }
                    out.write(tenths(memory.get(i)), 0, 2);
                }
                reply(0x42, out.toByteArray());
            }
            memory.clear();
            dates.clear();
            reply(0x43, new byte[0]);
        }
    }
}
