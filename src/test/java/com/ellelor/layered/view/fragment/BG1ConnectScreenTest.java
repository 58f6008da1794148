package com.ellelor.layered.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.util.BG1ControlWrapper;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.measure.DeviceControl;
import com.ellelor.layer.R;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.standin.Bg1Meter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The BG1 job behind the licence check: its connect step (the one the passed check hands on to),
 * then the measurement in the device activity, against the audio-jack meter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BG1ConnectScreenTest {
    private static final String CODE = "02323C641E3C1900014B64FA0032011900C800A0085A8C0000000000D9BA";

    /** The entry activity with the flow's BG1 connect step. */
    public static class Bg1ConnectStep extends MainActivity {
        @Override
        protected StepFlowController createScenarioManager2(Scenario scenario) {
            return new StepFlowController(this) {
                @Override
                protected Step[] createSteps() {
                    return new Step[] {new Step() {
                        @Override
                        public Class<? extends BaseFragment> getFragmentClass() {
                            return BG1ConnectScreen.class;
                        }

                        @Override
                        public StepAction getAction() {
                            return StepAction.Exit;
                        }

                        @Override
                        public boolean keepScreenOn() {
                            return false;
                        }
                    }};
                }
            };
        }
    }

    @After
    public void tearDown() {
        DeviceControl.getInstance().stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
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

    private static Intent started(Application app, Class<?> cls) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null ? cls == null : intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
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
        Activity connect = Robolectric.buildActivity(Bg1ConnectStep.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        await(connect::isFinishing);
        Intent measure = started(app, BGActivity.class);
        assertEquals("BG1", measure.getStringExtra("intent_key_type"));

        Activity activity = Robolectric.buildActivity(BGActivity.class, measure).setup().get();
        View screen = activity.getWindow().getDecorView();
        await(() -> texts(screen).contains(activity.getString(R.string.guide_strip)));
        meter.insertStrip(false);
        await(() -> texts(screen).contains(activity.getString(R.string.guide_blood)));
        meter.applyBlood(123);
        await(() -> texts(screen).containsAll(List.of("123", "mg/dL")));
        for (View v : screen.getTouchables()) {
            if (v instanceof TextView && "Save".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Uri callback = started(app, null).getData();
        assertEquals("0", callback.getQueryParameter("status"));
        assertEquals("123", new JSONArray(callback.getQueryParameter("result")).getJSONObject(0).getString("blood_glucose"));
    }
}
