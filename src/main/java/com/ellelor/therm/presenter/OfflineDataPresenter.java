/*
 * Turns a memory dump of stored readings into either an immediate upload or a selectable list.
 * loadOfflineData parses the payload and sorts the readings newest first with timeComparator.
 * Then, depending on the session's auto-upload flag, it either sends every reading through
 * sendRecords or builds ThermOfflineDataItem rows into the inherited items list and refreshes the
 * adapter. refreshData later uploads just the rows the user checked. Both upload paths build the
 * same JSON shape, temperature plus measured_at converted to GMT, and pass it to
 * sessionData.reportSuccess.
 */
package com.ellelor.therm.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.therm.model.ThermOfflineData;
import com.ellelor.therm.model.ThermOfflineDataItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataPresenter extends OfflineDataSelectPresenter<ThermOfflineDataItem, ThermOfflineDataAdapter> {
    /**
     * Orders readings newest first: it returns 1 when first is earlier, so the later reading sorts
     * ahead. A timestamp that fails to parse compares as equal (0) instead of throwing.
     */
    private static final Comparator<ThermOfflineData.ThermOfflineDataItem> timeComparator =
            new Comparator<ThermOfflineData.ThermOfflineDataItem>() {
                @Override
                public int compare(ThermOfflineData.ThermOfflineDataItem first,
                                   ThermOfflineData.ThermOfflineDataItem second) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long firstTime;
                    long secondTime;

                    try {
                        firstTime = simpleDateFormat.parse(first.measure_time).getTime();
                        secondTime = simpleDateFormat.parse(second.measure_time).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 0;
                    }

                    return firstTime < secondTime ? 1 : firstTime == secondTime ? 0 : -1;
                }
            };

    public OfflineDataPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Uploads raw readings directly without building rows, formatting each temperature with the
     * activity's current unit label. If a put throws, the loop stops, but the records already
     * added are still reported.
     */
    private void sendRecords(List<ThermOfflineData.ThermOfflineDataItem> selectedData) {
        JSONArray jsonArray = new JSONArray();

        try {
            for (ThermOfflineData.ThermOfflineDataItem data : selectedData) {
                JSONObject jsonObject = new JSONObject();
                String unit = activity.getUnit().getLabel();
                String temperature = UnitFormatter.formatTemperature(unit, String.valueOf(data.btm_temperature));

                jsonObject.put("temperature", temperature);
                jsonObject.put("measured_at", DateFormatUtils.localToGmt(data.measure_time));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.sessionData.reportSuccess(activity, jsonArray);
    }

    @Override
    protected ThermOfflineDataAdapter createAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return new ThermOfflineDataAdapter(activity, listener);
    }

    /**
     * Uploads only checked rows, reusing their already formatted temperature text and the raw
     * timestamp kept on each row. With no rows, or none checked, an empty array is still reported.
     */
    @Override
    public void refreshData() {
        JSONArray jsonArray = new JSONArray();

        try {
            for (ThermOfflineDataItem data : items) {
                if (data.isChecked.get()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("temperature", data.temperature.get());
                    jsonObject.put("measured_at", DateFormatUtils.localToGmt(data.data.measure_time));
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.sessionData.reportSuccess(activity, jsonArray);
    }

    /**
     * Returns false when the payload holds no readings and true otherwise; the fragment uses false
     * to delay closing its progress dialog.
     */
    public boolean loadOfflineData(Context context, String payload) {
        Gson gson = new Gson();
        ThermOfflineData offlineData = gson.fromJson(payload, ThermOfflineData.class);

        // Empty or missing list: the loading and refreshing indicators are stopped. With
        // auto-upload on, refreshData still reports whatever rows are checked, or an empty array
        // if none are.
        if (offlineData.btm_temperature_array == null || offlineData.btm_temperature_array.size() == 0) {
            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);

            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                refreshData();
            }

            return false;
        }

        // Sorting before grouping keeps readings from the same day next to each other, which the
        // date-header logic below relies on.
        Collections.sort(offlineData.btm_temperature_array, timeComparator);

        if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
            sendRecords(offlineData.btm_temperature_array);
        } else {
            String date = null;

            loading.set(true);
            refreshing.set(true);
            deleteEnabled.set(true);

            // A date header shows only on the first row of each run of equal dates: days A, A, B
            // give VISIBLE, GONE, VISIBLE.
            for (ThermOfflineData.ThermOfflineDataItem data : offlineData.btm_temperature_array) {
                ThermOfflineDataItem item = new ThermOfflineDataItem(context, data, activity.getUnit().getLabel());
                String readingDate = item.date.get();

                if (!TextUtils.equals(date, readingDate)) {
                    item.dateVisibility.set(View.VISIBLE);
                    date = readingDate;
                } else {
                    item.dateVisibility.set(View.GONE);
                }
                items.add(item);
            }

            getAdapter().notifyDataSetChanged();
        }

        return true;
    }
}
