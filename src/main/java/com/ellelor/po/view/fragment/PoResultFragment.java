/*
 * Shows the final reading. The arguments bundle supplies oxygen saturation, heart rate and
 * perfusion index, which are copied into a new ResultPresenter together with date and time text
 * each time the content is bound or the view state is saved.
 */
package com.ellelor.po.view.fragment;

import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.ellelor.resources.BindingIds;
import com.ellelor.layer.R;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.po.model2.ResultPresenter;
import com.ellelor.po.view.activity.POActivity;

import java.util.Locale;

public class PoResultFragment extends BaseFragment
{
	public PoResultFragment() {
		super(	R.layout.po_result_fragment_layout,
				R.layout.po_result_fragment_layout_phone_landscape,
				R.layout.po_result_fragment_layout,
				R.layout.po_result_fragment_layout,
				R.layout.po_result_fragment_layout_phone_landscape,
				R.layout.po_result_fragment_layout_tablet_lanscape_small);
	}

	@Override
	public void bindContent(ViewDataBinding viewModel) {
		this.requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
		// The menu area is shown here, while the measure step hides it.
		setMenuAreaVisible(true);

		bindResultData(viewModel);
	}

	@Override
	public void saveViewState(ViewDataBinding viewModel)
	{
		super.saveViewState(viewModel);
		bindResultData(viewModel);
	}

	private void bindResultData(ViewDataBinding viewModel)
	{
		// Each call creates a new presenter, so saving view state binds values read again from the
		// arguments instead of keeping the earlier presenter.
		ResultPresenter resultPresenter = new ResultPresenter((POActivity)getBaseActivity());
		viewModel.setVariable(BindingIds.presenter, resultPresenter);

		Bundle args = getArguments();
		// These keys are the ones PoFragmentPager.showPoData writes, so the arguments must come
		// from that call.
		resultPresenter.spo2.set(String.valueOf(args.getInt("bloodoxygen")));
		resultPresenter.heartRate.set(String.valueOf(args.getInt("heartrate")));
		resultPresenter.perfusionIndex.set(String.format(Locale.US, "%.01f", args.getDouble("pi")));
		resultPresenter.dateText.set(getCurrentDate());
		resultPresenter.timeText.set(getCurrentTime());
	}
}
