package com.ellelor.layered.view.flow;

import static com.ellelor.DeviceRun.behindTheCheck;
import static com.ellelor.DeviceRun.callback;
import static com.ellelor.DeviceRun.shows;
import static com.ellelor.DeviceRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.ellelor.DeviceRun;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.standin.Bg5Meter;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.BpMonitor;
import com.ellelor.standin.ClassicPeripheral;
import com.ellelor.standin.Po3Peer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
