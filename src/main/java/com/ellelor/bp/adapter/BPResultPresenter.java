/*
 * Holds the values of one finished blood pressure reading for the result screen and reports it.
 * uploadResult packs the observable fields into a one-element JSON array and passes it to the
 * session's reportSuccess.
 */
package com.ellelor.bp.adapter;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.ellelor.bp.view.BPActivity.BPActivity;
import com.ellelor.common.util.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPResultPresenter {

    public ObservableField<String> titleText  = new ObservableField<>();

    public ObservableField<String> summaryText = new ObservableField<>();

    public ObservableField<String> systolic = new ObservableField<>();

    public ObservableField<String> diastolic = new ObservableField<>();

    public ObservableField<String> noteText = new ObservableField<>();

    public ObservableField<String> heartRate = new ObservableField<>();

    public ObservableBoolean arrhythmiaFlag = new ObservableBoolean();

    public ObservableInt themeColor = new ObservableInt(0);

    private BPActivity activity;

    private Date measuredDate;

    public BPResultPresenter(BPActivity act) {
        activity = act;
        // Captured when the presenter is created, so the reported time is creation time, not
        // upload time.
        measuredDate = new Date();
        // The theme color is parsed as a decimal integer string only when isValidColor accepts it.
        String themeColorString = act.sessionData.getCustomTheme().getThemeColor();
        // falls back to the default theme color 0xFF5F97FB
        int color = act.isValidColor(themeColorString)
                ? Integer.parseInt(themeColorString)
                : -10512389;
        themeColor.set(color);
    }

    public void uploadResult(View view) {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // The timestamp is formatted in local time with this pattern, then converted to GMT by
        // DateFormatUtils.
        String timePattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        String measuredTime = sdf.format(measuredDate);
        try {
            // Values are the strings currently held in the observable fields. A JSONException
            // skips the remaining fields, but the object is still added and reported.
            jsonObject.put("systolic", systolic.get());
            jsonObject.put("diastolic", diastolic.get());
            jsonObject.put("heart_rate", heartRate.get());
            jsonObject.put("arrhythmia", arrhythmiaFlag.get());
            measuredTime = DateFormatUtils.localToGmt(measuredTime);
            jsonObject.put("measured_at", measuredTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(jsonObject);
        activity.sessionData.reportSuccess(activity, array);
    }

}
