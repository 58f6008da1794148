/*
 * Lists blood pressure readings stored on the device so the user can pick which to report.
 * loadOfflineData parses the JSON payload with Gson, sorts readings newest first and wraps each in
 * a display item. It then either reports them at once when the session asks for auto upload, or
 * refreshes the adapter. refreshData turns the checked items into a JSON array and hands it to the
 * session as the result.
 */
package com.ellelor.bp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.bp.model.BPOfflineDataItem;
import com.ellelor.bp.model.BpOfflineData;
import com.ellelor.bp.view.BPOfflineDataAdapter;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.OfflineDataAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline data presenter
 */
public class BPOfflineDataPresenter extends OfflineDataSelectPresenter<BPOfflineDataItem, OfflineDataAdapter<BPOfflineDataItem>> {

    /**
     * Orders newest first by parsing both times as yyyy-MM-dd HH:mm:ss, so an item at 10:05 sorts
     * before one at 09:30 on the same day. If either time fails to parse, the pair is treated as
     * equal.
     */
    private static final Comparator<BpOfflineData.BPOfflineDataItem> timeComparator
            = new Comparator<BpOfflineData.BPOfflineDataItem>() {
        @Override
        public int compare(BpOfflineData.BPOfflineDataItem o1, BpOfflineData.BPOfflineDataItem o2) {
            String timePattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
            try {
                long time1 = sdf.parse(o1.time).getTime();
                long time2 = sdf.parse(o2.time).getTime();
                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    public BPOfflineDataPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected OfflineDataAdapter createAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return createOfflineView(activity, listener);
    }

    /**
     * Protected so a subclass can return a different adapter. createAdapter only delegates here.
     */
    protected BPOfflineDataAdapter createOfflineView(BaseActivity activity,
                                                     OfflineDataAdapter.ItemToggleListener listener) {
        return new BPOfflineDataAdapter(activity, listener);
    }

    @Override
    public void refreshData() {
        // Only checked items go into the array. A JSONException stops the loop, but whatever was
        // collected so far is still reported.
        JSONArray array = new JSONArray();
        try {
            for (BPOfflineDataItem offlineDataItem : items) {
                if (offlineDataItem.isChecked.get()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("systolic", offlineDataItem.sys.get());
                    jsonObject.put("diastolic", offlineDataItem.dia.get());
                    jsonObject.put("heart_rate", offlineDataItem.heartRate.get());
                    jsonObject.put("arrhythmia", offlineDataItem.arrhythmia.get());
                    // Stored times are local, while the report uses GMT.
                    String gmtTime = DateFormatUtils.localToGmt(offlineDataItem.data.time);
                    jsonObject.put("measured_at", gmtTime);
                    array.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, array);
    }

    public boolean loadOfflineData(Context context, String offlineData) {
        // A missing or empty data list ends loading and returns false. With auto upload on,
        // refreshData still runs and reports any checked items already held.
        List<BpOfflineData.BPOfflineDataItem> data = new Gson().fromJson(offlineData, BpOfflineData.class).data;
        if (data == null || data.size() == 0) {
            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or
            // other setting means no auto upload.
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                refreshData();
            }
            return false;
        }
        Collections.sort(data, timeComparator);
        String lastTime = null;
        for (BpOfflineData.BPOfflineDataItem dataItem : data) {
            String unit = activity.getUnit().getLabel();
            BPOfflineDataItem itemData = new BPOfflineDataItem(context, dataItem, unit);
            String currentTime = itemData.date.get();
            // The list is sorted by time, so equal date strings are adjacent and only the first of
            // each run shows its date header. For example, dates A, A, B give visible, gone,
            // visible.
            if (!TextUtils.equals(lastTime, currentTime)) {
                lastTime = currentTime;
                itemData.dateVisibility.set(View.VISIBLE);
            } else {
                itemData.dateVisibility.set(View.GONE);
            }
            // Items are appended to those the superclass already holds.
            items.add(itemData);
        }
        boolean deleteOffline = Boolean.parseBoolean(activity.sessionData.getAutoUpload());
        // With auto upload on, the report is sent right away and the adapter is not notified.
        if (deleteOffline) {
            refreshData();
            return true;
        }
        loading.set(true);
        refreshing.set(true);
        deleteEnabled.set(true);
        getAdapter().notifyDataSetChanged();
        return true;
    }
}
