/*
 * Gson target holding offline readings, each with measure-time text, oxygen, heart rate and wave
 * samples.
 */
package com.ellelor.po.model;

import java.util.List;

public class POOfflineData {
    public List<POOfflineDataItem> offlineData;

    public static class POOfflineDataItem {
        public String measureDate;
        public int bloodoxygen;
        public int heartrate;
        public List<Integer> pulseWave;
    }
}
