package com.ellelor.common.util;

import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.measure.DeviceControl;
import com.ellelor.standin.Bg1Meter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BG1 jobs as the app drives them (BG1ConnectUtil, BG1ControlWrapper, DeviceControl), against
 * the audio-jack meter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BG1ConnectUtilTest {
    /**
     * Sent as is, the meter accepts this code; the errors test swaps its first character to get a
     * code it rejects.
     */
    private static final String CODE = "02323C641E3C1900014B64FA0032011900C800A0085A8C0000000000D9BA";
    /**
     * Events are added from the callback while until() polls the list from the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Bg1Meter meter = new Bg1Meter(CODE);
    private Application app;
    private Activity activity;
    private String result;

    private final BaseCallback recorder = new BaseCallback() {
        @Override
        public void onStatus(String mac, String type, int status, int info) {
            events.add("status " + status + " " + info);
        }

        @Override
        public void onInfo(String mac, String type, String action, String message) {
            // The raw message is kept so its JSON can be checked after the run.
            if ("action_measure_result_for_bg1".equals(action)) {
                result = message;
            }
            // The "_for_bg1" suffix is cut, and messages holding a dataID are left out, so event
            // lists compare exactly.
            events.add(action.replace("_for_bg1", "")
                    + (message == null || message.contains("dataID") ? "" : " " + message));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // a fresh process: nothing on the jack yet
        BG1ControlWrapper.getInstance(app).setHeadsetPlugged(false);
    }

    @After
    public void tearDown() {
        // The device control is shared by the process; stopping it keeps one test's session out of
        // the next.
        DeviceControl.getInstance().stop();
    }

    private void await(String event) throws InterruptedException {
        boolean came = until(() -> events.contains(event));
        assertTrue(event + " in " + events, came);
    }

    @Test
    public void connectAndMeasure() throws Exception {
        meter.plugIn(app);
        BG1ConnectUtil util = new BG1ConnectUtil(activity, recorder);
        // Status 1 0 is the connect once a meter is on the jack.
        await("status 1 0");
        BG1ControlWrapper.getInstance(app).sendCommand(CODE, 1, 1);
        await("action_device_ready");
        meter.insertStrip(false);
        await("action_measure_strip_in");
        // With a strip in, the util already counts as measuring, before any blood.
        assertTrue(util.isMeasuring());
        meter.applyBlood(123);
        await("action_measure_result");
        meter.removeStrip();
        await("action_measure_standby");
        // The full list also pins get_blood and strip_out, which the test never waits for.
        assertEquals(Arrays.asList("status 1 0", "action_sendcode_result {\"sendcode_result_for_bg1\":0}",
                "action_device_ready", "action_measure_strip_in", "action_measure_get_blood",
                "action_measure_result", "action_measure_strip_out", "action_measure_standby"), events);
        assertEquals(123, new JSONObject(result).getInt("measure_result_for_bg1"));
        // The dataID ends with the measured value, 123 here.
        assertTrue(new JSONObject(result).getString("dataID").endsWith("123"));
        util.destroy();
    }

    /**
     * No meter on the jack: connect fails; plugged in, reconnect connects; a wrong bottle code and
     * a used strip come back as the meter's errors; unplugged, the app hears it.
     */
    @Test
    public void errors() throws Exception {
        BG1ConnectUtil util = new BG1ConnectUtil(activity, recorder);
        // Nothing on the jack: the first connect fails with status 3 1.
        await("status 3 1");
        meter.plugIn(app);
        // Let the plug-in reach the wrapper before asking it to reconnect.
        shadowOf(Looper.getMainLooper()).idle();
        util.reconnect();
        await("status 1 0");
        // A 1 in place of the first character makes the meter answer sendcode_result 1.
        BG1ControlWrapper.getInstance(app).sendCommand("1" + CODE.substring(1), 1, 1);
        await("action_sendcode_result {\"sendcode_result_for_bg1\":1}");
        meter.insertStrip(true);
        await("action_measure_error {\"error_num_for_bg1\":3}");
        meter.unplug();
        await("status 2 0");
        // Five events: connect failure, connect, code rejected, strip error, unplug; device_ready
        // never came after the rejected code.
        assertEquals(5, events.size());
        util.destroy();
    }
}
