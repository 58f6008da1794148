/*
 * Holds parsed sleep sync records: groups of entries, each with a sleep level, a data id and a
 * time string.
 */
package com.ellelor.am.model;

import java.util.List;

public class AMSleepData {

    public List<SleepBean> sleep;

    public static class SleepBean {

        public List<SleepEachDataBean> sleep_each_data;

        public static class SleepEachDataBean {

            public int level;
            public String dataID;
            public String time;
        }
    }
}
