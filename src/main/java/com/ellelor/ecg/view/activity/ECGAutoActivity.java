/*
 * Runs the ECG activity unchanged, except that it reports the Auto orientation.
 */
package com.ellelor.ecg.view.activity;

import com.ellelor.common.LayeredResult;

public class ECGAutoActivity extends ECGActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
