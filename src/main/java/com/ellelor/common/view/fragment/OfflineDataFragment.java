/*
 * Binds a presenter created by the subclass to the offline-data layout and records whether the
 * activity's scenario is an offline measurement. bindContent creates the presenter, binds it and
 * then calls setUpOfflineData. saveViewState binds the same presenter into bindings made by
 * recreateView.
 */
package com.ellelor.common.view.fragment;

import android.databinding.ViewDataBinding;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;

public abstract class OfflineDataFragment extends BaseFragment {

    private OfflineDataSelectPresenter presenter = null;
    
    private boolean offlineMeasure = false;

    public OfflineDataFragment() {
        // Uses one layout for both portraits and tablet landscape; only phone landscape differs,
        // and the small variants fall back to these.
        super(R.layout.common_offline_data_fragment_layout, R.layout.common_offline_data_fragment_layout_phone_landscape, R.layout.common_offline_data_fragment_layout, R.layout.common_offline_data_fragment_layout);
    }

    protected abstract OfflineDataSelectPresenter createPresenter(BaseActivity activity);

    @Override
    public final void bindContent(ViewDataBinding binding) {
        BaseActivity activity = this.getBaseActivity();
        // The presenter is created and bound before setUpOfflineData runs.
        this.presenter = this.createPresenter(activity);
        binding.setVariable(BindingIds.presenter, this.presenter);

        setUpOfflineData();
        
        BaseActivity.Scenario s = activity.getScenario();
        
        // True for the two offline measure scenarios and read by shouldKeepDeviceData.
        this.offlineMeasure = s == BaseActivity.Scenario.AddOfflineDataMeasure || s == BaseActivity.Scenario.OfflineDataMeasure;
    }
    
    @Override
    public final void saveViewState(ViewDataBinding binding) {
    	super.saveViewState(binding);
    	
        // Reuses the existing presenter so a recreated view keeps its state.
        binding.setVariable(BindingIds.presenter, this.presenter);
    }
    
    protected abstract void setUpOfflineData();
    
    public boolean shouldKeepDeviceData() {
    	return this.offlineMeasure;
    }
}
