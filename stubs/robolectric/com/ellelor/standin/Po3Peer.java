// Device stand-in: a PO3 pulse oximeter (TYPE 0xAC, over BLE).
package com.ellelor.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for a PO3 pulse oximeter (TYPE 0xAC, carried by BlePeripheral) in the frames of the
 * project's PO3 handler (InstructionHandler) and DataParser: it answers the time (0xA2) and the
 * battery (0xC1) from its charge; while a finger is in it measures (0xA5 ready, then every 300 ms
 * a 0xA7 live reading: the run's readings in turn, then the last one again, as a settled reading)
 * until the finger comes out (0xA8); otherwise it reports its stored readings (0xA9 count;
 * 0xAB/0xAC halves of each reading; 0xAD end), which it then forgets.
 * <p>
 * The phone's measure, reset, request and acknowledge commands are blank in the project (empty
 * frames), so the oximeter tells them apart by its own state alone: with a finger in an empty
 * frame starts the measurement, otherwise it asks for the stored count and the next one for the
 * readings; the one after its end of measurement is the acknowledgement.
 */
public class Po3Peer extends DevicePeer {
    private final int battery;
    private final List<Reading> finger = new ArrayList<>();
    private final List<Reading> stored = new ArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Po3Peer");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> beats;
    private int next;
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
     * A finger goes in: a measurement reads these in turn, settling on the last.
     */
    public synchronized void fingerIn(Reading... readings) {
        finger.addAll(Arrays.asList(readings));
    }

    /**
     * The finger comes out: a running measurement ends (0xA8).
     */
    public synchronized void fingerOut() {
        finger.clear();
        if (beats != null) {
            beats.cancel(false);
            beats = null;
            measured = true;
            reply(0xA8, new byte[0]);
        }
    }

    /**
     * The time the phone set (year - 2000, month, day, hour, minute, second), or null.
     */
    public synchronized byte[] time() {
        return time;
    }

    private synchronized void beat() {
        if (beats == null) {
            return;
        }
        Reading r = finger.get(Math.min(next++, finger.size() - 1));
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        live.write(r.spo2);
        live.write(r.pulse >> 8);
        live.write(r.pulse);
        live.write(r.strength);
        live.write((int) Math.round(r.pi * 10));
        live.write(bytes(r.wave), 0, r.wave.length);
        reply(0xA7, live.toByteArray());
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
            } else if (!finger.isEmpty() && beats == null) {
                reply(0xA5, new byte[0]);
                next = 0;
                beats = clock.scheduleAtFixedRate(this::beat, 0, 300, TimeUnit.MILLISECONDS);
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
