/*
 * Sits between GattManager and the layers above it. The constructor builds a GattManager wired
 * back to this object, so every BLE event arrives through the BleCallback methods. Each event is
 * then either fanned out to BleListener objects or routed to a Transport. BleController and
 * ChannelCallback calls from above are forwarded down to the same GattManager. Two address-keyed
 * maps hold the transports: one for a device's data channel, one for a fixed set of standard
 * characteristics. Both are looked up with the colon-free device address, so registration must use
 * that form.
 */
package com.ellelor.communication.base.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleRuntime implements BleCallback, BleController, ChannelCallback {

    /**
     * Created once in the constructor with this object as its callback; disconnect is the only
     * method that checks it for null.
     */
    private GattManager gattManager;
    private Context context;
    // transports registered per device address
    private Map<String, Transport> deviceHandlers;
    /**
     * A plain HashSet, so adding the same listener twice keeps one entry; it starts with the
     * listener passed to the constructor.
     */
    private HashSet<BleListener> listeners = new HashSet<>();
    // transports attached for the standard characteristics of a device
    private Map<String, Transport> characteristicHandlers;

    public BleRuntime(Context context, BleListener listener) {
        this.context = context;
        gattManager = new GattManager(this.context, this);
        deviceHandlers = new ConcurrentHashMap<>();
        characteristicHandlers = new ConcurrentHashMap<>();
        listeners.add(listener);
    }

    /** Helpers */
    private int indexOfByte(byte[] data, byte val) {
        // Returns the index of the first byte equal to val, or data.length when none matches, so a
        // name field with no zero terminator is taken whole; e.g. {0x41,0x42,0x00} gives 2.
        int i = 0;
        int len = data.length;
        for (i = 0; i < len; i++) {
            if (data[i] == val)
                return i;
        }
        return data.length;
    }

    private String normalizeAddress(String address) {
        // Twelve-character addresses such as AABBCCDDEEFF pass through unchanged; any other length
        // is parsed by hexStringToByte and rebuilt by mac2Address.
        if(address.length() == 12)
            return address;
        else {
            byte[] macBytes = ByteBufferUtil.hexStringToByte(address);
            String adr = ByteBufferUtil.mac2Address(macBytes);
            return adr;
        }
    }

    /** BleCallback */
    @Override
    public void onReady() {
    }

    @Override
    public void onStatusChanged(int code) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        // A result without a scan record is logged and dropped, and listeners hear nothing of it.
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord == null) {
            Log.w("Runtime_AndroidBle", "Invalid scanRecord ------");
            return;
        }

        List<ParcelUuid> uuids = scanRecord.getServiceUuids();
        // Only advertisements that list service UUIDs are reported; with no list, the device is
        // skipped entirely.
        if (uuids != null) {
            String uuidStr = "";
            for(ParcelUuid pid : uuids) {
                // Each UUID is appended with a leading space, so two UUIDs give " u1 u2", and the
                // contains test below matches a substring of this joined string.
                uuidStr += " " + pid.toString();
            }
            Map<String, Object> extras = new HashMap<>();

            // Model and serial numbers are extracted only when the 0x1810 service UUID is
            // advertised; otherwise extras stays empty but is still delivered.
            if ((uuidStr).contains("00001810-0000-1000-8000-00805f9b34fb")) {
                SparseArray<byte[]> array = scanRecord.getManufacturerSpecificData();

                // Only the first manufacturer entry of at least 20 bytes is used, because of the
                // break below; shorter entries are skipped.
                for (int i = 0; i < array.size(); i++) {
                    byte[] value = array.valueAt(i);
                    if (value.length >= 20) {
                        // The model field is cut from offset length-20 with count 16, so for a
                        // 24-byte entry it starts at index 4; the name is the bytes before the
                        // first zero in it.
                        byte[] config = ByteBufferUtil.bufferCut(value, value.length - 20, 16);
                        // If UTF-8 decoding fails, name stays empty and is still stored under
                        // "modenumber".
                        String name = "";
                        try {
                            name = new String(ByteBufferUtil.bufferCut(config, 0, indexOfByte(config, (byte)0)), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }                        extras.put("modenumber", name);
                        // The serial is the hex of the last four bytes, the range length-4 to
                        // length, which is indices 20 to 24 for a 24-byte entry.
                        String serialNumber = ByteBufferUtil.Bytes2HexString(value, value.length - 4, value.length);
                        extras.put("serialnumber", serialNumber);
                        break;
                    }
                }
            }

            try {
                // An exception thrown by any listener ends this loop, so listeners later in the
                // set's iteration order miss the event; the exception is only logged.
                for (BleListener listener : listeners) {
                    listener.onScanResult(scanResult.getDevice(), scanResult.getRssi(), uuidStr, extras);
                }
            } catch (Exception e) {
                Log.v("Runtime_AndroidBle", e.getMessage());
            }
        }
    }

    @Override
    public void onRssiRead(BluetoothDevice device, int rssi, int statusCode) {
        try {
            for(BleListener listener : listeners) {
                listener.onRssiRead(device, rssi, statusCode);
            }
        } catch (Exception e) {
            Log.v("Runtime_AndroidBle", e.getMessage());
        }
    }

    @Override
    public void onAdvertisementData(BluetoothDevice bluetoothDevice, int rssi, byte[] data) {
        // Runs the same extraction as onScanResult, but the advertisement arrives as raw bytes
        // parsed by ScanRecordParser instead of a platform ScanRecord; listeners receive it
        // through the same onScanResult call.
        ScanRecordParser parser = ScanRecordParser.parseFromBytes(data);
        List<ParcelUuid> uuids = parser.getServiceUuids();
        if (uuids != null) {
            String uuidStr = "";
            for(ParcelUuid pid : uuids) {
                uuidStr += " " + pid.toString();
            }
            Map<String, Object> extras = new HashMap<>();

            if ((uuidStr).contains("00001810-0000-1000-8000-00805f9b34fb")) {
                SparseArray<byte[]> array = parser.getManufacturerSpecificData();

                for (int i = 0; i < array.size(); i++) {
                    byte[] value = array.valueAt(i);
                    if (value.length >= 20) {
                        byte[] config = ByteBufferUtil.bufferCut(value, value.length - 20, 16);
                        String name = "";
                        try {
                            name = new String(ByteBufferUtil.bufferCut(config, 0, indexOfByte(config, (byte)0)), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        extras.put("modenumber", name);
                        String serialNumber = ByteBufferUtil.Bytes2HexString(value, value.length - 4, value.length);
                        extras.put("serialnumber", serialNumber);
                        break;
                    }
                }
            }

            try {
                for (BleListener listener : listeners) {
                    listener.onScanResult(bluetoothDevice, rssi, uuidStr, extras);
                }
            } catch (Exception e) {
                Log.v("Runtime_AndroidBle", e.getMessage());
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, List<UUID> services, int statusCode) {
        try {
            for(BleListener listener : listeners) {
                listener.onServicesDiscovered(device, services, statusCode);
                // Logged once per listener because it sits inside the loop.
                Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onServicesDiscovered", services, statusCode);
            }
        } catch (Exception e) {
            Log.v("Runtime_AndroidBle", e.getMessage());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothDevice device, UUID charUuid, int status) {
        // After a write, a transport registered for this address is told the packet was written.
        // The write only counts as plain success when no transport is registered.
        String address = device.getAddress().replace(":","");
        // The lookup key is the colon-free address, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF;
        // registerDevice must have used that form for the transport to be found.
        if(deviceHandlers.get(address) != null){
            deviceHandlers.get(address).onPacketWritten();
        }else{
            Log.v("Runtime_AndroidBle","onCharacteristicWrite success");
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, byte[] data, UUID charUuid) {
        String address = device.getAddress().replace(":","");
        String uuidString = charUuid.toString();
        // Every notification is logged in hex before routing.
        Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onCharacteristicChanged", address, ByteBufferUtil.Bytes2HexString(data));
        // these characteristics go to the attached transport, all others to the registered one
        if(
                uuidString.equals("7365642e-6a69-7561-6e2e-424c45303100")||
                        uuidString.equals("00002a35-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("0000ff03-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a18-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a34-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a52-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a5e-0000-1000-8000-00805f9b34fb")||

                        uuidString.equals("00002a5f-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a52-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a9d-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a9c-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a1c-0000-1000-8000-00805f9b34fb")
                ){
            // The UUID string is passed along so the attached transport can tell the
            // characteristics apart. If no transport is attached for this address, get returns
            // null and the call throws NullPointerException, which is not caught here.
            characteristicHandlers.get(address).notifyMessage(uuidString,data);
        }else{
            // Any other notification is raw data for the transport stored by registerDevice; the
            // same null rule applies.
            deviceHandlers.get(address).receive(data);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothDevice device, byte[] value, UUID charUuid, int status) {
        String address = device.getAddress().replace(":","");
        String uuidString = charUuid.toString();
        Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onCharacteristicRead", address, ByteBufferUtil.Bytes2HexString(value));
        // Reads of these six characteristics go to the attached transport; all other reads go to
        // listeners with the value, UUID and status, but without the device.
        if (uuidString.equals("00002a49-0000-1000-8000-00805f9b34fb")||
                uuidString.equals("00002a51-0000-1000-8000-00805f9b34fb")||
                uuidString.equals("00002a60-0000-1000-8000-00805f9b34fb")||
                uuidString.equals("00002a9e-0000-1000-8000-00805f9b34fb")||
                uuidString.equals("00002a9b-0000-1000-8000-00805f9b34fb")||
                uuidString.equals("00002a19-0000-1000-8000-00805f9b34fb")
                ){
            characteristicHandlers.get(address).notifyMessage(uuidString,value);
        }else{
            try {
                for (BleListener listener : listeners) {
                    listener.onCharacteristicRead(value, charUuid, status);
                }
            } catch (Exception e) {
                Log.v("Runtime_AndroidBle", e.getMessage());
            }
        }
    }

    @Override
    public void onTimestamp(String address, long time) {
        try {
            for(BleListener listener : listeners) {
                // Relayed unchanged; the same rule applies, where one throwing listener stops the
                // rest.
                listener.onTimestamp(address, time);
            }
        } catch (Exception e) {
            Log.v("Runtime_AndroidBle", e.getMessage());
        }
    }

    @Override
    public void onServicesObtained(UUID charUuid,BluetoothDevice device, String address) {
        // The address parameter is only logged; routing below uses the device's own colon-free
        // address.
        Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onServicesObtain", charUuid, device.getAddress().replace(":",""), address);
        String uuidString = charUuid.toString();
        // This is the same set as in onCharacteristicChanged minus the first custom UUID. A match
        // tells the attached transport that the characteristic is available by passing null data.
        if(
                uuidString.equals("00002a35-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("0000ff03-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a18-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a34-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a52-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a5e-0000-1000-8000-00805f9b34fb")||

                        uuidString.equals("00002a5f-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a52-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a9d-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a9c-0000-1000-8000-00805f9b34fb")||
                        uuidString.equals("00002a1c-0000-1000-8000-00805f9b34fb")
                ){
            String addressnew = device.getAddress().replace(":","");
            characteristicHandlers.get(addressnew).notifyMessage(uuidString,null);
        }else{
            try {
                for(BleListener listener : listeners) {
                    // Other characteristics trigger the no-argument onServicesObtained on each
                    // listener, which is told neither the characteristic nor the device.
                    listener.onServicesObtained();
                }
            } catch (Exception e) {
                Log.v("Runtime_AndroidBle", e.getMessage());
            }
        }
    }


    /** BleController */
    @Override
    public void registerDevice(String address, Transport transport) {
        // Replaces any transport already stored for the address; ConcurrentHashMap rejects a null
        // address or transport with NullPointerException. Callbacks look up the colon-free form.
        deviceHandlers.put(address, transport);
    }

    /**
     * Does nothing; transports are only stored through registerDevice and attachTransport.
     */
    @Override
    public void registerTransport(Transport transport) {
    }

    @Override
    public void startService(String address, String serviceUUID, String eaoServiceUUID, String rxChUUID, String txChUUID, boolean enabled) {
        Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "getService", address, serviceUUID, eaoServiceUUID,rxChUUID, txChUUID,enabled);
        // A missing service, RX or TX UUID turns the request into a disconnect; only the EAO
        // service UUID is optional.
        if(serviceUUID == null || rxChUUID == null || txChUUID == null)
            gattManager.disconnect(address);
        else {
            if(eaoServiceUUID == null){
                // UUID.fromString throws IllegalArgumentException on a malformed string, and that
                // exception reaches the caller.
                gattManager.startService(address, UUID.fromString(serviceUUID), null,
                        UUID.fromString(rxChUUID), UUID.fromString(txChUUID),enabled);
            }else{
                gattManager.startService(address, UUID.fromString(serviceUUID), UUID.fromString(eaoServiceUUID),
                        UUID.fromString(rxChUUID), UUID.fromString(txChUUID),enabled);
            }
        }
    }

    /**
     * Does nothing; outgoing data goes through sendBytes.
     */
    @Override
    public void sendPacket(String address, String UUID, byte[] data) {
    }

    @Override
    public void sendBytes(String address, byte[] data) {                                   //data send
        // The address is logged as given, before normalization.
        Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "_______________sendData", address, ByteBufferUtil.Bytes2HexString(data));
        // Addresses are normalized before GattManager sees them, as in disconnect;
        // isServiceActive, enableNotify, refresh and closeDevice pass the address unchanged.
        address= normalizeAddress(address);
        gattManager.sendBytes(address, data);
    }

    @Override
    public void scan(boolean enable,long time) {
        try {
            // Any exception from starting or stopping a scan is logged and swallowed, so callers
            // get no failure signal.
            gattManager.scan(enable,time);
        } catch (Exception e) {
            Log.e("Runtime_AndroidBle", "scan() -- Exception: "+e);
        }
    }


    /**
     * Does nothing; scanning is controlled only through scan.
     */
    @Override
    public void setScanning(boolean enable) {
    }

    @Override
    public boolean isServiceActive(String address) {
        return gattManager.isServiceActive(address);
    }

    @Override
    public boolean enableNotify(String address,UUID serviceUuid,UUID uuid){
        // Returns GattManager's result unchanged.
        if(gattManager.enableNotify(address,serviceUuid,uuid))
            return true;
        else
            return false;
    }
    @Override
    public void clearAll() {
    }

    @Override
    public void disconnect(String address) {
        // The only method that guards against a null gattManager; the address is normalized first.
        if(gattManager != null){
            gattManager.disconnect(normalizeAddress(address));
        }
    }

    public void closeDevice(String address){
        gattManager.closeDevice(address);
    }

    @Override
    public void refresh(String address){
        gattManager.refresh(address);
        Log.p("Runtime_AndroidBle" , Log.Level.DEBUG , "refresh" , address);

    }

    @Override
    public void attachTransport(String mac,Transport tr){
        // The key must match the colon-free device address looked up in onCharacteristicChanged,
        // onCharacteristicRead and onServicesObtained; a second call for the same mac replaces the
        // first transport.
        characteristicHandlers.put(mac,tr);
    }

    @Override
    public ChannelCallback getBleService() {
        // The runtime is its own ChannelCallback, so callers holding the result reach the same
        // maps and GattManager.
        return this ;
    }

    public void addListener(BleListener bleListener){                //one-to-many

        // Null is ignored, and an already present listener is not added again.
        if(bleListener!=null){
            listeners.add(bleListener);
        }
    }

    public void removeListener(BleListener bleListener){
        if(bleListener !=null){
            try {
                // Removing a listener that was never added leaves the set unchanged.
                listeners.remove(bleListener);
            } catch (Exception e) {
                Log.v("Runtime_AndroidBle", e.getMessage());
            }
        }
    }

}
