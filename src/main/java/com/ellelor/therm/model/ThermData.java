/*
 * Holds one live reading that ThermMeasureFragment parses from a measure_btm message with Gson.
 * The snake_case field names are what Gson matches against the JSON keys, so renaming them breaks
 * parsing. The fragment overwrites unit after parsing, then either uploads the reading or hands it
 * to the view.
 */
package com.ellelor.therm.model;

public class ThermData {
    private String btm_temperature;
    private String btm_temperature_target;
    private String unit;

    public String getBtm_temperature() {
        return btm_temperature;
    }

    public String getBtm_temperature_target() {
        return btm_temperature_target;
    }

    public String getUnit() {
        return unit;
    }

    public void setBtm_temperature(String btm_temperature) {
        this.btm_temperature = btm_temperature;
    }

    public void setBtm_temperature_target(String btm_temperature_target) {
        this.btm_temperature_target = btm_temperature_target;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "ThermData{" +
                "btmTemperature='" + btm_temperature + '\'' +
                ", btmTemperatureTarget='" + btm_temperature_target + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
