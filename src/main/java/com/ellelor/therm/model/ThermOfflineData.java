/*
 * Gson target for the memory_btm payload: a list of stored readings, each with a float temperature
 * and a local timestamp string.
 */
package com.ellelor.therm.model;

import java.util.List;

public class ThermOfflineData {
    public List<ThermOfflineDataItem> btm_temperature_array;

    public static class ThermOfflineDataItem {
        public String btm_temperature_target;
        public float btm_temperature;
        public String measure_time;
    }
}
