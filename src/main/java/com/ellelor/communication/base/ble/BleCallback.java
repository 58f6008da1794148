/*
 * Callback contract for Bluetooth LE events: scan and advertisement results, RSSI reads, service
 * discovery, characteristic writes, reads and notifications, plus timestamps. BleRuntime
 * implements it and passes itself to GattManager, which delivers events through these methods.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;
import java.util.UUID;

public interface BleCallback {
	public void onReady();
	public void onStatusChanged(int code);
	
	public void onScanResult(int callbackType, ScanResult scanResult);
	public void onRssiRead(BluetoothDevice device, int rssi, int status);
	public void onAdvertisementData(BluetoothDevice device, int rssi, byte[] data);
	public void onServicesDiscovered(BluetoothDevice device, List<UUID> services, int code);
	public void onCharacteristicWrite(BluetoothDevice device, UUID uuid, int status);
	public void onCharacteristicChanged(BluetoothDevice device, byte[] data, UUID uuid);
	public void onCharacteristicRead(BluetoothDevice device,byte[] data,UUID uuid,int status);

	public void onTimestamp(String entity, long ts);
	/**
	 * charUuid selects the route in BleRuntime; the separate address string is only logged there.
	 */
	public void onServicesObtained(UUID charUuid,BluetoothDevice device, String address);
}
