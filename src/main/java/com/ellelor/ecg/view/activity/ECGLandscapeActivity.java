/*
 * Runs the ECG activity unchanged, except that it reports the Landscape orientation.
 */
package com.ellelor.ecg.view.activity;

import com.ellelor.common.LayeredResult;

public class ECGLandscapeActivity extends ECGActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Landscape;
    }
}
