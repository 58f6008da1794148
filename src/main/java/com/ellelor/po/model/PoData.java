/*
 * Holds one live measurement: blood oxygen, heart rate, perfusion index, pulse strength and a
 * batch of wave samples, kept private behind plain getters and setters. MeasurePresenter reads the
 * wave samples and pulse strength from it.
 */
package com.ellelor.po.model;

import java.util.List;

public class PoData {
    private int bloodoxygen;
    private int heartrate;
    private double pi;
    private int pulsestrength;

    private List<Integer> pulseWave;

    public int getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(int bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public double getPi() {
        return pi;
    }

    public void setPi(double pi) {
        this.pi = pi;
    }

    /**
     * Returns the stored list itself; MeasurePresenter copies its elements into its own list with
     * addAll.
     */
    public List<Integer> getPulseWave() {
        return pulseWave;
    }

    public void setPulseWave(List<Integer> pulseWave) {
        this.pulseWave = pulseWave;
    }

    public int getPulsestrength() {
        return pulsestrength;
    }

    public void setPulsestrength(int pulsestrength) {
        this.pulsestrength = pulsestrength;
    }
}
