// Device stand-in: a BG5S glucose meter (BLE, Bg5sSettings frames).
package com.ellelor.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for a BG5S glucose meter (BLE, carried by BlePeripheral), speaking the frames the
 * project's Bg5sSettings reads and writes (TYPE 0xA2, key name "BG5L"): unit, clock (UTC and
 * zone), status, start measuring, stored readings in pages of 19 and their deletion. Once the
 * phone started measuring it reports what the run does: a strip in (a used one gives error 3),
 * blood with a glucose value. Stored readings are "yyyy-MM-dd HH:mm:ss=mg/dL" in UTC, kept in the
 * zone the phone last set.
 */
public class Bg5sMeter extends DevicePeer {
    private final int battery;
    private final List<String> stored;
    private final byte[] clock = new byte[7];
    private int unit;
    private int usedStrips;
    private boolean measuring;
    private boolean stripIn;

    public Bg5sMeter(int battery, String... stored) {
        super((byte) 0xA2, "BG5L");
        this.battery = battery;
        this.stored = new ArrayList<>(Arrays.asList(stored));
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        switch (command) {
            case 0x23:
                unit = params[0];
                reply(command, new byte[0]);
                break;
            case 0x49:
                System.arraycopy(params, 0, clock, 0, 7);
                reply(command, new byte[0]);
                break;
            case 0x26:
                byte[] status = new byte[15];
                status[0] = (byte) battery;
                System.arraycopy(clock, 0, status, 1, 7);
                status[8] = (byte) (usedStrips >> 8);
                status[9] = (byte) usedStrips;
                status[10] = (byte) (stored.size() >> 8);
                status[11] = (byte) stored.size();
                status[12] = 1;
                status[13] = 1;
                status[14] = (byte) unit;
                reply(command, status);
                break;
            case 0x4B:
                int first = params[0] * 19;
                int n = Math.max(0, Math.min(19, stored.size() - first));
                byte[] page = new byte[2 + 7 * n];
                page[0] = (byte) n;
                page[1] = params[0];
                for (int i = 0; i < n; i++) {
                    System.arraycopy(record(stored.get(first + i)), 0, page, 2 + 7 * i, 7);
                }
                reply(command, page);
                break;
            case 0x31:
                measuring = true;
                reply(command, new byte[0]);
                break;
            case 0x43:
                stored.clear();
                reply(command, new byte[0]);
                break;
            default:
                // the phone's acknowledgements of strip, result and error reports
                break;
        }
    }

    /**
     * [yy, ss/4 &lt;&lt; 4 | MM, zone high bits | dd, hh, ss%4 &lt;&lt; 6 | mm, zone low bits &lt;&lt; 3 |
     * value high bits, value low byte]; a clear top bit of yy marks a proofed time.
     */
    private byte[] record(String reading) {
        String[] r = reading.split("[-: =]");
        int ss = Integer.parseInt(r[5]);
        int value = Integer.parseInt(r[6]);
        int zone = clock[6] & 0xff;
        return new byte[] {(byte) (Integer.parseInt(r[0]) - 2000), (byte) (ss >> 2 << 4 | Integer.parseInt(r[1])),
                (byte) (zone & 0xE0 | Integer.parseInt(r[2])), (byte) Integer.parseInt(r[3]),
                (byte) ((ss & 3) << 6 | Integer.parseInt(r[4])), (byte) ((zone & 0x1F) << 3 | value >> 8 & 3),
                (byte) value};
    }

    /**
     * Whether the phone set it up for a measurement (one per setup).
     */
    public synchronized boolean isMeasuring() {
        return measuring;
    }

    public synchronized void insertStrip(boolean used) {
        if (!measuring) {
            return;
        }
        if (used) {
            reply(0x2C, new byte[] {3});
            return;
        }
        stripIn = true;
        reply(0x33, new byte[0]);
    }

    public synchronized void applyBlood(int mgdl) {
        if (stripIn) {
            stripIn = false;
            measuring = false;
            usedStrips++;
            reply(0x34, new byte[0]);
            reply(0x36, new byte[] {(byte) (mgdl >> 8), (byte) mgdl});
        }
    }

    public synchronized int storedCount() {
        return stored.size();
    }
}
