/*
 * Stops firmware upgrades and tracks upgrade state for several device types, and watches for a
 * disconnect broadcast that can cut an upgrade short. Callers reach it through a lazily created
 * singleton, and init must run before anything else because it sets the event notifier and context
 * that the other paths use. A MAC and type pair resolves through DeviceManager to a
 * SessionCallback, which is kept in the shared upDeviceControl field. The disconnect receiver, the
 * caller's thread and the worker thread in stopUpgrade all read that field. Failures go to the
 * notifier as JSON error events.
 */
package com.ellelor.communication.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellelor.communication.cloud.tools.CommCloudInstaller;
import com.ellelor.communication.measure.SessionCallback;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {
    private CommCloudInstaller commCloudInstaller;
    private String currentType;
    private boolean disconnected;
    private Context context;
    private DataListener eventNotifier;
    private boolean cloudPending;
    /**
     * Held while upDeviceControl is checked and acted on in stopUpgrade and isUpgradeState. The
     * field itself is assigned before the lock is taken.
     */
    private final Object lock = new Object();
    /**
     * On the disconnect action, this stops the cloud installer when cloudPending is set. If an
     * upgrade is running, it also drops the MAC taken from the intent's extra, clears the control
     * and reports error code 300.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ihealth_disconnect".equals(intent.getAction())) {
                UpgradeManager.this.disconnected = true;
                if (UpgradeManager.this.cloudPending) {
                    if (UpgradeManager.this.commCloudInstaller != null) {
                        UpgradeManager.this.commCloudInstaller.stop();
                    } else {
                        Log.w("iHealthDUM", "mCommCloudAMInstall is null");
                    }
                }
                if (UpgradeManager.this.upDeviceControl != null && UpgradeManager.this.upDeviceControl.isUpgrading()) {
                    String mac = intent.getStringExtra("mac");
                    UpgradeManager.this.devicesByMac.remove(mac);
                    UpgradeManager.this.upDeviceControl = null;
                    // currentType is whatever type was last passed to getUpDeviceControl, so the
                    // error carries that type.
                    UpgradeManager.this.reportError(mac, UpgradeManager.this.currentType, 300);
                }
            }
        }
    };
    /**
     * Entries keyed by MAC. The shown code only ever removes from this map, on error, stop and
     * disconnect.
     */
    private Map<String, JSONObject> devicesByMac = new HashMap();
    /**
     * The most recently looked-up upgrade control. It is shared across threads and replaced on
     * every stopUpgrade or isUpgradeState call.
     */
    private SessionCallback upDeviceControl = null;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance loads this class, which
     * gives lazy, thread-safe creation without locking.
     */
    private static class Holder {
        static final UpgradeManager INSTANCE = new UpgradeManager();

        private Holder() {
        }
    }

    /**
     * Marks the state as disconnected, forgets the MAC and sends the code as JSON under the error
     * action. For example, code 302 is sent as {"device.up.error":302}. eventNotifier must already
     * be set by init. Only JSONException is caught here.
     */
    private void reportError(String macAddr, String type, int errorCode) {
        try {
            this.disconnected = true;
            this.devicesByMac.remove(macAddr);
            JSONObject dataObj = new JSONObject();
            dataObj.put("device.up.error", errorCode);
            this.eventNotifier.onNotify(macAddr, type, "action.device.error", dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the type before the lookup, so currentType changes even when the lookup fails. An
     * unknown type returns null, and so does any exception during the lookup, including one from a
     * null type.
     */
    public SessionCallback getUpDeviceControl(String macAddr, String type) {
        Log.p("iHealthDUM", Log.Level.VERBOSE, "getUpDeviceControl", macAddr, type);
        this.currentType = type;
        try {
            if (type.equals("AM3")) {
                return DeviceManager.getInstance().getAm3Control(macAddr).getUpDeviceControl();
            }
            if (type.equals("AM3S")) {
                return DeviceManager.getInstance().getAm3sControl(macAddr).getUpDeviceControl();
            }
            // Unlike the exact matches, this uses contains, so any type string containing PO3,
            // such as "PO3M", takes the PO3 lookup.
            if (type.contains("PO3")) {
                return DeviceManager.getInstance().getPo3Control(macAddr).getUpDeviceControl();
            }
            if (type.equals("HS4")) {
                return DeviceManager.getInstance().getHs4Control(macAddr).getUpDeviceControl();
            }
            if (type.equals("HS4S")) {
                return DeviceManager.getInstance().getHs4sControl(macAddr).getUpDeviceControl();
            }
            if (type.equals("AM4")) {
                return DeviceManager.getInstance().getAm4Control(macAddr).getUpDeviceControl();
            }
            if (type.equals("BP5S")) {
                return DeviceManager.getInstance().getBp5sControl(macAddr).getUpDeviceControl();
            }
            if (type.equals("HS2")) {
                return DeviceManager.getInstance().getHs2Control(macAddr).getUpDeviceControl();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Package-private setup. The installer is created only once, so a second init keeps the
     * existing one. The receiver is registered with the given context, and destroy later
     * unregisters it with that same context.
     */
    void init(Context context, DataListener eventNotifier) {
        this.context = context;
        this.eventNotifier = eventNotifier;
        if (this.commCloudInstaller == null) {
            this.commCloudInstaller = new CommCloudInstaller(context);
        }
        this.disconnected = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ihealth_disconnect");
        this.context.registerReceiver(this.disconnectReceiver, filter);
    }

    /**
     * Android throws if the receiver was never registered. That exception, and one from a context
     * that init never set, is logged instead of being thrown.
     */
    public void destroy() {
        try {
            this.context.unregisterReceiver(this.disconnectReceiver);
        } catch (Exception e) {
            Log.w("iHealthDUM", "destroy() -- e: " + e);
        }
    }

    /**
     * Removes the MAC and then does the lookup and stop on a new thread, so the caller is not
     * blocked. If a control is found but no upgrade is running, nothing is sent.
     */
    public void stopUpgrade(final String macAddr, final String type) {
        Log.p("iHealthDUM", Log.Level.VERBOSE, "stopUpgrade", macAddr, type);
        // Invalid input is reported with code 302, and the method goes on running below either
        // way. A valid MAC here is exactly 12 characters.
        if (macAddr == null || type == null || macAddr.length() != 12 || type.length() == 0) {
            reportError(macAddr, type, 302);
        }
        this.devicesByMac.remove(macAddr);
        this.disconnected = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    UpgradeManager.this.upDeviceControl = UpgradeManager.this.getUpDeviceControl(macAddr, type);
                    synchronized (UpgradeManager.this.lock) {
                        if (UpgradeManager.this.upDeviceControl == null) {
                            Log.w("iHealthDUM", "mUpDeviceControl is null for mac = " + macAddr + "   type = " + type);
                            UpgradeManager.this.reportError(macAddr, type, 300);
                        } else if (UpgradeManager.this.upDeviceControl.isUpgrading()) {
                            if (UpgradeManager.this.commCloudInstaller != null) {
                                UpgradeManager.this.commCloudInstaller.stop();
                            }
                            UpgradeManager.this.upDeviceControl.stopUpgrade();
                            UpgradeManager.this.upDeviceControl.setUpgradeState(false);
                            UpgradeManager.this.eventNotifier.onNotify(macAddr, type, "action.up.device.stop.up", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs the lookup on the caller's thread and returns false when no control is found for the
     * MAC and type.
     */
    public boolean isUpgradeState(String macAddr, String type) {
        Log.p("iHealthDUM", Log.Level.VERBOSE, "isUpgradeState", macAddr, type);
        if (macAddr == null || type == null || macAddr.length() != 12 || type.length() == 0) {
            reportError(macAddr, type, 302);
        }
        this.upDeviceControl = getUpDeviceControl(macAddr, type);
        synchronized (this.lock) {
            if (this.upDeviceControl == null) {
                Log.v("iHealthDUM", "mUpDeviceControl is null for mac = " + macAddr + "   type = " + type);
                return false;
            }
            return this.upDeviceControl.isUpgrading();
        }
    }
}
