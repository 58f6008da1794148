/*
 * Carries one heart-rate value and a batch of ECG wave samples.
 */
package com.ellelor.ecg.model;

import java.util.List;

public class ECGMeasureData {
    public int hr;
    public List<Float> data;
}
