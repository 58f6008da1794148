package com.ellelor.layered.view.activity;

import com.ellelor.common.LayeredResult;

/**
 * Entry activity whose splash and device activities are the Auto variants.
 */
public class MainAutoActivity extends MainActivity {

    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Auto;
    }
}
