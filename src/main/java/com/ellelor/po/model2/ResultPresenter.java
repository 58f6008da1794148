/*
 * Holds the fields shown for a single measurement result and, when uploadResult runs, reports them
 * as a one-element JSON array through the session's reportSuccess.
 */
package com.ellelor.po.model2;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.po.view.activity.POActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultPresenter {
    public ObservableField<String> dateText = new ObservableField<>();
    public ObservableField<String> timeText = new ObservableField<>();
    public ObservableField<String> spo2 = new ObservableField<>();
    public ObservableField<String> heartRate = new ObservableField<>();
    public ObservableField<String> perfusionIndex = new ObservableField<>();
    public ObservableInt statusColor = new ObservableInt(0);

    private POActivity activity;
    private Date measureTime;

    public ResultPresenter(POActivity activity) {
        this.activity = activity;
        // The measurement time is fixed when the presenter is built, so a later upload still
        // reports this moment.
        measureTime = new Date();
        String color = activity.sessionData.getCustomTheme().getThemeColor();
        // A theme color the activity accepts is parsed as a decimal integer; otherwise a fixed
        // opaque ARGB fallback is used.
        this.statusColor.set(activity.isValidColor(color) ? Integer.parseInt(color) : 0xFF5F97FB);
    }

    public void uploadResult(View  view) {
        JSONArray result = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            // Values go out as the display strings, including perfusion index, which the offline
            // paths do not send.
            obj.put("oxygen_saturation", spo2.get());
            obj.put("perfusion_index", perfusionIndex.get());
            obj.put("heart_rate", heartRate.get());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The instant is formatted as local time text first, then converted with localToGmt.
            obj.put("measured_at", DateFormatUtils.localToGmt(df.format(measureTime)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(obj);
        activity.sessionData.reportSuccess(activity, result);
    }
}
