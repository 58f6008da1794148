package com.ellelor.communication.utils;

/**
 * Identification of a device (protocol, accessory name, versions, maker, model, serial, name, IP,
 * type) as read from its discovery or identify data.
 */
public class IDPS {
    /**
     * Every field starts null and each getter returns null until its setter runs; no setter checks
     * or trims its value.
     */
    private String protoclString;
    private String accessoryName;
    private String accessoryFirmwareVersion;
    private String accessoryHardwareVersion;
    private String accessoryManufaturer;
    private String accessoryModelNumber;
    private String accessorySerialNumber;
    private String deviceName;
    private String deviceIP;
    private String deviceType;

    /**
     * protoclString and accessoryManufaturer keep these spellings in their accessor names too, so
     * renaming a field means renaming its getter and setter with it.
     */
    public String getProtoclString() {
        return protoclString;
    }

    public void setProtoclString(String protoclString) {
        this.protoclString = protoclString;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public String getAccessoryFirmwareVersion() {
        return accessoryFirmwareVersion;
    }

    public void setAccessoryFirmwareVersion(String accessoryFirmwareVersion) {
        this.accessoryFirmwareVersion = accessoryFirmwareVersion;
    }

    public String getAccessoryHardwareVersion() {
        return accessoryHardwareVersion;
    }

    public void setAccessoryHardwareVersion(String accessoryHardwareVersion) {
        this.accessoryHardwareVersion = accessoryHardwareVersion;
    }

    public String getAccessoryManufaturer() {
        return accessoryManufaturer;
    }

    public void setAccessoryManufaturer(String accessoryManufaturer) {
        this.accessoryManufaturer = accessoryManufaturer;
    }

    public String getAccessoryModelNumber() {
        return accessoryModelNumber;
    }

    public void setAccessoryModelNumber(String accessoryModelNumber) {
        this.accessoryModelNumber = accessoryModelNumber;
    }

    public String getAccessorySerialNumber() {
        return accessorySerialNumber;
    }

    public void setAccessorySerialNumber(String accessorySerialNumber) {
        this.accessorySerialNumber = accessorySerialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
