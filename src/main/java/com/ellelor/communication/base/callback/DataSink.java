/*
 * Receives either a device-addressed message or a decoded frame's command, sequence and payload.
 */
package com.ellelor.communication.base.callback;

public interface DataSink {

    void onMessage(String deviceId, byte[] payload);

    void onDataReceived(int command, int sequence, byte[] payload);
}
