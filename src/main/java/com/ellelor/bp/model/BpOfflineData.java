/*
 * Shape of a batch of stored blood-pressure readings: a list of items whose public fields each
 * describe one reading.
 */
package com.ellelor.bp.model;

import java.util.List;

public class BpOfflineData {
    public List<BPOfflineDataItem> data;

    public static class BPOfflineDataItem {
        public boolean hsd;

        public int dia;

        public int sys;

        public String time;

        public String dataID;

        public int heartRate;

        public boolean arrhythmia;
    }
}
