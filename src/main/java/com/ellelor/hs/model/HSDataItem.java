/*
 * Wraps one offline weight record as a list row. It turns the record's timestamp into date and
 * time strings and its weight into text formatted for the given unit label, all held in observable
 * fields for data binding.
 */
package com.ellelor.hs.model;

import android.content.Context;
import android.databinding.ObservableField;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.UnitFormatter;

public class HSDataItem extends CommonOfflineDataItem {
    /**
     * Kept so the presenter can read the record's raw date when it reports checked rows.
     */
    public HSData.HSOfflineData data;

    public ObservableField<String> value = new ObservableField<>();
    public ObservableField<String> unit = new ObservableField<>();

    public HSDataItem(Context context, HSData.HSOfflineData data, String unit) {
        super();
        this.data = data;
        this.date.set(DisplayUtils.formatDate(data.getDate(), "yyyy-MM-dd HH:mm:ss"));
        this.time.set(DisplayUtils.formatTimeOfDay(context, data.getDate(), "yyyy-MM-dd HH:mm:ss"));
        this.unit.set(unit);
        this.value.set(UnitFormatter.formatWeight(unit,data.getValue()));
    }
}
