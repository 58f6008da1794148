/*
 * Shows one measurement result. Each bind builds a fresh ThermResultHolder, fills it from the unit
 * and btm_temperature fragment arguments plus the current date and time, and binds it as the view
 * model. bindContent and saveViewState both go through bindResult.
 */
package com.ellelor.therm.view.fragment;

import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.therm.presenter.ThermResultHolder;
import com.ellelor.therm.view.activity.ThermActivity;

public class ThermResultFragment extends BaseFragment {

    public ThermResultFragment() {
        // Passes six layout ids to BaseFragment, repeating the default and phone-landscape layouts
        // in several slots and adding a small tablet-landscape one.
        super(  R.layout.therm_result_fragment_layout,
                R.layout.therm_result_fragment_layout_phone_landscape,
                R.layout.therm_result_fragment_layout,
                R.layout.therm_result_fragment_layout,
                R.layout.therm_result_fragment_layout_phone_landscape,
                R.layout.therm_result_fragment_layout_tablet_landscape_small);
    }

    private void bindResult(ViewDataBinding viewDataBinding) {
        ThermActivity activity = (ThermActivity) getBaseActivity();
        ThermResultHolder resultHolder = new ThermResultHolder(activity);

        viewDataBinding.setVariable(BindingIds.viewModel, resultHolder);

        // Arguments must be present and must carry a unit; the temperature string is formatted in
        // that unit.
        Bundle bundle = getArguments();

        String unit = bundle.getString("unit");

        resultHolder.dateText.set(getCurrentDate());
        resultHolder.timeText.set(getCurrentTime());
        resultHolder.unitText.set(unit);
        resultHolder.temperatureText.set(UnitFormatter.formatTemperature(unit, bundle.getString("btm_temperature")));
    }

    @Override
    public void bindContent(ViewDataBinding viewDataBinding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(true);

        bindResult(viewDataBinding);
    }

    @Override
    public void saveViewState(ViewDataBinding viewDataBinding) {
        super.saveViewState(viewDataBinding);

        // This builds a new holder, so the shown date and time and the send timestamp all move to
        // the moment of this rebind.
        bindResult(viewDataBinding);
    }
}
