/*
 * Holds parsed activity sync records: a list of activity groups, each with entries carrying steps,
 * step size, calories, a data id and a time string.
 */
package com.ellelor.am.model;

import java.util.List;

public class AMActivityData {

    public List<ActivityBean> activity;

    public static class ActivityBean {

        public List<ActivityEachDataBean> activity_each_data;

        public static class ActivityEachDataBean {

            public int step;
            public int stepsize;
            public String dataID;
            public String time;
            public int calorie;
        }
    }
}
