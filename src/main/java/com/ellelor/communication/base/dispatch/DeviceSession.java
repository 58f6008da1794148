/*
 * Mutable holder for one connected device, keeping the communication address, the device name and
 * an IDPS object. All three fields start null and are set only through their setters.
 */
package com.ellelor.communication.base.dispatch;

import com.ellelor.communication.utils.IDPS;

public class DeviceSession {
    private String mac; // 标识通讯的地址
    private String deviceName; // 标识设备名称
    private IDPS idps;

    public String getMac() {
        return mac;
    }

    public void setIdps(IDPS idps) {
        this.idps = idps;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public IDPS getIdps() {
        return idps;
    }
}
