/*
 * Wraps one stored reading as a bindable list row, turning its raw timestamp and temperature into
 * display strings once, at construction.
 */
package com.ellelor.therm.model;

import android.content.Context;
import android.databinding.ObservableField;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.UnitFormatter;

public class ThermOfflineDataItem extends CommonOfflineDataItem {
    public ObservableField<String> temperature = new ObservableField<>();
    public ObservableField<String> unit = new ObservableField<>();

    public ThermOfflineData.ThermOfflineDataItem data;

    /**
     * measure_time must match yyyy-MM-dd HH:mm:ss. The raw item is kept in data because uploads
     * read its timestamp again. The float temperature goes through String.valueOf before
     * formatting, so 36.5f becomes "36.5".
     */
    public ThermOfflineDataItem(Context context, ThermOfflineData.ThermOfflineDataItem data, String unit) {
        this.data = data;
        this.date.set(DisplayUtils.formatDate(data.measure_time, "yyyy-MM-dd HH:mm:ss"));
        this.time.set(DisplayUtils.formatTimeOfDay(context, data.measure_time, "yyyy-MM-dd HH:mm:ss"));
        this.temperature.set(UnitFormatter.formatTemperature(unit, String.valueOf(data.btm_temperature)));
        this.unit.set(unit);
    }
}
