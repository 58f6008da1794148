package com.ellelor.am.offline;

import android.databinding.ObservableInt;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.google.gson.Gson;
import com.ellelor.am.model.AMActivityData;
import com.ellelor.am.model.AMOfflineData;
import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.am.model.AMSleepData;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups synced AM data into one AMOfflineData per day, keyed by a Locale.US medium date string,
 * then shows the days in the list or uploads them.
 */
public class OfflineDataManager {
    /**
     * Shared SimpleDateFormat instances keep state between calls, so they must be used from one
     * thread only. They parse and format in the default time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat localeDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

    public ObservableField<OfflineDataAdapter> adapter = new ObservableField<>();
    public ObservableBoolean hasOfflineData = new ObservableBoolean(false);
    public ObservableBoolean hasRealTimeData = new ObservableBoolean(false);
    public ObservableBoolean syncFinished = new ObservableBoolean(false);
    public ObservableInt itemCount = new ObservableInt(0);
    private List<AMOfflineDataItem> items = new ArrayList<>();
    private Map<String, AMOfflineData> dataByDate = new HashMap<>();
    private BaseActivity activity;

    public OfflineDataManager(BaseActivity activity) {
        this.activity = activity;
        OfflineDataAdapter adapter = new OfflineDataAdapter(activity);
        adapter.setItems(items);
        this.adapter.set(adapter);
        String countString = activity.sessionData.getCustomTheme().getThemeColor();
        // The count is parsed only when isValidColor accepts the text; otherwise itemCount keeps
        // 0.
        if (activity.isValidColor(countString))
            itemCount.set(Integer.parseInt(countString));
    }

    public void handleSyncMessage(DeviceType deviseModel, String topic, String msg) {
        try {
            switch (topic) {
                // Recomputes every day's totals before adding today's live values. Only this
                // message refreshes the list, so activity, sleep and stage messages must arrive
                // before it to be shown.
                case "sync_real_data_am":
                    for (AMOfflineData offlineData : dataByDate.values()) {
                        offlineData.calculate();
                    }
                    JSONObject dataJson = new JSONObject(msg);
                    int step = dataJson.getInt("step");
                    int calorie = dataJson.getInt("calorie");
                    // Live data is filed under the day of the phone's current clock.
                    getOrCreateData(new Date().getTime()).setRealTimeData(step, calorie);
                    hasRealTimeData.set(true);
                    refreshList(deviseModel);
                    break;

                case "sync_activity_data_am":
                    parseActivityData(msg);
                    break;

                case "sync_sleep_data_am":
                    parseSleepData(msg);
                    break;

                case "sync_stage_data_am":
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray jsonArray = jsonObject.getJSONArray("stage_data");
                    parseStageData(jsonArray);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void parseStageData(JSONArray jsonArray) throws ParseException, JSONException {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String stageType = obj.getString("type");
                // Only "swim" stages are kept; other types are ignored.
                if (stageType != null) {
                    switch (stageType) {
                        case "swim":
                            AMOfflineData.SwimData data = new AMOfflineData.SwimData();
                            String stopTimeStr = obj.getString("stoptime");
                            // Start is stop minus used seconds. For example, stoptime 10:30:00
                            // with usedtime 900 gives a 10:15:00 start. The session is filed under
                            // the start's day, so a swim that crosses midnight counts for the
                            // earlier day.
                            long stopTime = timeFormat.parse(stopTimeStr).getTime();
                            data.spentTime = obj.getLong("usedtime") * 1000;
                            data.startTime = stopTime - data.spentTime;
                            data.calorie = obj.getInt("calorie");
                            getOrCreateData(data.startTime).addSwimData(data);
                            break;
                    }
                }
            }
        }
    }

    private void parseActivityData(String msg) throws ParseException {
        Gson gson = new Gson();
        AMActivityData activityData = gson.fromJson(msg, AMActivityData.class);
        List<AMActivityData.ActivityBean> beans = activityData.activity;
        if (beans != null && !beans.isEmpty()) {
            for (AMActivityData.ActivityBean bean : beans) {
                addActivityRecords(bean);
            }
        }
    }

    private void addActivityRecords(AMActivityData.ActivityBean bean) throws ParseException {
        List<AMActivityData.ActivityBean.ActivityEachDataBean> activityDataBeans = bean.activity_each_data;
        if (activityDataBeans != null) {
            for (AMActivityData.ActivityBean.ActivityEachDataBean activityDataBean : activityDataBeans) {
                // each sample is moved back by five minutes
                long time = timeFormat.parse(activityDataBean.time).getTime() - 1000 * 60 * 5;
                // For example, a sample stamped 00:03:00 becomes 23:58:00 and counts for the
                // previous day.
                AMOfflineData data = getOrCreateData(time);
                AMOfflineData.ActivityData activityData = new AMOfflineData.ActivityData();
                activityData.startTime = time;
                activityData.calorie = activityDataBean.calorie;
                activityData.steps = activityDataBean.step;
                data.addActivityData(activityData);
            }
        }
    }

    private void parseSleepData(String msg) throws ParseException {
        Gson gson = new Gson();
        AMSleepData sleepData = gson.fromJson(msg, AMSleepData.class);
        List<AMSleepData.SleepBean> sleep = sleepData.sleep;
        if (sleep != null && !sleep.isEmpty()) {
            for (AMSleepData.SleepBean bean : sleep) {
                addSleepRecords(bean);
            }
        }
    }

    private void addSleepRecords(AMSleepData.SleepBean bean) throws ParseException {
        List<AMSleepData.SleepBean.SleepEachDataBean> sleepDataBeans = bean.sleep_each_data;
        if (sleepDataBeans != null && !sleepDataBeans.isEmpty()) {
            // a whole sleep session is filed under the date four hours before its first sample
            AMOfflineData data = getOrCreateData(timeFormat.parse(sleepDataBeans.get(0).time).getTime() - 1000 * 60 * 5 - 1000 * 60 * 60 * 4);
            for (AMSleepData.SleepBean.SleepEachDataBean sleepDataBean : sleepDataBeans) {
                long time = timeFormat.parse(sleepDataBean.time).getTime() - 1000 * 60 * 5;
                AMOfflineData.SleepData sleepData = new AMOfflineData.SleepData();
                sleepData.startTime = time;
                sleepData.level = sleepDataBean.level;
                data.addSleepData(sleepData);
            }
        }
    }

    /**
     * The first timestamp seen for a day becomes that AMOfflineData's time, which the upload later
     * formats as "time".
     */
    private AMOfflineData getOrCreateData(long timestamp) {
        String date = formatDate(timestamp);
        AMOfflineData data = dataByDate.get(date);
        if (data == null) {
            data = new AMOfflineData(timestamp);
            data.date = date;
            dataByDate.put(date, data);
        }
        return data;
    }

    private static String formatDate(long timestamp) {
        try {
            return localeDateFormat.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the key is null. HashMap accepts a null key, so all such records share one
        // entry.
        return null;
    }

    private void refreshList(DeviceType deviseModel) {
        // With nothing synced, upload mode still sends the current items, which may be an empty
        // array.
        if (dataByDate.size() == 0) {
            hasRealTimeData.set(false);
            hasOfflineData.set(false);
            syncFinished.set(true);
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                uploadItems();
            }
        } else {
            hasOfflineData.set(true);
            syncFinished.set(true);
            List<AMOfflineData> dataList = new ArrayList<>();
            dataList.addAll(dataByDate.values());
            // Shown and uploaded days follow REVERSE_COMPARATOR order.
            Collections.sort(dataList, AMOfflineData.REVERSE_COMPARATOR);
            if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
                uploadData(dataList);
            } else {
                items.clear();
                for (AMOfflineData data : dataList) {
                    AMOfflineDataItem item = new AMOfflineDataItem();
                    item.data = data;
                    item.date.set(data.date);
                    item.steps.set(String.valueOf(data.steps));
                    item.activityCalorie.set(String.valueOf(data.activityCalorie));
                    // Minutes are split for display; for example, 430 gives "7" hours and "10"
                    // minutes.
                    item.sleepTimeHourPart.set(String.valueOf(data.sleepTimeInMinute / 60));
                    item.sleepTimeMinutePart.set(String.valueOf(data.sleepTimeInMinute % 60));
                    item.sleepEfficiency.set(String.valueOf(data.sleepEfficiency));
                    // The swim section appears only for AM4 days that have swim data.
                    if (deviseModel == DeviceType.AM4 && data.hasSwimData) {
                        item.swimTimeHourPart.set(String.valueOf(data.swimTimeInMinute / 60));
                        item.swimTimeMinutePart.set(String.valueOf(data.swimTimeInMinute % 60));
                        item.swimCalorie.set(String.valueOf(data.swimCalorie));
                        item.showSwimLayout.set(true);
                    } else {
                        item.showSwimLayout.set(false);
                    }
                    items.add(item);
                }
                adapter.get().notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends one JSON object per listed item with a yyyy-MM-dd "time", activity and sleep totals.
     * "swimdata" is added only when the day has swim data. A JSONException stops the loop, and
     * whatever was built so far is still uploaded.
     */
    public void uploadItems() {
        JSONArray array = new JSONArray();
        try {
            for (AMOfflineDataItem item : items) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("time", dateFormat.format(new Date(item.data.time)));
                JSONObject activeData = new JSONObject();
                activeData.put("steps", item.data.steps);
                activeData.put("calories", item.data.activityCalorie);
                itemJson.put("activedata", activeData);
                JSONObject sleepData = new JSONObject();
                sleepData.put("sleeptime", item.data.sleepTimeInMinute);
                sleepData.put("sleepefficiency", item.data.sleepEfficiency);
                itemJson.put("sleepdata", sleepData);
                if (item.data.hasSwimData) {
                    JSONObject swimData = new JSONObject();
                    swimData.put("swimtime", item.data.swimTimeInMinute);
                    swimData.put("calories", item.data.swimCalorie);
                    itemJson.put("swimdata", swimData);
                }
                array.put(itemJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, array);
    }

    /**
     * Same upload format as uploadItems, built straight from the given days in list order.
     */
    public void uploadData(List<AMOfflineData> list) {
        JSONArray array = new JSONArray();
        try {
            for (AMOfflineData data : list) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("time", dateFormat.format(new Date(data.time)));
                JSONObject activeData = new JSONObject();
                activeData.put("steps", data.steps);
                activeData.put("calories", data.activityCalorie);
                itemJson.put("activedata", activeData);
                JSONObject sleepData = new JSONObject();
                sleepData.put("sleeptime", data.sleepTimeInMinute);
                sleepData.put("sleepefficiency", data.sleepEfficiency);
                itemJson.put("sleepdata", sleepData);
                if (data.hasSwimData) {
                    JSONObject swimData = new JSONObject();
                    swimData.put("swimtime", data.swimTimeInMinute);
                    swimData.put("calories", data.swimCalorie);
                    itemJson.put("swimdata", swimData);
                }
                array.put(itemJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sessionData.reportSuccess(activity, array);
    }
}
