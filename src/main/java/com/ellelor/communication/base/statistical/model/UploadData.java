package com.ellelor.communication.base.statistical.model;

import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;

/**
 * One measurement in the usage statistics: type, time (ms), model and device address.
 */
public class UploadData extends DataSupport {
    private int measureType;
    private long measureTime;
    private String model;
    private String mac;
    private StatisticalModel statisticalModel;

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public StatisticalModel getStatisticalModel() {
        return statisticalModel;
    }

    public void setStatisticalModel(StatisticalModel statisticalModel) {
        this.statisticalModel = statisticalModel;
    }
}
