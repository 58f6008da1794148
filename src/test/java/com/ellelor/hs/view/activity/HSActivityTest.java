package com.ellelor.hs.view.activity;

import static com.ellelor.DeviceRun.callback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.texts;
import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.DeviceRun;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.databinding.ActionItemBinding;
import com.ellelor.hs.view.HSMeasureView;
import com.ellelor.layer.R;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ClassicPeripheral;
import com.ellelor.standin.ScalePeer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Scale jobs (HS2, HS4, HS4S), started behind the licence check as the Connect step hands them on. */
@RunWith(RobolectricTestRunner.class)
public class HSActivityTest {
    private static final String HS2_SERVICE = "636f6d2e-6a69-7561-6e2e-425753563032";
    private static final String HS4_SERVICE = "636f6d2e-6a69-7561-6e2e-425753563031";

    @After
    public void tearDown() {
        SdkInitializer.getInstance().release();
    }

    /** A scale over BLE, or an HS4S over Bluetooth classic on a phone without BLE. */
    private static Activity open(ScalePeer scale, String model, String mac, String query) throws Exception {
        boolean classic = model.equals("HS4S");
        Application app = DeviceRun.phone(!classic);
        String address = mac.replaceAll("(..)(?!$)", "$1:");
        if (classic) {
            new ClassicPeripheral(app, address, model, -50, scale).listen();
        } else {
            new BlePeripheral(address, model, model.equals("HS2") ? HS2_SERVICE : HS4_SERVICE, scale);
        }
        return DeviceRun.open(HSActivity.class, model, mac, query);
    }

    @Test
    public void eachScaleMeasuresInTheUnitAskedAndSaveHandsTheWeightToTheCaller() throws Exception {
        String[][] runs = {
                {"HS2", "A4C138000002", "devicemodel=502&cmd=0&unit=4", "1", "70.2", "70.2", "kg"},
                {"HS4", "A4C138000003", "devicemodel=500&cmd=0&unit=5", "2", "154.7", "154.7", "lbs"},
                {"HS4S", "001583000004", "devicemodel=501&cmd=0&unit=6", "3", "11.0", "11:0", "st"},
        };
        for (String[] run : runs) {
            ScalePeer scale = new ScalePeer(run[0], new String[0]);
            Activity activity = open(scale, run[0], run[1], run[2]);
            assertTrue(until(() -> scale.asked()[0] != 0));
            assertArrayEquals(new int[] {Integer.parseInt(run[3]), 123}, scale.asked());

            scale.stepOn(70.2f);
            HSMeasureView gauge = activity.findViewById(R.id.hs_measure_view);
            assertTrue(until(() -> gauge.currentValue != 0 && !gauge.isAnimating));
            assertEquals(Float.parseFloat(run[4]), gauge.currentValue, 0.001f);

            scale.settle();
            View screen = activity.getWindow().getDecorView();
            assertTrue(run[0] + " " + texts(screen), shows(activity, run[5], run[6], "Save"));
            tap(screen, "Save");
            Uri callback = callback();
            assertEquals("0", callback.getQueryParameter("status"));
            JSONArray result = new JSONArray(callback.getQueryParameter("result"));
            assertEquals(run[5], result.getJSONObject(0).getString("weight"));
        }
    }

    @Test
    public void aScaleErrorShowsItsMessageAndTooHeavyAWeightOffersToCancel() throws Exception {
        ScalePeer scale = new ScalePeer("HS4", new String[0]);
        Activity activity = open(scale, "HS4", "A4C138000005", "devicemodel=500&cmd=0&unit=4");
        assertTrue(until(() -> scale.asked()[0] != 0));
        scale.failWith(4);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(activity.getString(R.string.hs_error_4)));
        tap(dialog, "OK");
        Uri callback = callback();
        assertEquals("1", callback.getQueryParameter("status"));
        assertEquals("ERROR-500-4", callback.getQueryParameter("reason"));

        // error numbers from 8 up have their messages too
        ScalePeer failing = new ScalePeer("HS4", new String[0]);
        open(failing, "HS4", "A4C138000009", "devicemodel=500&cmd=0&unit=4");
        assertTrue(until(() -> failing.asked()[0] != 0));
        failing.failWith(13);
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.hs_error_13))));

        ScalePeer heavy = new ScalePeer("HS2", new String[0]);
        open(heavy, "HS2", "A4C138000006", "devicemodel=502&cmd=0&unit=4");
        assertTrue(until(() -> heavy.asked()[0] != 0));
        heavy.stepOn(190f);
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Maximum weight has been exceeded.")));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        callback = callback();
        assertEquals("2", callback.getQueryParameter("status"));
        assertEquals("User cancel measure", callback.getQueryParameter("reason"));
    }

    @Test
    public void storedWeightsAreListedAndReturnedAndAnEmptyMemorySaysSo() throws Exception {
        ScalePeer scale = new ScalePeer("HS2", new String[] {"2024-03-01 07:10:00", "2024-03-03 07:20:00"}, 70.5f, 69.8f);
        Activity activity = open(scale, "HS2", "A4C138000007", "devicemodel=502&cmd=2&unit=5");
        assertTrue(shows(activity, "155.4", "153.8", "lbs", "Save"));
        tap(activity.getWindow().getDecorView(), "Save");
        JSONArray result = new JSONArray(callback().getQueryParameter("result"));
        assertEquals(2, result.length());
        JSONObject latest = result.getJSONObject(0);
        assertEquals("153.8", latest.getString("weight"));
        assertEquals("2024-03-03 07:20:00", latest.getString("measured_at"));

        Activity empty = open(new ScalePeer("HS4", new String[0]), "HS4", "A4C138000008", "devicemodel=500&cmd=2&unit=4");
        assertTrue(shows(empty, "No offline data"));
    }

    /** Turned sideways, the measure and result steps inflate their landscape layouts, each bound by its own class. */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheLandscapeLayoutsShowTheWeight() throws Exception {
        ScalePeer scale = new ScalePeer("HS2", new String[0]);
        Activity activity = open(scale, "HS2", "A4C138000006", "devicemodel=502&cmd=0&unit=4");
        assertTrue(until(() -> scale.asked()[0] != 0));
        scale.stepOn(70.2f);
        HSMeasureView gauge = activity.findViewById(R.id.hs_measure_view);
        assertTrue(until(() -> gauge.currentValue != 0 && !gauge.isAnimating));
        assertTrue(DataBindingUtil.getBinding(step(activity)) instanceof com.ellelor.databinding.MeasureBinding);

        scale.settle();
        assertTrue(shows(activity, "70.2", "kg", "Save"));
        ActionItemBinding result = DataBindingUtil.getBinding(step(activity));
        assertEquals("70.2", result.footerText.getText().toString());
    }

    /** The root view of the step on screen. */
    private static View step(Activity activity) {
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.base_root_container)).getChildAt(0);
        return content.getChildAt(0);
    }
}
