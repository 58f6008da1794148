/*
 * Holds one shared DeviceControl and a flag for whether a BG1 connection is up. Callers set that
 * flag from connect results, and a headset receiver clears it and stops the SDK when the jack is
 * unplugged. The single instance is built when getInstance is first called. Each getInstance call
 * also tries to register the headset receiver, but only the first call with a non-null context
 * registers it. connect, restart, stop and sendCommand pass straight through to the SDK.
 */
package com.ellelor.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ellelor.communication.measure.DeviceControl;

/**
 * Wrapper for DeviceControl that tracks the headset plug state.
 */
public class BG1ControlWrapper {

    public static BG1ControlWrapper getInstance(Context context) {
        // Runs on every call. registerHeadsetReceiver returns early once a context is stored, so
        // repeated calls register nothing more.
        InstanceHolder.INSTANCE.registerHeadsetReceiver(context);
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BG1ControlWrapper INSTANCE = new BG1ControlWrapper();
    }

    private boolean destroyed = false;
    private boolean receiverRegistered = false;
    private Context context;

    private void registerHeadsetReceiver(Context context) {
        // The application context is kept, so the wrapper does not hold on to an Activity.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                this.context.registerReceiver(headsetReceiver, filter);
                receiverRegistered = true;
            } else {
                Log.e("BG1ControlWrapper", "Already register");
            }
        }
    }

    private boolean headsetPlugged = false;

    /**
     * Restarts the SDK by calling start().
     */
    public void restart() {
        sdk.start();
    }

    private DeviceControl sdk = DeviceControl.getInstance();

    public void connect(Context context, String mac, int type, boolean auto) {
        // Skips the SDK connect while the flag says a connection is already up.
        if (!headsetPlugged) {
            sdk.connect(context, mac, type, auto);
        }
    }

    public void sendCommand(String dataID, int cmd, int value) {
        sdk.sendCommand(dataID, cmd, value);
    }

    // Stops the SDK when the headset is unplugged
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Only state 0, which is also what a missing extra reads as, is handled. It stops
                // the SDK and clears the flag, so the next connect() reaches the SDK again.
                switch (intent.getIntExtra("state", 0)) {
                    case 0:
                        stop();
                        setHeadsetPlugged(false);
                        break;
                }
            }
        }
    };

    public void setHeadsetPlugged(boolean headsetPlugged) {
        this.headsetPlugged = headsetPlugged;
    }

    public void stop() {
        sdk.stop();
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }
}
