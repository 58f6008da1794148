// Device stand-in: an AM3S/AM4 activity tracker (AM frames, TYPE 0xAA, over BLE).
package com.ellelor.standin;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for an AM3S or AM4 activity tracker: the firmware side of the AM frames that
 * ActivityInstruction defines (TYPE 0xAA), to be carried over BLE by BlePeripheral. It holds the
 * user id it belongs to, the profile and swim settings the phone writes, a pairing PIN while it
 * shows one, and the activity, sleep and stage records and today's live totals the run gives it.
 * It sends its records in pages of at most PAGE bytes.
 */
public class AmTracker extends DevicePeer {
    private static final int PAGE = 64;
    private final List<byte[]> activity = new ArrayList<>();
    private final List<byte[]> sleep = new ArrayList<>();
    private final List<byte[]> stage = new ArrayList<>();
    private int userId;
    private byte[] profile;
    private byte[] swim;
    private int pin = -1;
    private int liveSteps;
    private int liveCalorie;
    private int ignored = -1;

    /**
     * model "AM3S" or "AM4" (the key it holds), userId the user it belongs to.
     */
    public AmTracker(String model, int userId) {
        super((byte) 0xAA, model);
        this.userId = userId;
    }

    /**
     * time "yyyy-MM-dd HH:mm" ends the 5 minutes the running day totals were counted up to.
     */
    public AmTracker activity(String time, int steps, int stepSize, int calorie) {
        activity.add(join(time(time), number(steps, 3), new byte[] {(byte) stepSize}, number(calorie, 2)));
        return this;
    }

    /**
     * A night from start, one level (0 awake, 1 light, 2 deep) per 5 minutes.
     */
    public AmTracker sleep(String start, int... levels) {
        byte[] l = new byte[levels.length + 1];
        l[0] = (byte) levels.length;
        for (int i = 0; i < levels.length; i++) {
            l[i + 1] = (byte) levels[i];
        }
        sleep.add(join(time(start), l));
        return this;
    }

    public AmTracker stage(boolean swimming, String stop, int seconds, int calorie) {
        stage.add(join(new byte[] {(byte) (swimming ? 1 : 0)}, time(stop), number(seconds, 2), number(calorie, 2)));
        return this;
    }

    /**
     * The next command with this code goes unanswered.
     */
    public synchronized AmTracker ignoreOnce(int command) {
        ignored = command;
        return this;
    }

    public AmTracker live(int steps, int calorie) {
        liveSteps = steps;
        liveCalorie = calorie;
        return this;
    }

    private static byte[] time(String time) {
        return new byte[] {(byte) (Integer.parseInt(time.substring(0, 4)) - 2000), (byte) Integer.parseInt(time.substring(5, 7)),
                (byte) Integer.parseInt(time.substring(8, 10)), (byte) Integer.parseInt(time.substring(11, 13)),
                (byte) Integer.parseInt(time.substring(14, 16))};
    }

    private static byte[] number(int value, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (value >> (8 * (length - 1 - i)));
        }
        return b;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * Page index of the records: [index, pages, records that fit PAGE bytes].
     */
    private static byte[] page(List<byte[]> records, int index) {
        List<ByteArrayOutputStream> pages = new ArrayList<>();
        for (byte[] r : records) {
            if (pages.isEmpty() || pages.get(pages.size() - 1).size() + r.length > PAGE) {
                pages.add(new ByteArrayOutputStream());
            }
            pages.get(pages.size() - 1).write(r, 0, r.length);
        }
        byte[] body = index < pages.size() ? pages.get(index).toByteArray() : new byte[0];
        return join(new byte[] {(byte) index, (byte) pages.size()}, body);
    }

    @Override
    protected synchronized void onCommand(int command, byte[] params) {
        if (command == ignored) {
            ignored = -1;
            return;
        }
        switch (command) {
            case 0x21:
                if (pin < 0) {
                    pin = new SecureRandom().nextInt(1000000);
                }
                reply(command, number(pin, 3));
                break;
            case 0x22:
                reply(command, pin < 0 ? new byte[0] : number(userId, 4));
                pin = -1;
                break;
            case 0x23:
                reply(command, number(userId, 4));
                break;
            case 0x24:
                userId = (params[0] & 0xff) << 24 | (params[1] & 0xff) << 16 | (params[2] & 0xff) << 8 | (params[3] & 0xff);
                reply(command, new byte[0]);
                break;
            case 0x25:
                profile = params;
                reply(command, new byte[0]);
                break;
            case 0x26:
                swim = params;
                reply(command, new byte[0]);
                break;
            case 0x30:
            case 0x31:
            case 0x32:
                reply(command, page(command == 0x30 ? activity : command == 0x31 ? sleep : stage, params[0] & 0xff));
                break;
            case 0x40:
                reply(command, join(number(liveSteps, 3), number(liveCalorie, 2)));
                break;
            default:
                break;
        }
    }

    public synchronized int userId() {
        return userId;
    }

    /**
     * The unit the tracker shows distances in: "km", "mile", or null before a profile came.
     */
    public synchronized String distanceUnit() {
        return profile == null ? null : profile[5] == 1 ? "km" : "mile";
    }

    /**
     * Age, height, weight in kg, gender as the phone wrote them, or null.
     */
    public synchronized String profile() {
        return profile == null ? null : String.format(Locale.US, "%d %d %.1f %d", profile[0] & 0xff,
                profile[1] & 0xff, ((profile[2] & 0xff) << 8 | (profile[3] & 0xff)) / 10f, profile[4]);
    }

    /**
     * The pairing PIN the tracker's screen shows (six digits), or null when it shows none.
     */
    public synchronized String shownPin() {
        return pin < 0 ? null : String.format(Locale.US, "%06d", pin);
    }

    /**
     * Whether swim tracking was switched on, or null before swim settings came.
     */
    public synchronized Boolean swimOn() {
        return swim == null ? null : swim[0] == 1;
    }
}
