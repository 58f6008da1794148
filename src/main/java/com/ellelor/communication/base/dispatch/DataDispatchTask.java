/*
 * Runnable that forwards one stored packet to a ChannelCallback when executed, so a send can be
 * handed to a thread or executor. The task is created with the callback, then setPayload fills its
 * fields, and run passes tag, type and bytes to sendPacket.
 */
package com.ellelor.communication.base.dispatch;

import com.ellelor.communication.base.callback.ChannelCallback;

public class DataDispatchTask implements Runnable {

    private ChannelCallback callback;
    
    private String payloadTag;
    
    private String payloadType;
    
    private byte[] payload;
    
    public DataDispatchTask(ChannelCallback c) {
        this.callback = c;
    }
    
    /**
     * Must be called before run; otherwise sendPacket receives null for all three values.
     */
    public void setPayload(String tag, String type, byte[] data) {
        payloadTag = tag;
        payloadType = type;
        payload = data;
    }
    
    @Override
    public void run() {
        callback.sendPacket(payloadTag, payloadType, payload);
    }

}
