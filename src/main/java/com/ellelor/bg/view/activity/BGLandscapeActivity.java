/*
 * Same glucose screen as BGActivity, but fixed to landscape orientation.
 */
package com.ellelor.bg.view.activity;

import com.ellelor.common.LayeredResult;

public class BGLandscapeActivity extends BGActivity {
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Landscape;
    }
}
