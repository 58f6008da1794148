package com.ellelor.communication.discovery;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.utils.Log;

/**
 * Steps through a discovery sequence on the looper it is started on: BLE scans, classic inquiries,
 * Wi-Fi discovery (kept on until the end) and idle waits, then reports onFinished at STOP. The
 * whole sequence ends at the latest after the timeout given to the constructor (ms).
 */
class StateMachine {

    enum State {
        BLE_DISCOVERY, BLE_DISCOVERY_LONG, BT_DISCOVERY, WIFI_DISCOVERY, IDLE, IDLE_LONG, STOP
    }

    interface Callback {
        void onFinished();
    }

    private static final long BLE_MS = 3000;
    private static final long BLE_LONG_MS = 10000;
    private static final long BT_MS = 6000;
    private static final long IDLE_MS = 1000;
    private static final long IDLE_LONG_MS = 10000;

    private final Callback callback;
    private final long timeout;
    private Handler handler;
    private WifiUtil wifiUtil;
    private BleController bleController;
    private State[] states;
    private int index;
    private State current;
    private boolean wifiOn;
    private volatile boolean running;

    StateMachine(Callback callback, long timeout) {
        this.callback = callback;
        this.timeout = timeout;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    synchronized void start(WifiUtil wifiUtil, BleController bleController, State[] states) {
        Looper looper = Looper.myLooper();
        // Without a looper on the calling thread, the steps and the timeout run on the main looper
        // instead.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.wifiUtil = wifiUtil;
        this.bleController = bleController;
        this.states = states;
        // This starts at -1 so that the first next() moves to states[0].
        this.index = -1;
        this.running = true;
        if (timeout > 0) {
            handler.postDelayed(expire, timeout);
        }
        next();
    }

    /**
     * This shares the lock with halt. A step that was already running when halt took the lock sees
     * running false and does nothing.
     */
    private synchronized void next() {
        if (!running) {
            return;
        }
        // The previous state's scan or inquiry is stopped before the next state starts, and
        // current is cleared.
        leave();
        index++;
        // Past the end of states the machine goes to STOP, so an empty array finishes at once.
        current = index < states.length ? states[index] : State.STOP;
        Log.d("StateMachine", "state " + current);
        switch (current) {
            case BLE_DISCOVERY:
            case BLE_DISCOVERY_LONG:
                long ms = current == State.BLE_DISCOVERY ? BLE_MS : BLE_LONG_MS;
                if (bleController != null) {
                    bleController.scan(true, ms);
                }
                handler.postDelayed(step, ms);
                break;
            case BT_DISCOVERY:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.startDiscovery();
                }
                handler.postDelayed(step, BT_MS);
                break;
            case WIFI_DISCOVERY:
                // Wi-Fi discovery takes no time slot. It stays on through the following states
                // until halt stops it.
                wifiUtil.startDiscovery();
                wifiOn = true;
                handler.post(step);
                break;
            case IDLE:
                handler.postDelayed(step, IDLE_MS);
                break;
            case IDLE_LONG:
                handler.postDelayed(step, IDLE_LONG_MS);
                break;
            case STOP:
                finish();
                break;
        }
    }

    /**
     * Ends the radio work of the current state.
     */
    private void leave() {
        if (current == State.BLE_DISCOVERY || current == State.BLE_DISCOVERY_LONG) {
            if (bleController != null) {
                bleController.scan(false, 0);
            }
        } else if (current == State.BT_DISCOVERY) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
        current = null;
    }

    /**
     * This returns true only for the first caller, so onFinished is reported at most once when
     * expire and STOP both arrive.
     */
    private synchronized boolean halt() {
        if (!running) {
            return false;
        }
        running = false;
        // No step or timeout runs after halt.
        handler.removeCallbacks(step);
        handler.removeCallbacks(expire);
        leave();
        if (wifiOn) {
            wifiUtil.stopDiscovery();
            wifiOn = false;
        }
        return true;
    }

    private void finish() {
        if (halt()) {
            callback.onFinished();
        }
    }

    /**
     * Stops the sequence without reporting onFinished.
     */
    void stop() {
        halt();
    }

    /**
     * running is volatile, so this can be read without the lock.
     */
    boolean isRunning() {
        return running;
    }
}
