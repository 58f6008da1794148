/*
 * Adapts one offline reading into a list row: the inherited date and time fields and its own spo2
 * and pulse fields hold display text for binding, and data keeps the raw reading for later
 * reporting.
 */
package com.ellelor.po.model;

import android.databinding.ObservableField;
import android.content.Context;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;

public class POResultItem extends CommonOfflineDataItem {
    public ObservableField<String> spo2 = new ObservableField<>();
    public ObservableField<String> pulse = new ObservableField<>();
    public POOfflineData.POOfflineDataItem data;

    public POResultItem(Context context, POOfflineData.POOfflineDataItem item) {
        this.data = item;
        // Both fields parse measureDate with the same pattern; only date drives the per-day header
        // choice in OfflineDataPresenter.
        date.set(DisplayUtils.formatDate(item.measureDate, "yyyy-MM-dd HH:mm:ss"));
        time.set(DisplayUtils.formatTimeOfDay(context, item.measureDate, "yyyy-MM-dd HH:mm:ss"));
        spo2.set(String.valueOf(item.bloodoxygen));
        pulse.set(String.valueOf(item.heartrate));
    }

    @Override
    public String toString() {
        return "POResultItem{" +
                "date=" + date.get() +
                ", time=" + time.get() +
                ", dateVisibility=" + dateVisibility.get() +
                ", spo2=" + spo2.get() +
                ", pulse=" + pulse.get() +
                ", isChecked=" + isChecked.get() +
                '}';
    }
}
