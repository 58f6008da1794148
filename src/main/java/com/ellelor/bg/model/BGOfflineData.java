/*
 * Models a history response as his_data_bg wrapping a list of raw readings, with Gson reading the
 * history key through @SerializedName.
 */
package com.ellelor.bg.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BGOfflineData {

    public HisDataBgBean his_data_bg;

    public static class HisDataBgBean {
        @SerializedName("history")
        public List<BGOfflineDataItem> history;
    }


    public static class BGOfflineDataItem {
        public String date;
        public String blood_glucose;
        public String unit;
        public int value;
        public int timeProofing;
        public String dataID;

        public BGOfflineDataItem() {
        }

        /**
         * Leaves blood_glucose and unit null until they are assigned directly.
         */
        public BGOfflineDataItem(String date, int value, int timeProofing, String dataID) {
            this.date = date;
            this.value = value;
            this.timeProofing = timeProofing;
            this.dataID = dataID;
        }
    }
}
