package com.ellelor.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for a PO3 pulse oximeter (TYPE 0xAC, carried by BlePeripheral) in the frames of the
 * project's PO3 handler (InstructionHandler) and DataParser: it answers the time (0xA2) and the
 * battery (0xC1) from its charge, and measures the readings the run gives (0xA5 ready, one 0xA7
 * per reading, 0xA8 end) or reports its stored readings (0xA9 count; 0xAB/0xAC halves of each
 * reading; 0xAD end), which it then forgets.
 * <p>
 * The phone's measure, reset, request and acknowledge commands are blank in the project (empty
 * frames), so the oximeter tells them apart by its own state alone: with a finger in (readings to
 * measure) an empty frame starts the measurement, otherwise it is asked for its stored count and
 * the next one for the readings; the one after its end of measurement is the acknowledgement.
 */
public class Po3Peer extends DevicePeer {
    private final int battery;
    private final List<Reading> finger = new ArrayList<>();
    private final List<Reading> stored = new ArrayList<>();
    private boolean countSent;
    private boolean measured;
    private byte[] time;

    /**
     * One reading: stored ones carry the date ("yyyy-MM-dd HH:mm:ss") they were taken at.
     */
    public static class Reading {
        final String date;
        final int spo2;
        final int pulse;
        final double pi;
        final int strength;
        final int[] wave;

        public Reading(String date, int spo2, int pulse, double pi, int strength, int... wave) {
            this.date = date;
            this.spo2 = spo2;
            this.pulse = pulse;
            this.pi = pi;
            this.strength = strength;
            this.wave = wave;
        }
    }

    /**
     * battery in percent; stored readings in its memory.
     */
    public Po3Peer(int battery, Reading... stored) {
        super((byte) 0xAC, "PO3");
        this.battery = battery;
        this.stored.addAll(Arrays.asList(stored));
    }

    /**
     * A finger goes in: the next measurement gives these readings, the last one as its result.
     */
    public synchronized void fingerIn(Reading... readings) {
        finger.addAll(Arrays.asList(readings));
    }

    /**
     * The time the phone set (year - 2000, month, day, hour, minute, second), or null.
     */
    public synchronized byte[] time() {
        return time;
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        if (command == 0xA2) {
            time = params;
            reply(0xA2, new byte[0]);
        } else if (command == 0xC1) {
            reply(0xC1, new byte[] {(byte) battery});
        } else if (command == -1) {
            if (measured) {
                measured = false;
            } else if (countSent) {
                countSent = false;
                for (Reading r : stored) {
                    String[] d = r.date.split("[- :]");
                    reply(0xAB, new byte[] {(byte) (Integer.parseInt(d[0]) - 2000), (byte) Integer.parseInt(d[1]),
                            (byte) Integer.parseInt(d[2]), (byte) Integer.parseInt(d[3]), (byte) Integer.parseInt(d[4]),
                            (byte) Integer.parseInt(d[5]), (byte) r.spo2, (byte) (r.pulse >> 8), (byte) r.pulse});
                    reply(0xAC, bytes(r.wave));
                }
                stored.clear();
                reply(0xAD, new byte[0]);
            } else if (!finger.isEmpty()) {
                reply(0xA5, new byte[0]);
                for (Reading r : finger) {
                    ByteArrayOutputStream live = new ByteArrayOutputStream();
                    live.write(r.spo2);
                    live.write(r.pulse >> 8);
                    live.write(r.pulse);
                    live.write(r.strength);
                    live.write((int) Math.round(r.pi * 10));
                    live.write(bytes(r.wave), 0, r.wave.length);
                    reply(0xA7, live.toByteArray());
                }
                finger.clear();
                measured = true;
                reply(0xA8, new byte[0]);
            } else {
                countSent = !stored.isEmpty();
                reply(0xA9, new byte[] {(byte) stored.size()});
            }
        }
    }

    private static byte[] bytes(int[] values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
