package com.ellelor.ecg.view.activity;

import static com.ellelor.DeviceRun.atStep;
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ellelor.DeviceRun;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.ecg.view.widget.ECGMeasureView;
import com.ellelor.layer.R;
import com.ellelor.layered.view.fragment.EcgUsbConnectFragment;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.Ecg3Peer;
import com.ellelor.standin.Ecg3UsbRecorder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The ECG3 jobs behind the parameter check (which accepts no ECG model): the pages the connect step
 * hands on, with an ECG3 stand-in on BLE or on the USB port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ecg3UsbRecorder.Wire.class)
public class ECGActivityTest {
    private static final String MAC = "A4C13800000E";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only init is called here, and no callback is registered. The activities use the manager
        // themselves.
        DeviceManager.getInstance().init(app, 5, 6);
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void measureShowsBatteryAndTheLiveWave() throws Exception {
        // 2500 samples with a 5-sample spike of 1200 every 200 samples give 13 spikes, at 0, 200,
        // … 2400, on a zero line.
        int[] wave = new int[2500];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = i % 200 < 5 ? 1200 : 0;
        }
        // The Ecg3Peer is given 76, which the screen must show.
        new BlePeripheral("A4:C1:38:00:00:0E", "ECG3", "636f6d2e-6a69-7561-6e2e-454347563130", new Ecg3Peer(76, wave));
        DeviceManager.getInstance().connect("", MAC, "ECG3");
        // The activity starts only once the manager holds the device.
        assertTrue(until(() -> DeviceManager.getInstance().getDevice(MAC) != null));
        ActivityController<ECGActivity> controller = DeviceRun.start(ECGActivity.class, "ECG3", MAC, "cmd=0&devicemodel=700");
        Activity activity = controller.get();
        assertTrue(shows(activity, "76"));

        // the wave on screen: the filtered signal in millivolts, R peaks near 1.2 mV
        ECGMeasureView view = activity.findViewById(R.id.ecg_measure_view);
        // waveData is private, so it is read by reflection.
        Field field = ECGMeasureView.class.getDeclaredField("waveData");
        field.setAccessible(true);
        assertTrue(until(() -> {
            try {
                return ((List<Float>) field.get(view)).size() > 250;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // The points are copied before the activity is torn down, so the check does not read the
        // view after destroy.
        List<Float> shown = new ArrayList<>((List<Float>) field.get(view));
        controller.pause().stop().destroy();
        float max = 0;
        for (float v : shown) {
            max = Math.max(max, v);
        }
        // Filtering keeps the 1200 spikes near, not exactly at, 1.2 mV, hence the range.
        assertTrue(max > 0.9f && max < 1.3f);
    }

    @Test
    public void usbRecorderIsFoundByItsSerialAndTheCheckedRecordsReturned() throws Exception {
        // This gives the phone room for the recordings.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        new Ecg3UsbRecorder("ECG3SN0042", List.of(
                new Ecg3UsbRecorder.Record(LocalDateTime.of(2024, 5, 1, 10, 30, 0), new int[2500], 100),
                new Ecg3UsbRecorder.Record(LocalDateTime.of(2024, 5, 1, 11, 0, 0), new int[3000])),
                Ecg3UsbRecorder.Fault.NONE).plugIn(app);
        // The result comes back on the caller's scheme, examplecaller.
        Uri uri = Uri.parse("ellelorlayer://open?appid=com.example.caller&scheme=examplecaller&ver=100&cmd=2&devicemodel=701");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("intent_key_disable_flash", true);
        // the caller's flow at its USB connect step, as the connect flow hands on after the check
        Activity connect = atStep(EcgUsbConnectFragment.class, intent);
        // The connect step starts ECGActivity on its own and finishes.
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ECGActivity.class.getName(), next.getComponent().getClassName());
        // The recorder's serial stands in the MAC extra.
        assertEquals("ECG3SN0042", next.getStringExtra("intent_key_mac"));
        assertTrue(connect.isFinishing());

        Activity activity = Robolectric.buildActivity(ECGActivity.class, next).setup().get();
        View screen = activity.getWindow().getDecorView();
        // 11:00:12 is 11:00:00 plus 3000 samples at the 250 per second reported below.
        assertTrue(shows(activity, "05/01/2024\n10:30:00", "05/01/2024\n11:00:12", "Save"));
        // Tapping the 10:30:00 row toggles it, so only the 11:00 recording is returned.
        assertTrue(tap(screen, "05/01/2024\n10:30:00"));
        assertTrue(tap(screen, "Save"));
        Intent callback = shadowOf(app).getNextStartedActivity();
        assertEquals("examplecaller", callback.getData().getScheme());
        JSONArray result = new JSONArray(callback.getData().getQueryParameter("result"));
        assertEquals(1, result.length());
        assertEquals("ECGSDK_20240501110000", result.getJSONObject(0).getString("file_name"));
        // The key is spelled "simpling_rate" as the result gives it.
        assertEquals("250", result.getJSONObject(0).getString("simpling_rate"));
    }
}
