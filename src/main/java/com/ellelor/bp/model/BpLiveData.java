/*
 * Mutable holder for one live sample: the current cuff pressure, a list of wave points and a
 * heartbeat flag, read and written through plain accessors.
 */
package com.ellelor.bp.model;

import java.util.List;

public class BpLiveData {

    private int pressure;
    private List<Integer> wave;
    private boolean heartbeat;

    public boolean getHeartbeat() {
        return heartbeat;
    }

    public int getPressure() {
        return pressure;
    }

    public List<Integer> getWave() {
        return wave;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    /**
     * Stores the caller's list reference; no copy is made.
     */
    public void setWave(List<Integer> wave) {
        this.wave = wave;
    }
}
