package com.ellelor.layered.view.fragment;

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
import android.content.Intent;
import android.net.Uri;

import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.util.BG1ControlWrapper;
import com.ellelor.communication.measure.DeviceControl;
import com.ellelor.layer.R;
import com.ellelor.standin.Bg1Meter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The BG1 job behind the licence check: its connect step (the one the passed check hands on to),
 * then the measurement in the device activity, against the audio-jack meter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BG1ConnectScreenTest {
    /**
     * The same code goes to the meter and into the URI's code parameter, so both must stay
     * identical.
     */
    private static final String CODE = "02323C641E3C1900014B64FA0032011900C800A0085A8C0000000000D9BA";

    @After
    public void tearDown() {
        // DeviceControl is a singleton, so stopping it keeps one test's state out of the next.
        DeviceControl.getInstance().stop();
    }

    private static Intent started(Application app, Class<?> cls) {
        // Drains recorded starts until one matches, and any non-matching intent is lost. A null
        // cls matches intents without a component, such as the callback URI.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null ? cls == null : intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        // Returns null when nothing matched, so the caller fails on the null.
        return null;
    }

    @Test
    public void connectsThenMeasuresAndReturnsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BG1ControlWrapper.getInstance(app).setHeadsetPlugged(false);
        Bg1Meter meter = new Bg1Meter(CODE);
        meter.plugIn(app);
        Uri uri = Uri.parse("ellelorlayer://open?appid=com.example.caller&scheme=examplecaller&ver=100&cmd=0"
                + "&devicemodel=402&unit=1&codetype=0&code=" + CODE);
        // the entry activity with the flow's BG1 connect step
        Activity connect = atStep(BG1ConnectScreen.class, new Intent(Intent.ACTION_VIEW, uri));
        // The connect step finishes its activity once it has handed on to the measurement.
        assertTrue(until(connect::isFinishing));
        Intent measure = started(app, BGActivity.class);
        assertEquals("BG1", measure.getStringExtra("intent_key_type"));

        Activity activity = Robolectric.buildActivity(BGActivity.class, measure).setup().get();
        assertTrue(shows(activity, activity.getString(R.string.guide_strip)));
        // Strip first, then blood. Each guide must be showing before the next meter event is sent.
        meter.insertStrip(false);
        assertTrue(shows(activity, activity.getString(R.string.guide_blood)));
        meter.applyBlood(123);
        assertTrue(shows(activity, "123", "mg/dL"));
        tap(activity.getWindow().getDecorView(), "Save");
        // The callback is the one start with no component.
        Uri callback = started(app, null).getData();
        assertEquals("0", callback.getQueryParameter("status"));
        assertEquals("123", new JSONArray(callback.getQueryParameter("result")).getJSONObject(0).getString("blood_glucose"));
    }
}
