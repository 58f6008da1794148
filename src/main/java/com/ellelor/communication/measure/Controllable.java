package com.ellelor.communication.measure;

/**
 * Lifecycle shared by all device controls: start begins the session and release ends it.
 */
public interface Controllable {

    void start();

    void release();

    /**
     * The control's upgrade hooks, or null when its device is not upgraded through it.
     */
    default SessionCallback getUpDeviceControl() {
        return null;
    }
}
