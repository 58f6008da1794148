package com.ellelor.bg.view.activity;

import static com.ellelor.DeviceRun.nextCallback;
import static com.ellelor.DeviceRun.texts;
import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ellelor.DeviceRun;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.DeviceControl;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.layer.R;
import com.ellelor.standin.Bg5Meter;
import com.ellelor.standin.Bg5sMeter;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ClassicPeripheral;
import com.ellelor.standin.DevicePeer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The BG5 and BG5S jobs behind the licence check: the device activity started as the connect step
 * starts it, with a connected meter stand-in, up to the callback the caller gets.
 */
@RunWith(RobolectricTestRunner.class)
public class BGActivityTest {
    /** A strip bottle's code; its strips expire 2099-12-31 (bytes 24-26). */
    private static final String CODE = "02323C641E3C1900014B64FA0032011900C800A0085A8C00630C1F19D9BA";
    /**
     * The MAC decides the model throughout: BG5 is classic with devicemodel 400, any other MAC is
     * the BLE BG5S with 401.
     */
    private static final String BG5 = "001583000005";
    private static final String BG5S = "A4C138000006";
    private Application app;
    private DeviceManager manager;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = DeviceManager.getInstance();
        manager.init(app, 5, 6);
    }

    @After
    public void tearDown() {
        // The activity is finished, the manager released and DeviceControl stopped, so nothing
        // carries into the next test.
        if (activity != null) {
            activity.finish();
        }
        manager.release();
        DeviceControl.getInstance().stop();
    }

    /** A BG5 (classic) or BG5S (BLE) meter, connected as the connect step leaves it. */
    private void connect(String mac, DevicePeer meter) throws Exception {
        // A colon goes after every byte pair but the last: 001583000005 becomes 00:15:83:00:00:05.
        String address = mac.replaceAll("(..)(?!$)", "$1:");
        if (meter instanceof Bg5Meter) {
            new ClassicPeripheral(app, address, "BG5", -50, meter).listen();
        } else {
            new BlePeripheral(address, "BG5S", "636f6d2e-6a69-7561-6e2e-424756343200", meter);
        }
        // the connect step opens the device activity once it heard "connected"
        List<String> connected = new CopyOnWriteArrayList<>();
        int id = manager.registerCallback(new BaseCallback() {
            @Override
            public void onStatus(String address, String type, int status, int info) {
                // Only status 1 counts. The address is recorded so the wait is for this meter
                // alone.
                if (status == 1) {
                    connected.add(address);
                }
            }
        });
        manager.connect("", mac, mac.equals(BG5) ? "BG5" : "BG5S");
        assertTrue(until(() -> connected.contains(mac)));
        // Unregistered once connected; the listener served only this wait.
        manager.unregisterCallback(id);
    }

    /** The device activity as ConnectFragment.openDeviceActivity opens it for the caller's URI. */
    private void open(String mac, int cmd, int unit, String codeType, String code) {
        // codetype and code go into the URI only when given; null leaves them out.
        activity = DeviceRun.start(BGActivity.class, mac.equals(BG5) ? "BG5" : "BG5S", mac, "cmd=" + cmd + "&devicemodel="
                + (mac.equals(BG5) ? 400 : 401) + "&unit=" + unit + (codeType == null ? "" : "&codetype=" + codeType)
                + (code == null ? "" : "&code=" + code)).get();
        // Idled so work the activity posted while starting has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        List<String> out = texts(activity.getWindow().getDecorView());
        // Texts of a showing dialog are added after the activity's own.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.addAll(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        return out;
    }

    private void tap(String text) {
        // Tries the activity first, then the latest dialog; the failure message lists everything
        // shown.
        assertTrue(text + " not in " + shown(), DeviceRun.tap(activity.getWindow().getDecorView(), text)
                || ShadowDialog.getLatestDialog() != null && DeviceRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private String glucose(Uri uri, int i) throws Exception {
        return new JSONArray(uri.getQueryParameter("result")).getJSONObject(i).getString("blood_glucose");
    }

    /** Strip and blood guidance follow the meter; the value comes back in the unit asked. */
    private void measure(BooleanSupplier measuring, Runnable strip, Runnable blood, String value, String unit)
            throws Exception {
        // The strip goes in only once the strip guidance shows and the meter is measuring.
        assertTrue(until(() -> shown().contains(activity.getString(R.string.guide_strip)) && measuring.getAsBoolean()));
        strip.run();
        assertTrue(until(() -> shown().contains(activity.getString(R.string.guide_blood))));
        blood.run();
        // Waits for the value and unit together. Save must then return the same value as the first
        // entry's blood_glucose.
        assertTrue(until(() -> shown().containsAll(List.of(value, unit))));
        tap("Save");
        Uri uri = nextCallback();
        assertEquals("0", uri.getQueryParameter("status"));
        assertEquals(value, glucose(uri, 0));
    }

    @Test
    public void bg5MeasuresWithTheBottleCode() throws Exception {
        Bg5Meter meter = new Bg5Meter(80);
        connect(BG5, meter);
        // code type 0: the bottle's code goes to the meter, which then starts by itself
        open(BG5, 0, 0, "0", CODE);
        measure(meter::isMeasuring, () -> meter.insertStrip(false), () -> meter.applyBlood(123), "6.8", "mmol/L");
        assertArrayEquals(ByteBufferUtil.hexStringToByte(CODE), meter.code());
        assertEquals(1, meter.unit());
        // In code mode 0x31 never reaches the meter; in the phone-started test it does.
        assertTrue(!meter.received().contains(0x31));
    }

    @Test
    public void bg5MeasuresStartedByThePhone() throws Exception {
        Bg5Meter meter = new Bg5Meter(80);
        connect(BG5, meter);
        // code type 1: no code, the phone starts the measurement
        open(BG5, 0, 1, "1", null);
        measure(meter::isMeasuring, () -> meter.insertStrip(false), () -> meter.applyBlood(98), "98", "mg/dL");
        assertEquals(0, meter.code().length);
        assertEquals(2, meter.unit());
        assertTrue(meter.received().contains(0x31));
    }

    @Test
    public void bg5sMeasures() throws Exception {
        Bg5sMeter meter = new Bg5sMeter(60);
        connect(BG5S, meter);
        open(BG5S, 0, 1, null, null);
        measure(meter::isMeasuring, () -> meter.insertStrip(false), () -> meter.applyBlood(250), "250", "mg/dL");
    }

    @Test
    public void bg5ListsItsMemoryReturnsTheSelectedReadingsAndClearsIt() throws Exception {
        Bg5Meter meter = new Bg5Meter(80, "2024-03-01 08:30:15=123", "2024-03-02 09:00:00=99");
        connect(BG5, meter);
        open(BG5, 2, 1, null, null);
        // storedCount reaching 0 shows the memory was cleared once read, before any Save.
        assertTrue(until(() -> shown().containsAll(List.of("123", "99")) && meter.storedCount() == 0));
        // every reading starts selected: the second one is left out
        tap("99");
        tap("Save");
        Uri uri = nextCallback();
        assertEquals("0", uri.getQueryParameter("status"));
        assertEquals(1, new JSONArray(uri.getQueryParameter("result")).length());
        assertEquals("123", glucose(uri, 0));
    }

    @Test
    public void bg5sListsItsMemoryInPagesAndReturnsIt() throws Exception {
        String[] stored = new String[20];
        for (int i = 0; i < stored.length; i++) {
            // Readings 100 to 119 at 08:10 to 08:29; the last one stored is the newest.
            stored[i] = "2024-03-01 08:" + (10 + i) + ":30=" + (100 + i);
        }
        Bg5sMeter meter = new Bg5sMeter(60, stored);
        connect(BG5S, meter);
        open(BG5S, 2, 0, null, null);
        // newest first, in mmol/L
        assertTrue(until(() -> shown().containsAll(List.of("6.6", "6.6", "mmol/L"))));
        tap("Save");
        Uri uri = nextCallback();
        assertEquals(20, new JSONArray(uri.getQueryParameter("result")).length());
        // Newest first: 119 gives 6.6 at index 0 and 100 gives 5.6 at index 19.
        assertEquals("6.6", glucose(uri, 0));
        assertEquals("5.6", glucose(uri, 19));
        assertEquals(0, meter.storedCount());
    }

    @Test
    public void bg5sWithAnEmptyMemorySaysSo() throws Exception {
        connect(BG5S, new Bg5sMeter(60));
        open(BG5S, 2, 1, null, null);
        assertTrue(until(() -> shown().contains("No offline data")));
    }

    private void error(int message, String reason) throws Exception {
        assertTrue(until(() -> shown().contains(activity.getString(message))));
        tap("OK");
        Uri uri = nextCallback();
        assertEquals("1", uri.getQueryParameter("status"));
        assertEquals(reason, uri.getQueryParameter("reason"));
    }

    /** Glucose in both units; device errors show their message and OK gives the error status. */
    @Test
    public void unitsAndDeviceErrors() throws Exception {
        // Input is mg/dL. For mmol/L it is divided by about 18 and kept to one decimal: 100 gives
        // 5.6 and 600 gives 33.3.
        assertEquals("5.6", UnitFormatter.formatGlucose("mmol/L", 100));
        assertEquals("33.3", UnitFormatter.formatGlucose("mmol/L", 600));
        assertEquals("100", UnitFormatter.formatGlucose("mg/dL", 100));

        // strips past the expiry date the bottle's code carries
        Bg5Meter bg5 = new Bg5Meter(80);
        connect(BG5, bg5);
        // Hex characters 48 to 53 are bytes 24 to 26, so only the expiry is replaced and the rest
        // of the code stays as it is.
        open(BG5, 0, 1, "0", CODE.substring(0, 48) + "140101" + CODE.substring(54));
        assertTrue(until(bg5::isMeasuring));
        bg5.insertStrip(false);
        // The reason is ERROR-, then devicemodel 400, then error code 14.
        error(R.string.error14, "ERROR-400-14");

        Bg5sMeter bg5s = new Bg5sMeter(60);
        connect(BG5S, bg5s);
        open(BG5S, 0, 1, null, null);
        assertTrue(until(bg5s::isMeasuring));
        // On the BG5S, insertStrip(true) leads to error 3 and reason ERROR-401-3.
        bg5s.insertStrip(true);
        error(R.string.error03_bg5s, "ERROR-401-3");
    }
}
