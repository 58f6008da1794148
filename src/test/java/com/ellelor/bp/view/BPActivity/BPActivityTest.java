package com.ellelor.bp.view.BPActivity;

import static com.ellelor.DeviceRun.nextCallback;
import static com.ellelor.DeviceRun.texts;
import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.ellelor.DeviceRun;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.BpMonitor;
import com.ellelor.standin.BpMonitor.Reading;
import com.ellelor.standin.ClassicPeripheral;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The BP jobs behind the licence check: the device activity started as the connect step starts it,
 * with a connected BP stand-in, up to the callback the caller gets.
 */
@RunWith(RobolectricTestRunner.class)
public class BPActivityTest {
    /**
     * Each BLE monitor advertises this prefix followed by its model's suffix (see connect), so the
     * suffix must match the model or it is not found.
     */
    private static final String SERVICE = "636f6d2e-6a69-7561-6e2e-4250";
    private Application app;
    private DeviceManager manager;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BLE support, these permissions and an enabled adapter are set in the shadowed system
        // before the device manager is initialised.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = DeviceManager.getInstance();
        manager.init(app, 5, 6);
    }

    @After
    public void tearDown() {
        // The manager is shared by every test; releasing it keeps one test's connected monitor out
        // of the next.
        manager.release();
    }

    /** A classic (BP5, BP7) or BLE monitor, connected as the connect step leaves it. */
    private void connect(String address, String model, BpMonitor monitor) throws Exception {
        // BP5 and BP7 link over classic Bluetooth; every other model advertises over BLE with its
        // own service suffix.
        if (model.equals("BP5") || model.equals("BP7")) {
            new ClassicPeripheral(app, address, model, -50, monitor).listen();
        } else {
            new BlePeripheral(address, model, SERVICE + (model.equals("BP3L") ? "56323400" : model.equals("BP7S")
                    ? "41563130" : "41563231"), monitor);
        }
        // The manager keys devices by the address without colons, e.g. "00:15:83:00:00:05" becomes
        // "001583000005", the same form open() takes.
        String mac = address.replace(":", "");
        manager.connect("", mac, model);
        // Connecting is asynchronous, so wait until the manager has registered the device.
        assertTrue(until(() -> manager.getDevice(mac) != null));
    }

    /** The device activity as ConnectFragment.openDeviceActivity opens it for the caller's URI. */
    private void open(String model, String mac, String devicemodel, int cmd, int unit) {
        // The caller's query carries cmd (0 measures, 2 reads the memory), the devicemodel and the
        // unit (3 shows kPa).
        activity = DeviceRun.start(BPActivity.class, model, mac, "cmd=" + cmd + "&devicemodel=" + devicemodel + "&unit=" + unit).get();
        // Run the work the activity posts while starting before anything is read off the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        return texts(activity.getWindow().getDecorView());
    }

    private void tap(String text) {
        // The text is looked for in the activity first, then in the latest dialog; the failure
        // message lists what was on screen.
        assertTrue(text + " not in " + shown(), DeviceRun.tap(activity.getWindow().getDecorView(), text)
                || ShadowDialog.getLatestDialog() != null && DeviceRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void bp5MeasuresAndTheSavedResultReachesTheCaller() throws Exception {
        connect("00:15:83:00:00:05", "BP5", new BpMonitor("BP5", 80, new Reading(128, 84, 71, false), 0));
        open("BP5", "001583000005", "100", 0, 2);
        // The 80 given to the monitor appears once it has reported in, so Start is not tapped too
        // early.
        assertTrue(until(() -> shown().contains("80")));

        tap("Start");
        assertTrue(until(() -> shown().contains("71")));
        tap("Save");
        Uri uri = nextCallback();
        assertEquals("0", uri.getQueryParameter("status"));
        JSONObject result = new JSONArray(uri.getQueryParameter("result")).getJSONObject(0);
        assertEquals("71", result.getString("heart_rate"));
        assertTrue(result.has("measured_at"));
    }

    @Test
    public void bp7StartsOnlyOnceTheArmAngleIsConfirmed() throws Exception {
        BpMonitor bp7 = new BpMonitor("BP7", 60, new Reading(118, 76, 64, false), 0);
        // At 45 the start command (0x30) goes out and no prompt follows; at 20 the app asks for
        // the angle to be confirmed.
        bp7.holdArm(45);
        connect("00:15:83:00:00:07", "BP7", bp7);
        open("BP7", "001583000007", "104", 0, 2);
        assertTrue(until(() -> shown().contains("60") && bp7.received().contains(0x30)));
        // Allow a second for any delayed prompt before asserting there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!shown().contains("Confirm arm angle"));

        bp7.holdArm(20);
        assertTrue(until(() -> shown().contains("Confirm arm angle")));
        // No blank frame has gone out before the tap, so the count of 1 below is the confirmation
        // alone.
        assertEquals(0, bp7.emptyFrames());
        tap("Confirm arm angle");
        // the confirmation (AngleInstruction.sendAngleYes) is a blank command: an empty frame
        assertTrue(until(() -> bp7.emptyFrames() == 1));
    }

    @Test
    public void kn550btListsItsMemoryAndReturnsTheSelectedReadings() throws Exception {
        // No live reading, only two stored ones; the second has its arrhythmia flag set.
        connect("A4:C1:38:00:00:01", "KN-550BT", new BpMonitor("KN-550BT", 90, null, 0,
                new Reading(121, 79, 66, false).at(24, 3, 1, 8, 30), new Reading(135, 88, 72, true).at(24, 3, 2, 9, 15)));
        open("KN-550BT", "A4C138000001", "102", 2, 2);
        assertTrue(until(() -> shown().contains("135")));
        // Every value of both stored readings is listed before anything is selected.
        assertTrue(shown().containsAll(List.of("121", "79", "66", "88", "72")));

        // every reading starts selected: the first one is left out
        tap("121");
        tap("Save");
        Uri uri = nextCallback();
        assertEquals("0", uri.getQueryParameter("status"));
        JSONArray result = new JSONArray(uri.getQueryParameter("result"));
        assertEquals(1, result.length());
        assertEquals("135", result.getJSONObject(0).getString("systolic"));
        assertEquals("88", result.getJSONObject(0).getString("diastolic"));
        // The returned reading is the second one, so arrhythmia is true.
        assertTrue(result.getJSONObject(0).getBoolean("arrhythmia"));
    }

    @Test
    public void bp5WithAnEmptyMemorySaysSo() throws Exception {
        // No live reading and nothing stored: the memory is empty.
        BpMonitor bp5 = new BpMonitor("BP5", 80, null, 0);
        connect("00:15:83:00:00:05", "BP5", bp5);
        open("BP5", "001583000005", "100", 2, 2);
        // A dialog stays up while the memory is read and closes once the reply is in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The exact list pins every byte the monitor got: any extra command would change it.
        assertEquals(List.of(0xFA, 0xFC, 0x27, 0x25, 0x40), bp5.received());
        assertTrue(shown().contains("No offline data"));
    }

    @Test
    public void backDuringTheMeasurementGivesTheCancelStatus() throws Exception {
        connect("00:15:83:00:00:05", "BP5", new BpMonitor("BP5", 80, new Reading(128, 84, 71, false), 0));
        open("BP5", "001583000005", "100", 0, 2);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back during a measurement reports status 2 (cancel).
        assertEquals("2", nextCallback().getQueryParameter("status"));
    }

    @Test
    public void unitsAndDeviceErrors() throws Exception {
        // kPa: the BP7S's readings listed and returned in the caller's unit
        connect("A4:C1:38:00:00:02", "BP7S", new BpMonitor("BP7S", 90, null, 0, new Reading(128, 84, 71, false).at(24, 5, 6, 7, 8)));
        // Unit 3 lists kPa: 128 mmHg x 0.1333 = 17.06, shown as 17.1; 84 mmHg gives 11.2; the
        // pulse of 71 is unchanged.
        open("BP7S", "A4C138000002", "103", 2, 3);
        assertTrue(until(() -> shown().containsAll(List.of("17.1", "11.2", "kPa", "71"))));
        tap("Save");
        JSONObject reading = new JSONArray(nextCallback().getQueryParameter("result")).getJSONObject(0);
        assertEquals("17.1", reading.getString("systolic"));
        assertEquals("11.2", reading.getString("diastolic"));

        // a BP3L error while inflating: its message, and OK gives the caller the error status
        connect("A4:C1:38:00:00:03", "BP3L", new BpMonitor("BP3L", 70, new Reading(128, 84, 71, false), 3));
        // The 3 given to the monitor is the error it raises while inflating.
        open("BP3L", "A4C138000003", "101", 0, 2);
        tap("Start");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(com.ellelor.layer.R.string.error_3))));
        tap("OK");
        Uri uri = nextCallback();
        assertEquals("1", uri.getQueryParameter("status"));
        // The reason joins the devicemodel (101) and the device's error number (3).
        assertEquals("ERROR-101-3", uri.getQueryParameter("reason"));
    }
}
