package com.ellelor.po.model;

import android.b.m;
import android.content.Context;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;

/**
 * Adapts one offline record to bindable strings; measureDate must follow the yyyy-MM-dd HH:mm:ss
 * pattern.
 */
public class POResultItem extends CommonOfflineDataItem {
    public m<String> spo2 = new m<>();
    public m<String> pulse = new m<>();
    public POOfflineData.POOfflineDataItem data;

    public POResultItem(Context context, POOfflineData.POOfflineDataItem item) {
        this.data = item;
        date.a(DisplayUtils.formatDate(item.measureDate, "yyyy-MM-dd HH:mm:ss"));
        time.a(DisplayUtils.formatTimeOfDay(context, item.measureDate, "yyyy-MM-dd HH:mm:ss"));
        spo2.a(String.valueOf(item.bloodoxygen));
        pulse.a(String.valueOf(item.heartrate));
    }

    @Override
    public String toString() {
        return "POResultItem{" +
                "date=" + date.b() +
                ", time=" + time.b() +
                ", dateVisibility=" + dateVisibility.b() +
                ", spo2=" + spo2.b() +
                ", pulse=" + pulse.b() +
                ", isChecked=" + isChecked.b() +
                '}';
    }
}
