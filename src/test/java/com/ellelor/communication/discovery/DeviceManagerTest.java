package com.ellelor.communication.discovery;

import static com.ellelor.DeviceRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ellelor.standin.A1Peer;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.ClassicPeripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device jobs as the app drives DeviceManager, against BLE and Bluetooth-classic stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private static final String KN550_SERVICE = "636f6d2e-6a69-7561-6e2e-425041563231";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private DeviceManager manager;
    private int callbackId;

    private final BaseCallback recorder = new BaseCallback() {
        @Override
        public void onError(String mac, String type, int rssi) {
            events.add("found " + type + " " + mac);
        }

        @Override
        public void onStatus(String mac, String type, int status, int info) {
            events.add("state " + type + " " + mac + " " + status);
        }

        @Override
        public void onInfo(String mac, String type, String action, String message) {
            events.add("info " + type + " " + action);
        }

        @Override
        public void onReady() {
            events.add("scan over");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = DeviceManager.getInstance();
        manager.init(app, 5, 6);
        callbackId = manager.registerCallback(recorder);
    }

    @After
    public void tearDown() {
        manager.unregisterCallback(callbackId);
        manager.release();
    }

    private void await(String event) throws InterruptedException {
        boolean came = until(() -> events.contains(event));
        assertTrue(event + " not in " + events, came);
    }

    private void connect(String mac, String type) throws InterruptedException {
        manager.connect("", mac, type);
        await("state " + type + " " + mac + " 1");
    }

    @Test
    public void discoveryReportsBleAndClassicDevicesUntilStopped() throws Exception {
        new BlePeripheral("A4:C1:38:00:00:01", "KN-550BT", KN550_SERVICE, new A1Peer("KN-550BT", 0x13, 0)).advertise(-60);
        new ClassicPeripheral(app, "00:15:83:00:00:02", "BP5 0002", -70, new A1Peer("BP5", 0x13, 0));

        manager.startDiscovery(0x80 | 0x2000000);
        await("found KN-550BT A4C138000001");
        await("found BP5 001583000002");
        manager.stopDiscovery();

        new ClassicPeripheral(app, "00:15:83:00:00:03", "BP5 0003", -70, new A1Peer("BP5", 0x13, 0)).announce();
        new BlePeripheral("A4:C1:38:00:00:04", "KN-550BT", KN550_SERVICE, new A1Peer("KN-550BT", 0x13, 0)).advertise(-60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("found KN-550BT A4C138000001", "found BP5 001583000002"), events);

        // a scan runs its whole sequence (a 10 s BLE scan here), whatever the mask's value, and then says so
        manager.startDiscovery(0x80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        assertFalse(events.contains("scan over"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("scan over");
    }

    @Test
    public void connectRunsIdentifyAndReportsConnectedDisconnectedOrFailed() throws Exception {
        A1Peer kn550 = new A1Peer("KN-550BT", 0x13, 0);
        new BlePeripheral("A4:C1:38:00:00:01", "KN-550BT", KN550_SERVICE, kn550);
        connect("A4C138000001", "KN-550BT");
        assertTrue(kn550.isAuthenticated());
        assertEquals(Collections.singletonList("A4C138000001"), manager.getKn550btDevices());
        manager.disconnect("A4C138000001", "KN-550BT");
        await("state KN-550BT A4C138000001 2");
        assertEquals(Collections.emptyList(), manager.getKn550btDevices());

        new BlePeripheral("A4:C1:38:00:00:05", "KN-550BT", KN550_SERVICE, new A1Peer("another model", 0x13, 0));
        manager.connect("", "A4C138000005", "KN-550BT");
        await("state KN-550BT A4C138000005 3");

        // a phone without BLE reaches the BP7S over Bluetooth classic
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        A1Peer bp7s = new A1Peer("BP7S", 0x17, 0x01);
        new ClassicPeripheral(app, "00:15:83:00:00:07", "BP7S", -50, bp7s).listen();
        connect("001583000007", "BP7S");
        assertTrue(bp7s.isAuthenticated());
        manager.disconnect("001583000007", "BP7S");
        await("state BP7S 001583000007 2");
    }

    @Test
    public void silentCommandEndsInTimeoutAndQueueGoesOn() throws Exception {
        A1Peer kn550 = new A1Peer("KN-550BT", 0x13, 0);
        new BlePeripheral("A4:C1:38:00:00:01", "KN-550BT", KN550_SERVICE, kn550);
        connect("A4C138000001", "KN-550BT");

        // this monitor keeps no memory and does not answer the history count (0x40)
        manager.getBp550bt("A4C138000001").readHistoricalData();
        manager.getBp550bt("A4C138000001").readFunctionInfo();
        await("info KN-550BT function_info_bp");
        assertEquals(Arrays.asList("info KN-550BT action_communication_timeout", "info KN-550BT function_info_bp"),
                events.subList(events.size() - 2, events.size()));
        assertEquals(Arrays.asList(0xFA, 0xFC, 0x40, 0x21), kn550.received());
    }
}
