/*
 * Shows a finished measurement: bindContent reads systolic, diastolic, heart rate and the
 * arrhythmia flag from the fragment arguments that BpMeasureFragment bundles. It formats the
 * pressures in the activity's unit and sets them on observable fields of a BPResultPresenter bound
 * to the layout.
 */
package com.ellelor.bp.view.fragment;

import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bp.adapter.BPResultPresenter;
import com.ellelor.bp.view.BPActivity.BPActivity;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;

public class BpResultFragment extends BaseFragment {

    private BPResultPresenter presenter;

    public BpResultFragment() {
        // Six layout slots, with phone-landscape and small tablet-landscape variants among them.
        super(
                R.layout.bp_result_fragment_layout,
                R.layout.bp_result_fragment_layout_phone_landscape,
                R.layout.bp_result_fragment_layout,
                R.layout.bp_result_fragment_layout,
                R.layout.bp_result_fragment_layout_phone_landscape,
                R.layout.bp_result_fragment_layout_tablet_landscape_small
        );
    }

    @Override
    public void bindContent(ViewDataBinding savedInstanceState) {

        setActionBarTitleRes(R.string.bloodPressure);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(true);

        // The cast requires the host to be BPActivity or a subclass; any other host throws
        // ClassCastException.
        presenter = new BPResultPresenter((BPActivity) getBaseActivity());
        savedInstanceState.setVariable(BindingIds.presenterId, presenter);

        // The arguments must be set by whoever opens this fragment; a null Bundle fails on the
        // first read.
        Bundle bundle = getArguments();

        String unit = getBaseActivity().getUnit().getLabel();

        int sys = bundle.getInt("sys");
        int dia = bundle.getInt("dia");
        int hr = bundle.getInt("heartRate");
        boolean arrhythmia = bundle.getBoolean("arrhythmia");
        boolean hsd = bundle.getBoolean("hsd");
        String dataID = bundle.getString("dataID");

        // The unit label is used both in the pressure formatting and as the note text.
        presenter.systolic.set(UnitFormatter.formatPressure(unit, sys));
        presenter.diastolic.set(UnitFormatter.formatPressure(unit, dia));
        presenter.noteText.set(unit);
        presenter.titleText.set(getCurrentDate());
        presenter.summaryText.set(getCurrentTime());
        presenter.heartRate.set(String.valueOf(hr));
        presenter.arrhythmiaFlag.set(arrhythmia);
    }

    @Override
    public void saveViewState(ViewDataBinding savedInstanceState) {
        super.saveViewState(savedInstanceState);
        // Rebinds the same presenter so its filled fields carry over to the rebuilt view.
        savedInstanceState.setVariable(BindingIds.presenterId, presenter);
    }
}
