package com.ellelor.communication.instruction;

/**
 * Receives a device's messages as an action name with a JSON text. onMessage and notifyData are
 * other names for onNotify.
 */
public interface DataListener {

    void onNotify(String mac, String type, String action, String message);

    /**
     * These defaults forward to onNotify, so an implementer only has to provide onNotify.
     */
    default void onMessage(String mac, String type, String action, String message) {
        onNotify(mac, type, action, message);
    }

    default void notifyData(String mac, String type, String action, String message) {
        onNotify(mac, type, action, message);
    }
}
