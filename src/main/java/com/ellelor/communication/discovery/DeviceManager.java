package com.ellelor.communication.discovery;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.ble.BleListener;
import com.ellelor.communication.base.ble.BleRuntime;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;
import com.ellelor.communication.base.unpack.BtSocketChannel;
import com.ellelor.communication.base.usb.UsbEcgConnection;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.measure.AlarmSession;
import com.ellelor.communication.measure.Am3sDevice;
import com.ellelor.communication.measure.Am4Device;
import com.ellelor.communication.measure.BP3LControl;
import com.ellelor.communication.measure.BpDeviceControl;
import com.ellelor.communication.measure.BGControl;
import com.ellelor.communication.measure.Bg5sControl;
import com.ellelor.communication.measure.BpFunctionControl;
import com.ellelor.communication.measure.BpHistoryControl;
import com.ellelor.communication.measure.BtmControl;
import com.ellelor.communication.measure.BpStatusControl;
import com.ellelor.communication.measure.Controllable;
import com.ellelor.communication.measure.Ecg3Control;
import com.ellelor.communication.measure.Ecg3UsbControl;
import com.ellelor.communication.measure.GenericSession;
import com.ellelor.communication.measure.MeasureSession;
import com.ellelor.communication.measure.MeasureSessionV2;
import com.ellelor.communication.measure.SimpleMeasureSession;
import com.ellelor.communication.measure.SpO2Session;
import com.ellelor.communication.measure.WeightSession;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.remotelog.UuidProvider;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the communication layer: discovery, connections and the controls of connected
 * devices, with every event fanned out to the registered BaseCallbacks (filtered by address when
 * a callback has an address filter):
 * <ul>
 * <li>device found: onError(mac, model, rssi) and onData(mac, model, rssi, advertisement);
 * discovery finished: onReady();</li>
 * <li>connection state: onStatus(mac, model, state, 0) and onResult(mac, model, state, 0, null)
 * with 1 connected (identify passed), 2 disconnected, 3 connect failed;</li>
 * <li>device messages: onInfo(mac, model, action, json); each also completes the device's queued
 * command that waits for that action.</li>
 * </ul>
 * Connection states and device messages reach the callbacks on the main thread, in the order they
 * happened, as the app's pages handle them there.
 * Connecting opens the model's link (BLE service, Bluetooth-classic socket or USB); once it is up the
 * model's control is created (createControl, one case per model) and started, which runs the
 * identify handshake. Controls are kept per address and read back with the per-model getters.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Created with the class, so getInstance never returns null; init must still run before use.
     */
    private static final DeviceManager INSTANCE = new DeviceManager();

    /**
     * Proprietary BLE service per model; the receive and transmit characteristics share its tail
     * and start with "sed." (device sends) and "rec." (device receives).
     */
    private static final Map<String, String> SERVICES = new HashMap<>();

    static {
        // Models share this prefix and differ in the last group; HS4 and HS4S, and KD-926, KD-723
        // and BP7S, share one service.
        String base = "636f6d2e-6a69-7561-6e2e-";
        SERVICES.put("AM3", base + "414d56313000");
        SERVICES.put("AM3S", base + "414d56313100");
        SERVICES.put("AM4", base + "414d56313200");
        SERVICES.put("HS4", base + "425753563031");
        SERVICES.put("HS4S", base + "425753563031");
        SERVICES.put("HS2", base + "425753563032");
        SERVICES.put("ABP100", base + "425042563130");
        SERVICES.put("PO3", base + "504f56313100");
        SERVICES.put("BP3L", base + "425056323400");
        SERVICES.put("BP5S", base + "425056323500");
        SERVICES.put("KN-550BT", base + "425041563231");
        SERVICES.put("KD-926", base + "425041563130");
        SERVICES.put("KD-723", base + "425041563130");
        SERVICES.put("BP7S", base + "425041563130");
        SERVICES.put("FDIR-V3", base + "424c45303100");
        SERVICES.put("BG5S", base + "424756343200");
        SERVICES.put("ECG3", base + "454347563130");
    }

    /** Command queue of each connected device, put there by its control. */
    public final Map<String, CommandQueue> commandQueues = new ConcurrentHashMap<>();

    /**
     * Per address from link up to link down, including while identify is still running.
     */
    private final Map<String, Controllable> controls = new ConcurrentHashMap<>();
    /**
     * User and model ({user, type}) from connect until identify passes or the link goes down.
     */
    private final Map<String, String[]> connecting = new ConcurrentHashMap<>();
    /**
     * Model per address once identify passed; resultListener moves an address here from
     * connecting.
     */
    private final Map<String, String> connected = new ConcurrentHashMap<>();
    private final Map<Integer, BaseCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> filters = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and are unique across threads.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private Context context;
    private Handler mainHandler;
    private DiscoveryUtil discoveryUtil;
    private BleRuntime bleRuntime;
    private BtSocketChannel btChannel;
    private UsbEcgConnection usbChannel;
    /**
     * Taken out by createControl, so a setting applies to one connect only.
     */
    private final Map<String, BtmControl.BtmConfig> btmConfigs = new ConcurrentHashMap<>();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Levels are android.util.Log priorities for logcat and for the log file.
     */
    public synchronized void init(Context context, int logLevel, int fileLogLevel) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The radios are bound to the application they were made with.
        boolean newContext = appContext != this.context;
        this.context = appContext;
        // A new main-thread handler on each init; posts already queued on the old one still run.
        mainHandler = new Handler(Looper.getMainLooper());
        Log.init(new File(this.context.getFilesDir(), "communication.log"), logLevel, fileLogLevel);
        // The radios are rebuilt only on the first init or for another application; the listeners
        // below are re-initialised every time.
        if (discoveryUtil == null || newContext) {
            discoveryUtil = new DiscoveryUtil();
            bleRuntime = new BleRuntime(this.context, bleListener);
            btChannel = new BtSocketChannel(linkListener);
        }
        WifiUtil.getInstance().init(this.context, resultListener);
        discoveryUtil.init(this.context, discoveryListener);
        DataSupport.initialize(this.context);
        StatisticalManager.getInstance().init(this.context);
        RemoteLogger.getInstance().init(this.context);
        UpgradeManager.getInstance().init(this.context, dataListener);
    }

    /**
     * The installation id used by the statistics and the remote log.
     */
    public UuidProvider getDeviceUuidInfo() {
        return new UuidProvider(context);
    }

    /**
     * Stops discovery and disconnects every device.
     */
    public synchronized void release() {
        // Nothing was started before init.
        if (discoveryUtil == null) {
            return;
        }
        discoveryUtil.stopScanCallback(bleRuntime);
        discoveryUtil.stopReceivers();
        UpgradeManager.getInstance().destroy();
        // Copies the keys because disconnect removes them from the maps while looping.
        for (String mac : new ArrayList<>(controls.keySet())) {
            disconnect(mac, null);
        }
        // Devices still connecting have no control yet, so they need their own pass.
        for (String mac : new ArrayList<>(connecting.keySet())) {
            disconnect(mac, null);
        }
    }

    public int registerCallback(BaseCallback callback) {
        int id = nextId.getAndIncrement();
        callbacks.put(id, callback);
        return id;
    }

    public void unregisterCallback(int id) {
        // Also drops the address filter, so a reused callback starts unfiltered.
        callbacks.remove(id);
        filters.remove(id);
    }

    /**
     * Limits the callback's device events to these addresses.
     */
    public void addAddressFilter(int id, String[] macs) {
        // Addresses only accumulate; an empty array leaves an empty set, which filters nothing.
        Set<String> set = filters.get(id);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            filters.put(id, set);
        }
        for (String mac : macs) {
            set.add(mac);
        }
    }

    private List<BaseCallback> callbacksFor(String mac) {
        List<BaseCallback> list = new ArrayList<>();
        for (Map.Entry<Integer, BaseCallback> e : callbacks.entrySet()) {
            Set<String> filter = filters.get(e.getKey());
            // A null address is an event of no device (discovery finished) and goes to every
            // callback.
            if (mac == null || filter == null || filter.isEmpty() || filter.contains(mac)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /**
     * Discovers the models whose DeviceType codes are set in the mask.
     */
    public void startDiscovery(long mask) {
        // Needs init first; discoveryUtil is null until then.
        discoveryUtil.startScan(bleRuntime, mask, stopListener);
    }

    public void stopDiscovery() {
        discoveryUtil.stopScanCallback(bleRuntime);
    }

    private static DeviceType typeOf(String name) {
        for (DeviceType t : DeviceType.values()) {
            // Exact, case-sensitive match on the display name; anything else is UNNKOWN.
            if (t.displayName.equals(name)) {
                return t;
            }
        }
        return DeviceType.UNNKOWN;
    }

    private DiscoveryUtil.TransportType transportOf(String type) {
        DiscoveryUtil.TransportType transport = typeOf(type).connection;
        if (transport == DiscoveryUtil.TransportType.BLE_IF_SUPPORT) {
            // Decided on each call from whether the phone supports BLE, else Bluetooth classic.
            return AppUtils.isSupportBLE(context) ? DiscoveryUtil.TransportType.BLE : DiscoveryUtil.TransportType.BT;
        }
        return transport;
    }

    private ChannelCallback channelFor(String type) {
        if (transportOf(type) == DiscoveryUtil.TransportType.USB) {
            // Assigned in connect before onLinkUp, so the USB control gets the current connection.
            return usbChannel;
        }
        return transportOf(type) == DiscoveryUtil.TransportType.BT ? btChannel : bleRuntime;
    }

    /**
     * The control of a model on its link, or null when this build has none for the model. Each
     * device family adds a case per model here and a getter below.
     */
    private Controllable createControl(String user, String mac, String type, ChannelCallback channel) {
        switch (type) {
            case "KN-550BT":
                return new BpHistoryControl(context, channel, user, mac, type, dataListener, resultListener);
            case "BP7S":
                return new BpFunctionControl(context, channel, user, mac, type, dataListener, resultListener);
            case "FDIR-V3":
                // Without stored settings the thermometer gets a default BtmConfig.
                BtmControl.BtmConfig config = btmConfigs.remove(mac);
                return new BtmControl(context, channel, user, mac, type, dataListener, resultListener,
                        config != null ? config : new BtmControl.BtmConfig());
            case "ECG3":
                return new Ecg3Control(context, channel, mac, mac, type, dataListener, resultListener);
            case "ECGUSB":
                return new Ecg3UsbControl(user, channel, context, mac, type, resultListener, dataListener);
            case "AM3":
                return new GenericSession(context, channel, bleRuntime, user, mac, type, dataListener, resultListener);
            case "AM3S":
                return new Am3sDevice(context, channel, bleRuntime, user, mac, type, dataListener, resultListener);
            case "AM4":
                return new Am4Device(context, channel, bleRuntime, user, mac, type, dataListener, resultListener);
            case "PO3":
                return new SpO2Session(user, context, user, channel, mac, type, resultListener, dataListener);
            case "HS2":
                return new MeasureSession(user, context, channel, mac, type, resultListener, dataListener);
            case "HS4":
                return new MeasureSessionV2(user, context, channel, mac, type, resultListener, dataListener);
            case "HS4S":
                return new WeightSession(user, context, channel, mac, type, resultListener, dataListener);
            case "HS3":
                return new SimpleMeasureSession(user, channel, context, mac, type, resultListener, dataListener);
            case "BP5":
                return new BpDeviceControl(context, channel, user, mac, type, dataListener, resultListener);
            case "BP7":
                return new BpStatusControl(context, channel, user, mac, type, dataListener, resultListener);
            case "BP3L":
                return new BP3LControl(context, channel, user, mac, type, dataListener, resultListener);
            case "ABP100":
                return new AlarmSession(context, channel, user, mac, type, dataListener, resultListener);
            case "BG5":
                return new BGControl(context, channel, user, mac, type, dataListener, resultListener);
            case "BG5S":
                return new Bg5sControl(context, channel, user, mac, type, dataListener, resultListener);
            default:
                return null;
        }
    }

    /**
     * Opens the device's link; onStatus reports 1 once it passed identify, or 3.
     */
    public void connect(String user, String mac, String type) {
        Log.p(TAG, Log.Level.INFO, "connect", mac, type);
        // A second connect for an address that is connecting or has a control is ignored and
        // reports nothing.
        if (connecting.containsKey(mac) || controls.containsKey(mac)) {
            return;
        }
        // Registered before the link opens, so link-up and identify results arriving meanwhile
        // find it.
        connecting.put(mac, new String[] {user, type});
        switch (transportOf(type)) {
            case BLE:
                String service = SERVICES.get(type);
                if (service == null) {
                    // A BLE model without a service falls through to onLinkDown and is reported as
                    // failed (3).
                    break;
                }
                // Characteristics swap the first 8 hex digits: for AM3, service
                // 636f6d2e-6a69-7561-6e2e-414d56313000 gives 7365642e-6a69-7561-6e2e-414d56313000.
                bleRuntime.startService(mac, service, null, "7365642e" + service.substring(8),
                        "7265632e" + service.substring(8), true);
                return;
            case BT:
                btChannel.connect(mac, type);
                return;
            case USB:
                UsbDevice device = UsbUtil.findDecg3(context);
                if (device == null) {
                    break;
                }
                usbChannel = new UsbEcgConnection(context, mac, type, device, resultListener);
                // The control is created before the connection is started.
                onLinkUp(mac);
                usbChannel.start();
                return;
            default:
                break;
        }
        // Unknown transport, no service or no USB device: reported as connect failed (3) since the
        // address is still connecting.
        onLinkDown(mac);
    }

    /**
     * The thermometer's connect with its settings (BtmControl.BtmConfig: scale, then five more
     * options).
     */
    public void connect(String user, String mac, String type, byte scale, byte second, byte third, int fourth,
                        int fifth, int sixth) {
        BtmControl.BtmConfig config = new BtmControl.BtmConfig();
        config.firstOption = scale;
        config.secondOption = second;
        config.thirdOption = third;
        config.fourthOption = fourth;
        config.fifthOption = fifth;
        config.sixthOption = sixth;
        // Kept even when connect returns early, and then used by the next FDIR-V3 connect of this
        // address.
        btmConfigs.put(mac, config);
        connect(user, mac, type);
    }

    public void connectDevice(String user, String mac, String type) {
        connect(user, mac, type);
    }

    /**
     * Releases the device's control and closes its link; onStatus reports 2.
     */
    public void disconnect(String mac, String type) {
        Controllable control = controls.get(mac);
        if (control != null) {
            // Released before its link is closed.
            control.release();
        }
        String[] pending = connecting.get(mac);
        // Model from the argument, else the connecting entry, else the connected one; null for an
        // unknown address, leaving only onLinkDown, which then reports nothing.
        String model = type != null ? type : pending != null ? pending[1] : connected.get(mac);
        if (model != null) {
            channelFor(model).disconnect(mac);
        }
        // Reports at once; a later link-down for the same address finds the maps empty and reports
        // nothing again.
        onLinkDown(mac);
    }

    private void onLinkUp(String mac) {
        String[] pending = connecting.get(mac);
        // Ignores link-ups of addresses no longer connecting and repeated link-ups.
        if (pending == null || controls.containsKey(mac)) {
            return;
        }
        Controllable control = createControl(pending[0], mac, pending[1], channelFor(pending[1]));
        if (control == null) {
            Log.w(TAG, "no control for " + pending[1]);
            // The address is still connecting, so this reports connect failed (3).
            disconnect(mac, pending[1]);
            return;
        }
        // Stored before start, so a refusal (result 2) during identify can release it through
        // disconnect.
        controls.put(mac, control);
        control.start();
    }

    /**
     * The link is gone: a device still connecting failed (3), a connected one disconnected (2).
     */
    private void onLinkDown(String mac) {
        // Control and queue go first; which map held the address then decides 3 or 2, and neither
        // means nothing is reported.
        controls.remove(mac);
        CommandQueue queue = commandQueues.remove(mac);
        if (queue != null) {
            queue.clear();
        }
        String[] pending = connecting.remove(mac);
        String type = connected.remove(mac);
        if (pending != null) {
            reportState(mac, pending[1], 3);
        } else if (type != null) {
            // Sent only to this app's own package.
            context.sendBroadcast(new Intent("ihealth_disconnect").putExtra("mac", mac).setPackage(context.getPackageName()));
            reportState(mac, type, 2);
        }
    }

    private void reportState(String mac, String type, int state) {
        Log.p(TAG, Log.Level.INFO, "state", mac, type, state);
        // Posted to the main handler, which keeps the order; callbacks are picked at delivery, so
        // one registered in between also receives it.
        mainHandler.post(() -> {
            for (BaseCallback callback : callbacksFor(mac)) {
                callback.onStatus(mac, type, state, 0);
                callback.onResult(mac, type, state, 0, null);
            }
        });
    }

    /**
     * Hands a device message to the app's callbacks.
     */
    public void reportMessage(String mac, String type, String action, String message) {
        // Same posting and order as reportState.
        mainHandler.post(() -> {
            for (BaseCallback callback : callbacksFor(mac)) {
                callback.onInfo(mac, type, action, message);
            }
        });
    }

    /**
     * The control of a connected device, or null.
     */
    public Controllable getDevice(String mac) {
        // A control still running identify is not returned.
        return connected.containsKey(mac) ? controls.get(mac) : null;
    }

    private <T> T getControl(String mac, Class<T> cls) {
        Controllable control = controls.get(mac);
        // Null when there is no control or it belongs to another model.
        return cls.isInstance(control) ? cls.cast(control) : null;
    }

    /**
     * Controls by model for UpgradeManager, which reads their upgrade hooks.
     */
    public Controllable getAm3Control(String mac) {
        // These return any control at the address, whatever its model.
        return controls.get(mac);
    }

    public Controllable getAm3sControl(String mac) {
        return controls.get(mac);
    }

    public Controllable getAm4Control(String mac) {
        return controls.get(mac);
    }

    public Controllable getPo3Control(String mac) {
        return controls.get(mac);
    }

    public Controllable getHs2Control(String mac) {
        return controls.get(mac);
    }

    public Controllable getHs4Control(String mac) {
        return controls.get(mac);
    }

    public Controllable getHs4sControl(String mac) {
        return controls.get(mac);
    }

    public Controllable getBp5sControl(String mac) {
        return controls.get(mac);
    }

    public Am3sDevice getAm3sDevice(String mac) {
        return getControl(mac, Am3sDevice.class);
    }

    public Am4Device getAm4Device(String mac) {
        return getControl(mac, Am4Device.class);
    }

    public BpHistoryControl getBp550bt(String mac) {
        return getControl(mac, BpHistoryControl.class);
    }

    public BpFunctionControl getBp7s(String mac) {
        return getControl(mac, BpFunctionControl.class);
    }

    public BtmControl getDeviceByMac(String mac) {
        return getControl(mac, BtmControl.class);
    }

    public Ecg3Control getEcg3Control(String mac) {
        return getControl(mac, Ecg3Control.class);
    }

    public Ecg3UsbControl getEcgControl(String mac) {
        return getControl(mac, Ecg3UsbControl.class);
    }

    public SpO2Session getSession(String mac) {
        return getControl(mac, SpO2Session.class);
    }

    public MeasureSession getMeasureSession(String mac) {
        return getControl(mac, MeasureSession.class);
    }

    public MeasureSessionV2 getMeasureSessionV2(String mac) {
        return getControl(mac, MeasureSessionV2.class);
    }

    public WeightSession getWeightSession(String mac) {
        return getControl(mac, WeightSession.class);
    }

    /**
     * Aliases of the getters above.
     */
    public MeasureSession findHs2Device(String mac) {
        return getMeasureSession(mac);
    }

    public MeasureSessionV2 findHs4Device(String mac) {
        return getMeasureSessionV2(mac);
    }

    public WeightSession findHs4sDevice(String mac) {
        return getWeightSession(mac);
    }

    public BpDeviceControl getBp5(String mac) {
        return getControl(mac, BpDeviceControl.class);
    }

    public BpStatusControl getBp7(String mac) {
        return getControl(mac, BpStatusControl.class);
    }

    public BP3LControl getBp3l(String mac) {
        return getControl(mac, BP3LControl.class);
    }

    public BGControl getBg5Control(String mac) {
        return getControl(mac, BGControl.class);
    }

    public Bg5sControl getBg5sControl(String mac) {
        return getControl(mac, Bg5sControl.class);
    }

    private List<String> devices(String type) {
        List<String> list = new ArrayList<>();
        // Only devices past identify and with exactly this model; order is not fixed.
        for (Map.Entry<String, String> e : connected.entrySet()) {
            if (e.getValue().equals(type)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    public List<String> getAbp100Devices() {
        return devices("ABP100");
    }

    public List<String> getAm3Devices() {
        return devices("AM3");
    }

    public List<String> getAm3sDevices() {
        return devices("AM3S");
    }

    public List<String> getAm4Devices() {
        return devices("AM4");
    }

    public List<String> getBg5Devices() {
        return devices("BG5");
    }

    public List<String> getBg5sDevices() {
        return devices("BG5S");
    }

    public List<String> getBp3lDevices() {
        return devices("BP3L");
    }

    public List<String> getBp5Devices() {
        return devices("BP5");
    }

    public List<String> getBp5sDevices() {
        return devices("BP5S");
    }

    public List<String> getBp7Devices() {
        return devices("BP7");
    }

    public List<String> getBp7sDevices() {
        return devices("BP7S");
    }

    public List<String> getKd723Devices() {
        return devices("KD-723");
    }

    public List<String> getKd926Devices() {
        return devices("KD-926");
    }

    public List<String> getKn550btDevices() {
        return devices("KN-550BT");
    }

    public List<String> getHs2Devices() {
        return devices("HS2");
    }

    public List<String> getHs3Devices() {
        return devices("HS3");
    }

    public List<String> getHs4Devices() {
        return devices("HS4");
    }

    public List<String> getHs4sDevices() {
        return devices("HS4S");
    }

    public List<String> getTs28bDevices() {
        return devices("TS28B");
    }

    public List<String> getFdirV3Devices() {
        return devices("FDIR-V3");
    }

    public List<String> getPo3Devices() {
        return devices("PO3");
    }

    private final DiscoveryUtil.DiscoveryListener discoveryListener = new DiscoveryUtil.DiscoveryListener() {
        @Override
        public void onDeviceFound(String mac, DeviceType type, int rssi, Map<String, Object> advData) {
            // Delivered on the discovery thread, not posted to the main thread like states and
            // messages.
            for (BaseCallback callback : callbacksFor(mac)) {
                callback.onError(mac, type.displayName, rssi);
                callback.onData(mac, type.displayName, rssi, advData);
            }
        }
    };

    private final DiscoveryUtil.StopListener stopListener = new DiscoveryUtil.StopListener() {
        @Override
        public void onFinished() {
            // A null address passes every filter, so all callbacks get it.
            for (BaseCallback callback : callbacksFor(null)) {
                callback.onReady();
            }
        }
    };

    /**
     * Messages of the instruction sets and controls.
     */
    private final DataListener dataListener = new DataListener() {
        @Override
        public void onNotify(String mac, String type, String action, String message) {
            // The report is posted while the queue completes right here, so the next queued
            // command may be sent before the callbacks see this message.
            reportMessage(mac, type, action, message);
            CommandQueue queue = commandQueues.get(mac);
            if (queue != null) {
                queue.onNotify(action);
            }
        }
    };

    /**
     * Connection results of the instruction sets: 1 identify passed, 2 refused or lost.
     */
    private final AbstractResultListener resultListener = new AbstractResultListener() {
        @Override
        public void notifyResult(String mac, String type, int result, int error, Map info) {
            // A 1 counts only for an address still connecting, so a repeated or late 1 reports
            // nothing; other results than 1 and 2 are ignored.
            if (result == 1 && connecting.remove(mac) != null) {
                connected.put(mac, type);
                reportState(mac, type, 1);
            } else if (result == 2) {
                // Reports 3 for a device still connecting and 2 for a connected one.
                disconnect(mac, null);
            }
        }
    };

    private final BleListener bleListener = new BleListener() {
        @Override
        public void onServicesObtained() {
            // Checks every connecting address; onLinkUp skips those that already have a control.
            for (String mac : connecting.keySet()) {
                if (bleRuntime.isServiceActive(mac)) {
                    onLinkUp(mac);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, List<UUID> services, int status) {
            // Only when discovery found no services and failed; colons are stripped to match the
            // keys, e.g. 00:11:22:33:44:55 becomes 001122334455.
            if (services.isEmpty() && status != 0) {
                onLinkDown(device.getAddress().replace(":", ""));
            }
        }
    };

    private final BtSocketChannel.LinkListener linkListener = new BtSocketChannel.LinkListener() {
        @Override
        public void onLinkUp(String mac) {
            // Qualified because this listener's own methods have the same names.
            DeviceManager.this.onLinkUp(mac);
        }

        @Override
        public void onLinkDown(String mac) {
            DeviceManager.this.onLinkDown(mac);
        }
    };
}
