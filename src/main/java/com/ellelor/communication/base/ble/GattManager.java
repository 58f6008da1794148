package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android BLE below BleRuntime: scanning, one GATT connection per address, the service with its
 * receive (notify) and transmit (write) characteristics, writes, notifications, reads and RSSI.
 * Results go to the BleCallback. Addresses may come bare ("AABBCCDDEEFF") or with colons.
 */
public class GattManager {
    private static final String TAG = "GattManager";
    /**
     * Client Characteristic Configuration descriptor. Writing it tells the peer to send
     * notifications or indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BleCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by key(address). The GATT callbacks look links up by the address Android reports, so
     * key() must yield that same form or those lookups miss.
     */
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private BluetoothLeScanner scanner;

    /**
     * enable: setUp turns on rx notifications. active: they are on, set only through onEnabled.
     */
    private static class Link {
        BluetoothGatt gatt;
        UUID service;
        UUID eaoService;
        UUID rx;
        UUID tx;
        boolean enable;
        boolean active;
    }

    public GattManager(Context context, BleCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * "AA:BB:CC:DD:EE:FF" form of either address form.
     */
    private static String key(String address) {
        return ByteBufferUtil.mac2Address(ByteBufferUtil.hexStringToByte(address));
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            scan(false, 0);
        }
    };

    /**
     * ScanCallback exists only from API 21. Older releases use leScanCallback and leave this null.
     */
    private final ScanCallback scanCallback = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? null
            : new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onScanResult(callbackType, result);
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            callback.onAdvertisementData(device, rssi, scanRecord);
        }
    };

    /**
     * Starts a BLE scan that stops by itself after time ms, or stops the running scan.
     */
    @SuppressWarnings("deprecation")
    public void scan(boolean enable, long time) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // Cancels an earlier timeout, so a restarted scan runs its full time.
        handler.removeCallbacks(scanTimeout);
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanner = adapter.getBluetoothLeScanner();
                // Null while Bluetooth is off. The scan is then not started and no timeout is
                // posted.
                if (scanner == null) {
                    Log.w(TAG, "scan() bluetooth is off");
                    return;
                }
                scanner.startScan(scanCallback);
            } else {
                adapter.startLeScan(leScanCallback);
            }
            // A time of 0 stops the scan on the next main-loop pass.
            handler.postDelayed(scanTimeout, time);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (scanner != null) {
                scanner.stopScan(scanCallback);
                // Cleared so a second stop does nothing.
                scanner = null;
            }
        } else {
            adapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Connects if needed, then finds the service (or the extra service) with its rx and tx
     * characteristics and, when enable is set, turns on notifications of rx; onServicesObtained
     * follows once they are on.
     */
    public void startService(String address, UUID service, UUID eaoService, UUID rx, UUID tx, boolean enable) {
        // Every call overwrites the link's UUIDs and enable flag. Only the first call opens a
        // connection.
        String key = key(address);
        Link link = links.get(key);
        if (link == null) {
            link = new Link();
            links.put(key, link);
        }
        link.service = service;
        link.eaoService = eaoService;
        link.rx = rx;
        link.tx = tx;
        link.enable = enable;
        if (link.gatt == null) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(key);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Forces LE transport on dual-mode devices (API 23+). autoConnect false makes a
                // direct attempt.
                link.gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                link.gatt = device.connectGatt(context, false, gattCallback);
            }
        } else if (!link.gatt.getServices().isEmpty()) {
            setUp(link.gatt, link);
        }
    }

    /**
     * Looks in the main service first, then eaoService. Null service UUIDs are skipped.
     */
    private BluetoothGattCharacteristic find(BluetoothGatt gatt, Link link, UUID uuid) {
        for (UUID s : new UUID[] {link.service, link.eaoService}) {
            BluetoothGattService service = s == null ? null : gatt.getService(s);
            if (service != null && service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        return null;
    }

    private void setUp(BluetoothGatt gatt, Link link) {
        BluetoothGattCharacteristic rx = find(gatt, link, link.rx);
        // Both characteristics are required. The disconnect leads to onConnectionStateChange,
        // which removes the link and reports the loss.
        if (rx == null || find(gatt, link, link.tx) == null) {
            Log.w(TAG, "setUp() service or characteristics missing on " + gatt.getDevice().getAddress());
            gatt.disconnect();
            return;
        }
        // Without enable the link never becomes active and onServicesObtained is not sent.
        if (link.enable) {
            enable(gatt, rx);
        }
    }

    /**
     * Returns whether the enable step started. setCharacteristicNotification only routes values
     * locally; the peer starts sending only after the descriptor write. Notify is preferred over
     * indicate.
     */
    @SuppressWarnings("deprecation")
    private boolean enable(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        if (!gatt.setCharacteristicNotification(ch, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            // No configuration descriptor: the characteristic counts as enabled at once.
            onEnabled(gatt, ch.getUuid());
            return true;
        }
        byte[] value = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        // From API 33 the value is passed with the call, which returns a status code. Older
        // releases take it from the descriptor and return a boolean.
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    private void onEnabled(BluetoothGatt gatt, UUID uuid) {
        Link link = links.get(gatt.getDevice().getAddress());
        if (link != null && uuid.equals(link.rx)) {
            // the callbacks may run before connectGatt returned the gatt to startService
            link.gatt = gatt;
            link.active = true;
        }
        // Sent for every enabled characteristic, also those from enableNotify. Only rx makes the
        // link active.
        callback.onServicesObtained(uuid, gatt.getDevice(), gatt.getDevice().getAddress());
    }

    /**
     * Writes one packet to the transmit characteristic; onCharacteristicWrite reports its end.
     */
    @SuppressWarnings("deprecation")
    public void sendBytes(String address, byte[] data) {
        // With no connection or no tx, the packet is logged and dropped. Nothing is queued here,
        // so the next packet should wait for onCharacteristicWrite.
        Link link = links.get(key(address));
        BluetoothGattCharacteristic tx = link == null || link.gatt == null ? null : find(link.gatt, link, link.tx);
        if (tx == null) {
            Log.w(TAG, "sendBytes() no connection to " + address);
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            link.gatt.writeCharacteristic(tx, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        } else {
            tx.setValue(data);
            link.gatt.writeCharacteristic(tx);
        }
    }

    /**
     * Stays true until the link is removed by a disconnect, close or connection loss.
     */
    public boolean isServiceActive(String address) {
        Link link = links.get(key(address));
        return link != null && link.active;
    }

    /**
     * Looks only in serviceUuid, not in the link's own services.
     */
    public boolean enableNotify(String address, UUID serviceUuid, UUID uuid) {
        Link link = links.get(key(address));
        BluetoothGattService service = link == null || link.gatt == null ? null : link.gatt.getService(serviceUuid);
        BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(uuid);
        return ch != null && enable(link.gatt, ch);
    }

    /**
     * Closes the connection; the link loss is reported at once, whether or not it was up.
     */
    public void disconnect(String address) {
        // The link is removed first, so if the state callback still arrives it finds no link and
        // does not report the loss again.
        Link link = links.remove(key(address));
        if (link != null && link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
            callback.onServicesDiscovered(link.gatt.getDevice(), Collections.<UUID>emptyList(), BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Closes without a disconnect request and without reporting a loss.
     */
    public void closeDevice(String address) {
        Link link = links.remove(key(address));
        if (link != null && link.gatt != null) {
            link.gatt.close();
        }
    }

    /**
     * Clears the cached services of the connection (hidden BluetoothGatt.refresh).
     */
    public void refresh(String address) {
        Link link = links.get(key(address));
        if (link != null && link.gatt != null) {
            try {
                // Called by reflection because the method is hidden. A failure is only logged.
                BluetoothGatt.class.getMethod("refresh").invoke(link.gatt);
            } catch (Exception e) {
                Log.w(TAG, "refresh() " + e);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.p(TAG, Log.Level.DEBUG, "onConnectionStateChange", gatt.getDevice().getAddress(), status, newState);
            // Only a successful connect goes on to discovery. Any other state or status counts as
            // a loss.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
                return;
            }
            // Removing the link makes the next startService connect anew. The loss is reported
            // only while the link was still registered.
            Link link = links.remove(gatt.getDevice().getAddress());
            gatt.close();
            if (link != null) {
                callback.onServicesDiscovered(gatt.getDevice(), Collections.<UUID>emptyList(), BluetoothGatt.GATT_FAILURE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // All services are reported, whatever the status, before the link is set up.
            List<UUID> uuids = new ArrayList<>();
            for (BluetoothGattService service : gatt.getServices()) {
                uuids.add(service.getUuid());
            }
            callback.onServicesDiscovered(gatt.getDevice(), uuids, status);
            Link link = links.get(gatt.getDevice().getAddress());
            if (link != null && status == BluetoothGatt.GATT_SUCCESS) {
                // The radio may call back before connectGatt has returned its gatt.
                link.gatt = gatt;
                setUp(gatt, link);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed descriptor write is not reported, and the link stays inactive.
            if (CLIENT_CONFIG.equals(descriptor.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                onEnabled(gatt, descriptor.getCharacteristic().getUuid());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            callback.onCharacteristicWrite(gatt.getDevice(), characteristic.getUuid(), status);
        }

        // Called from API 33 with the value. Older releases call the overload below, which reads
        // it from the characteristic. Only one of the two runs per change.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            callback.onCharacteristicChanged(gatt.getDevice(), value, characteristic.getUuid());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            callback.onCharacteristicChanged(gatt.getDevice(), characteristic.getValue(), characteristic.getUuid());
        }

        // Same split by release as the change callbacks.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            callback.onCharacteristicRead(gatt.getDevice(), value, characteristic.getUuid(), status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            callback.onCharacteristicRead(gatt.getDevice(), characteristic.getValue(), characteristic.getUuid(), status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            callback.onRssiRead(gatt.getDevice(), rssi, status);
        }
    };
}
