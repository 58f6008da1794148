package com.ellelor.communication.base.callback;

public interface DataListener {

    /**
     * Sets the sink that received protocol data is forwarded to.
     *
     * @param listener
     */
    void setDataSink(DataSink listener);

    /**
     * Protocol data received action
     *
     * @param command  the frame's command byte
     * @param sequence the frame's sequence byte
     * @param payload  received data content
     */
    void onDataReceived(int command, int sequence, byte[] payload);
}
