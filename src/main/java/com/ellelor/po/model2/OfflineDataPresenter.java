/*
 * Turns offline readings into either an immediate report or a selectable list. loadOfflineData
 * parses JSON with Gson and sorts the readings newest first; when the session's auto-upload
 * setting reads "true" they all go to uploadOfflineData, otherwise each becomes a POResultItem row
 * in the inherited items list, and refreshData later reports only the checked rows. Both reporting
 * paths build a JSON array of objects with oxygen_saturation, heart_rate and measured_at converted
 * by localToGmt, and pass it to the session's reportSuccess.
 */
package com.ellelor.po.model2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.po.model.POOfflineData;
import com.ellelor.po.model.POOfflineData.POOfflineDataItem;
import com.ellelor.po.model.POResultItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataPresenter extends OfflineDataSelectPresenter<POResultItem, OfflineDataAdapter<POResultItem>> {
    private static final Comparator<POOfflineDataItem> dateComparator = new Comparator() {
        // Orders newest first: an item measured later compares as smaller and sorts ahead; a date
        // that fails to parse makes the pair compare equal.
        public int compareByDate(POOfflineDataItem lhs, POOfflineDataItem rhs) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lhsDate, rhsDate;
            try {
                lhsDate = df.parse(lhs.measureDate).getTime();
                rhsDate = df.parse(rhs.measureDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            if (lhsDate < rhsDate) {
                return 1;
            } else if (lhsDate > rhsDate) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object object1, Object object2) {
            return compareByDate((POOfflineDataItem) object1, (POOfflineDataItem) object2);
        }
    };

    public OfflineDataPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Lets createAdapter give the base presenter a ResultListAdapter typed for POResultItem rows.
     */
    protected ResultListAdapter createResultAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return new ResultListAdapter(activity, listener);
    }

    @Override
    protected OfflineDataAdapter createAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        return createResultAdapter(activity, listener);
    }

    @Override
    public void refreshData() {
        JSONArray result = new JSONArray();
        try {
            // Values come from the rows' display strings, so they are sent as text, unlike
            // uploadOfflineData which sends the raw integers.
            for (POResultItem item : items) {
                if (item.isChecked.get()) {
                    JSONObject obj = new JSONObject();
                    obj.put("oxygen_saturation", item.spo2.get());
                    obj.put("heart_rate", item.pulse.get());
                    obj.put("measured_at", DateFormatUtils.localToGmt(item.data.measureDate));
                    result.put(obj);
                }
            }
        } catch (JSONException e) {
            // On a JSONException the remaining rows are skipped, yet the rows collected so far are
            // still reported below.
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, result);
    }

    public void uploadOfflineData(List<POOfflineDataItem> dataList) {
        JSONArray result = new JSONArray();
        try {
            for (POOfflineDataItem item : dataList) {
                JSONObject obj = new JSONObject();
                obj.put("oxygen_saturation", item.bloodoxygen);
                obj.put("heart_rate", item.heartrate);
                obj.put("measured_at", DateFormatUtils.localToGmt(item.measureDate));
                result.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, result);
    }

    /**
     * Always returns true; loading and refreshing are set true when rows are built and false when
     * there is nothing to show.
     */
    public boolean loadOfflineData(Context context, String data) {
        POOfflineData offlineData = new Gson().fromJson(data, POOfflineData.class);
        List<POOfflineDataItem> dataItems = offlineData.offlineData;

        // An empty or missing list stops the loading indicators and adds no rows; with auto upload
        // on, the currently checked rows are still reported.
        if (dataItems == null || dataItems.size() == 0) {
            loading.set(false);
            refreshing.set(false);
            deleteEnabled.set(true);
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload()))
                refreshData();
            return true;
        }

        // Sorting first puts equal dates next to each other, which the header loop below relies
        // on.
        Collections.sort(dataItems, dateComparator);
        boolean autoUpload = Boolean.parseBoolean(activity.sessionData.getAutoUpload());
        if (autoUpload) {
            uploadOfflineData(dataItems);
            return true;
        } else {
            loading.set(true);
            refreshing.set(true);
            deleteEnabled.set(true);

            String lastDate = null;

            // Only the first item of each day shows its date header
            for (POOfflineDataItem item : dataItems) {
                POResultItem resultItem = new POResultItem(context, item);
                String date = resultItem.date.get();
                // TextUtils.equals treats the initial null as different from any date, so the
                // first row always shows its header.
                if (!TextUtils.equals(lastDate, date)) {
                    resultItem.dateVisibility.set(View.VISIBLE);
                    lastDate = date;
                } else {
                    resultItem.dateVisibility.set(View.GONE);
                }
                // Rows are appended to items, which is not cleared here, so a second load adds to
                // the existing rows.
                items.add(resultItem);
            }

            getAdapter().notifyDataSetChanged();

            return true;
        }
    }
}
