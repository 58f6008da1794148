/*
 * Declares the callbacks used to register transports by request or device id, send packets or raw
 * bytes to a device, and disconnect one device or clear all.
 */
package com.ellelor.communication.base.callback;

import com.ellelor.communication.base.protocol.Transport;

/**
 * Abstract protocol data callback interface.
 */
public interface ChannelCallback {

    void registerTransport(Transport transport);

    void registerDevice(String requestId, Transport transport);

    void sendPacket(String requestId, String deviceId, byte[] payload);

    void sendBytes(String deviceId, byte[] payload);

    void clearAll();

    void disconnect(String deviceId);

    void attachTransport(String deviceId, Transport controller);
}
