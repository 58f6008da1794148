package com.ellelor.layered.view.flow;

import static com.ellelor.DeviceRun.behindTheCheck;
import static com.ellelor.DeviceRun.callback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.ellelor.DeviceRun;
import com.ellelor.bp.view.BPActivity.BPActivity;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.standin.AmTracker;
import com.ellelor.standin.Bg5Meter;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.BpMonitor;
import com.ellelor.standin.ClassicPeripheral;
import com.ellelor.standin.Po3Peer;
import com.ellelor.standin.QrLabel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The caller's add jobs (cmd=1) and the Connect step of a measure job, started behind the licence
 * check: the caller's URI opens the entry activity, the check is refused, its dialog is dismissed
 * and the flow goes on as the passed check would.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
    }

    @Test
    public void btScanListsTheStandInsOfTheModelAndTheTappedOneGoesToTheCaller() throws Exception {
        Application app = DeviceRun.phone(true);
        new ClassicPeripheral(app, "00:15:83:00:00:21", "BP5", -60, new BpMonitor("BP5", 80, new BpMonitor.Reading(120, 80, 70, false), 0));
        new ClassicPeripheral(app, "00:15:83:00:00:22", "BG5", -60, new Bg5Meter(80));
        new BlePeripheral("A4:C1:38:00:00:23", "PO3", "636f6d2e-6a69-7561-6e2e-504f56313100", new Po3Peer(80)).advertise(-60);
        String[][] jobs = {{"100", "Feel (BP5)", "001583000021"}, {"400", "Smart (BG5)", "001583000022"},
                {"300", "Air (PO3)", "A4C138000023"}};
        for (String[] job : jobs) {
            MainActivity main = behindTheCheck("cmd=1&addtype=0&devicemodel=" + job[0]);
            assertTrue(shows(main, job[1], job[2]));
            assertTrue(tap(main.getWindow().getDecorView(), job[2]));
            Uri result = callback();
            assertEquals("0", result.getQueryParameter("status"));
            assertEquals(job[2], result.getQueryParameter("mac"));
        }
    }

    @Test
    public void aQrCodeInTheCameraFrameGivesTheCallerTheMacAndFramesWithoutOneKeepTheScanGoing() throws Exception {
        shadowOf(DeviceRun.phone(true)).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = behindTheCheck("cmd=1&addtype=1&devicemodel=500");
        Camera camera = DeviceRun.camera(main);
        new QrLabel(null).showTo(camera);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, callback());
        assertTrue(shadowOf(camera).isPreviewing());

        new QrLabel("HS4:a4c138000031").showTo(camera);
        Uri[] result = new Uri[1];
        assertTrue(DeviceRun.until(() -> (result[0] = callback()) != null));
        assertEquals("0", result[0].getQueryParameter("status"));
        assertEquals("A4C138000031", result[0].getQueryParameter("mac"));
    }

    @Test
    public void anAm4PickedFromTheScanListIsBoundToTheCallersProfileWithThePinItShows() throws Exception {
        DeviceRun.phone(true);
        AmTracker tracker = new AmTracker("AM4", 0);
        new BlePeripheral("A4:C1:38:00:00:41", "AM4", "636f6d2e-6a69-7561-6e2e-414d56313200", tracker).advertise(-60);
        MainActivity main = behindTheCheck("cmd=1&addtype=0&devicemodel=201&unit=10&userid=7&age=30&sex=1&height=170&weight=65.5&swim=1");
        assertTrue(DeviceRun.until(() -> tracker.shownPin() != null));
        String pin = tracker.shownPin();
        assertTrue(shows(main, "Wave (AM4)", "A4C138000041", pin.substring(0, 4)));

        assertTrue(DeviceRun.type(main.getWindow().getDecorView(), pin.substring(4)));
        assertTrue(DeviceRun.until(() -> tracker.received().contains(0x31)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Uri result = callback();
        assertEquals("0", result.getQueryParameter("status"));
        assertEquals("A4C138000041", result.getQueryParameter("mac"));
        assertEquals(7, tracker.userId());
        assertEquals("30 170 65.5 1", tracker.profile());
        assertEquals("km", tracker.distanceUnit());
        assertTrue(tracker.swimOn());
    }

    @Test
    public void aBindThatTimedOutIsRetriedFromTheFailureDialogAndSucceeds() throws Exception {
        DeviceRun.phone(true);
        AmTracker tracker = new AmTracker("AM4", 0).ignoreOnce(0x25);
        new BlePeripheral("A4:C1:38:00:00:42", "AM4", "636f6d2e-6a69-7561-6e2e-414d56313200", tracker).advertise(-60);
        MainActivity main = behindTheCheck("cmd=1&addtype=0&devicemodel=201&unit=10&userid=7&age=30&sex=1&height=170&weight=65.5&swim=1");
        assertTrue(DeviceRun.until(() -> tracker.shownPin() != null));
        String pin = tracker.shownPin();
        assertTrue(shows(main, "A4C138000042", pin.substring(0, 4)));
        assertTrue(DeviceRun.type(main.getWindow().getDecorView(), pin.substring(4)));

        // the bind's failure dialog, beside the step's own timeout message
        Dialog[] failed = new Dialog[1];
        assertTrue(DeviceRun.until(() -> (failed[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && DeviceRun.texts(d.getWindow().getDecorView()).contains("Retry")).findFirst().orElse(null)) != null));
        assertTrue(tap(failed[0].getWindow().getDecorView(), "Retry"));
        assertTrue(DeviceRun.until(() -> tracker.received().contains(0x31)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Uri result = callback();
        assertEquals("0", result.getQueryParameter("status"));
        assertEquals(7, tracker.userId());
    }

    @Test
    public void aMeasureUriConnectsTheMonitorInTheConnectStepAndOpensTheBpScreen() throws Exception {
        Application app = DeviceRun.phone(true);
        new ClassicPeripheral(app, "00:15:83:00:00:51", "BP5", -60, new BpMonitor("BP5", 80, new BpMonitor.Reading(128, 84, 71, false), 0)).listen();
        MainActivity main = behindTheCheck("cmd=0&devicemodel=100&unit=2&mac=001583000051");
        assertTrue(shows(main, "Connecting to Feel (BP5)…", "001583000051"));
        Intent[] started = new Intent[1];
        assertTrue(DeviceRun.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(BPActivity.class.getName())));
        assertEquals("BP5", started[0].getStringExtra("intent_key_type"));
        assertEquals("001583000051", started[0].getStringExtra("intent_key_mac"));
        assertTrue(DeviceManager.getInstance().getBp5("001583000051") != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoDeviceTheScanGoesOnUntilCancelledAndAnotherModelsQrCodeFails() throws Exception {
        shadowOf(DeviceRun.phone(true)).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = behindTheCheck("cmd=1&addtype=0&devicemodel=100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(null, callback());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Uri result = callback();
        assertEquals("2", result.getQueryParameter("status"));
        assertEquals("User cancel", result.getQueryParameter("reason"));

        main = behindTheCheck("cmd=1&addtype=1&devicemodel=500");
        new QrLabel("BG5:A4C138000061").showTo(DeviceRun.camera(main));
        Uri[] failed = new Uri[1];
        assertTrue(DeviceRun.until(() -> (failed[0] = callback()) != null));
        assertEquals("1", failed[0].getQueryParameter("status"));
        assertEquals("Wrong QR code.", failed[0].getQueryParameter("reason"));
    }
}
