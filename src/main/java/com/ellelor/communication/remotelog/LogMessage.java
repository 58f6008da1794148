/*
 * Models one remote log report as five sections (app, phone, device, error and SDK info), each
 * built through its own nested fluent builder and then assembled by MessageBuilder. Each
 * constructor copies values from its builder, and no type has setters afterwards. toJson nests
 * every section's JSON object under an "info" key; this is the shape RemoteLogger posts. toString
 * gives a flat object whose section values are the sections' JSON text, and RemoteLogger logs that
 * form. Every section must be set before toJson or toString is called, because each one is
 * dereferenced without a null check.
 */
package com.ellelor.communication.remotelog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogMessage implements Serializable {
    /**
     * The five sections are references taken from the builder. Several messages built from the
     * same builder therefore share the same section objects.
     */
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private ErrorInfo errorInfo;
    private PhoneInfo2 phoneInfo;
    private SdkInfo sdkInfo;

    /**
     * Copies the builder's current section references. Setter calls made on the builder later do
     * not change a message already built, though they do change the next build.
     */
    public LogMessage(MessageBuilder messageBuilder) {
        this.appInfo = messageBuilder.appInfo;
        this.deviceInfo = messageBuilder.deviceInfo;
        this.errorInfo = messageBuilder.errorInfo;
        this.phoneInfo = messageBuilder.phoneInfo;
        this.sdkInfo = messageBuilder.sdkInfo;
    }

    /**
     * Produces {"info": {"app_info": {...}, "device_info": {...}, "error_info": {...},
     * "phone_info": {...}, "sdk_info": {...}}}. Only JSONException is caught: it is printed, and
     * whatever was put before it is returned. A null section throws NullPointerException out of
     * this method.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("app_info", this.appInfo.toJson());
            messageJson.put("device_info", this.deviceInfo.toJson());
            messageJson.put("error_info", this.errorInfo.toJson());
            messageJson.put("phone_info", this.phoneInfo.toJson());
            messageJson.put("sdk_info", this.sdkInfo.toJson());
            requestJson.put("info", messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    @Override
    public String toString() {
        // Unlike toJson, there is no "info" wrapper, and each value is the section's toString
        // text. Nested sections therefore appear as escaped JSON strings, e.g.
        // "app_info":"{\"v_code\":\"3\"}", rather than as nested objects.
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("app_info", this.appInfo.toString());
            messageJson.put("device_info", this.deviceInfo.toString());
            messageJson.put("error_info", this.errorInfo.toString());
            messageJson.put("phone_info", this.phoneInfo.toString());
            messageJson.put("sdk_info", this.sdkInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageJson.toString();
    }

    /**
     * App identity section, serialized as v_code, v_name and app_id. A field left null is dropped
     * from the output, because org.json's put removes the key when given a null value.
     */
    public static class AppInfo {
        private String versionCode;
        private String appId;
        private String versionName;

        public AppInfo(AppInfoBuilder builder) {
            this.versionCode = builder.versionCode;
            this.appId = builder.appId;
            this.versionName = builder.versionName;
        }

        public JSONObject toJson() {
            JSONObject appJson = new JSONObject();
            try {
                appJson.put("v_code", this.versionCode);
                appJson.put("v_name", this.versionName);
                appJson.put("app_id", this.appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appJson;
        }

        /**
         * Uses the same keys as toJson but returns the JSON text. LogMessage.toString embeds this
         * text as a string value.
         */
        @Override
        public String toString() {
            JSONObject appJson = new JSONObject();
            try {
                appJson.put("v_code", this.versionCode);
                appJson.put("v_name", this.versionName);
                appJson.put("app_id", this.appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appJson.toString();
        }

        /**
         * Fluent builder: each setter stores one value and returns this, so calls can chain. build
         * may be called any number of times, and each call makes a new AppInfo from the current
         * values.
         */
        static class AppInfoBuilder {
            private String versionCode;
            private String appId;
            private String versionName;

            public AppInfoBuilder setVersionCode(String versionCode) {
                this.versionCode = versionCode;
                return this;
            }

            public AppInfo build() {
                return new AppInfo(this);
            }

            public AppInfoBuilder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public AppInfoBuilder setVersionName(String versionName) {
                this.versionName = versionName;
                return this;
            }
        }
    }

    /**
     * Phone environment section, all values as preformatted strings. RemoteLogger fills a_ram as
     * "available|total" and may put "NA" in battery, net_status and wifi when a value cannot be
     * read.
     */
    public static class PhoneInfo2 {
        private String osVersion;
        private String model;
        private String uuid;
        private String nation;
        private String language;
        private String battery;
        private String ram;
        private String networkStatus;
        private String wifi;

        public PhoneInfo2(PhoneInfoBuilder builder) {
            this.osVersion = builder.osVersion;
            this.model = builder.model;
            this.uuid = builder.uuid;
            this.nation = builder.nation;
            this.language = builder.language;
            this.battery = builder.battery;
            this.ram = builder.ram;
            this.networkStatus = builder.networkStatus;
            this.wifi = builder.wifi;
        }

        /**
         * Writes up to nine keys under short names such as os_ver, lan, a_ram and net_status. Any
         * field left unset is omitted, because put with null removes the key.
         */
        public JSONObject toJson() {
            JSONObject phoneJson = new JSONObject();
            try {
                phoneJson.put("os_ver", this.osVersion);
                phoneJson.put("model", this.model);
                phoneJson.put("uuid", this.uuid);
                phoneJson.put("nation", this.nation);
                phoneJson.put("lan", this.language);
                phoneJson.put("battery", this.battery);
                phoneJson.put("a_ram", this.ram);
                phoneJson.put("net_status", this.networkStatus);
                phoneJson.put("wifi", this.wifi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return phoneJson;
        }

        /**
         * Same content as toJson, returned as text for embedding in LogMessage.toString.
         */
        @Override
        public String toString() {
            JSONObject phoneJson = new JSONObject();
            try {
                phoneJson.put("os_ver", this.osVersion);
                phoneJson.put("model", this.model);
                phoneJson.put("uuid", this.uuid);
                phoneJson.put("nation", this.nation);
                phoneJson.put("lan", this.language);
                phoneJson.put("battery", this.battery);
                phoneJson.put("a_ram", this.ram);
                phoneJson.put("net_status", this.networkStatus);
                phoneJson.put("wifi", this.wifi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return phoneJson.toString();
        }


        /**
         * Every setter returns this. Values not set stay null and are left out of the JSON.
         */
        static class PhoneInfoBuilder {
            private String osVersion;
            private String model;
            private String uuid;
            private String nation;
            private String language;
            private String battery;
            private String ram;
            private String networkStatus;
            private String wifi;

            public PhoneInfoBuilder setOsVersion(String osVersion) {
                this.osVersion = osVersion;
                return this;
            }

            public PhoneInfo2 build() {
                return new PhoneInfo2(this);
            }

            public PhoneInfoBuilder setModel(String model) {
                this.model = model;
                return this;
            }

            public PhoneInfoBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public PhoneInfoBuilder setNation(String nation) {
                this.nation = nation;
                return this;
            }

            public PhoneInfoBuilder setLanguage(String language) {
                this.language = language;
                return this;
            }

            public PhoneInfoBuilder setBattery(String battery) {
                this.battery = battery;
                return this;
            }

            public PhoneInfoBuilder setRam(String ram) {
                this.ram = ram;
                return this;
            }

            public PhoneInfoBuilder setNetworkStatus(String networkStatus) {
                this.networkStatus = networkStatus;
                return this;
            }

            public PhoneInfoBuilder setWifi(String wifi) {
                this.wifi = wifi;
                return this;
            }
        }
    }

    /**
     * Describes one device: mac and type, plus st, ft and rt, which hold success, failed and retry
     * counts as decimal strings. RemoteLogger fills all five for the reporting device. For each
     * entry in SdkInfo's connected list it sets only mac and type, so the three count keys are
     * absent there.
     */
    public static class DeviceInfo {
        private String type;
        private String mac;
        private String successTimes;
        private String failedTimes;
        private String retryTimes;

        public DeviceInfo(DeviceInfoBuilder builder) {
            this.type = builder.type;
            this.mac = builder.mac;
            this.successTimes = builder.successTimes;
            this.failedTimes = builder.failedTimes;
            this.retryTimes = builder.retryTimes;
        }

        /**
         * The key order in the resulting JSON text is not guaranteed to follow the order of these
         * puts.
         */
        public JSONObject toJson() {
            JSONObject deviceInfoJson = new JSONObject();
            try {
                deviceInfoJson.put("mac", this.mac);
                deviceInfoJson.put("type", this.type);
                deviceInfoJson.put("st", this.successTimes);
                deviceInfoJson.put("ft", this.failedTimes);
                deviceInfoJson.put("rt", this.retryTimes);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return deviceInfoJson;
        }

        @Override
        public String toString() {
            JSONObject deviceInfoJson = new JSONObject();
            try {
                deviceInfoJson.put("mac", this.mac);
                deviceInfoJson.put("type", this.type);
                deviceInfoJson.put("st", this.successTimes);
                deviceInfoJson.put("ft", this.failedTimes);
                deviceInfoJson.put("rt", this.retryTimes);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return deviceInfoJson.toString();
        }

        /**
         * Counts are taken as strings, so the caller converts them; e.g. a stored long 4 becomes
         * "4" through "" + value.
         */
        static class DeviceInfoBuilder {
            private String type;
            private String mac;
            private String successTimes;
            private String failedTimes;
            private String retryTimes;

            public DeviceInfoBuilder setType(String type) {
                this.type = type;
                return this;
            }

            public DeviceInfoBuilder setMac(String mac) {
                this.mac = mac;
                return this;
            }

            public DeviceInfoBuilder setSuccessTimes(String successTimes) {
                this.successTimes = successTimes;
                return this;
            }

            public DeviceInfoBuilder setFailedTimes(String failedTimes) {
                this.failedTimes = failedTimes;
                return this;
            }

            public DeviceInfoBuilder setRetryTimes(String retryTimes) {
                this.retryTimes = retryTimes;
                return this;
            }

            public DeviceInfo build() {
                return new DeviceInfo(this);
            }
        }
    }

    /**
     * Error section with key_path, e_msg and e_id, taken unchanged from the arguments of sendLog.
     */
    public static class ErrorInfo {
        private String errorId;
        private String errorMessage;
        private String keyPath;

        public ErrorInfo(ErrorInfoBuilder builder) {
            this.keyPath = builder.keyPath;
            this.errorMessage = builder.errorMessage;
            this.errorId = builder.errorId;
        }

        public JSONObject toJson() {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("key_path", this.keyPath);
                errorJson.put("e_msg", this.errorMessage);
                errorJson.put("e_id", this.errorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorJson;
        }

        @Override
        public String toString() {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("key_path", this.keyPath);
                errorJson.put("e_msg", this.errorMessage);
                errorJson.put("e_id", this.errorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorJson.toString();
        }

        static class ErrorInfoBuilder {
            private String errorId;
            private String errorMessage;
            private String keyPath;

            public ErrorInfoBuilder setKeyPath(String keyPath) {
                this.keyPath = keyPath;
                return this;
            }

            public ErrorInfo build() {
                return new ErrorInfo(this);
            }

            public ErrorInfoBuilder setErrorMessage(String errorMessage) {
                this.errorMessage = errorMessage;
                return this;
            }

            public ErrorInfoBuilder setErrorId(String errorId) {
                this.errorId = errorId;
                return this;
            }
        }
    }

    /**
     * SDK section: a version string plus a list of device entries. The list reference is kept, not
     * copied, so changes made to that list before serialization appear in the output.
     */
    public static class SdkInfo {
        private String sdkVersion;
        private List<DeviceInfo> connectedDevices;

        public SdkInfo(SdkInfoBuilder builder) {
            this.sdkVersion = builder.sdkVersion;
            this.connectedDevices = builder.connectedDevices;
        }

        /**
         * Serializes each listed device as its JSON object inside an array under
         * "connceted_devices". A null list yields an empty array rather than a missing key. A null
         * element in the list throws NullPointerException.
         */
        public JSONObject toJson() {
            JSONObject sdkJson = new JSONObject();
            try {
                sdkJson.put("sdk_ver", this.sdkVersion);

                JSONArray array = new JSONArray();
                if (this.connectedDevices != null) {
                    for (DeviceInfo info: this.connectedDevices) {
                        array.put(info.toJson());
                    }
                }
                sdkJson.put("connceted_devices", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sdkJson;
        }

        /**
         * Unlike the other sections' toString, the array here still holds JSON objects. The result
         * therefore equals toJson().toString().
         */
        @Override
        public String toString() {
            JSONObject sdkJson = new JSONObject();
            try {
                sdkJson.put("sdk_ver", this.sdkVersion);

                JSONArray array = new JSONArray();
                if (this.connectedDevices != null) {
                    for (DeviceInfo info: this.connectedDevices) {
                        array.put(info.toJson());
                    }
                }
                sdkJson.put("connceted_devices", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sdkJson.toString();
        }

        /**
         * Holds the version and the device list reference until build creates the SdkInfo.
         */
        static class SdkInfoBuilder {
            private String sdkVersion;
            private List<DeviceInfo> connectedDevices;

            public SdkInfoBuilder setSdkVersion(String sdkVersion) {
                this.sdkVersion = sdkVersion;
                return this;
            }

            public SdkInfoBuilder setConnectedDevices(List<DeviceInfo> connectedDevices) {
                this.connectedDevices = connectedDevices;
                return this;
            }

            public SdkInfo build() {
                return new SdkInfo(this);
            }
        }
    }


    /**
     * Collects the five sections without validating them. A section left unset stays null, which
     * makes toJson and toString of the built message throw. build can be called repeatedly, and
     * every resulting LogMessage shares the same section objects.
     */
    static class MessageBuilder {
        private AppInfo appInfo;
        private DeviceInfo deviceInfo;
        private ErrorInfo errorInfo;
        private PhoneInfo2 phoneInfo;
        private SdkInfo sdkInfo;

        public MessageBuilder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public MessageBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public MessageBuilder setErrorInfo(ErrorInfo errorInfo) {
            this.errorInfo = errorInfo;
            return this;
        }

        public MessageBuilder setPhoneInfo(PhoneInfo2 phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public MessageBuilder setSdkInfo(SdkInfo sdkInfo) {
            this.sdkInfo = sdkInfo;
            return this;
        }

        /**
         * Each call creates a new LogMessage from the sections set so far.
         */
        public LogMessage build() {
            return new LogMessage(this);
        }
    }

}
