/*
 * Declares one device link's operations: sending bytes in several forms, taking received buffers,
 * forwarding messages to a data sink, and reporting frame format.
 */
package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.callback.DataSink;

public interface Transport {

    void onPacketWritten();

    void sendBytes(String requestId, byte[] payload);

    void send(byte[] payload);

    void setDataSink(DataSink dataListener);

    boolean usesLongFrames();

    void notifyMessage(String deviceId, byte[] result);

    void receive(byte[] payload);

    void sendRaw(byte[] payload);
}
