/*
 * Mirrors the offline-record JSON that Gson parses: a list of entries, each with file name, start
 * and finish time strings and a sampling-rate string.
 */
package com.ellelor.ecg.model;

import java.util.List;

//using GSON to parse offline data
public class ECGOfflineData {

    /**
     * Gson fills this by matching the field name to the JSON key, so renaming it breaks parsing.
     */
    public List<DataBean> offline_datas;

    public static class DataBean {

        public String offline_data_file_name;
        public String offline_data_finish_time;
        public String offline_data_start_time;
        public String offline_data_simpling_rate;
    }


}
