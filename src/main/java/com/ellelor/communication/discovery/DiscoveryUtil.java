/*
 * Runs device discovery over BLE, classic Bluetooth, USB and Wi-Fi by turning a device-type bit
 * mask into a fixed sequence of scan states, which a StateMachine then runs on a dedicated handler
 * thread. startScan empties the found-device map (keeping the wired entry) and picks a state list
 * with getStateList. startStateMachine then registers only the BLE listener, Bluetooth receiver
 * and USB receiver that list needs, and frees the first two when the machine finishes. Results
 * from every transport land in the devices map, and each new key is reported once to the
 * DiscoveryListener. init must run before startScan, because the receivers, USB lookups and the
 * Wi-Fi callback use its context and WifiUtil.
 */
package com.ellelor.communication.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.ble.BleListener;
import com.ellelor.communication.base.ble.BleRuntime;
import com.ellelor.communication.base.dispatch.DeviceSession;
import com.ellelor.communication.discovery.StateMachine.State;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备扫描工具
 */
class DiscoveryUtil {

    /**
     * Both unregister methods null-check and reset btReceiver under this lock, so only one caller
     * removes a given receiver even when the machine's finish callback and stopReceivers race.
     */
    private final Object btLock = new Object();
    private final Object usbLock = new Object();
    /**
     * Held while startScan clears and restores the map, and in getDevice, so a lookup never sees
     * the gap between the clear and the re-insert of the wired entry.
     */
    private final Object mapLock = new Object();
    private Context context;
    private WifiUtil wifiUtil;
    // 0: no overall limit; the state list's own steps end the scan at STOP.
    private long stateTimeout;
    /**
     * Only attach broadcasts reach usbReceiver; each one re-runs the DECG3/DBP3M lookup.
     */
    private static final IntentFilter usbAttachFilter = new IntentFilter(
            UsbManager.ACTION_USB_DEVICE_ATTACHED);
    /**
     * Each array is a sequence passed to StateMachine.start; startStateMachine scans it to decide
     * which listeners to register, and getStateList returns one of these exact instances.
     */
    private static final State[] bleLongStates = { State.BLE_DISCOVERY_LONG,
            State.STOP };
    /**
     * Four BT_DISCOVERY rounds separated by IDLE steps.
     */
    private static final State[] btOnlyStates = { State.BT_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.STOP };
    /**
     * Alternates BLE and classic BT rounds, twice each, with IDLE between them.
     */
    private static final State[] bleBtStates = { State.BLE_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.IDLE, State.BLE_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.STOP };
    private static final State[] idleLongStates = { State.IDLE_LONG,
            State.STOP };
    private static final State[] bleLongOnlyStates = {
            State.BLE_DISCOVERY_LONG, State.STOP };
    private static final State[] btIdleStates = { State.BT_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.STOP };
    private static final State[] bleBtIdleStates = { State.BLE_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.IDLE, State.BLE_DISCOVERY,
            State.IDLE, State.BT_DISCOVERY, State.STOP };
    /**
     * Wi-Fi lists run WIFI_DISCOVERY first and then the same tail as the matching non-Wi-Fi list.
     */
    private static final State[] wifiIdleLongStates = {
            State.WIFI_DISCOVERY, State.IDLE_LONG, State.STOP };
    private static final State[] wifiBleLongStates = { State.WIFI_DISCOVERY,
            State.BLE_DISCOVERY_LONG, State.STOP };
    private static final State[] wifiBtIdleStates = { State.WIFI_DISCOVERY,
            State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY, State.STOP };
    private static final State[] wifiBleBtIdleStates = {
            State.WIFI_DISCOVERY, State.BLE_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.IDLE, State.BLE_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.STOP };
    /**
     * The Fallback lists hold the same states as the Wi-Fi lists above; they exist as separate
     * instances so that the identity check in startStateMachine also registers the USB receiver
     * for masks that include USB.
     */
    private static final State[] wifiIdleLongFallbackStates = {
            State.WIFI_DISCOVERY, State.IDLE_LONG, State.STOP };
    private static final State[] wifiBleLongFallbackStates = {
            State.WIFI_DISCOVERY, State.BLE_DISCOVERY_LONG, State.STOP };
    private static final State[] wifiBtFallbackStates = { State.WIFI_DISCOVERY,
            State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.IDLE, State.BT_DISCOVERY, State.STOP };
    private static final State[] wifiBleBtFallbackStates = {
            State.WIFI_DISCOVERY, State.BLE_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.IDLE, State.BLE_DISCOVERY, State.IDLE,
            State.BT_DISCOVERY, State.STOP };
    private static final IntentFilter btFoundFilter = new IntentFilter(
            BluetoothDevice.ACTION_FOUND);
    private BluetoothAdapter bluetoothAdapter;
    private HandlerThread scanThread;
    private Handler scanHandler;
    /**
     * Keys are colon-free MACs for BT/BLE, the raw p2p MAC for Wi-Fi, and one fixed key for the
     * wired device; values hold a BluetoothDevice, UsbDevice or DeviceSession to match the type.
     */
    private Map<String, DeviceEntry> devices = new ConcurrentHashMap<String, DeviceEntry>();
    private BroadcastReceiver usbReceiver;
    private BroadcastReceiver btReceiver;
    /**
     * Written on the scan thread and read by the Wi-Fi callback, which drops packets while this is
     * false.
     */
    private boolean scanning = false;
    private StateMachine stateMachine;
    private DiscoveryListener listener = null;

    /**
     * 扫描到的设备
     */
    static class DeviceEntry<T> {
        private DeviceType type;
        private T device;

        DeviceEntry(DeviceType type, T device) {
            this.type = type;
            this.device = device;
        }

        DeviceType getType() {
            return type;
        }

        T getDevice() {
            return device;
        }
    }

    /**
     * Called once per new key; rssi is 0 for USB and Wi-Fi entries and Short.MIN_VALUE when a BT
     * broadcast carries no RSSI.
     */
    interface DiscoveryListener {
        void onDeviceFound(String mac, DeviceType type, int rssi,
                Map<String, Object> advData);
    }

    /**
     * Called when the state machine finishes, or at once from startScan when no state list fits
     * the mask.
     */
    interface StopListener {
        void onFinished();
    }

    /**
     * The thread is started here and lives as long as this object; every state-machine setup is
     * posted to it, so scan starts are handled one at a time. getDefaultAdapter gives null without
     * Bluetooth hardware, and getStateList treats that as Bluetooth off.
     */
    DiscoveryUtil() {
        scanThread = new HandlerThread("Scan Thread");
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Registers listeners only for what the chosen list contains; BLE results arrive only when the
     * controller is a BleRuntime.
     */
    private void startStateMachine(final BleController controller,
            final State[] states, final StopListener stopListener) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends any earlier scan first; registerBtReceiver overwrites btReceiver without a
                // check, so skipping this would leave the old receiver registered.
                stopScanCallback(controller);
                scanning = true;
                Log.d("DiscoveryUtil", "start state machine, states = "
                        + Arrays.toString(states));

                if (hasState(states, State.BLE_DISCOVERY)
                        || hasState(states, State.BLE_DISCOVERY_LONG)) {
                    Log.d("DiscoveryUtil", "register ble callback");
                    if (controller != null && controller instanceof BleRuntime) {
                        ((BleRuntime) controller).addListener(bleCallback);
                    }
                }

                if (hasState(states, State.BT_DISCOVERY)) {
                    Log.d("DiscoveryUtil", "register bt receiver");
                    registerBtReceiver();
                }

                // Arrays are matched by identity, not content. btOnlyStates and btIdleStates hold
                // the same states, but only btIdleStates registers the USB receiver, so callers
                // must pass the exact static array that getStateList returned.
                if (states == idleLongStates || states == bleBtIdleStates
                        || states == btIdleStates
                        || states == bleLongOnlyStates
                        || states == wifiIdleLongFallbackStates
                        || states == wifiBtFallbackStates
                        || states == wifiBleLongFallbackStates
                        || states == wifiBleBtFallbackStates) {
                    Log.d("DiscoveryUtil", "register usb receiver");
                    registerUsbReceiver();
                }

                // On finish, the BT receiver and BLE listener are released, but the USB receiver
                // stays registered until stopReceivers.
                stateMachine = new StateMachine(new StateMachine.Callback() {
                    @Override
                    public void onFinished() {
                        scanning = false;
                        unregisterBtReceiver();
                        if (controller != null
                                && controller instanceof BleRuntime) {
                            ((BleRuntime) controller)
                                    .removeListener(bleCallback);
                        }

                        if (stopListener != null) {
                            stopListener.onFinished();
                        }
                    }
                }, stateTimeout);
                // wifiUtil is set by init, so init must have run before the first scan.
                stateMachine.start(wifiUtil, controller, states);
            }
        });
    }

    /**
     * 设备处理
     */
    private void addDevice(String mac, DeviceType type, BluetoothDevice device,
            int rssi, Map<String, Object> advData) {
        Log.p("DiscoveryUtil", Log.Level.DEBUG, "discoveryDevice", mac, type);
        String newMac = mac.replace(":", "");
        if (!devices.containsKey(newMac)) {
            DeviceEntry entry = new DeviceEntry(type, device);
            devices.put(newMac, entry);
            if (listener != null) {
                listener.onDeviceFound(newMac, type, rssi, advData);
            }
        }
    }

    /**
     * 规则过滤
     */
    private boolean hasState(State[] list, State state) {
        for (State s : list) {
            if (state == s) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据掩码获取设备的扫描规则
     */
    private State[] getStateList(long discoveryMask) {
        if (discoveryMask == DeviceType.DBP3M.code) {
            checkUsbDevices();

            return idleLongStates;
        }

        if (discoveryMask == DeviceType.DHS5_WIFI.code) {
            return wifiIdleLongStates;
        }

        if (discoveryMask == DeviceType.DECG3_USB.code) {
            checkUsbDevices();

            return idleLongStates;
        }

        byte discoveryTypeFlags = 0;
        final byte USB = 0x04, WIFI = 0x08;
        // Every type whose code shares a bit with the mask adds its transport flag; a USB type
        // also triggers an immediate wired-device lookup.
        for (DeviceType deviceType : DeviceType.values()) {
            if ((discoveryMask & deviceType.code) == 0) {
                continue;
            }
            switch (deviceType.connection) {
            case BLE:
                discoveryTypeFlags |= 0x01;
                break;
            case BT:
                discoveryTypeFlags |= 0x02;
                break;
            case USB:
                checkUsbDevices();
                discoveryTypeFlags |= USB;
                break;
            case WIFI:
                discoveryTypeFlags |= WIFI;
                break;
            // Falls back to the classic BT flag, so such a type can still be scanned on phones
            // without BLE.
            case BLE_IF_SUPPORT:
                if (AppUtils.isSupportBLE(context)) {
                    discoveryTypeFlags |= 0x01;
                } else {
                    // Without BLE support the device is scanned as classic BT
                    discoveryTypeFlags |= 0x02;
                }
                break;
            }
        }

        boolean isBluetoothOn = bluetoothAdapter != null
                && bluetoothAdapter.isEnabled();
        // BLE scanning needs both hardware support and the location/API-level check; failing
        // either downgrades BLE to classic BT rounds.
        boolean canUseBle = AppUtils.isSupportBLE(context)
                && AppUtils.checkLocationAndApiLevel(context);

        Log.d("DiscoveryUtil", "getStateList() discoveryTypeFlags = "
                + discoveryTypeFlags + ", isBluetoothOn = " + isBluetoothOn
                + ", canUseBle = " + canUseBle);

        // Returns null, so no scan runs, when flags are 0 or when only Bluetooth transports were
        // asked for and Bluetooth is off.
        switch (discoveryTypeFlags) {
        case 0x01: // BLE
            if (isBluetoothOn) {
                if (canUseBle) {
                    return bleLongStates;
                } else {
                    return btOnlyStates;
                }
            } else {
                return null;
            }
        case 0x02: // BT
            if (isBluetoothOn) {
                return btOnlyStates;
            } else {
                return null;
            }
        case 0x01 | 0x02: // BLE/BT
            if (isBluetoothOn) {
                if (canUseBle) {
                    return bleBtStates;
                } else {
                    return btOnlyStates;
                }
            } else {
                return null;
            }
        // With USB in the mask, Bluetooth being off still yields idleLongStates, which keeps the
        // USB attach receiver active.
        case 0x01 | USB: // BLE/USB
            if (isBluetoothOn) {
                if (canUseBle) {
                    return bleLongOnlyStates;
                } else {
                    return btIdleStates;
                }
            } else {
                return idleLongStates;
            }
        case 0x02 | USB: // BT/USB
            if (isBluetoothOn) {
                return btIdleStates;
            } else {
                return idleLongStates;
            }
        case 0x01 | 0x02 | USB: // BLE/BT/USB
            if (isBluetoothOn) {
                if (canUseBle) {
                    return bleBtIdleStates;
                } else {
                    return btIdleStates;
                }
            } else {
                return idleLongStates;
            }
        case USB:
            return idleLongStates;
        case WIFI:
            return wifiIdleLongStates;
        case 0x01 | WIFI:
            if (isBluetoothOn) {
                if (canUseBle) {
                    return wifiBleLongStates;
                } else {
                    return wifiBtIdleStates;
                }
            } else {
                return wifiIdleLongStates;
            }
        case 0x02 | WIFI:
            if (isBluetoothOn) {
                return wifiBtIdleStates;
            } else {
                return wifiIdleLongStates;
            }
        case 0x01 | 0x02 | WIFI:
            if (isBluetoothOn) {
                if (canUseBle) {
                    return wifiBleBtIdleStates;
                } else {
                    return wifiBtIdleStates;
                }
            } else {
                return wifiIdleLongStates;
            }
        // Both branches give the Fallback list, so the USB receiver is registered whatever the
        // Bluetooth state.
        case WIFI | USB: // WIFI/USB
            if (isBluetoothOn) {
                return wifiIdleLongFallbackStates;
            } else {
                return wifiIdleLongFallbackStates;
            }
        case 0x01 | WIFI | USB: // BLE/WIFI/USB
            if (isBluetoothOn) {
                if (canUseBle) {
                    return wifiBleLongFallbackStates;
                } else {
                    return wifiBtFallbackStates;
                }
            } else {
                return wifiIdleLongFallbackStates;
            }
        case 0x02 | WIFI | USB: // BT/WIFI/USB
            if (isBluetoothOn) {
                return wifiBtFallbackStates;
            } else {
                return wifiIdleLongFallbackStates;
            }
        case 0x01 | 0x02 | WIFI | USB:
            if (isBluetoothOn) {
                if (canUseBle) {
                    return wifiBleBtFallbackStates;
                } else {
                    return wifiBtFallbackStates;
                }
            } else {
                return wifiIdleLongFallbackStates;
            }
        default:
            return null;
        }
    }

    /**
     * USB是否存在
     */
    private void checkUsbDevices() {
        DeviceType deviceType;
        UsbDevice usbDevice = UsbUtil.findDecg3(context);
        if (usbDevice != null) {
            deviceType = DeviceType.DECG3_USB;
        } else {
            usbDevice = UsbUtil.findDbp3m(context);
            if (usbDevice == null) {
                return;
            }
            deviceType = DeviceType.DBP3M;
        }

        addUsbDevice(deviceType, usbDevice);
    }

    /**
     * 释放
     */
    private void unregisterBtReceiver() {
        synchronized (btLock) {
            if (btReceiver != null) {
                context.unregisterReceiver(btReceiver);
                btReceiver = null;
            }
        }
    }

    private void unregisterUsbReceiver() {
        synchronized (usbLock) {
            if (usbReceiver != null) {
                context.unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
        }
    }

    /*
     * 注册Bt发现的广播
     */
    private void registerBtReceiver() {
        synchronized (btLock) {
            btReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice btDevice = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String mac = btDevice.getAddress();
                    // Devices whose name maps to no known type are dropped before any map work.
                    DeviceType type = DeviceType.fromName(btDevice.getName());
                    if (type == DeviceType.UNNKOWN) {
                        return;
                    }
                    Map<String, Object> advData = new HashMap<String, Object>();
                    // For DHS5_BT the Bluetooth device's name carries the
                    // suffix of the scale's Wi-Fi MAC address.
                    if (type == DeviceType.DHS5_BT) {
                        String name = btDevice.getName();
                        String str = "";
                        if (!TextUtils.isEmpty(name)) {
                            // Everything after the first "HS5" becomes the suffix, so a name
                            // "XHS5ABCD" gives "ABCD"; an empty name or one without "HS5" gives
                            // "".
                            int mac_flag = name.indexOf("HS5");
                            if (mac_flag != -1) {
                                str = name.substring(mac_flag + "HS5".length());
                            } else {
                                Log
                                        .e("DiscoveryUtil",
                                                "HS5 not in the name of the bluetooth device.");
                            }
                        }
                        advData.put("scale_wifi_mac_suffix", str);
                    }
                    // Short.MIN_VALUE is the default when the broadcast has no RSSI extra, and it
                    // is passed on as is.
                    short rssi = intent.getShortExtra(
                            BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    addDevice(mac, type, btDevice, rssi, advData);
                }
            };
            context.registerReceiver(btReceiver, btFoundFilter);
        }
    }

    /*
     * 注册USB插入监听
     */
    private void registerUsbReceiver() {
        synchronized (usbLock) {
            if (usbReceiver != null) {
                return;
            }
            usbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DeviceType deviceType;
                    // Looks devices up with the stored context rather than the one passed to the
                    // broadcast.
                    UsbDevice usbDevice = UsbUtil.findDecg3(DiscoveryUtil.this.context);
                    if (usbDevice != null) {
                        deviceType = DeviceType.DECG3_USB;
                    } else {
                        usbDevice = UsbUtil.findDbp3m(DiscoveryUtil.this.context);
                        if (usbDevice == null) {
                            return;
                        }
                        deviceType = DeviceType.DBP3M;
                    }

                    addUsbDevice(deviceType, usbDevice);
                }
            };
            context.registerReceiver(usbReceiver, usbAttachFilter);
        }
    }

    /**
     * 查找设备
     */
    DeviceEntry getDevice(String mac) {
        synchronized (mapLock) {
            return devices.get(mac);
        }
    }

    /**
     * 释放
     */
    void stopReceivers() {
        unregisterBtReceiver();
        unregisterUsbReceiver();
    }

    /**
     * Registers scanCallback with the shared WifiUtil, so Wi-Fi packets reach addWifiDevice from
     * then on, gated by scanning.
     */
    void init(Context context, DiscoveryListener listener) {
        if (context == null) {
            throw new NullPointerException("DiscoveryUtil() but context is null.");
        }
        this.context = context;
        this.listener = listener;
        wifiUtil = WifiUtil.getInstance();
        wifiUtil.addListener(scanCallback);
    }

    /*
     * package
     */
    void stopScanCallback(BleController controller) {

        if (controller != null && controller instanceof BleRuntime) {
            ((BleRuntime) controller).removeListener(bleCallback);
        }
        unregisterBtReceiver();

        scanning = false;
        if (stateMachine != null && stateMachine.isRunning()) {
            stateMachine.stop();
        }
    }

    /**
     * 设备扫描、查找
     */
    void startScan(BleController controller, long discoveryMask,
            StopListener stopListener) {
        synchronized (mapLock) {
            // Keep the wired device entry across scans
            DeviceEntry offline = devices.get("000000000000");
            devices.clear();
            if (offline != null) {
                devices.put("000000000000", offline);
            }
        }
        State[] states = getStateList(discoveryMask);
        if (states == null) {
            if (stopListener != null) {
                stopListener.onFinished();
            }
            return;
        }

        startStateMachine(controller, states, stopListener);
    }

    /**
     * 添加有线设备
     */
    void addUsbDevice(DeviceType deviceType, UsbDevice usbDevice) {
        DeviceEntry entry = new DeviceEntry(deviceType, usbDevice);
        devices.put("000000000000", entry);
        if (listener != null) {
            listener.onDeviceFound("000000000000", deviceType, 0,
                    new HashMap<String, Object>());
        }
    }

    enum TransportType {
        BT, BLE, MIX, WIFI, USB, BLE_IF_SUPPORT
    }

    /**
     * Wifi设备上线通知
     */
    void addWifiDevice(String mac, byte[] buffer) {
        if (buffer == null || buffer.length < 122) {
            Log.e("DiscoveryUtil", "wifi discovery packet too short.");
            return;
        }
        if (!devices.containsKey(mac)) {
            DeviceSession session = new DeviceSession();
            session.setMac(mac);
            try {
                IDPS idps = new IDPS();
                session.setIdps(idps);
                idps.setProtoclString(new String(ByteBufferUtil.bufferCut(buffer, 0, 16), "UTF-8"));
                idps.setAccessoryName("HS5");
                // Each byte is printed as a character, so the bytes '1', '0', '2' become "1.0.2".
                idps.setAccessoryFirmwareVersion(String.format("%c.%c.%c", buffer[32], buffer[33], buffer[34]));
                idps.setAccessoryHardwareVersion(String.format("%c.%c.%c", buffer[35], buffer[36], buffer[37]));
                idps.setAccessoryManufaturer(new String(ByteBufferUtil.bufferCut(buffer, 38, 7), "UTF-8"));
                idps.setAccessoryModelNumber(new String(ByteBufferUtil.bufferCut(buffer, 54, 9), "UTF-8"));
                idps.setAccessorySerialNumber(mac);
                idps.setDeviceName(new String(ByteBufferUtil.bufferCut(buffer, 86, 32), "UTF-8"));

                String ip = String.format(Locale.US, "%d.%d.%d.%d", buffer[118] & 0xff, buffer[119] & 0xff, buffer[120] & 0xff, buffer[121] & 0xff);
                idps.setDeviceIP(ip);
                // The session's device name is set to the IP string, not the name read at bytes
                // 86–117.
                session.setDeviceName(ip);
                idps.setDeviceType("HS5");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            DeviceEntry entry = new DeviceEntry(DeviceType.DHS5_WIFI, session);
            devices.put(mac, entry);
            if (listener != null) {
                listener.onDeviceFound(mac, DeviceType.DHS5_WIFI, 0, new HashMap<String, Object>());
            }
        }
    }

    /**
     * Wifi通信统一的数据处理回调
     */
    private WifiUtil.SearchCallback scanCallback = new WifiUtil.SearchCallback() {
        @Override
        public void onPacket(String p2pMac, byte[] datapacket) {
            if(scanning){
                addWifiDevice(p2pMac, datapacket);
            }
        }
    };

    /**
     * BLE通信统一数据处理回调
     */
    private BleListener bleCallback = new BleListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onCharacteristicRead(byte[] data, UUID uuid, int vid) {
        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi,
                String uuidList, Map<String, Object> advData) {
            // Type is resolved from the name, advertised service UUIDs and advertising data
            // together; unknown results are dropped.
            DeviceType type = DeviceType.fromNameAndService(device.getName(),
                    uuidList, advData);
            if (type != DeviceType.UNNKOWN) {
                addDevice(device.getAddress(), type, device, rssi, advData);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device,
                List<UUID> serviceUUIDs, int vid) {
        }

        @Override
        public void onRssiRead(BluetoothDevice device, int rssi, int vid) {
        }

        @Override
        public void onTimestamp(String mac, long timestamp) {
        }
    };

    /**
     * 是否在扫描
     */
    boolean isScanning() {
        return scanning;
    }
}
