package com.ellelor.am.view.offlinedata;

import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.texts;
import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.ellelor.DeviceRun;
import com.ellelor.am.view.activity.AMActivity;
import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.standin.AmTracker;
import com.ellelor.standin.BlePeripheral;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Offline sync of AM3S/AM4 trackers (cmd=2), started behind the licence check as the connect step
 * hands on: the tracker connected through DeviceManager, then the AM activity with the session.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataFragmentTest {
    /**
     * Service UUID without its last four hex digits; open appends 3200 for AM4 and 3100 for any
     * other model.
     */
    private static final String SERVICE = "636f6d2e-6a69-7561-6e2e-414d5631";
    /**
     * Filled from DeviceManager's callback and read in until's condition, hence a concurrent list.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    /**
     * Same pattern and locale as the time field of today's record in the returned JSON.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private Application app;
    private int callbackId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceManager.getInstance().init(app, 5, 6);
        // Each status is stored as "model status", e.g. "AM4 1", which open waits for.
        callbackId = DeviceManager.getInstance().registerCallback(new BaseCallback() {
            @Override
            public void onStatus(String mac, String type, int status, int info) {
                states.add(type + " " + status);
            }
        });
    }

    @After
    public void tearDown() {
        // Unregistered and released so the next test starts its own DeviceManager setup.
        DeviceManager.getInstance().unregisterCallback(callbackId);
        DeviceManager.getInstance().release();
    }

    /**
     * Connects the tracker and opens the AM activity as ConnectFragment does.
     */
    private Activity open(String model, AmTracker tracker, String query) throws InterruptedException {
        // The MAC ends in the model's third character and the user id: AM4 with user 7 gives
        // A4C138000047.
        String mac = "A4C1380000" + model.charAt(2) + tracker.userId();
        // The regex puts a colon after every pair but the last, so A4C138000047 becomes
        // A4:C1:38:00:00:47.
        new BlePeripheral(mac.replaceAll("(..)(?!$)", "$1:"), model, SERVICE + (model.equals("AM4") ? "3200" : "3100"), tracker);
        DeviceManager.getInstance().connect("", mac, model);
        assertTrue(until(() -> states.contains(model + " 1")));
        // The profile part (age 30, height 170, weight 65.5, sex 1) is read back from the tracker
        // as "30 170 65.5 1".
        return DeviceRun.start(AMActivity.class, model, mac, "cmd=2&age=30&sex=1&height=170&weight=65.5&" + query).get();
    }

    /**
     * Drains every started activity until the newest one is a VIEW intent and returns that one;
     * earlier ones are dropped.
     */
    private static Intent callback() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        assertTrue(until(() -> {
            Intent next;
            while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return !started.isEmpty() && Intent.ACTION_VIEW.equals(started.get(started.size() - 1).getAction());
        }));
        return started.get(started.size() - 1);
    }

    private static String day(String date) throws Exception {
        // US medium date, as the list shows it: 2024-05-01 becomes May 1, 2024.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
    }

    private static AmTracker records(AmTracker tracker) {
        // Nine records from 10:15 to 10:55. The day shows the last one's 900 steps and 90
        // calories, not a sum, which would be 4500 steps.
        for (int i = 1; i <= 9; i++) {
            tracker.activity("2024-05-01 10:" + (10 + 5 * i), 100 * i, 70, 10 * i);
        }
        // live(345, 67) are today's steps and calories, which come back under today's date.
        return tracker.sleep("2024-05-01 23:00", 0, 1, 2, 2, 1).live(345, 67);
    }

    @Test
    public void am4SyncListsDaysWithSwimAndSaveHandsTheJsonToTheCaller() throws Exception {
        AmTracker tracker = records(new AmTracker("AM4", 7)).stage(true, "2024-05-01 18:00", 900, 120);
        // unit=10 sets km on the tracker and swim=1 turns swim on; userid 7 matches the tracker's
        // user.
        Activity activity = open("AM4", tracker, "devicemodel=201&unit=10&userid=7&swim=1");
        View screen = activity.getWindow().getDecorView();
        assertTrue(shows(activity, "120"));
        // The sync progress dialog was shown, and it is gone by the time the list shows.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Getting offline data…", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        // the tracker's user id was checked, then the profile and swim settings written
        assertEquals(List.of(0x23, 0x22, 0x25, 0x26), tracker.received().subList(2, 6));
        assertEquals("30 170 65.5 1", tracker.profile());
        assertEquals("km", tracker.distanceUnit());
        assertTrue(tracker.swimOn());
        assertEquals(2, Collections.frequency(tracker.received(), 0x30));
        // The swim stage's 900 shows as 15 (900 / 60) next to its 120 calories.
        assertTrue(texts(screen).containsAll(List.of(day(today), "345", "67", day("2024-05-01"), "900", "90", "25", "80", "15", "120")));

        // Without blind mode the result goes back only on Save.
        tap(screen, "Save");
        Uri result = callback().getData();
        assertEquals("0", result.getQueryParameter("status"));
        assertEquals("[{\"time\":\"" + today + "\",\"activedata\":{\"steps\":345,\"calories\":67},\"sleepdata\":{\"sleeptime\":0,\"sleepefficiency\":0}},"
                + "{\"time\":\"2024-05-01\",\"activedata\":{\"steps\":900,\"calories\":90},\"sleepdata\":{\"sleeptime\":25,\"sleepefficiency\":80},"
                + "\"swimdata\":{\"swimtime\":15,\"calories\":120}}]", new JSONArray(result.getQueryParameter("result")).toString());
    }

    @Test
    public void am3sSyncInBlindModeReturnsTheDaysAtOnceAndTheTrackerShowsMiles() throws Exception {
        AmTracker tracker = records(new AmTracker("AM3S", 7));
        // With blind=true the days reach the caller without a Save tap. unit=9 sets miles on the
        // tracker.
        open("AM3S", tracker, "devicemodel=200&unit=9&userid=7&swim=0&blind=true");
        Uri result = callback().getData();
        assertEquals("mile", tracker.distanceUnit());
        assertEquals("[{\"time\":\"" + today + "\",\"activedata\":{\"steps\":345,\"calories\":67},\"sleepdata\":{\"sleeptime\":0,\"sleepefficiency\":0}},"
                + "{\"time\":\"2024-05-01\",\"activedata\":{\"steps\":900,\"calories\":90},\"sleepdata\":{\"sleeptime\":25,\"sleepefficiency\":80}}]",
                new JSONArray(result.getQueryParameter("result")).toString());
    }

    @Test
    public void emptyTrackerAndOtherUsersTracker() throws Exception {
        // nothing stored: one empty page of each record kind, only today's live totals go back
        AmTracker empty = new AmTracker("AM3S", 7);
        open("AM3S", empty, "devicemodel=200&unit=10&userid=7&swim=0&blind=true");
        Uri result = callback().getData();
        // With nothing stored, 0x30, 0x31 and 0x32 are each sent once, one empty page per record
        // kind.
        assertEquals(List.of(0x30, 0x31, 0x32), empty.received().subList(5, 8));
        // Today's entry is still sent, here with zero steps and calories.
        assertEquals("[{\"time\":\"" + today + "\",\"activedata\":{\"steps\":0,\"calories\":0},\"sleepdata\":{\"sleeptime\":0,\"sleepefficiency\":0}}]",
                new JSONArray(result.getQueryParameter("result")).toString());

        // a tracker of another user: no profile written, error 1000 to the caller
        AmTracker other = records(new AmTracker("AM4", 8));
        // A tracker of user 8 is opened with userid=7.
        open("AM4", other, "devicemodel=201&unit=10&userid=7&swim=0");
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This device belongs to another user.")));
        assertEquals(null, other.profile());
        // Clicks every touchable of the dialog to confirm it.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            v.performClick();
        }
        result = callback().getData();
        assertEquals("1", result.getQueryParameter("status"));
        // The reason is ERROR-, then the devicemodel (201), then the error code (1000).
        assertEquals("ERROR-201-1000", result.getQueryParameter("reason"));
    }
}
