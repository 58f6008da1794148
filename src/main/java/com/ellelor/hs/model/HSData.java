package com.ellelor.hs.model;

import java.util.List;

/**
 * The Gson target of the scale messages (liveData_hs, online_result_hs, error_hs,
 * historicaldata_hs); field names must match the JSON keys. Weights are in kilograms.
 */
public class HSData {
    /**
     * Gson sets these fields by reflection, so only unit has a setter; a key missing from the JSON
     * leaves the default, 0 or null.
     */
    private float value;
    private String dataID;
    private String unit;
    private int error;
    private List<HSOfflineData> historyData;

    public float getValue() {
        return value;
    }

    public String getDataID() {
        return dataID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getError() {
        return error;
    }

    public List<HSOfflineData> getHistoryData() {
        return historyData;
    }

    /**
     * One stored reading; date is "yyyy-MM-dd HH:mm:ss".
     */
    public static class HSOfflineData {
        private String date;
        private float value;

        public String getDate() {
            return date;
        }

        public float getValue() {
            return value;
        }
    }
}
