/*
 * Loads stored offline glucose records from JSON, sorts them newest first, and either uploads them
 * all or shows them as checkable list items. loadBgData reads a history list directly.
 * loadBg5sData first turns each record's GMT time and zone offset into a local timestamp. When the
 * session's auto-upload flag is true, sendAllData reports every record. Otherwise the items list
 * is filled, and refreshData later reports only the checked items. Each uploaded entry holds the
 * glucose value and the measured time converted to GMT.
 */
package com.ellelor.bg.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.bg.model.BG5SOfflineData;
import com.ellelor.bg.model.BGOfflineData;
import com.ellelor.bg.model.BGOfflineDataItem;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.OfflineDataAdapter.ItemToggleListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataPresenter extends com.ellelor.common.presenter.OfflineDataSelectPresenter<BGOfflineDataItem, OfflineDataAdapter> {
    /**
     * Orders records newest first by parsing their date strings. If either date fails to parse,
     * the pair compares as equal.
     */
    private static final Comparator<BGOfflineData.BGOfflineDataItem> timeComparator = new Comparator<BGOfflineData.BGOfflineDataItem>() {

        @Override
        public int compare(BGOfflineData.BGOfflineDataItem lhs, BGOfflineData.BGOfflineDataItem rhs) {
            // Both dates are parsed in the same default zone, so only their relative order
            // matters.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timeLhs;
            long timeRhs;
            try {
                timeLhs = format.parse(lhs.date).getTime();
                timeRhs = format.parse(rhs.date).getTime();
                // The order is reversed on purpose: an earlier lhs returns 1. For example, lhs
                // 09:00 against rhs 10:00 returns 1, so the 10:00 record sorts first.
                if (timeLhs < timeRhs) {
                    return 1;
                } else if (timeLhs > timeRhs) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }

    };

    public OfflineDataPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Factory that createAdapter delegates to.
     */
    protected OfflineDataAdapter createOfflineAdapter(BaseActivity activity, ItemToggleListener listener) {
        return new OfflineDataAdapter(activity, listener);
    };

    @Override
    public void refreshData() {
        JSONArray selectedArray = new JSONArray();
        for(BGOfflineDataItem item : items)
        {
            if(item.isChecked.get()){
                JSONObject subObject = new JSONObject();
                try {
                    subObject.put("blood_glucose", item.blood_glucose.get());
                    //转换离线数据的时区
                    subObject.put("measured_at", DateFormatUtils.localToGmt(item.data.date));
                    selectedArray.put(subObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        activity.sessionData.reportSuccess(activity, selectedArray);
    }

    /**
     * Each value is formatted in the activity's current unit at send time. An entry whose put
     * throws is skipped, and the rest are still reported.
     */
    public void sendAllData(List<BGOfflineData.BGOfflineDataItem> dataItems) {

        JSONArray canselectedArray = new JSONArray();
        for (BGOfflineData.BGOfflineDataItem item : dataItems) {
            JSONObject subObject = new JSONObject();
            try {
                subObject.put("blood_glucose", UnitFormatter.formatGlucose(activity.getUnit().getLabel(), item.value));
                subObject.put("measured_at", DateFormatUtils.localToGmt(item.date));
                canselectedArray.put(subObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        activity.sessionData.reportSuccess(activity, canselectedArray);
    }

    @Override
    protected OfflineDataAdapter createAdapter(BaseActivity activity, ItemToggleListener listener) {
        return createOfflineAdapter(activity, listener);
    }

    public boolean loadBgData(Context context, String value) {
        Gson formatter = new Gson();
        // The JSON must contain his_data_bg, because it is dereferenced without a check. Only
        // history itself may be null or empty.
        List<BGOfflineData.BGOfflineDataItem> dataItems = formatter.fromJson(value, BGOfflineData.class).his_data_bg.history;

        // With nothing to load, the busy flags are cleared. In auto-upload mode, refreshData then
        // reports the currently checked items, possibly none. Returning false tells the caller no
        // records were loaded.
        if (dataItems == null || dataItems.size() == 0) {

            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);

            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                refreshData();
            }

            return false;
        }
        // Sorting comes before both branches. The day-header logic below depends on records of one
        // day being adjacent.
        Collections.sort(dataItems, timeComparator);

        // Auto-upload bypasses the list entirely and returns true without changing the loading
        // flags.
        if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
            sendAllData(dataItems);
            return true;
        }

        String lastDate = null;
        // loading and refreshing are set true here and are not cleared anywhere in this method.
        loading.set(true);
        refreshing.set(true);
        deleteEnabled.set(true);
        String value1;
        for (BGOfflineData.BGOfflineDataItem item : dataItems) {
            // The unit label and formatted value are written back into the raw record before it is
            // wrapped, so the list item is built from them.
            item.unit = activity.getUnit().getLabel();
            item.blood_glucose = UnitFormatter.formatGlucose(activity.getUnit().getLabel(), item.value);
            BGOfflineDataItem item1 = new BGOfflineDataItem(
                    context, item);

            // show the date header only on the first item of each day
            value1 = item1.date.get();
            // Because the list is sorted, equal dates form runs. Dates A, A, B give VISIBLE, GONE,
            // VISIBLE.
            if (!TextUtils.equals(lastDate, value1)) {
                item1.dateVisibility.set(View.VISIBLE);
                lastDate = value1;
            } else {
                item1.dateVisibility.set(View.GONE);
            }

            // Items are appended to the existing list, which is not cleared here, so a second load
            // adds to the first.
            items.add(item1);
        }
        // A single notification after all additions redraws the whole list.
        getAdapter().notifyDataSetChanged();

        return true;
    }

    /**
     * Same flow as loadBgData, but the records come from the BG5S offline_data list. They pass
     * through convertOfflineData first, so records with unparsable times are dropped before the
     * empty check.
     */
    public boolean loadBg5sData(Context context, String value) {
        Gson formatter = new Gson();

        List<BG5SOfflineData.OfflineDataBean> datas = formatter.fromJson(value, BG5SOfflineData.class)
                .getOffline_data();

        // offline_data must be present, since convertOfflineData iterates it directly.
        List<BGOfflineData.BGOfflineDataItem> dataItems = convertOfflineData(datas);

        if (dataItems == null || dataItems.size() == 0) {
            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                refreshData();
            }

            return false;
        }
        Collections.sort(dataItems, timeComparator);

        if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
            sendAllData(dataItems);
            return true;
        }

        String lastDate = null;
        loading.set(true);
        refreshing.set(true);
        deleteEnabled.set(true);
        String value1;
        for (BGOfflineData.BGOfflineDataItem item : dataItems) {
            item.unit = activity.getUnit().getLabel();
            item.blood_glucose = UnitFormatter.formatGlucose(activity.getUnit().getLabel(), item.value);
            BGOfflineDataItem item1 = new BGOfflineDataItem(
                    context, item);

            // show the date header only on the first item of each day
            value1 = item1.date.get();
            if (!TextUtils.equals(lastDate, value1)) {
                item1.dateVisibility.set(View.VISIBLE);
                lastDate = value1;
            } else {
                item1.dateVisibility.set(View.GONE);
            }

            items.add(item1);
        }
        getAdapter().notifyDataSetChanged();

        return true;
    }

    /**
     * Builds the common record type from BG5S beans. Each measure time is parsed as GMT, shifted
     * by the record's zone offset in hours, and formatted again in GMT, so the string shows local
     * wall-clock time. For example, 08:00:00 with offset 8.0 becomes 16:00:00. The time-proof flag
     * becomes 1 or 0.
     */
    private List<BGOfflineData.BGOfflineDataItem> convertOfflineData(List<BG5SOfflineData.OfflineDataBean> dataList) {
        List<BGOfflineData.BGOfflineDataItem> result = new ArrayList<>();
        for (BG5SOfflineData.OfflineDataBean child : dataList) {
            Date newDate;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing and formatting in the same GMT zone keeps the device's own zone from
            // shifting the time a second time.
            format.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            Date date;
            try {
                // shift the GMT measure time by the record's time zone offset in hours
                date = format.parse(child.getData_measure_time());
                // The float offset scales to milliseconds before the cast truncates it. An offset
                // of 5.5 adds 19800000 ms, and a negative offset moves the time earlier.
                newDate = new Date(date.getTime() + (long) (child.getData_measure_timezone() * 3600000f));
                result.add(new BGOfflineData.BGOfflineDataItem(format.format(newDate),
                        child.getData_value(),
                        child.isData_time_proof() ? 1 : 0, child.getDataID()));
            } catch (ParseException e) {
                // A record whose time fails to parse is left out, and the others are still
                // converted.
                e.printStackTrace();
            }
        }
        return result;
    }
}
