/*
 * Forwards each received frame's command, sequence and payload unchanged to the sink last given to
 * setDataSink, so that sink must be set first.
 */
package com.ellelor.communication.base.callback;

public class DataRelay implements DataListener {

    private DataSink sink;

    @Override
    public void onDataReceived(int command, int sequence, byte[] payload) {
        sink.onDataReceived(command, sequence, payload);
    }

    @Override
    public void setDataSink(DataSink listener) {
        this.sink = listener;
    }
}
