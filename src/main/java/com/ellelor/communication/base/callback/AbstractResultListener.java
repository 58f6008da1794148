package com.ellelor.communication.base.callback;

import java.util.Map;

/**
 * Base listener; subclasses override only the results they need.
 */
public abstract class AbstractResultListener {

    /**
     * Process the operation result. Does nothing by default.
     */
    public void notifyResult(
            String deviceName, String eventName, int result, int deviceType, Map info) {}
}
