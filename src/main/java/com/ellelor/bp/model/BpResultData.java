/*
 * Bean for one finished blood-pressure result: systolic and diastolic values, heart rate,
 * arrhythmia and hsd flags and a data identifier. All of these are set and read through accessors,
 * with no checks or conversions.
 */
package com.ellelor.bp.model;

public class BpResultData {

    private boolean hsd;
    /**
     * Pressures are bare ints and carry no unit of their own.
     */
    private int dia;
    private int sys;
    private String dataID;
    private boolean arrhythmia;
    private int heartRate;

    public boolean getArrhythmia() {
        return arrhythmia;
    }

    public String getDataID() {
        return dataID;
    }

    public int getDia() {
        return dia;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public boolean getHsd() {
        return hsd;
    }

    public int getSys() {
        return sys;
    }

    public void setArrhythmia(boolean arrhythmia) {
        this.arrhythmia = arrhythmia;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHsd(boolean hsd) {
        this.hsd = hsd;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }
}
