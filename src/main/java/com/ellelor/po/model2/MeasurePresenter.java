package com.ellelor.po.model2;

import android.b.k;
import android.b.l;
import android.b.m;
import android.view.View;

import com.ellelor.resources.AppResources.IdRes;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.po.model.PoData;
import com.ellelor.po.view.POMeasureView;
import com.ellelor.po.view.POPulseView;

import java.util.ArrayList;

/**
 * Holds observable state for the live pulse-oximeter screen and keeps the wave view and pulse bar
 * in step with incoming readings.
 */
public class MeasurePresenter {
    public l measuring = new l(true);
    public l hasData = new l(false);
    public m<String> spo2 = new m<>("0");
    public m<String> heartRate = new m<>("0");
    public m<String> perfusionIndex = new m<>("0");
    public m<String> batteryLevel = new m<>("0");
    public k<Integer> pulseWaveList = new k<>();

    private int displayLength = 0;
    private View rootView;
    private BaseActivity activity;

    public MeasurePresenter(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        // The view's calc thread must be started before setData posts work to its handler.
        POMeasureView waveView = (POMeasureView) findView(IdRes.po_measure_view);
        waveView.startCalc();
    }

    public static void bindPulseWave(POMeasureView view, ArrayList<Integer> waveData) {
        view.setData(waveData);
    }

    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public void refresh() {
        POMeasureView waveView = (POMeasureView) findView(IdRes.po_measure_view);
        waveView.startCalc();

        BatteryView batteryView = (BatteryView) findView(IdRes.po_battery_view);
        // The battery text must hold a plain integer; parseInt throws on anything else, including
        // an empty string.
        batteryView.setProgress(Integer.parseInt(batteryLevel.b()));
    }

    public void updatePulseData(PoData data) {
        pulseWaveList.addAll(data.getPulseWave());
        POMeasureView waveView = (POMeasureView) findView(IdRes.po_measure_view);
        int maxLen = waveView.getMaxDisplayLength();
        // The window only grows, so a later narrower layout never trims data that a wider one
        // kept.
        if (maxLen > displayLength) {
            displayLength = maxLen;
        }

        // Drops the oldest samples first, keeping only the newest displayLength values.
        while (pulseWaveList.size() > displayLength) {
            pulseWaveList.remove(0);
        }

        POPulseView pulseView = (POPulseView) findView(IdRes.pulseView);
        pulseView.setValue(data.getPulsestrength());
    }
}
