package com.ellelor.communication.discovery;

import java.util.Map;

/**
 * Every method is an empty default so subclasses override only the events they handle.
 */
public abstract class BaseCallback {
    public void onError(String macAddr, String type, int error) {
    }

    public void onInfo(String macAddr, String type, String info, String value) {
    }

    public void onStatus(String macAddr, String type, int status, int info) {
    }

    public void onResult(String macAddr, String type, int action, int result, Map resultInfo) {
    }

    public void onData(String macAddr, String type, int action, Map<String, Object> data) {
    }

    public void onReady() {
    }

    /**
     * The second argument is named unused and this class ignores it.
     */
    public void onTimeout(String macAddr, long unused) {
    }
}
