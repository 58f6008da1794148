package com.ellelor.communication.instruction;

import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.standin.Ecg3UsbRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ECG3 USB sync as the app drives it through DeviceManager, against the recorder stand-in on
 * Robolectric's USB shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ecg3UsbRecorder.Wire.class)
public class Ecg3UsbInstructionSetTest {
    /**
     * The USB recorder is addressed by this fixed id in connect, disconnect and getEcgControl.
     */
    private static final String USB = "000000000000";
    /**
     * This list is cleared and read by the test while callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private DeviceManager manager;
    private int callbackId;

    private final BaseCallback recorder = new BaseCallback() {
        @Override
        public void onStatus(String mac, String type, int status, int info) {
            events.add("state " + status);
        }

        @Override
        public void onInfo(String mac, String type, String action, String message) {
            // The JSON message is kept so the tests can check error numbers and sync results with
            // contains/endsWith.
            events.add(action + " " + message);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This gives the data directory room for the recordings. The no-room case lowers it and
        // then restores it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        manager = DeviceManager.getInstance();
        manager.init(app, 5, 6);
        callbackId = manager.registerCallback(recorder);
    }

    @After
    public void tearDown() {
        manager.unregisterCallback(callbackId);
        manager.release();
    }

    private String await(String prefix) throws InterruptedException {
        String[] hit = new String[1];
        // The one-element array carries the match out of the lambda, which can only capture
        // effectively final variables.
        if (!until(() -> (hit[0] = events.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null)) != null)) {
            throw new AssertionError(prefix + " not in " + events);
        }
        return hit[0];
    }

    private Ecg3UsbRecorder plug(Ecg3UsbRecorder.Fault fault, Ecg3UsbRecorder.Record... records) throws Exception {
        // Clearing before the connect drops the previous run's "state 2". Clearing after it drops
        // this connect's "state 1", so the later awaits see only this sync's events.
        events.clear();
        Ecg3UsbRecorder recorder = new Ecg3UsbRecorder("ECG3SN0042", List.of(records), fault);
        recorder.plugIn(app);
        manager.connect("", USB, "ECGUSB");
        await("state 1");
        events.clear();
        manager.getEcgControl(USB).syncOfflineData();
        return recorder;
    }

    private void unplug() throws Exception {
        manager.disconnect(USB, "ECGUSB");
        await("state 2");
    }

    private static Ecg3UsbRecorder.Record record(int minute, int samples) {
        // All records fall on the same date, and the minute tells them apart. The samples are all
        // zero.
        return new Ecg3UsbRecorder.Record(LocalDateTime.of(2024, 5, 1, 10, minute, 0), new int[samples]);
    }

    /**
     * Frame and file-transfer faults of the recorder, and recordings that are not worth reading.
     */
    @Test
    public void faultsEndTheSyncWithTheirErrorAndEmptyRecordingsAreDeletedUnread() throws Exception {
        // a long frame with a bad checksum drops the link
        plug(Ecg3UsbRecorder.Fault.BAD_CHECKSUM, record(0, 2500));
        // There is no unplug here because the link has already dropped.
        await("state 2");

        // a lost packet of file A: error 5, and no more is asked for
        Ecg3UsbRecorder recorder = plug(Ecg3UsbRecorder.Fault.LOST_PACKET, record(0, 2500));
        assertTrue(await("action_error").contains("\"error_number\":5"));
        // The pause gives any command sent after the error time to show up in the list below.
        Thread.sleep(200);
        // No command follows the error.
        assertEquals(List.of(0xB0, 0xB1, 0xB3, 0xB3), recorder.commands());
        unplug();

        // the recorder's SD card fails: its error is reported and the phone stops the transfer (0xB6)
        recorder = plug(Ecg3UsbRecorder.Fault.SD_CARD, record(0, 2500));
        assertTrue(await("action_error").contains("\"error_number\":3"));
        Thread.sleep(200);
        assertEquals(List.of(0xB0, 0xB1, 0xB6), recorder.commands());
        unplug();

        // no room on the phone for the recordings: error 4
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 1, 1);
        plug(Ecg3UsbRecorder.Fault.NONE, record(0, 2500));
        assertTrue(await("action_error").contains("\"error_number\":4"));
        unplug();
        // The room is restored so the following runs can store their recordings.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);

        // under a second (start = end) and without samples: both deleted, neither read in full
        recorder = plug(Ecg3UsbRecorder.Fault.NONE, record(0, 100), record(5, 0));
        // The sync reaches 100 percent with an empty offline_datas list.
        assertTrue(await("action_sync_offline_data {\"offline_data_sync_progress\":100").endsWith("\"offline_datas\":[]}"));
        assertEquals(List.of(0xB0, 0xB1, 0xB3, 0xB5, 0xB1, 0xB5), recorder.commands());
    }
}
