/*
 * Holds a list of offline readings. Each bean carries one measurement's ID, measure time, timezone
 * offset, time-proof flag and integer value, plus a blood_glucose string and a unit. The list and
 * every bean field stay null, zero or false until set. blood_glucose and unit are public fields
 * with no accessors, while the other fields go through getters and setters.
 */
package com.ellelor.bg.model;

import java.util.List;

public class BG5SOfflineData {

    private List<OfflineDataBean> offline_data;

    public List<OfflineDataBean> getOffline_data() {
        return offline_data;
    }

    public void setOffline_data(List<OfflineDataBean> offline_data) {
        this.offline_data = offline_data;
    }

    /**
     * Static nested, so beans can be created without an enclosing BG5SOfflineData instance.
     */
    public static class OfflineDataBean {
        public String blood_glucose;
        public String unit;
        private String dataID;
        private String data_measure_time;
        private boolean data_time_proof;
        private float data_measure_timezone;
        private int data_value;

        public String getDataID() {
            return dataID;
        }

        public String getData_measure_time() {
            return data_measure_time;
        }

        public float getData_measure_timezone() {
            return data_measure_timezone;
        }

        public int getData_value() {
            return data_value;
        }

        public boolean isData_time_proof() {
            return data_time_proof;
        }

        public void setDataID(String dataID) {
            this.dataID = dataID;
        }

        public void setData_measure_time(String data_measure_time) {
            this.data_measure_time = data_measure_time;
        }

        public void setData_measure_timezone(float data_measure_timezone) {
            this.data_measure_timezone = data_measure_timezone;
        }

        public void setData_time_proof(boolean data_time_proof) {
            this.data_time_proof = data_time_proof;
        }

        public void setData_value(int data_value) {
            this.data_value = data_value;
        }
    }
}
