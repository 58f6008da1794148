/*
 * Implements Transport with sending and receiving as no-ops and reports short frames. Its only
 * active work is forwarding notified messages to the sink given at construction.
 */
package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;

public class BaseTransport implements Transport {

    private ChannelCallback registry;
    private DataSink sink;
    private String deviceId;

    public BaseTransport(ChannelCallback registry, String deviceId, DataSink sink) {
        this.registry = registry;
        this.deviceId = deviceId;
        this.sink = sink;

        // Attaches this instance to the registry under its device id before the constructor
        // returns, so the registry holds it from creation.
        registry.attachTransport(deviceId, this);
    }

    @Override
    public void onPacketWritten() {}

    /**
     * Ignores the given sink, so notifyMessage keeps using the one passed to the constructor.
     */
    @Override
    public void setDataSink(DataSink dataSink) {}

    @Override
    public void sendBytes(String requestId, byte[] payload) {}

    @Override
    public void send(byte[] payload) {}

    @Override
    public void notifyMessage(String deviceId, byte[] payload) {
        sink.onMessage(deviceId, payload);
    }

    @Override
    public void receive(byte[] buffer) {}

    @Override
    public boolean usesLongFrames() {
        return false;
    }

    @Override
    public void sendRaw(byte[] payload) {}
}
