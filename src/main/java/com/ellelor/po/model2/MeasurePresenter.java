/*
 * Backs the live measurement screen: public observable fields hold readings for display, and the
 * presenter pushes incoming wave samples and pulse strength into views found under the root view.
 * The constructor starts the wave view's calculation thread, updatePulseData keeps a sliding
 * window of samples, and refresh passes the battery text to the battery view.
 */
package com.ellelor.po.model2;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.po.model.PoData;
import com.ellelor.po.view.POMeasureView;
import com.ellelor.po.view.POPulseView;

import java.util.ArrayList;

public class MeasurePresenter {
    public ObservableBoolean measuring = new ObservableBoolean(true);
    public ObservableBoolean hasData = new ObservableBoolean(false);
    public ObservableField<String> spo2 = new ObservableField<>("0");
    public ObservableField<String> heartRate = new ObservableField<>("0");
    public ObservableField<String> perfusionIndex = new ObservableField<>("0");
    public ObservableField<String> batteryLevel = new ObservableField<>("0");
    public ObservableArrayList<Integer> pulseWaveList = new ObservableArrayList<>();

    private int displayLength = 0;
    private View rootView;
    private BaseActivity activity;

    public MeasurePresenter(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        POMeasureView waveView = (POMeasureView) findView(R.id.po_measure_view);
        waveView.startCalc();
    }

    /**
     * Hands the list to the view, which keeps that same reference and rescales and redraws from
     * it.
     */
    public static void bindPulseWave(POMeasureView view, ArrayList<Integer> waveData) {
        view.setData(waveData);
    }

    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public void refresh() {
        POMeasureView waveView = (POMeasureView) findView(R.id.po_measure_view);
        waveView.startCalc();

        BatteryView batteryView = (BatteryView) findView(R.id.po_battery_view);
        // batteryLevel must hold integer text, since it is parsed with Integer.parseInt before
        // reaching the battery view.
        batteryView.setProgress(Integer.parseInt(batteryLevel.get()));
    }

    public void updatePulseData(PoData data) {
        pulseWaveList.addAll(data.getPulseWave());
        POMeasureView waveView = (POMeasureView) findView(R.id.po_measure_view);
        int maxLen = waveView.getMaxDisplayLength();
        // displayLength only grows, keeping the largest window the view has asked for; a 600-pixel
        // view at 1.5 pixels per sample asks for 600/1.5+100 = 500 samples.
        if (maxLen > displayLength) {
            displayLength = maxLen;
        }

        // Drops the oldest samples from the front so only the newest displayLength remain.
        while (pulseWaveList.size() > displayLength) {
            pulseWaveList.remove(0);
        }

        POPulseView pulseView = (POPulseView) findView(R.id.pulseView);
        pulseView.setValue(data.getPulsestrength());
    }
}
