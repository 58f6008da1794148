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
     * @param deviceType       device type
     * @param protocolCategory protocol category
     * @param payload          received data content
     */
    void onDataReceived(int deviceType, int protocolCategory, byte[] payload);
}
