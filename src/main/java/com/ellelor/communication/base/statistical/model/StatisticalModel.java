package com.ellelor.communication.base.statistical.model;

import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;

import java.util.List;

/**
 * The usage report: platform, app id, phone and the measurements to upload.
 */
public class StatisticalModel extends DataSupport {
    private int platform;
    private String appId;
    private PhoneInfo phoneInfo;
    private List<UploadData> uploadData;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public List<UploadData> getUploadData() {
        return uploadData;
    }

    public void setUploadData(List<UploadData> uploadData) {
        this.uploadData = uploadData;
    }
}
