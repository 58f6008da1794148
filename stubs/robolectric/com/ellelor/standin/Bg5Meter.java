// Device stand-in: a BG5 glucose meter (Bluetooth classic, Bg5InsSet frames).
package com.ellelor.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for a BG5 glucose meter (Bluetooth classic, carried by ClassicPeripheral), speaking
 * the project's Bg5InsSet frames (TYPE 0xA2, key name "BG5"). It keeps the clock, unit, strip
 * bottle (mode, expiry, code) and readings the phone and the run give it: it measures once the
 * phone armed it (bottle info in code mode 1, or start measuring), a strip goes in (a used one
 * gives error 3, one past the bottle's expiry error 14) and blood with a glucose value is applied.
 * Stored readings are "yyyy-MM-dd HH:mm:ss=mg/dL" in the meter's (local) time.
 */
public class Bg5Meter extends DevicePeer {
    private final int battery;
    private final List<String> stored;
    private final byte[] clock = new byte[6];
    private byte[] expiry = new byte[3];
    private byte[] code = new byte[0];
    private int unit;
    private boolean armed;
    private boolean stripIn;

    public Bg5Meter(int battery, String... stored) {
        super((byte) 0xA2, "BG5");
        this.battery = battery;
        this.stored = new ArrayList<>(Arrays.asList(stored));
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        switch (command) {
            case 0x32:
                armed = false;
                reply(command, new byte[0]);
                break;
            case 0x49:
                System.arraycopy(params, 0, clock, 0, 6);
                reply(command, new byte[0]);
                break;
            case 0x23:
                unit = params[0];
                reply(command, new byte[0]);
                break;
            case 0x25:
                expiry = Arrays.copyOfRange(params, 3, 6);
                code = Arrays.copyOfRange(params, 6, params.length);
                armed = params[0] == 1;
                reply(command, new byte[] {params[0]});
                break;
            case 0x31:
                armed = true;
                reply(command, new byte[0]);
                break;
            case 0x24:
                reply(command, new byte[] {(byte) battery});
                break;
            case 0x40:
                reply(command, new byte[] {(byte) (stored.size() >> 8), (byte) stored.size()});
                break;
            case 0x41:
                int first = params[0] * 10;
                int n = Math.max(0, Math.min(10, stored.size() - first));
                byte[] page = new byte[2 + 8 * n];
                page[0] = params[0];
                page[1] = (byte) n;
                for (int i = 0; i < n; i++) {
                    String[] r = stored.get(first + i).split("[-: =]");
                    for (int j = 0; j < 6; j++) {
                        page[2 + 8 * i + j] = (byte) (Integer.parseInt(r[j]) - (j == 0 ? 2000 : 0));
                    }
                    int value = Integer.parseInt(r[6]);
                    page[2 + 8 * i] |= (byte) 0x80;
                    page[8 + 8 * i] = (byte) (value >> 8);
                    page[9 + 8 * i] = (byte) value;
                }
                reply(command, page);
                break;
            case 0x43:
                stored.clear();
                reply(command, new byte[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Whether the phone set it up for a measurement (one per setup).
     */
    public synchronized boolean isMeasuring() {
        return armed;
    }

    public synchronized void insertStrip(boolean used) {
        if (!armed) {
            return;
        }
        int today = clock[0] * 10000 + clock[1] * 100 + clock[2];
        if (used || expiry[0] * 10000 + expiry[1] * 100 + expiry[2] < today) {
            reply(0x2C, new byte[] {(byte) (used ? 3 : 14)});
            return;
        }
        stripIn = true;
        reply(0x33, new byte[0]);
    }

    public synchronized void applyBlood(int mgdl) {
        if (stripIn) {
            stripIn = false;
            armed = false;
            reply(0x34, new byte[0]);
            reply(0x36, new byte[] {(byte) (mgdl >> 8), (byte) mgdl});
        }
    }

    /**
     * The unit the phone set (1 mmol/L, 2 mg/dL) and the bottle code it sent (bytes).
     */
    public synchronized int unit() {
        return unit;
    }

    public synchronized byte[] code() {
        return code.clone();
    }

    public synchronized int storedCount() {
        return stored.size();
    }
}
