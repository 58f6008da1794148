/*
 * Collects offline weight history from JSON and sorts it newest first. It then either uploads
 * every record at once or shows the records as a checkable list, whose checked rows are uploaded
 * later by refreshData. parseHistory must run before loadItems, because loadItems reads only
 * offlineDataList, and the session's auto-upload flag picks the path. Both upload paths build a
 * JSON array of measured_at (local time converted to GMT) and weight entries and pass it to
 * sessionData.reportSuccess.
 */
package com.ellelor.hs.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.hs.model.HSData;
import com.ellelor.hs.model.HSDataItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDataPresenter extends OfflineDataSelectPresenter<HSDataItem, OfflineDataAdapter<HSDataItem>> {

    /**
     * Raw records gathered by parseHistory; each call appends, so records from repeated calls pile
     * up, duplicates included.
     */
    private List<HSData.HSOfflineData> offlineDataList = new ArrayList<>();

    /**
     * Orders records newest first by parsing their "yyyy-MM-dd HH:mm:ss" dates; any pair where a
     * date fails to parse compares as equal.
     */
    private static final Comparator<HSData.HSOfflineData> dateDescComparator = new Comparator() {
        public int compareByDate(HSData.HSOfflineData dataA, HSData.HSOfflineData dataB) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long a;
            long b;
            try {
                a = dateFormat.parse(dataA.getDate()).getTime();
                b = dateFormat.parse(dataB.getDate()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            // The order is reversed: for a = 10:00 and b = 11:00 the result is 1, so the later
            // record b sorts first.
            if (a < b){
                return 1;
            } else if (a > b){
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareByDate((HSData.HSOfflineData) o1, (HSData.HSOfflineData) o2);
        }
    };

    public HSOfflineDataPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Submits all offline records directly, without building the selection list.
     * @param dataSet
     */
    private void reportData(List<HSData.HSOfflineData> dataSet){
        // Every record is sent, not only checked ones, with its weight formatted for the current
        // unit label. If put throws, the loop stops and the records added so far are still
        // reported.
        JSONArray jsonArray = new JSONArray();
        try {
            for (HSData.HSOfflineData datum : dataSet) {
                JSONObject object = new JSONObject();
                object.put("measured_at", DateFormatUtils.localToGmt(datum.getDate()));
                object.put("weight",  UnitFormatter.formatWeight(activity.getUnit().getLabel(),datum.getValue()));
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, jsonArray);
    }

    @Override
    protected OfflineDataAdapter createAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return newOfflineAdapter(activity,listener);
    }

    /**
     * Hook for subclasses that need another adapter; createAdapter always goes through it.
     */
    protected HSOfflineDataAdapter newOfflineAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return new HSOfflineDataAdapter(activity,listener);
    }

    @Override
    public void refreshData() {
        // Uploads only rows whose checkbox is set, reusing the value text formatted when each row
        // was built; with nothing checked, an empty array is still reported.
        JSONArray jsonArray = new JSONArray();
        try {
            for (HSDataItem item : items) {
                if (item.isChecked.get()) {
                    JSONObject object = new JSONObject();
                    object.put("measured_at", DateFormatUtils.localToGmt(item.data.getDate()));
                    object.put("weight",  item.value.get());
                    jsonArray.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, jsonArray);
    }

    public void loadItems(Context context){
        // With no records, the flags are cleared and, under auto-upload, refreshData reports
        // whatever checked rows items already holds, which is an empty array if none are checked.
        if (offlineDataList == null || offlineDataList.size() == 0) {
            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                refreshData();
            }
            return;
        }
        // Sorting first places equal date strings next to each other, which the grouping below
        // relies on.
        Collections.sort(offlineDataList, dateDescComparator);
        if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
            reportData(offlineDataList);
        } else {
            loading.set(true);
            refreshing.set(true);
            deleteEnabled.set(true);
            String lastData = null;
            for (final HSData.HSOfflineData data : offlineDataList) {
                HSDataItem hsDataItem = new HSDataItem(context, data,activity.getUnit().getLabel());
                String thisData = hsDataItem.date.get();
                // Only the first row in each run of equal date strings shows its date; dates A, A,
                // B give VISIBLE, GONE, VISIBLE.
                if (!TextUtils.equals(lastData, thisData)) {
                    lastData = thisData;
                    hsDataItem.dateVisibility.set(View.VISIBLE);
                } else {
                    hsDataItem.dateVisibility.set(View.GONE);
                }
                items.add(hsDataItem);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    public void parseHistory(String data){
        // Gson maps the whole JSON string onto HSData, and its history list is appended to
        // offlineDataList.
        HSData dataBean = new Gson().fromJson(data, HSData.class);
        offlineDataList.addAll(dataBean.getHistoryData());
    }
}
