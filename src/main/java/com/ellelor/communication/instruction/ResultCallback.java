package com.ellelor.communication.instruction;

import org.json.JSONObject;

/**
 * Command Result Callback
 */
public interface ResultCallback {

    /**
     * Handle the command return result
     * @param result the command result
     */
    public void onResult(JSONObject result);
}
