/*
 * Base callback whose byte-array data receiver does nothing unless overridden.
 */
package com.ellelor.communication.base.dispatch;

public abstract class ByteDataCallback {
    /**
     * 收到响应消息回调方法
     * @param datas
     */
    public void onDataReceived(byte[] datas) {
    }
}
