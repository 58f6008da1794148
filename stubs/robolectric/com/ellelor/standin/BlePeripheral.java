// Device stand-in: the radio side of a BLE device, through Robolectric's Bluetooth GATT and LE-scanner shadows.
package com.ellelor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the radio side of a BLE device, through Robolectric's Bluetooth shadows: it
 * advertises its name and service to the phone's LE scans, and when the phone connects
 * (connectGatt) it offers the service with a receive characteristic (notify, "sed." prefix) and a
 * transmit characteristic (write, "rec." prefix), takes the phone's writes and sends the peer's
 * replies as notifications of at most 20 bytes. It sits between the shadow GATT and the phone's
 * callback; everything it sends runs on its own thread, like a radio.
 */
public class BlePeripheral implements DevicePeer.Link {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final String name;
    private final UUID service;
    private final DevicePeer peer;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BlePeripheral");
        t.setDaemon(true);
        return t;
    });
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic rx;
    private boolean connected;

    /**
     * address "AA:BB:CC:DD:EE:FF", the advertised name and proprietary service, and the protocol.
     */
    public BlePeripheral(String address, String name, String service, DevicePeer peer) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        this.name = name;
        this.service = UUID.fromString(service);
        this.peer = peer;
        peer.attach(this);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    private static UUID characteristic(UUID service, String prefix) {
        return UUID.fromString(prefix + service.toString().substring(8));
    }

    /**
     * Advertising data: flags, the complete 128-bit service list and the complete local name.
     */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        out.write(17);
        out.write(0x07);
        for (int i = 0; i < 8; i++) {
            out.write((int) (service.getLeastSignificantBits() >>> (8 * i)));
        }
        for (int i = 0; i < 8; i++) {
            out.write((int) (service.getMostSignificantBits() >>> (8 * i)));
        }
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    /**
     * Advertises once: the phone's running and later LE scans see it.
     */
    @SuppressWarnings("deprecation")
    public void advertise(int rssi) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        // Every registered scan callback gets this result, whatever filters its scan was started
        // with. A real LE scan delivers only results that match its filters.
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx = new BluetoothGattCharacteristic(characteristic(service, "7365642e"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(characteristic(service, "7265632e"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        gattService.addCharacteristic(rx);
        gattService.addCharacteristic(tx);
        shadow.addDiscoverableService(gattService);
        shadow.allowCharacteristicNotification(rx);
        gatt = newGatt;
        phone = shadow.getGattCallback();
        shadow.setGattCallback(new Radio());
        radio.execute(() -> shadow.notifyConnection(device.getAddress()));
    }

    @Override
    public void transmit(byte[] frame) {
        // Notifications reach the phone whether or not it wrote the client config descriptor to
        // enable them. A real peripheral sends notifications only after that write.
        radio.execute(() -> {
            for (int i = 0; i < frame.length && connected; i += 20) {
                phone.onCharacteristicChanged(gatt, rx, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The air between the shadow GATT and the phone's callback.
     */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothGatt.STATE_CONNECTED;
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            radio.execute(() -> peer.onWritten(value));
            phone.onCharacteristicWrite(g, characteristic, status);
        }
    }
}
