/*
 * View model for one measurement result screen. readArguments copies the value and unit from a
 * Bundle, stores the given titles and notifies the bound views. saveResult puts the value and the
 * presenter's creation time, converted to GMT, into a one-element JSON array and reports it
 * through the activity's session data. colorHolder takes the theme color string parsed as an int,
 * or a fixed fallback color when the activity rejects that string.
 */
package com.ellelor.bg.presenter;

import android.databinding.ObservableInt;
import android.os.Bundle;
import android.view.View;

import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.communication.utils.Log;
import com.ellelor.resources.BindingIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureResultPresenter extends android.databinding.BaseObservable {

    private static final String logTag = "d";

    private BGActivity activity;

    public MeasureResultPresenter(BGActivity activity) {
        this.activity = activity;
        // The measurement time is fixed here, at construction, and is not refreshed when the
        // result is saved later.
        measureDate = new Date();
        String unitData = activity.sessionData.getCustomTheme().getThemeColor();
        if (activity.isValidColor(unitData)) {
            colorHolder.set(Integer.parseInt(unitData));
        } else {
            colorHolder.set(0xFF5F97FB);
        }
    }

    public void readArguments(Bundle bundle, String titleText, String subtitleText) {
        String value = bundle.getString("intent_key_value");
        unit = bundle.getString("intent_key_unit");

        glucoseValue = value;

        this.titleText = titleText;
        this.subtitleText = subtitleText;

        // Each bound getter needs its own notification. Without these calls, the layout keeps the
        // values it showed before readArguments ran.
        notifyPropertyChanged(BindingIds.glucoseValue);
        notifyPropertyChanged(BindingIds.subtitleText);
        notifyPropertyChanged(BindingIds.titleText);
        notifyPropertyChanged(BindingIds.unit);
    }

    public void saveResult(View v) {
        JSONArray loInspectionArray = new JSONArray();
        JSONObject loInspectionSub = new JSONObject();
        try {

            loInspectionSub.put("blood_glucose", glucoseValue);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is formatted in the device zone, then handed to localToGmt, so the uploaded
            // measured_at is GMT text.
            loInspectionSub.put("measured_at", DateFormatUtils.localToGmt(format.format(measureDate)));

            loInspectionArray.put(loInspectionSub);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(logTag, "onSaveClicked " + loInspectionArray.toString());
        // The array is reported even when building the entry threw, in which case it may be empty.
        activity.sessionData.reportSuccess(activity, loInspectionArray);
    }

    private Date measureDate;

    private String glucoseValue;

    private String unit;

    private String titleText;

    private String subtitleText;

    public String getTitleText() {
        return titleText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getGlucoseValue() {
        return glucoseValue;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Bound color for the screen. The constructor sets it, and the initial 0 only holds before
     * that runs.
     */
    public ObservableInt colorHolder = new ObservableInt(0);
}
