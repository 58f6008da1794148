package com.ellelor.therm.view.activity;

import static com.ellelor.DeviceRun.nextCallback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;

import com.ellelor.DeviceRun;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ThermPeer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The thermometer jobs behind the parameter check: the device activity started as the connect step
 * hands on, with a THV3 (FDIR-V3) stand-in connected over BLE.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermActivityTest {
    private static final String MAC = "A4C138000009";
    private Application app;
    private ThermPeer thermometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BLE support, the location and storage permissions and an enabled adapter are all in
        // place before DeviceManager is initialised.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceManager.getInstance().init(app, 5, 6);
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
    }

    /**
     * Connects the stand-in as the connect step does (scale from the unit) and opens the activity.
     */
    private Activity start(String cmd, String unit, List<ThermPeer.Reading> stored) throws Exception {
        thermometer = new ThermPeer(80, stored);
        new BlePeripheral("A4:C1:38:00:00:09", "FDTH", "636f6d2e-6a69-7561-6e2e-424c45303100", thermometer);
        // The scale byte is 2 for unit "8" and 1 otherwise. The Fahrenheit test expects 2 to reach
        // the thermometer.
        DeviceManager.getInstance().connect("", MAC, "FDIR-V3", (byte) ("8".equals(unit) ? 2 : 1), (byte) 1, (byte) 2, 0, 1, 0);
        // Waits for the connection, because the activity finds its device by MAC.
        assertTrue(until(() -> DeviceManager.getInstance().getDevice(MAC) != null));
        return DeviceRun.start(ThermActivity.class, "FDIR-V3", MAC, "cmd=" + cmd + "&devicemodel=600&unit=" + unit).get();
    }

    @Test
    public void measureInFahrenheitShowsTheResultAndSaveReturnsIt() throws Exception {
        Activity activity = start("0", "8", new ArrayList<ThermPeer.Reading>());
        assertEquals(2, thermometer.scale());
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(activity, "Take your temperature with the thermometer."));
        // 37.0 °C is shown as 98.6 ℉: 37 × 9/5 + 32 = 98.6.
        thermometer.measure(37.0, 1);
        assertTrue(shows(activity, "98.6", "℉"));

        assertTrue(tap(screen, "Save"));
        JSONArray result = new JSONArray(nextCallback().getQueryParameter("result"));
        assertEquals("98.6", result.getJSONObject(0).getString("temperature"));
    }

    @Test
    public void storedReadingsAreListedAndTheCheckedOnesReturned() throws Exception {
        Activity activity = start("2", "7", List.of(
                new ThermPeer.Reading(36.4, 1, LocalDateTime.of(2024, 5, 1, 8, 0, 0)),
                new ThermPeer.Reading(38.2, 1, LocalDateTime.of(2024, 5, 2, 20, 30, 0))));
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(activity, "36.4", "38.2", "℃"));
        // Both stored readings start checked. Tapping 36.4 unchecks it, leaving only 38.2 in the
        // result.
        assertTrue(tap(screen, "36.4"));
        assertTrue(tap(screen, "Save"));
        JSONArray result = new JSONArray(nextCallback().getQueryParameter("result"));
        assertEquals(1, result.length());
        assertEquals("38.2", result.getJSONObject(0).getString("temperature"));
    }
}
