/*
 * Collects offline activity, sleep and swim entries for one time value and reduces them to summary
 * figures. Entries are added through the add methods, then calculate fills steps, activityCalorie,
 * sleepTimeInMinute, sleepEfficiency and swimCalorie. Swim minutes and hasSwimData change as each
 * swim entry is added, not in calculate. setRealTimeData overwrites the step and calorie figures
 * directly, and REVERSE_COMPARATOR orders whole summaries newest first.
 */
package com.ellelor.am.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AMOfflineData {
    /**
     * Orders by time descending: a summary with time 200 sorts before one with time 100, and equal
     * times compare as 0.
     */
    public static final Comparator<AMOfflineData> REVERSE_COMPARATOR = new Comparator<AMOfflineData>() {
        @Override
        public int compare(AMOfflineData lhs, AMOfflineData rhs) {
            if (lhs.time > rhs.time) {
                return -1;
            } else if (lhs.time < rhs.time) {
                return 1;
            }
            return 0;
        }
    };
    /**
     * Ascending start time, so after sorting the last element is the entry with the latest
     * startTime.
     */
    private static final Comparator<ActivityData> ACTIVITY_DATA_COMPARATOR = new Comparator<ActivityData>() {
        @Override
        public int compare(ActivityData lhs, ActivityData rhs) {
            if (lhs.startTime > rhs.startTime) {
                return 1;
            } else if (lhs.startTime < rhs.startTime) {
                return -1;
            }
            return 0;
        }
    };
    private static final Comparator<SwimData> SWIM_DATA_COMPARATOR = new Comparator<SwimData>() {
        @Override
        public int compare(SwimData lhs, SwimData rhs) {
            if (lhs.startTime > rhs.startTime) {
                return 1;
            } else if (lhs.startTime < rhs.startTime) {
                return -1;
            }
            return 0;
        }
    };

    public int steps;
    public int activityCalorie;
    public String date;
    public long time;

    public int sleepTimeInMinute;
    public int sleepEfficiency;

    public int swimTimeInMinute;
    public int swimCalorie;
    public boolean hasSwimData = false;

    private List<ActivityData> mActivityDataList = new ArrayList<>();
    private List<SleepData> mSleepDataList = new ArrayList<>();
    private List<SwimData> mSwimDataList = new ArrayList<>();

    public AMOfflineData(long time) {
        this.time = time;
    }

    public boolean addActivityData(ActivityData data) {
        mActivityDataList.add(data);
        return true;
    }

    public boolean addSleepData(SleepData data) {
        mSleepDataList.add(data);
        return true;
    }

    public boolean addSwimData(SwimData data) {
        mSwimDataList.add(data);
        // Divides by 60000, so spentTime is taken as milliseconds. Each entry is truncated on its
        // own before summing, e.g. 150000 adds 2 and two such entries add 4, not 5.
        swimTimeInMinute += data.spentTime / 60000;
        hasSwimData = true;
        return true;
    }

    /**
     * May be called again after more entries are added. When the activity or swim list is empty,
     * the previous steps, activityCalorie and swimCalorie are left unchanged.
     */
    public void calculate() {
        if (!mActivityDataList.isEmpty()) {
            //According to start time ascending order
            Collections.sort(mActivityDataList, ACTIVITY_DATA_COMPARATOR);

            //The latest entry
            ActivityData data = mActivityDataList.get(mActivityDataList.size() - 1);

            // Steps and calories come from the latest entry only, not from a sum over entries.
            steps = data.steps;
            activityCalorie = data.calorie;
        }

        // Each sleep entry counts as five minutes, so 96 entries give 480.
        sleepTimeInMinute = mSleepDataList.size() * 5;
        float[] totalTime = new float[3]; //minutes per sleep level; levels 1 and 2 count as asleep
        for (SleepData data : mSleepDataList) {
            // level indexes the array directly, so it must be 0, 1 or 2, or an
            // ArrayIndexOutOfBoundsException is thrown.
            totalTime[data.level] += 5;
        }
        // With 480 total minutes and 360 in levels 1 and 2 this gives 75. With no sleep entries it
        // is 0/0, a float NaN, which the int cast turns into 0.
        sleepEfficiency = (int) ((totalTime[1] + totalTime[2]) / sleepTimeInMinute * 100);

        if (!mSwimDataList.isEmpty()) {
            //According to start time ascending order
            Collections.sort(mSwimDataList, SWIM_DATA_COMPARATOR);
            // Swim calories come from the latest swim entry, while swim minutes were summed over
            // all entries.
            SwimData data = mSwimDataList.get(mSwimDataList.size() - 1);
            swimCalorie = data.calorie;
        }
    }

    public void setRealTimeData(int stepCount, int calorie) {
        steps = stepCount;
        activityCalorie = calorie;
    }


    public static class ActivityData {
        public long startTime;
        public int steps;
        public int calorie;
    }

    public static class SleepData {
        public long startTime;
        public int level;
    }

    public static class SwimData {
        public long startTime;
        public long spentTime;
        public int calorie;
    }
}
