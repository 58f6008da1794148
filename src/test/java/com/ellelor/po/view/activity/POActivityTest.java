package com.ellelor.po.view.activity;

import static com.ellelor.DeviceRun.callback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ellelor.DeviceRun;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.Po3Peer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** PO3 jobs, started behind the licence check as the Connect step hands them on. */
@RunWith(RobolectricTestRunner.class)
public class POActivityTest {
    /**
     * The colon-less upper-case form of the peripheral address used below.
     */
    private static final String MAC = "A4C138000001";

    @Before
    public void setUp() {
        DeviceRun.phone(true);
    }

    @After
    public void tearDown() {
        // SdkInitializer is a singleton and is released after each test.
        SdkInitializer.getInstance().release();
    }

    private static Activity open(Po3Peer oximeter, String cmd) throws InterruptedException {
        new BlePeripheral("A4:C1:38:00:00:01", "PO3", "636f6d2e-6a69-7561-6e2e-504f56313100", oximeter);
        return DeviceRun.open(POActivity.class, "PO3", MAC, "devicemodel=300&cmd=" + cmd);
    }

    @Test
    public void measureShowsLiveValuesThenTheResultWhichSaveHandsToTheCaller() throws Exception {
        Po3Peer oximeter = new Po3Peer(80);
        // Two live readings are sent, and the display must end on the last one: 97, 68, 2.2.
        oximeter.fingerIn(new Po3Peer.Reading(null, 96, 70, 2.1, 4, 10, 40, 90),
                new Po3Peer.Reading(null, 97, 68, 2.2, 5, 80, 50, 20));
        Activity activity = open(oximeter, "0");
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(activity, "80", "97", "68", "2.2"));
        List<String> live = texts(screen);
        // Each live value appears directly before its unit label in text order.
        assertEquals("97", live.get(live.indexOf("%SpO2") - 1));
        assertEquals("68", live.get(live.indexOf("bpm") - 1));

        oximeter.fingerOut();
        assertTrue(shows(activity, "Pulse (bpm)", "Save"));
        List<String> result = texts(screen);
        // After the finger is removed, the result rows lie between the SpO2 label and Save, in
        // this order.
        assertEquals(List.of("97", "Pulse (bpm)", "68", "PI (%)", "2.2"), result.subList(result.indexOf("%SpO2") + 1, result.indexOf("Save")));
        tap(screen, "Save");
        Uri callback = callback();
        assertEquals("0", callback.getQueryParameter("status"));
        JSONArray readings = new JSONArray(callback.getQueryParameter("result"));
        assertEquals(1, readings.length());
        assertEquals("97", readings.getJSONObject(0).getString("oxygen_saturation"));
        assertEquals("68", readings.getJSONObject(0).getString("heart_rate"));
        assertEquals("2.2", readings.getJSONObject(0).getString("perfusion_index"));
        // The job sets the oximeter's clock along the way.
        assertTrue(oximeter.time() != null);
    }

    @Test
    public void storedReadingsAreListedAndTheCheckedOnesReturned() throws Exception {
        Po3Peer oximeter = new Po3Peer(80, new Po3Peer.Reading("2024-03-01 08:30:00", 97, 70, 0, 0, 10, 20),
                new Po3Peer.Reading("2024-03-02 21:05:00", 95, 81, 0, 0, 30));
        Activity activity = open(oximeter, "2");
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(activity, "97", "70", "95", "81", "Save"));

        // Both stored readings start checked. Tapping the second one's pulse unchecks it, so only
        // the first is returned.
        tap(screen, "81");
        tap(screen, "Save");
        Uri callback = callback();
        assertEquals("0", callback.getQueryParameter("status"));
        JSONArray readings = new JSONArray(callback.getQueryParameter("result"));
        assertEquals(1, readings.length());
        assertEquals("97", readings.getJSONObject(0).getString("oxygen_saturation"));
        assertEquals("70", readings.getJSONObject(0).getString("heart_rate"));
        assertEquals("2024-03-01 08:30:00", readings.getJSONObject(0).getString("measured_at"));

        // With no oximeter connected no request goes out, so the progress dialog does not stay up.
        DeviceRun.start(POActivity.class, "PO3", "A4C138000009", "devicemodel=300&cmd=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
