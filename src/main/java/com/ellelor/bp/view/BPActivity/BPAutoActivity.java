/*
 * Same blood-pressure activity, with orientation left on auto rather than portrait.
 */
package com.ellelor.bp.view.BPActivity;

import com.ellelor.common.LayeredResult;

public class BPAutoActivity extends BPActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
