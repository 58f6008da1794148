/*
 * Commands the BLE layer by device address: starting a service with its RX and TX characteristics,
 * scanning, enabling notifications, refreshing and disconnecting. BleRuntime implements it by
 * forwarding most calls to GattManager.
 */
package com.ellelor.communication.base.ble;

import com.ellelor.communication.base.callback.ChannelCallback;

import java.util.UUID;

public interface BleController {

	public void startService(String address, String serviceUUID, String eaoServiceUUID, String rxChUUID, String txChUUID, boolean enabled);
	public void setScanning(boolean active);
	public void scan(boolean active,long time);
	public boolean isServiceActive(String address);
	public boolean enableNotify(String address,UUID serviceUuid, UUID uuid);
	public void disconnect(String address);
	public ChannelCallback getBleService();
	public void refresh(String address);

}
