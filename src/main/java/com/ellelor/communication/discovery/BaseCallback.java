/*
 * An abstract callback base whose methods all have empty bodies, so a subclass overrides only the
 * discovery events it cares about and ignores the rest.
 */
package com.ellelor.communication.discovery;

import java.util.Map;

public abstract class BaseCallback {
    public void onError(String macAddr, String type, int rssi) {
    }

    public void onInfo(String macAddr, String type, String action, String message) {
    }

    public void onStatus(String macAddr, String type, int status, int info) {
    }

    public void onResult(String macAddr, String type, int status, int error, Map info) {
    }

    public void onData(String macAddr, String type, int rssi, Map<String, Object> advData) {
    }

    public void onReady() {
    }

    public void onTimeout(String macAddr, long unused) {
    }
}
