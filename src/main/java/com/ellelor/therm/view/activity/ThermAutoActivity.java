/*
 * The same thermometer screen as ThermActivity, but it reports automatic orientation instead of
 * portrait.
 */
package com.ellelor.therm.view.activity;

import com.ellelor.common.LayeredResult;

public class ThermAutoActivity extends ThermActivity {
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
