// Device stand-in: a blood-pressure monitor (BP5, BP7, BP3L, BP7S, KN-550BT) on the A1 protocol.
package com.ellelor.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for a blood-pressure monitor (BP5, BP7, BP3L, BP7S, KN-550BT) on the A1 protocol of
 * A1Peer, measuring and remembering what the run gives it: the reading it measures (systolic,
 * diastolic, pulse, irregular beat), the arm angle a BP7 senses, an error it raises while
 * inflating (0 none) and the readings it holds in memory. It answers battery (0x20), start (0x30:
 * a BP7 first reports its arm angle, 0x3A, until confirmed; the others zero, 0x30/0x32, inflate,
 * 0x3E, deflate with pulse waves, 0x3C/0x3D beats, and give the result 0x36 or the error 0x38),
 * stop (0x37), offline measuring on (0x25) and its state (0x27), the memory count (0x40: two count
 * bytes, or one on the BP7S and KN-550BT, which send their 10-byte records in pages, 0x46, and end
 * with 0x47). Empty frames are counted and otherwise ignored.
 */
public class BpMonitor extends A1Peer {

    /**
     * A reading; stored readings carry when they were taken.
     */
    public static class Reading {
        final int sys;
        final int dia;
        final int pulse;
        final boolean irregular;
        int[] time = {0, 1, 1, 0, 0};

        public Reading(int sys, int dia, int pulse, boolean irregular) {
            this.sys = sys;
            this.dia = dia;
            this.pulse = pulse;
            this.irregular = irregular;
        }

        /**
         * year (2000 + yy), month, day, hour, minute.
         */
        public Reading at(int yy, int month, int day, int hour, int minute) {
            time = new int[] {yy, month, day, hour, minute};
            return this;
        }
    }

    private static final int PAGE = 4;
    private final String model;
    private final int battery;
    private final Reading reading;
    private final int error;
    private final List<Reading> memory;
    private int sent;
    private int armAngle;
    private boolean waitingForAngle;
    private boolean offlineMeasuring;
    private int emptyFrames;

    public BpMonitor(String model, int battery, Reading reading, int error, Reading... stored) {
        super(model, model.equals("BP7") ? 0x17 : 0x13, 0);
        this.model = model;
        this.battery = battery;
        this.reading = reading;
        this.error = error;
        this.memory = new ArrayList<>(Arrays.asList(stored));
    }

    /**
     * The arm is held at this angle; a BP7 waiting for the angle reports it.
     */
    public synchronized void holdArm(int angle) {
        armAngle = angle;
        if (waitingForAngle) {
            reply(0x3A, new byte[] {(byte) angle, 0});
        }
    }

    public synchronized int emptyFrames() {
        return emptyFrames;
    }

    private boolean pagedMemory() {
        return model.equals("BP7S") || model.equals("KN-550BT");
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        switch (command) {
            case -1:
                emptyFrames++;
                break;
            case 0x20:
                reply(0x20, new byte[] {(byte) battery, 0});
                break;
            case 0x25:
                offlineMeasuring = params.length > 0 && params[0] != 0;
                reply(0x25, new byte[0]);
                break;
            case 0x27:
                reply(0x27, new byte[] {(byte) (offlineMeasuring ? 1 : 0)});
                break;
            case 0x30:
                if (model.equals("BP7")) {
                    waitingForAngle = true;
                    reply(0x3A, new byte[] {(byte) armAngle, 0});
                } else {
                    measure();
                }
                break;
            case 0x37:
                waitingForAngle = false;
                reply(0x37, new byte[0]);
                break;
            case 0x40:
                sent = 0;
                int n = memory.size();
                reply(0x40, pagedMemory() ? new byte[] {0, (byte) n} : new byte[] {0, (byte) (n >> 8), (byte) n});
                break;
            case 0x46:
                sendPage();
                break;
            case 0x47:
                reply(0x47, new byte[0]);
                break;
            default:
                super.onCommand(command, params);
                break;
        }
    }

    /**
     * [state, more, records]: record = yy | irregular << 7, month, day, hour, minute, sys - dia,
     * dia, pulse, two angle bytes.
     */
    private void sendPage() {
        int end = Math.min(memory.size(), sent + PAGE);
        byte[] page = new byte[2 + 10 * (end - sent)];
        page[1] = (byte) (end < memory.size() ? 1 : 0);
        for (int i = sent; i < end; i++) {
            Reading r = memory.get(i);
            int o = 2 + 10 * (i - sent);
            page[o] = (byte) (r.time[0] | (r.irregular ? 0x80 : 0));
            for (int k = 1; k < 5; k++) {
                page[o + k] = (byte) r.time[k];
            }
            page[o + 5] = (byte) (r.sys - r.dia);
            page[o + 6] = (byte) r.dia;
            page[o + 7] = (byte) r.pulse;
        }
        sent = end;
        reply(0x46, page);
    }

    /**
     * Cuff pressure as the monitor's sensor gives it (mmHg = (raw * 300 + 150) / 4096).
     */
    private static byte[] pressure(int mmHg) {
        int raw = (mmHg * 4096 - 150 + 299) / 300;
        return new byte[] {(byte) (raw >> 8), (byte) raw};
    }

    private void measure() {
        reply(0x30, new byte[0]);
        reply(0x32, new byte[0]);
        int top = reading.sys + 30;
        for (int p = 0; p < top; p += 30) {
            reply(0x3E, pressure(p));
        }
        if (error != 0) {
            reply(0x38, new byte[] {(byte) error});
            return;
        }
        int[] wave = new int[8];
        int packet = 0;
        for (int p = top; p > reading.dia - 10; p -= 6, packet++) {
            byte[] payload = new byte[3 + wave.length];
            payload[0] = (byte) packet;
            System.arraycopy(pressure(p), 0, payload, 1, 2);
            System.arraycopy(wave, 0, wave, 4, 4);
            for (int i = 0; i < 4; i++) {
                wave[i] = 128 + (int) (60 * Math.sin((packet * 4 + i) * Math.PI * reading.pulse / 240));
            }
            for (int i = 0; i < wave.length; i++) {
                payload[3 + i] = (byte) wave[i];
            }
            reply(packet % 3 == 2 ? 0x3D : 0x3C, payload);
        }
        reply(0x36, new byte[] {(byte) (reading.sys - reading.dia), (byte) reading.dia, (byte) reading.pulse,
                (byte) (reading.irregular ? 1 : 0), 0});
    }
}
