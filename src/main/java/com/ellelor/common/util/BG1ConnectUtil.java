/*
 * Relays events from a BG1 meter, which the SDK delivers as broadcast intents, to a BaseCallback
 * as onStatus, onResult and onInfo calls, some with JSON payloads. The constructor must run first:
 * it initialises the SDK, takes the shared BG1ControlWrapper, starts a connection and registers
 * the receiver. The receiver, reconnect() and the wrapper share the connection flag held by the
 * wrapper. This class also tracks the headset jack itself, so that a reconnect asked for while
 * nothing is plugged in is put off until the jack is plugged in again. destroy() unregisters the
 * receiver, once.
 */
package com.ellelor.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ellelor.communication.discovery.BaseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BG1ConnectUtil {

    private Context context;
    private BaseCallback callback;
    private BG1ControlWrapper controlWrapper;

    private static final IntentFilter intentFilter;
    private boolean destroyed = false;
    /**
     * Set when the jack is unplugged, or when reconnect() is called with nothing plugged in; the
     * next plug-in event then restarts the SDK and clears it.
     */
    private boolean waitingReconnect = false;

    /**
     * Physical jack state as seen by this receiver. It is kept apart from the wrapper's flag,
     * which follows connect results instead.
     */
    private boolean headsetPlugged = false;
    /**
     * True between the strip-in and strip-out broadcasts; isMeasuring() reads it.
     */
    private boolean measuring = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BG1ConnectUtil", "onReceive() intent = " + intent);
            String action = intent.getAction();
            JSONObject object;
            switch (action) {
                case "action_connect_result_for_bg1":
                    // Result 0 means connected and is reported as status 1; any other value,
                    // including the default -1 when the extra is missing, is reported as status 3
                    // with that value attached.
                    int result = intent.getIntExtra("connect_result_for_bg1", -1);
                    boolean success = result == 0;

                    // Updated before the callbacks run, so a callback that calls reconnect() or
                    // asks the wrapper already sees the new connection state.
                    controlWrapper.setHeadsetPlugged(success);

                    int status = success ? 1 : 3;
                    callback.onStatus("", "BG1", status, result);
                    callback.onResult("", "BG1", status, result, null);
                    break;
                case "action_sendcode_result_for_bg1":
                    // Payload is a JSON object with one key. The value is -1 if the extra is
                    // absent.
                    int code = intent.getIntExtra("sendcode_result_for_bg1", -1);
                    object = new JSONObject();
                    try {
                        object.put("sendcode_result_for_bg1", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onInfo("", "BG1", action, object.toString());
                    break;
                case "action_measure_error_for_bg1":
                    int error = intent.getIntExtra("error_num_for_bg1", -1);
                    object = new JSONObject();
                    try {
                        object.put("error_num_for_bg1", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onInfo("", "BG1", action, object.toString());
                    break;
                case "action_measure_strip_in_for_bg1":
                    measuring = true;
                    callback.onInfo("", "BG1", action, null);
                    break;
                case "action_measure_strip_out_for_bg1":
                    measuring = false;
                    callback.onInfo("", "BG1", action, null);
                    break;
                case "action_measure_get_blood_for_bg1":
                case "action_device_ready_for_bg1":
                case "action_measure_standby_for_bg1":
                    callback.onInfo("", "BG1", action, null);
                    break;
                case "action_measure_result_for_bg1":
                    // Reuses the result variable from the connect case. The payload also carries
                    // the dataID extra of the intent.
                    result = intent.getIntExtra("measure_result_for_bg1", -1);
                    object = new JSONObject();
                    try {
                        object.put("measure_result_for_bg1", result);
                        object.put("dataID", intent.getStringExtra("dataID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onInfo("", "BG1", action, object.toString());
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing state extra defaults to 0 and so counts as an unplug. States other
                    // than 0 and 1 are ignored.
                    int state = intent.getIntExtra("state", 0);
                    switch (state) {
                    case 0:
                        headsetPlugged = false;
                        // Unplugging reports status 2 and arms a restart for when the jack
                        // returns.
                        waitingReconnect = true;
                        callback.onStatus("", "BG1", 2, 0);
                        callback.onResult("", "BG1", 2, 0, null);
                        break;
                    case 1:
                        headsetPlugged = true;
                        // Restarts only if a reconnect is pending, so a plug-in after a normal
                        // connect does nothing.
                        if (waitingReconnect) {
                            controlWrapper.restart();
                            waitingReconnect = false;
                        }
                        break;
                    }
            }
        }
    };

    static {
        // Built once in a static block and shared by every instance. It lists the headset action
        // and each custom action the switch handles.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction("action_device_ready_for_bg1");
        intentFilter.addAction("action_connect_result_for_bg1");
        intentFilter.addAction("action_sendcode_result_for_bg1");
        intentFilter.addAction("action_measure_error_for_bg1");
        intentFilter.addAction("action_measure_strip_in_for_bg1");
        intentFilter.addAction("action_measure_strip_out_for_bg1");
        intentFilter.addAction("action_measure_get_blood_for_bg1");
        intentFilter.addAction("action_measure_result_for_bg1");
        intentFilter.addAction("action_measure_standby_for_bg1");
    }

    public BG1ConnectUtil(Activity activity, BaseCallback ihCallback) {
        context = activity.getApplicationContext();
        callback = ihCallback;
        SdkInitializer.getInstance().init(context);
        controlWrapper = BG1ControlWrapper.getInstance(context);
        controlWrapper.connect(context, "", 0, true);
        // From API 33 on, the receiver is registered as not exported, so only the system and this
        // app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Synchronized and guarded, because unregistering a receiver that is no longer registered
     * throws IllegalArgumentException. A second call only logs.
     */
    public synchronized void destroy() {
        if (!destroyed) {
            context.unregisterReceiver(receiver);
            destroyed = true;
        } else {
            Log.e("BG1ConnectUtil", "Already destroyed, why call me again?");
        }
    }

    /**
     * If the wrapper already reports a connection, it just re-reports status 1. Otherwise it
     * restarts at once when the jack is in, or waits for the next plug-in event.
     */
    public void reconnect() {
        if (controlWrapper.isHeadsetPlugged()) {
            callback.onStatus("", "BG1", 1, 0);
            callback.onResult("", "BG1", 1, 0, null);
        } else {
            if (headsetPlugged) {
                controlWrapper.restart();
                waitingReconnect = false;
            } else {
                waitingReconnect = true;
            }
        }
    }

    public boolean isMeasuring() {
        return measuring;
    }
}
