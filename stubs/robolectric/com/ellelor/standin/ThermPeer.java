// Device stand-in: the FDIR-V3 (THV3) infrared thermometer (BtmInstruction frames, over BLE).
package com.ellelor.standin;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the FDIR-V3 (THV3) infrared thermometer, in the frames of the project's
 * BtmInstruction (TYPE 0xA9; carried by a BlePeripheral). It takes the phone's settings (0x30;
 * the first is its display scale), answers battery (0x32) from its charge and memory (0x33) with
 * its stored readings, 20 to a frame; each measurement the run takes is sent (0x34) and stored.
 * Temperatures are Celsius, in 0.01 degrees on the wire.
 */
public class ThermPeer extends DevicePeer {
    private final int battery;
    private final List<Reading> memory = new ArrayList<>();
    private int scale;

    /**
     * A stored reading: Celsius, target (1 body, 2 object), when it was taken.
     */
    public static class Reading {
        final double celsius;
        final int target;
        final LocalDateTime time;

        public Reading(double celsius, int target, LocalDateTime time) {
            this.celsius = celsius;
            this.target = target;
            this.time = time;
        }
    }

    public ThermPeer(int battery, List<Reading> stored) {
        super((byte) 0xA9, "FDIR-V3");
        this.battery = battery;
        memory.addAll(stored);
    }

    private static void temperature(ByteArrayOutputStream out, double celsius) {
        int centi = (int) Math.round(celsius * 100);
        out.write(centi >> 8);
        out.write(centi);
    }

    @Override
    protected void onCommand(int command, byte[] params) {
        if (command == 0x30 && params.length == 6) {
            scale = params[0];
            reply(0x30, new byte[0]);
        } else if (command == 0x32) {
            reply(0x32, new byte[] {(byte) battery});
        } else if (command == 0x33) {
            List<Reading> all = new ArrayList<>(memory);
            int i = 0;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int end = Math.min(all.size(), i + 20);
                out.write(end < all.size() ? 1 : 0);
                for (; i < end; i++) {
                    Reading r = all.get(i);
                    temperature(out, r.celsius);
                    out.write(r.target);
                    out.write(new byte[] {(byte) (r.time.getYear() - 2000), (byte) r.time.getMonthValue(),
                            (byte) r.time.getDayOfMonth(), (byte) r.time.getHour(), (byte) r.time.getMinute(),
                            (byte) r.time.getSecond()}, 0, 6);
                }
                reply(0x33, out.toByteArray());
            } while (i < all.size());
        }
    }

    /**
     * The user takes a temperature (only once the phone's settings came).
     */
    public void measure(double celsius, int target) {
        if (scale == 0) {
            return;
        }
        memory.add(new Reading(celsius, target, LocalDateTime.now()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        temperature(out, celsius);
        out.write(target);
        reply(0x34, out.toByteArray());
    }

    /**
     * The scale the phone set for its display: 1 Celsius, 2 Fahrenheit.
     */
    public int scale() {
        return scale;
    }
}
