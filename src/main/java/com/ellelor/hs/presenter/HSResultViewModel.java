/*
 * Holds the text and theme color for the weight result screen. On save, it reports the displayed
 * weight with a timestamp through the activity's session data.
 */
package com.ellelor.hs.presenter;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.hs.view.activity.HSActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSResultViewModel {
    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> subtitleText = new ObservableField<>();

    public ObservableField<String> weightText = new ObservableField<>();
    public ObservableField<String> dateText = new ObservableField<>();

    public ObservableInt themeColor = new ObservableInt(0);

    private Date date;

    private HSActivity activity;

    public HSResultViewModel(HSActivity activity) {
        this.activity = activity;
        // The timestamp is fixed here, so a save reports when this model was built, not when save
        // was tapped.
        this.date = new Date();
        String color = activity.sessionData.getCustomTheme().getThemeColor();
        // A valid color string is parsed with Integer.parseInt, so it must be written as a decimal
        // integer; otherwise the fixed ARGB default is used.
        if (activity.isValidColor(color)) {
            themeColor.set(Integer.parseInt(color));
        } else {
            themeColor.set(0xFF5F97FB);
        }
    }

    public void onSaveClick(View view) {
        // Sends a one-element array with weightText as shown on screen. If a put throws, the
        // partly filled object is still added and reported.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("weight", weightText.get());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatDate = dateFormat.format(date);
            jsonObject.put("measured_at", DateFormatUtils.localToGmt(formatDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        activity.sessionData.reportSuccess(activity, jsonArray);
    }
}
