/*
 * Same glucose screen as BGActivity, but the orientation follows the device.
 */
package com.ellelor.bg.view.activity;

import com.ellelor.common.LayeredResult;

public class BGAutoActivity extends BGActivity {
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
