/*
 * The same offline-data screen as AMActivity, with Auto orientation instead of Portrait.
 */
package com.ellelor.am.view.activity;

import com.ellelor.common.LayeredResult;

public class AMAutoActivity extends AMActivity {
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
