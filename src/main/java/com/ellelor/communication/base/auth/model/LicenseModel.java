package com.ellelor.communication.base.auth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A licence the licence server granted to one app id: the callback scheme it is bound to, the
 * strip-code rule for glucose meters (codeType 0, 1 or 2) and whether device logs may be uploaded.
 */
public class LicenseModel {
    private String appId;
    private String scheme;
    private int codeType;
    private boolean enableUploadLog;

    /**
     * appid is required and throws when missing. When absent, scheme becomes null, codetype -1 and
     * uploadlog false.
     */
    public static LicenseModel fromJson(JSONObject json) throws JSONException {
        LicenseModel license = new LicenseModel();
        license.appId = json.getString("appid");
        license.scheme = json.optString("scheme", null);
        license.codeType = json.optInt("codetype", -1);
        license.enableUploadLog = json.optBoolean("uploadlog", false);
        return license;
    }

    /**
     * Writes the keys fromJson reads. A null scheme is left out and reads back as null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("appid", appId).put("scheme", scheme).put("codetype", codeType)
                .put("uploadlog", enableUploadLog);
    }

    public String getAppId() {
        return appId;
    }

    public String getScheme() {
        return scheme;
    }

    public int getCodeType() {
        return codeType;
    }

    public boolean isEnableUploadLog() {
        return enableUploadLog;
    }

    @Override
    public String toString() {
        return "LicenseModel{appId='" + appId + "', scheme='" + scheme + "', codeType=" + codeType
                + ", enableUploadLog=" + enableUploadLog + '}';
    }
}
