package com.ellelor.communication.instruction;

import android.os.Handler;
import android.os.Looper;

/**
 * Keep-alive clock of an IDPS session (IdpsInstruction), counted as WifiUtil counts the Wi-Fi
 * scales it keeps alive: it ticks every 5 s on the main looper, each tick lowering a countdown
 * that every sign of life of the device refills to 6; when it runs out the device counts as gone
 * and the clock stops.
 */
public class IdpsTimer {
    private static final long PERIOD = 5000;
    private static final int TICKS = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a refresh made off the main looper is seen by the next tick.
     */
    private volatile int left;
    private Runnable onTick;
    private Runnable onLost;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 6, ticks 1-5 leave 5..1 and poll. The sixth reaches 0 and reports the
            // device lost, 25-30 s after the last refresh. Nothing is re-posted after onLost, so
            // counting resumes only through start.
            if (--left > 0) {
                onTick.run();
                handler.postDelayed(this, PERIOD);
            } else {
                onLost.run();
            }
        }
    };

    /**
     * Starts counting: onTick runs on each tick that leaves time, onLost once when none is left.
     */
    public void start(Runnable onTick, Runnable onLost) {
        this.onTick = onTick;
        this.onLost = onLost;
        left = TICKS;
        // Drops a pending tick, so calling start again keeps a single tick chain.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PERIOD);
    }

    /**
     * The device was heard.
     */
    public void refresh() {
        left = TICKS;
    }

    /**
     * Stops counting without reporting the device as gone.
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
