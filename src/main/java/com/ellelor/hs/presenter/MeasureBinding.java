/*
 * Links an activity to the HSMeasureView inside a given root view. It pushes the activity's unit
 * label into the gauge and forwards new weights to it.
 */
package com.ellelor.hs.presenter;

import android.databinding.ObservableBoolean;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.hs.view.HSMeasureView;

public class MeasureBinding {

    private View rootView;
    private BaseActivity activity;
    public ObservableBoolean enabled = new ObservableBoolean(true);

    /**
     * The unit is pushed at once, so rootView must already contain the view with id
     * hs_measure_view; findView returns null when rootView is null.
     */
    public MeasureBinding(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        ((HSMeasureView)findView(R.id.hs_measure_view)).setUnit(this.activity.getUnit().getLabel());
    }

    public<T extends View> T findView(int id){
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void refresh(){
        ((HSMeasureView)findView(R.id.hs_measure_view)).setUnit(activity.getUnit().getLabel());
    }

    /**
     * Forwards a kg value; the gauge itself converts it to the current unit.
     */
    public void setMeasureValue(float val){
        ((HSMeasureView)findView(R.id.hs_measure_view)).setValue(val);
    }

}
