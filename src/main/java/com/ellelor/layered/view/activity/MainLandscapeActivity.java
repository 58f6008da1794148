package com.ellelor.layered.view.activity;

import com.ellelor.common.LayeredResult;

/**
 * Entry activity whose splash and device activities are the Landscape variants.
 */
public class MainLandscapeActivity extends MainActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Landscape;
    }
}
