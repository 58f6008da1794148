/*
 * Wraps one raw offline reading as observable fields for data binding, copying each value once in
 * the constructor and keeping the raw item in data. Later changes to the raw item do not reach the
 * observable fields.
 */
package com.ellelor.bg.model;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.content.Context;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;

public class BGOfflineDataItem extends CommonOfflineDataItem {
    public ObservableField<String> blood_glucose = new ObservableField<>();
    public ObservableField<String> unit = new ObservableField<>();
    public ObservableInt timeProofing = new ObservableInt();
    public ObservableField<String> dataID = new ObservableField<>();
    public BGOfflineData.BGOfflineDataItem data;

    public BGOfflineDataItem(Context context, BGOfflineData.BGOfflineDataItem data) {
        this.data = data;
        this.date.set(DisplayUtils.formatDate(data.date, "yyyy-MM-dd HH:mm:ss"));
        this.time.set(DisplayUtils.formatTimeOfDay(context, data.date,"yyyy-MM-dd HH:mm:ss"));
        // String.valueOf on a null reading stores the text "null" rather than null.
        this.blood_glucose.set(String.valueOf(data.blood_glucose));
        this.unit.set(data.unit);
        this.timeProofing.set(data.timeProofing);
        this.dataID.set(data.dataID);
    }
}
