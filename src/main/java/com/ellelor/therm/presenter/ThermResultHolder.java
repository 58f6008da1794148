/*
 * View model for the single-result screen: ThermResultFragment fills its text fields, the layout
 * binds them, and onSendClick uploads the shown temperature as a one-record array.
 */
package com.ellelor.therm.presenter;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.therm.view.activity.ThermActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermResultHolder {
    private ThermActivity activity;
    /**
     * Fixed at construction, so the uploaded time is when the holder was created, not when send is
     * pressed.
     */
    private Date measuredAt;

    public ObservableField<String> dateText = new ObservableField<>();
    public ObservableField<String> timeText = new ObservableField<>();
    public ObservableField<String> temperatureText = new ObservableField<>();
    public ObservableField<String> unitText = new ObservableField<>();

    public ObservableInt textColor = new ObservableInt(0);

    public ThermResultHolder(ThermActivity activity) {
        this.activity = activity;
        this.measuredAt = new Date();

        // A theme color that passes isValidColor is parsed as a decimal int; otherwise the
        // fallback 0xff5f97fb, an opaque ARGB value, is used.
        String textColor = activity.sessionData.getCustomTheme().getThemeColor();
        this.textColor.set(activity.isValidColor(textColor)
                ? Integer.parseInt(textColor)
                : 0xff5f97fb);
    }

    public void onSendClick(View view) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // Formatted to the same local pattern that localToGmt receives on the other upload paths,
        // before conversion to GMT.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measuredAt);

        try {
            jsonObject.put("temperature", temperatureText.get());
            jsonObject.put("measured_at", DateFormatUtils.localToGmt(time));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        activity.sessionData.reportSuccess(activity, jsonArray);
    }
}
