package com.ellelor.communication.cloud.tools;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the firmware downloads of device upgrades on its own thread; stop cancels the one running.
 */
public class CommCloudInstaller {
    private final Context context;
    private ExecutorService downloads = Executors.newSingleThreadExecutor();

    public CommCloudInstaller(Context context) {
        this.context = context;
    }

    public synchronized void stop() {
        // shutdownNow interrupts the running download and drops the waiting ones.
        downloads.shutdownNow();
        // A fresh executor, so downloads submitted after stop still run.
        downloads = Executors.newSingleThreadExecutor();
    }
}
