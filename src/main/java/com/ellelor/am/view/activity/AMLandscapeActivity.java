/*
 * The same offline-data screen as AMActivity, fixed to Landscape orientation instead of Portrait.
 */
package com.ellelor.am.view.activity;

import com.ellelor.common.LayeredResult;

public class AMLandscapeActivity extends AMActivity {
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Landscape;
    }
}
