package com.ellelor.hs.view.fragments;

import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.hs.presenter.HSResultViewModel;
import com.ellelor.hs.view.activity.HSActivity;

/**
 * Shows the final weight with its unit, taken from the fragment arguments, under the current date
 * and time.
 */
public class ResultFragment extends BaseFragment {
    public ResultFragment() {
        super(R.layout.hs_result_fragment_layout, R.layout.hs_result_fragment_layout_phone_landscape, R.layout.hs_result_fragment_layout, R.layout.hs_result_fragment_layout, R.layout.hs_result_fragment_layout_phone_landscape, R.layout.hs_result_fragment_layout_tablet_landscape_small);
    }

    /**
     * A new view model is built on every bind, so the date and time show the moment of binding,
     * not of measuring.
     */
    private void bindResult(ViewDataBinding contentBinding) {
        HSResultViewModel presenter = new HSResultViewModel((HSActivity) getBaseActivity());
        contentBinding.setVariable(BindingIds.presenter, presenter);

        // gets the result from the fragment arguments
        Bundle arguments = getArguments();
        // The arguments must hold "unit" and "value"; a missing float value reads as 0.
        String unit = arguments.getString("unit");

        presenter.titleText.set(getCurrentDate());
        presenter.subtitleText.set(getCurrentTime());
        // The unit string goes into the date text field.
        presenter.dateText.set(unit);

        presenter.weightText.set(UnitFormatter.formatWeight(unit,arguments.getFloat("value")));
    }

    @Override
    public void bindContent(ViewDataBinding contentBinding) {
        // the icon to cancel is displayed
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        // the menu area is displayed
        setMenuAreaVisible(true);
        // binds the result
        bindResult(contentBinding);
    }

    /**
     * Binds the result to the given binding again.
     *
     * @param contentBinding the android binding closure
     */
    @Override
    public void saveViewState(ViewDataBinding contentBinding) {
        super.saveViewState(contentBinding);
        // binds the result
        bindResult(contentBinding);
    }
}
