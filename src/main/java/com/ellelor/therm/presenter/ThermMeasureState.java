/*
 * Bindable view model for the measure screen; loadingState starts true, and ThermMeasureFragment
 * drives it from battery replies.
 */
package com.ellelor.therm.presenter;

import android.databinding.ObservableBoolean;

import com.ellelor.common.view.activity.BaseActivity;

public class ThermMeasureState {
    public ObservableBoolean loadingState;

    public ThermMeasureState(BaseActivity activity) {
        loadingState = new ObservableBoolean(true);
    }
}
