package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Observer of BleRuntime: scan results, services, reads and the "services obtained" signal. Every
 * method is empty so an observer overrides only what it needs.
 */
public abstract class BleListener {

    public void onReady() {
    }

    /**
     * A scan hit: uuidList holds the advertised service UUIDs, each prefixed with a space; advData
     * holds "modenumber" and "serialnumber" when the advertisement carries them.
     */
    public void onScanResult(BluetoothDevice device, int rssi, String uuidList, Map<String, Object> advData) {
    }

    /**
     * rssi and status come straight from the connection's RSSI read.
     */
    public void onRssiRead(BluetoothDevice device, int rssi, int status) {
    }

    /**
     * A connection's services; an empty list with a non-zero status means the link is lost.
     */
    public void onServicesDiscovered(BluetoothDevice device, List<UUID> services, int status) {
    }

    /**
     * data is the read value and uuid its characteristic. status is the GATT status of the read.
     */
    public void onCharacteristicRead(byte[] data, UUID uuid, int status) {
    }

    public void onTimestamp(String mac, long timestamp) {
    }

    /**
     * Notifications are enabled on a connection's receive characteristic.
     */
    public void onServicesObtained() {
    }
}
