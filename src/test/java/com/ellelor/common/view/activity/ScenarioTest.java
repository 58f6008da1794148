package com.ellelor.common.view.activity;

import static com.ellelor.DeviceRun.behindTheCheck;
import static com.ellelor.DeviceRun.callback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.until;
import static com.ellelor.common.util.ResultCombiner.ResultState.Cancel;
import static com.ellelor.common.util.ResultCombiner.ResultState.Fail;
import static com.ellelor.common.util.ResultCombiner.ResultState.NotSupport;
import static com.ellelor.common.util.ResultCombiner.ResultState.Success;
import static com.ellelor.common.util.ResultCombiner.ResultState.UnReach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ellelor.DeviceRun;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.ResultCombiner.ResultState;
import com.ellelor.common.view.activity.BaseActivity.Scenario;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.hs.view.activity.HSActivity;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ScalePeer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The combined scenarios (cmd 3-6): one callback whose status packs each step's state and whose result holds each part. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {
    /**
     * The scale's advertised address without colons, as the entry lists it.
     */
    private static final String MAC = "A4C138000081";

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
    }

    /** The next activity the app starts of that class, started. */
    private static Activity started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll takes a start off the queue, so starts of other classes are used up while
        // waiting.
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName())));
        // The activity is built from the captured intent so it gets the data it was started with.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    @Test
    public void addSyncAndMeasureHandOverBetweenTheEntryAndTheScaleAndTheCallerGetsBothParts() throws Exception {
        DeviceRun.phone(true);
        ScalePeer scale = new ScalePeer("HS4", new String[] {"2024-03-01 07:10:00"}, 70.5f);
        new BlePeripheral("A4:C1:38:00:00:81", "Body Scale", "636f6d2e-6a69-7561-6e2e-425753563031", scale).advertise(-60);
        // cmd 5 runs three steps (add, sync, measure); its status below packs three states.
        MainActivity main = behindTheCheck("cmd=5&addtype=0&devicemodel=500&unit=4");
        assertTrue(shows(main, MAC));
        tap(main.getWindow().getDecorView(), MAC);
        Activity sync = started(HSActivity.class);
        assertTrue(shows(sync, "70.5", "Next"));

        // the scale's link is let go before the measure step: it is reached again through the entry's Connect step
        DeviceManager.getInstance().getMeasureSessionV2(MAC).release();
        // Wait until the manager has dropped the scale before moving on to the measure step.
        assertTrue(until(() -> DeviceManager.getInstance().findHs4Device(MAC) == null));
        tap(sync.getWindow().getDecorView(), "Next");
        // Next returns to the entry, whose Connect step then starts the measure screen.
        started(MainActivity.class);
        Activity measure = started(HSActivity.class);
        // The weight is only sent once the app has asked the scale for it.
        assertTrue(until(() -> scale.asked()[0] != 0));
        scale.stepOn(69.9f);
        scale.settle();
        assertTrue(shows(measure, "69.9", "Save"));
        tap(measure.getWindow().getDecorView(), "Save");

        Uri uri = callback();
        // 15 is 0x000F: all three steps of cmd 5 succeeded.
        assertEquals("15", uri.getQueryParameter("status"));
        JSONObject result = new JSONObject(uri.getQueryParameter("result"));
        assertEquals("70.5", result.getJSONArray("syncresult").getJSONObject(0).getString("weight"));
        assertEquals("69.9", result.getJSONArray("measureresult").getJSONObject(0).getString("weight"));
    }

    private static int status(String cmd, ResultState... states) {
        return Scenario.fromCode(cmd).evaluateStatus(states);
    }

    @Test
    public void eachStepsStateHasItsNibbleAndTheResultOnlyTheSucceededParts() throws Exception {
        // A one-step command reports its state code as is: Cancel is 2.
        assertEquals(2, status("0", Cancel));
        assertEquals(0x0F0F, status("3", Success, Success));
        // State codes are Success 0, Fail 1, Cancel 2, UnReach 3; the lowest nibble and any nibble
        // a command leaves unused stay F. cmd 3 puts its steps in nibbles 1 and 3: Cancel and
        // UnReach give 0x3F2F.
        assertEquals(0x3F2F, status("3", Cancel, UnReach));
        assertEquals(0x1F0F, status("3", Success, Fail));
        // cmd 4 uses nibbles 1 and 2, so nibble 3 stays F.
        assertEquals(0xF00F, status("4", Success, Success));
        assertEquals(0xF31F, status("4", Fail, UnReach));
        // cmd 5 uses nibbles 1, 2 and 3, all three steps.
        assertEquals(0x000F, status("5", Success, Success, Success));
        assertEquals(0x320F, status("5", Success, Cancel, UnReach));
        assertEquals(0x200F, status("5", Success, Success, Cancel));
        // cmd 6 uses nibbles 2 and 3, so nibbles 0 and 1 stay F.
        assertEquals(0x00FF, status("6", Success, Success));
        assertEquals(0x31FF, status("6", Fail, UnReach));
        // A command with no steps gives -1.
        assertEquals(-1, status("7"));
        // a supported fourth (body-fat) state stands alone; an unknown code is NotSupport
        assertEquals(1, ResultCombiner.combine(Success, Success, Success, Fail));
        assertEquals(NotSupport, ResultState.fromCode(9));

        // Parts are indexed by step; the first step has none.
        JSONArray[] parts = {null, new JSONArray("[1]"), new JSONArray("[2]")};
        // The cancelled third step of cmd 5 adds no measureresult; only succeeded parts are
        // written.
        assertEquals("{\"syncresult\":[1]}", Scenario.fromCode("5").formatResult(new ResultState[] {Success, Success, Cancel}, parts));
        assertEquals("{\"syncresult\":[1],\"measureresult\":[2]}",
                Scenario.fromCode("6").formatResult(new ResultState[] {Success, Success}, new JSONArray[] {parts[1], parts[2]}));
        // cmd 3 returns a bare array rather than an object.
        assertEquals("[1]", Scenario.fromCode("3").formatResult(new ResultState[] {Success, Success}, parts));
        // An empty part gives no result at all.
        assertNull(Scenario.fromCode("4").formatResult(new ResultState[] {Success, Success}, new JSONArray[] {null, new JSONArray()}));
        assertNull(Scenario.fromCode("0").formatResult(new ResultState[] {Fail}, parts));
    }
}
