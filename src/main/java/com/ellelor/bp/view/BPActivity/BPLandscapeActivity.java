/*
 * Same blood-pressure activity, locked to landscape rather than portrait.
 */
package com.ellelor.bp.view.BPActivity;

import com.ellelor.common.LayeredResult;

public class BPLandscapeActivity extends BPActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Landscape;
    }
}
