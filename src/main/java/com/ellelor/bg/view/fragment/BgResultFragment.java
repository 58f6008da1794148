/*
 * Shows a measurement result. bindContent binds a new MeasureResultPresenter and passes it the
 * fragment arguments together with the current date and time, and saveViewState binds that same
 * presenter again.
 */
package com.ellelor.bg.view.fragment;

import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bg.presenter.MeasureResultPresenter;
import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;

/**
 * Check the results
 * extends BaseFragment
 */
public class BgResultFragment extends BaseFragment {

    private BGActivity activity;
    /**
     * Check the results presenter
     */
    private MeasureResultPresenter presenter;

    public BgResultFragment() {
        // Uses the same six-slot layout pattern as the other screens.
        super(
                R.layout.bg_result_fragment_layout,
                R.layout.bg_result_fragment_layout_phone_landscape,
                R.layout.bg_result_fragment_layout,
                R.layout.bg_result_fragment_layout,
                R.layout.bg_result_fragment_layout_phone_landscape,
                R.layout.bg_result_fragment_layout_tablet_landscape_small
        );
    }


    @Override
    public void bindContent(ViewDataBinding binding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        activity = (BGActivity) getBaseActivity();

        presenter = new MeasureResultPresenter(activity);
        binding.setVariable(BindingIds.presenter,presenter);
        Bundle args = getArguments();
        // The arguments come from getArguments and may be null if none were set.
        presenter.readArguments(args,getCurrentDate(),getCurrentTime());
        // Unlike the measurement screen, the menu area is shown here.
        setMenuAreaVisible(true);

    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);
        binding.setVariable(BindingIds.presenter,presenter);
    }

}
