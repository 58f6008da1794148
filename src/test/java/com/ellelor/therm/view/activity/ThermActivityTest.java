package com.ellelor.therm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellelor.common.LayeredResult;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ThermPeer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
     * Runs the main looper's clock on (10 ms per 5 ms of real time, while the stand-in's thread
     * works) until the condition holds, at most 15 s.
     */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    /**
     * Connects the stand-in as the connect step does (scale from the unit) and opens the activity.
     */
    private Activity start(String cmd, String unit, List<ThermPeer.Reading> stored) throws Exception {
        thermometer = new ThermPeer(80, stored);
        new BlePeripheral("A4:C1:38:00:00:09", "FDTH", "636f6d2e-6a69-7561-6e2e-424c45303100", thermometer);
        DeviceManager.getInstance().connect("", MAC, "FDIR-V3", (byte) ("8".equals(unit) ? 2 : 1), (byte) 1, (byte) 2, 0, 1, 0);
        assertTrue(until(() -> DeviceManager.getInstance().getDevice(MAC) != null));
        Uri uri = Uri.parse("ellelorlayer://open?appid=com.example.caller&scheme=examplecaller&ver=100&cmd=" + cmd
                + "&devicemodel=600&unit=" + unit + "&mac=" + MAC);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClass(app, ThermActivity.class)
                .putExtra("intent_key_mac", MAC).putExtra("intent_key_type", "FDIR-V3").putExtra("intent_key_unit", unit)
                .putExtra("intent_key_cmd", cmd).putExtra("intent_key_result", LayeredResult.fromUri(uri));
        return Robolectric.buildActivity(ThermActivity.class, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean tap(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
            } else {
                view.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray callbackResult() throws Exception {
        Intent callback = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, callback.getAction());
        return new JSONArray(callback.getData().getQueryParameter("result"));
    }

    @Test
    public void measureInFahrenheitShowsTheResultAndSaveReturnsIt() throws Exception {
        Activity activity = start("0", "8", new ArrayList<ThermPeer.Reading>());
        assertEquals(2, thermometer.scale());
        View screen = activity.getWindow().getDecorView();
        assertTrue(until(() -> texts(screen).contains("Take your temperature with the thermometer.")));
        thermometer.measure(37.0, 1);
        assertTrue(until(() -> texts(screen).containsAll(List.of("98.6", "℉"))));

        assertTrue(tap(screen, "Save"));
        JSONArray result = callbackResult();
        assertEquals("98.6", result.getJSONObject(0).getString("temperature"));
    }

    @Test
    public void storedReadingsAreListedAndTheCheckedOnesReturned() throws Exception {
        Activity activity = start("2", "7", List.of(
                new ThermPeer.Reading(36.4, 1, LocalDateTime.of(2024, 5, 1, 8, 0, 0)),
                new ThermPeer.Reading(38.2, 1, LocalDateTime.of(2024, 5, 2, 20, 30, 0))));
        View screen = activity.getWindow().getDecorView();
        assertTrue(until(() -> texts(screen).containsAll(List.of("36.4", "38.2", "℃"))));
        assertTrue(tap(screen, "36.4"));
        assertTrue(tap(screen, "Save"));
        JSONArray result = callbackResult();
        assertEquals(1, result.length());
        assertEquals("38.2", result.getJSONObject(0).getString("temperature"));
    }
}
