/*
 * Wraps one stored blood-pressure record in observable fields for data binding, turning its values
 * into display strings once, in the constructor. The inherited date and time fields both come from
 * the record's time text with the pattern yyyy-MM-dd HH:mm:ss. Both pressures go through the unit
 * formatter with the unit the caller passes in.
 */
package com.ellelor.bp.model;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.UnitFormatter;

public class BPOfflineDataItem extends CommonOfflineDataItem {
    /**
     * The raw record is kept as it is; later changes to it do not reach the observable fields,
     * which are set only here.
     */
    public BpOfflineData.BPOfflineDataItem data;
    public ObservableField<String> sys = new ObservableField<>();
    public ObservableField<String> dia = new ObservableField<>();
    public ObservableField<String> heartRate = new ObservableField<>();
    public ObservableBoolean arrhythmia = new ObservableBoolean();
    public ObservableField<String> unit = new ObservableField<>();

    public BPOfflineDataItem(Context context, BpOfflineData.BPOfflineDataItem data, String unit) {
        this.data = data;
        this.date.set(DisplayUtils.formatDate(data.time, "yyyy-MM-dd HH:mm:ss"));
        this.time.set(DisplayUtils.formatTimeOfDay(context, data.time, "yyyy-MM-dd HH:mm:ss"));
        this.sys.set(UnitFormatter.formatPressure(unit, data.sys));
        this.dia.set(UnitFormatter.formatPressure(unit, data.dia));
        this.unit.set(unit);
        // Heart rate is shown as the plain integer, with no unit conversion.
        this.heartRate.set(String.valueOf(data.heartRate));
        this.arrhythmia.set(data.arrhythmia);
    }
}
