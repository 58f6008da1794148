package com.ellelor.communication.command;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs one device's commands one at a time: the head is executed and stays pending until one of
 * its completion actions (or the queue's error action) arrives through onNotify. When its timeout
 * (ms; not positive means none) passes first, "action_communication_timeout" is reported for the
 * device and the next command runs.
 */
public class CommandQueue {
    public static final String ACTION_TIMEOUT = "action_communication_timeout";
    private static final String TAG = "CommandQueue";

    private final String mac;
    private final String type;
    private final String errorAction;
    private final LinkedList<Entry> pending = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Entry current;

    private class Entry implements Runnable {
        final List<String> actions;
        final long timeout;
        final QueuedCommand command;

        Entry(List<String> actions, long timeout, QueuedCommand command) {
            this.actions = actions;
            this.timeout = timeout;
            this.command = command;
        }

        @Override
        public void run() {
            onTimeout(this);
        }
    }

    public CommandQueue(String mac, String type, String errorAction) {
        this.mac = mac;
        this.type = type;
        this.errorAction = errorAction;
    }

    public void enqueue(List<String> completionActions, long timeout, QueuedCommand command) {
        synchronized (this) {
            pending.add(new Entry(completionActions, timeout, command));
        }
        // Runs outside the lock because runNext may call execute, which must not hold the queue
        // while sending.
        runNext();
    }

    /**
     * A device message: completes the pending command when the action is one it waits for.
     */
    public void onNotify(String action) {
        synchronized (this) {
            // The error action completes whatever command is pending, not just one that lists it.
            if (current == null || !(current.actions.contains(action) || action.equals(errorAction))) {
                return;
            }
            // The entry is its own timeout runnable, so this cancels exactly its timeout.
            handler.removeCallbacks(current);
            current = null;
        }
        runNext();
    }

    /**
     * Drops the pending and waiting commands, e.g. when the device disconnects.
     */
    public synchronized void clear() {
        if (current != null) {
            handler.removeCallbacks(current);
            current = null;
        }
        pending.clear();
    }

    private void runNext() {
        Entry next;
        synchronized (this) {
            if (current != null || pending.isEmpty()) {
                return;
            }
            next = pending.poll();
            current = next;
            if (next.timeout > 0) {
                // The timeout runs on the main thread, so onTimeout and the next execute after it
                // happen there.
                handler.postDelayed(next, next.timeout);
            }
        }
        // Executed outside the lock so other threads' notifications are not blocked while the
        // command is sent.
        next.command.execute();
    }

    private void onTimeout(Entry entry) {
        synchronized (this) {
            // A timeout that lost the race against completion or clear finds another entry current
            // and does nothing.
            if (current != entry) {
                return;
            }
            current = null;
        }
        Log.p(TAG, Log.Level.WARN, "onTimeout", mac, type, entry.actions);
        JSONObject o = new JSONObject();
        try {
            o.put("description", "Communication timeout.");
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        // Reported before the next command runs, so the timeout message precedes that command's
        // traffic.
        DeviceManager.getInstance().reportMessage(mac, type, ACTION_TIMEOUT, o.toString());
        runNext();
    }
}
